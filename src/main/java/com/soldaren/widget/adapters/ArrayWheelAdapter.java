/*
 * Backs a wheel widget with a plain array: the item count is the array length, and each item's
 * text is the element itself when it is a CharSequence or its toString() otherwise. Index and bean
 * lookups return -1 and null for every position.
 */
package com.soldaren.widget.adapters;

import android.content.Context;

/**
 * 一个轮子适配器的实现，但它使用一个数组
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private T items[];

    /**
     * 构造函数
     * @param context 上下文
     * @param items 数组滚轮项目
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);

        //设置内部变量
        this.items = items;
    }

    @Override
    protected int getItemIndex(int index) {
        return -1;
    }

    @Override
    protected Object getItemBean(int index) {
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes give null; with three items, index 3 returns null. Elements inside
        // the range must be non-null.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }
}
