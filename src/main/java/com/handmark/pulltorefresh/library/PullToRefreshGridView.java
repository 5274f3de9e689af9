package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import com.soldaren.R;

/**
 * 可下拉刷新的GridView；布局中的属性（如numColumns）交给内部的GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new GridView(context, attrs);
		// 与外层控件区分开，各自保存状态
		gv.setId(R.id.gridview);
		return gv;
	}

	/** 没有条目，或第一个条目完整露出时可以下拉 */
	@Override
	protected boolean isReadyForPull() {
		GridView gv = getRefreshableView();
		Adapter adapter = gv.getAdapter();
		if (adapter == null || adapter.isEmpty() || gv.getChildCount() == 0) {
			return true;
		}
		View first = gv.getChildAt(0);
		return gv.getFirstVisiblePosition() == 0 && first.getTop() >= gv.getPaddingTop();
	}
}
