/*
 * A vertical LinearLayout that scrolls its own content by up to the top view's height, so the
 * header (id_topView) slides away and the nav and content views fill the layout.
 * onInterceptTouchEvent takes vertical drags while the header is visible. onTouchEvent moves the
 * offset with the finger and starts a fling from the release velocity. dispatchTouchEvent hands a
 * downward drag back to this layout once a GridView content is at its top. scrollTo clamps every
 * offset to 0..mTopViewHeight and keeps isTopHidden in step, while computeScroll moves the view
 * through a running fling.
 */
package com.soldaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.Toast;

import com.soldaren.R;
import com.soldaren.commons.log.NLog;

public class MoreScrollLayout extends LinearLayout {

	public View topView;
	public View navView;
	public ViewGroup contentView;
	private OverScroller overScroller;
	private VelocityTracker mVelocityTracker;
	private View viewInScroll;
	private float lastY;
	private boolean mDragging;
	private int mTouchSlop;
	private int mMaximumVelocity, mMinimumVelocity;
	/**
	 * Set in onSizeChanged from the top view's measured height and used as the largest scroll
	 * offset; until then, or with no top view, it is 0 and the layout cannot scroll.
	 */
	private int mTopViewHeight;
	/**
	 * isTopHidden is true exactly when the scroll offset equals mTopViewHeight, and only scrollTo
	 * updates it.
	 */
	private boolean isInControl, isTopHidden;
	public MoreScrollLayout(Context context) {
		this(context, null);

	}

	public MoreScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor comes here, which sets vertical orientation and creates the scroller and
	 * touch thresholds that the touch code uses.
	 */
	public MoreScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		overScroller = new OverScroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMaximumVelocity = ViewConfiguration.get(context)
				.getScaledMaximumFlingVelocity();
		mMinimumVelocity = ViewConfiguration.get(context)
				.getScaledMinimumFlingVelocity();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onMeasure uses navView and contentView without null checks, so the inflated layout must
		// contain both ids.
		topView = this.findViewById(R.id.id_topView);
		navView = this.findViewById(R.id.id_navView);
		contentView = (ViewGroup) this.findViewById(R.id.id_contentView);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		NLog.error("cch", "onSizeChanged" + topView);
		if (topView != null) {
			mTopViewHeight = topView.getMeasuredHeight();
			NLog.error("cch" + topView.getHeight() + " mTopSize"
					+ mTopViewHeight);
			Toast.makeText(getContext(), "mTopSize " + mTopViewHeight, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		// Makes the content as tall as this layout minus the nav bar, e.g. 1200 - 100 = 1100, so
		// with the header scrolled off the nav bar and the content fill the view exactly; only the
		// params object changes, so the new height applies on a later measure pass.
		params.height = getMeasuredHeight() - navView.getMeasuredHeight();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		NLog.error("cch", "onTouchEvent");
		initVelocityTrackerIfNotExists();
		mVelocityTracker.addMovement(event);
		boolean result = true;
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch-down stops any running fling so the finger takes over at the current offset.
			if (!overScroller.isFinished()) {
				overScroller.abortAnimation();
			}
			lastY = y;
			NLog.error("cch", "onTouchEventDown");
			return result;
		case MotionEvent.ACTION_MOVE:
			NLog.error("cch", "dis move--------------");
			float dy = y - lastY;
			NLog.error("cch", "onTouchEventMove");
			if(dy>0)
				NLog.error("cch", "move down");
			else
				NLog.error("cch", "move up");
			// Movement within mTouchSlop does not start a drag; once dragging, each move scrolls
			// by the opposite of dy, so a finger moving up 30 px raises the offset by 30.
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				scrollBy(0, -(int) dy);
			}
			lastY = y;
			// With the header fully hidden and the finger still moving up, the event is turned
			// into a DOWN and dispatched again through this layout, starting a new gesture from
			// the current position.
			if (getScrollY()== mTopViewHeight&&dy<0) {
				event.setAction(MotionEvent.ACTION_DOWN);
				dispatchTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (!overScroller.isFinished()) {
				overScroller.abortAnimation();
			}
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_UP:
			mDragging = false;
			// Velocity is in pixels per second, capped at the platform maximum; it is negated for
			// fling because the offset grows as the finger moves up.
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityY = (int) mVelocityTracker.getYVelocity();
			if ((Math.abs(velocityY) > mMinimumVelocity)) {
				fling(-velocityY);
			}
			recycleVelocityTracker();
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		NLog.error("cch", "onInterceptTouchEvent");
		boolean result = true;
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;
			getScrollView();
			// Only drags beyond the touch slop, with a GridView as content, can be intercepted.
			if (Math.abs(dy) > mTouchSlop) {
				mDragging = true;
				if (viewInScroll instanceof GridView) {
					GridView lv = (GridView) viewInScroll;
					View c = lv.getChildAt(lv.getFirstVisiblePosition());
					if(lv.getFirstVisiblePosition() == 0 && c != null)
					{
						NLog.error("cch", "v getTop "+c.getTop());
					}
					// 顶部未隐藏，或内容已在顶部且向下拖动时拦截
					if (!isTopHidden || (c != null && c.getTop() == 0
							&& isTopHidden && dy > 0)) {
						initVelocityTrackerIfNotExists();
						mVelocityTracker.addMovement(ev);
						lastY = y;
						return result;
					}
				} 
			}

			break;

		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		NLog.error("cch", "dispatchTouchEvent");
		getScrollView();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN falls through to MOVE with dy equal to 0, so the replay check below cannot fire
			// on a DOWN.
			lastY = y;
		case MotionEvent.ACTION_MOVE:
			NLog.error("cch", "dis move--------------" + viewInScroll);
			float dy = y - lastY;
			if (viewInScroll != null && viewInScroll instanceof GridView) {
				GridView lv = (GridView) viewInScroll;
				View c = lv.getChildAt(lv.getFirstVisiblePosition());
				if(c!=null)
					NLog.error("cch", "cTop"+c.getTop()+" c "+c);
				// Top hidden, grid at its top and finger moving down: children get a CANCEL, then
				// the gesture is replayed as a new DOWN so this layout can take it. isInControl
				// stops this from repeating until the gesture ends (UP below).
				if (!isInControl && c != null && c.getTop() == 0 && isTopHidden
						&& dy > 0) {
					isInControl = true;
					ev.setAction(MotionEvent.ACTION_CANCEL);
					// The copy keeps the event's coordinates and time for the replayed DOWN.
					MotionEvent ev2 = MotionEvent.obtain(ev);
					dispatchTouchEvent(ev);
					ev2.setAction(MotionEvent.ACTION_DOWN);
					return dispatchTouchEvent(ev2);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isInControl = false;
			break;
		default:
			break;

		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns nothing: it only points viewInScroll at contentView when that exists, and both touch
	 * methods call it before checking for a GridView.
	 */
	public void getScrollView() {
		if (contentView != null)
			viewInScroll = contentView;
	}

	@Override
	public void computeScroll() {
		// While a fling runs, each frame moves to the scroller's current offset, which scrollTo
		// clamps.
		if (overScroller.computeScrollOffset()) {
			scrollTo(overScroller.getCurrX(), overScroller.getCurrY());
		}
		super.computeScroll();
	}

	@Override
	public void scrollTo(int x, int y) {
		// Example: with mTopViewHeight 300, scrollTo(0, 350) becomes 300 and sets isTopHidden, and
		// scrollTo(0, -20) becomes 0.
		if (y < 0) {
			y = 0;
		}
		if (y > mTopViewHeight) {
			y = mTopViewHeight;
		}
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
		isTopHidden = getScrollY() == mTopViewHeight;
	}

	private void initVelocityTrackerIfNotExists() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
	}

	/**
	 * Ends a gesture's tracking; initVelocityTrackerIfNotExists creates a fresh tracker on the
	 * next event.
	 */
	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	public void fling(int velocityY) {
		// The fling's y range is 0 to mTopViewHeight, matching the limits of scrollTo;
		// invalidate() gets computeScroll called on the next draw.
		overScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0,
				mTopViewHeight);
		invalidate();
	}
	

}
