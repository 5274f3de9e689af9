/*
 * Holds the tag data, given as a list or an array, and leaves building each tag's View to
 * subclasses; a null source counts as zero tags.
 */
package com.soldaren.view.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * 标签适配器：为TagFlowLayout提供每个标签的View
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        // Arrays.asList wraps the array without copying it.
        this(datas == null ? null : Arrays.asList(datas));
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
