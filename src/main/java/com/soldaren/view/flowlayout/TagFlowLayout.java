/*
 * Fills the flow layout from a TagAdapter: setAdapter removes every current child, then adds one
 * view per adapter item in adapter order, and FlowLayout wraps them into rows.
 */
package com.soldaren.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 用TagAdapter填充的流式标签布局；标签View原样加入，其自身的点击事件照常生效
 */
public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 清空原有标签，按适配器重新添加
     */
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
