package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.soldaren.R;

/**
 * 下拉刷新的头部。内层布局（含下拉图片和R.id.animation_image）贴在头部底部，
 * 头部高度由PullToRefreshBase设置，下拉时逐渐露出内层布局。
 * 子类通过几个钩子实现各状态的显示。
 */
public abstract class LoadingLayout extends FrameLayout {

	private final ViewGroup mInnerLayout;
	protected final ImageView mHeaderImage;
	protected final Mode mMode;
	protected final Orientation mScrollDirection;

	/**
	 * @param attrs 本分支不读取样式属性，可为null
	 */
	public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context);
		mMode = mode;
		mScrollDirection = scrollDirection;
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_frame, this);
		mInnerLayout = (ViewGroup) findViewById(R.id.fl_inner);
		mHeaderImage = (ImageView) mInnerLayout.findViewById(R.id.pull_to_refresh_image);
		setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
		reset();
	}

	protected final ViewGroup getInnerLayout() {
		return mInnerLayout;
	}

	/** 露出多少才算到达刷新距离：内层布局的高度 */
	public final int getContentSize() {
		return mInnerLayout.getHeight();
	}

	public final void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = height;
		requestLayout();
	}

	public final void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
		onLoadingDrawableSet(imageDrawable);
	}

	/** @param scaleOfLayout 下拉距离与内层布局高度之比 */
	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		pullToRefreshImpl();
	}

	public final void releaseToRefresh() {
		releaseToRefreshImpl();
	}

	public final void refreshing() {
		refreshingImpl();
	}

	public final void reset() {
		resetImpl();
	}

	/** 头部收起后隐藏其中的图片，下次下拉时由onPullImpl重新显示 */
	public void hideAllViews() {
		if (mHeaderImage.getVisibility() == View.VISIBLE) {
			mHeaderImage.setVisibility(View.INVISIBLE);
		}
	}

	protected abstract int getDefaultDrawableResId();

	protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void pullToRefreshImpl();

	protected abstract void refreshingImpl();

	protected abstract void releaseToRefreshImpl();

	protected abstract void resetImpl();
}
