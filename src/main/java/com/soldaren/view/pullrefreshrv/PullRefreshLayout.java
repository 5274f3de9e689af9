/*
 * Only hosts the nested RefreshHeaderListener, the callbacks a refresh header gets as a pull
 * starts, moves, changes state, refreshes, is cancelled, completes and resets.
 */
package com.soldaren.view.pullrefreshrv;

/**
 * 下拉刷新布局的头部回调约定（PullRefreshHeader 实现它）
 */
public class PullRefreshLayout {

    public interface RefreshHeaderListener {
        /** 开始一次下拉 */
        void onStart(int threshold, int headerHeight, int finalHeight);

        /** 下拉距离变化 */
        void onMove(int moved, int headerHeight, int finalHeight);

        /** 状态变化：1 下拉中，2 释放中 */
        void onStateChange(int state);

        /** 开始刷新 */
        void onRefresh();

        /** 未到刷新距离就松手 */
        void onCancel();

        /** 刷新结束 */
        void onComplete(boolean success);

        /** 头部回到初始位置 */
        void onReset();
    }
}
