/*
 * Loading header for pull-to-refresh that shows a frame animation. onLoadingDrawableSet locates
 * the animation image and fixes its size from screen density. onPullImpl then grows the static
 * header image toward that size as the user pulls. refreshingImpl swaps the header image for the
 * running frame animation. startTranslateAnimation slides the animation off to the right and
 * resets the owner to RESET when the slide ends. A delayed handler message does the same reset if
 * the end callback has not already run, and the animationRunning flag keeps the two paths from
 * acting twice.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.soldaren.R;
import com.soldaren.commons.log.NLog;
import com.soldaren.commons.utils.DeviceUtils;

/**
 * 
 * 以Frame帧动画来展示的效果
 * 
 * 
 */
@SuppressLint("NewApi")
public class NLoadingLayout extends LoadingLayout {

	// 帧动画效果
	private AnimationDrawable mFrameAnimation;
	/**
	 * Found in onLoadingDrawableSet, so onPullImpl, refreshingImpl, hideAllViews and
	 * startTranslateAnimation all need that method to have run first.
	 */
	private ImageView animation_image;
	private int width;
	private int height;
	private AnimationSet set;
	/**
	 * Set when the slide-out starts and cleared by whichever finishing path runs first, either the
	 * animation end callback or the delayed message.
	 */
	private boolean animationRunning = false;
	/**
	 * Built on the first slide-out and reused afterwards, so every delayed fallback message goes
	 * through the same handler.
	 */
	private Handler clearHandler;

	public NLoadingLayout(Context context, com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode, com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation scrollDirection,
			TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// 设置不出现左右白边
		mHeaderImage.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {

		// The image's drawable is cast to AnimationDrawable, so the layout's animation_image must
		// hold a frame animation, or the cast throws.
		animation_image = (ImageView) getInnerLayout().findViewById(R.id.animation_image);

		mFrameAnimation = (AnimationDrawable) animation_image.getDrawable();

		// 宽高相对于dp的比列
		width = (int) (100 * DeviceUtils.getDensity());
		// Base size of 100 by 60 dp in pixels. At a density of 2.0 this gives 200 by 120 px, which
		// caps the header image in onPullImpl.
		height = (int) (60 * DeviceUtils.getDensity());

		ViewGroup.LayoutParams lp = animation_image.getLayoutParams();
		lp.height = height;
		lp.width = width;
		animation_image.setLayoutParams(lp);
	}

	/**
	 * 下拉过程中按比例缩放头部图片
	 */
	@Override
	protected void onPullImpl(float scaleOfLayout) {

		if (mHeaderImage.getVisibility() != View.VISIBLE) {
			mHeaderImage.setVisibility(View.VISIBLE);
		}
		// A GONE frame image stays GONE. Any other state becomes INVISIBLE, so it keeps its layout
		// space while the header image is shown.
		if (animation_image.getVisibility() != View.GONE) {
			animation_image.setVisibility(View.INVISIBLE);
		}
		// The pull fraction scales both sides and is capped at 1. At 200 by 120 px, a fraction of
		// 0.5 gives 100 by 60, and 1.4 stays at 200 by 120.
		ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
		// 避免动画（高度）超过已经设置好的高度
		lp.height = (int) (height * (scaleOfLayout > 1 ? 1 : scaleOfLayout));

		// 避免动画超过原有的宽
		lp.width = (int) (width * (scaleOfLayout > 1 ? 1 : scaleOfLayout));
		mHeaderImage.setLayoutParams(lp);
		mHeaderImage.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	protected void pullToRefreshImpl() {
	}

	@Override
	protected void releaseToRefreshImpl() {
	}

	@Override
	protected void refreshingImpl() {
		// The running check stops a repeated refreshing state from restarting the frames. The null
		// check skips the swap when no frame animation was found.
		if (mFrameAnimation != null && !mFrameAnimation.isRunning()) {
			animation_image.setVisibility(View.VISIBLE);
			mHeaderImage.setVisibility(View.GONE);
			mFrameAnimation.start();// 帧动画开始方法
		}

	}

	@Override
	protected void resetImpl() {
	}

	private void resetImageRotation() {
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.loading_00;
	}

	@Override
	public void hideAllViews() {
		super.hideAllViews();

		if (animation_image.getVisibility() == View.VISIBLE) {
			animation_image.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 将加载动画平移出屏幕，结束后停止帧动画并把状态还原为RESET；延迟消息在未收到动画结束回调时兜底还原
	 */
	@SuppressLint({ "HandlerLeak", "NewApi" })
	public void startTranslateAnimation(final PullToRefreshBase owner) {
		// While a slide-out is running, further calls do nothing, so two slides never overlap.
		if (!animationRunning) {
			animationRunning = true;
			resetImageRotation();
			int[] startViewXY = new int[2];
			int[] endViewXY = new int[2];
			startViewXY[0] = animation_image.getScrollX();
			startViewXY[1] = animation_image.getScrollY();
			// The slide ends one screen width to the right, with y unchanged, which carries the
			// image fully off screen.
			endViewXY[0] = (int) (1.0 * DeviceUtils.getScreenWidth());
			endViewXY[1] = startViewXY[1];
			set = new AnimationSet(false);

			// These are pixel offsets from the view's own position. Starting from scroll (0, 0) on
			// a 1080 px wide screen, the image moves from x 0 to x 1080.
			TranslateAnimation translateAnimationX = new TranslateAnimation(startViewXY[0], endViewXY[0], startViewXY[1], endViewXY[1]);
			translateAnimationX.setInterpolator(new LinearInterpolator());
			translateAnimationX.setFillAfter(true);
			set.addAnimation(translateAnimationX);

			// The slide lasts 800 ms, well inside the 1500 ms fallback delay, so the end callback
			// normally runs first and the delayed message finds animationRunning already false.
			set.setDuration(800);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mHeaderImage.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// This is the normal finish: it stops the frames, hides the image and resets
					// the owner, then clears the flag so a later slide-out can start.
					NLog.log("mafg", "animationRunning-------onAnimationEnd==================" + animationRunning);
					mFrameAnimation.stop();
					animation_image.clearAnimation();
					animation_image.setVisibility(View.INVISIBLE);
					if (owner != null) {
						owner.setState(PullToRefreshBase.State.RESET);
					}
					animationRunning = false;
				}
			});
			animation_image.startAnimation(set);

			if (clearHandler == null) {
				clearHandler = new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						NLog.log("mafg", "animationRunning-------handleMessage==================" + animationRunning + "==" + (msg.obj == set));
						// set is replaced on every slide-out, so a message from an earlier run
						// carries an older set and does not match.
						if (msg.obj != set) {
							NLog.log("mafg", "msg.obj=======" + msg.obj);
							NLog.log("mafg", "set=======" + set);
						}
						// The fallback acts only if the slide is still marked running and the
						// message belongs to the current set, so a late message from a finished or
						// older run changes nothing.
						if (msg.what == 1 && animationRunning) {
							if (msg.obj == set) {
								NLog.log("mafg", "animationRunning-----------------if");
								mFrameAnimation.stop();
								animation_image.clearAnimation();
								animation_image.setVisibility(View.INVISIBLE);
								owner.setState(PullToRefreshBase.State.RESET);
								animationRunning = false;
							}
						}
					}
				};
			}

			Message msg = clearHandler.obtainMessage();
			msg.what = 1;
			// Tagging the message with this run's set is what lets handleMessage recognise it.
			msg.obj = set;

			clearHandler.sendMessageDelayed(msg, 1500);
		}

	}
}
