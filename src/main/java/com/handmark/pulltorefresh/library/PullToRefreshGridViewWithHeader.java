/*
 * Subclasses PullToRefreshGridView without adding behavior or state. Each of its four constructors
 * passes its arguments straight to the matching parent constructor, so the class behaves exactly
 * like the parent grid.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshGridViewWithHeader extends PullToRefreshGridView {

	public PullToRefreshGridViewWithHeader(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	public PullToRefreshGridViewWithHeader(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshGridViewWithHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridViewWithHeader(Context context) {
		super(context);
	}

}
