/*
 * Keeps the construction context for subclasses and declares, per position, the item count, the
 * displayed text, a number and a data object.
 */
package com.soldaren.widget.adapters;

import android.content.Context;

/**
 * 以文字显示条目的滚轮适配器基类
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** 条目个数 */
    public abstract int getItemsCount();

    /** 第index项显示的文字 */
    protected abstract CharSequence getItemText(int index);

    /** 第index项对应的编号 */
    protected abstract int getItemIndex(int index);

    /** 第index项对应的数据对象 */
    protected abstract Object getItemBean(int index);
}
