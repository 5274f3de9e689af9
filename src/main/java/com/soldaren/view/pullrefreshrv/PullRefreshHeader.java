/*
 * Draws the header of a pull-to-refresh list in response to the RefreshHeaderListener callbacks of
 * PullRefreshLayout. It inflates a layout with an image and a label, changes the label as the pull
 * moves between states, and swaps the image background between a still picture and an animation
 * during refresh. The running animation is kept in a field so that onComplete can stop it; onMove,
 * onCancel and onReset change nothing.
 */
package com.soldaren.view.pullrefreshrv;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.R;

/**
 * Description:列表装饰头
 */
@SuppressWarnings("deprecation")
public class PullRefreshHeader extends RelativeLayout implements PullRefreshLayout.RefreshHeaderListener {
    private final View mHeaderView;
    private final ImageView mHeaderImageView;
    private final TextView mRefreshTextView;
    private AnimationDrawable animationDrawable;


    public PullRefreshHeader(Context context) {
        this(context, null);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as the root the layout is attached here, and the returned view is the header
        // itself.
        mHeaderView = inflate(context, R.layout.view_component_refresh_header, this);
        mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.head_image);
        mRefreshTextView = (TextView) mHeaderView.findViewById(R.id.refresh_text);
    }

    @Override
    public void onStart(int threshold, int headerHeight, int finalHeight) {
        mRefreshTextView.setText(R.string.pull_to_refresh_text);
        setBackground(R.drawable.pull_refresh_default_image);
    }

    @Override
    public void onMove(int moved, int headerHeight, int finalHeight) {
    }

    @Override
    public void onStateChange(int state) {
        // Any state value other than 1 or 2 leaves the label as it was.
        if (state == 1) {
            //下拉中
            mRefreshTextView.setText(R.string.pull_to_refresh_text);
        } else if (state == 2) {
            //释放中
            mRefreshTextView.setText(R.string.pull_to_rlease_text);
        }
    }

    @Override
    public void onRefresh() {
        setBackground(R.drawable.view_component_head_image_background);
        // The cast relies on the background resource set just above being an animation list.
        animationDrawable = (AnimationDrawable) mHeaderImageView.getBackground();
        if (animationDrawable != null) {
            // Stopping first restarts a still-running animation from its first frame.
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            animationDrawable.start();
        }
        mRefreshTextView.setText(R.string.pull_to_refreshing_text);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(boolean success) {
        // The field is still null if completion arrives before any onRefresh.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        setBackground(R.drawable.pull_refresh_default_image);
    }

    @Override
    public void onReset() {
    }

    private void setBackground(int resId) {
        // android 4.1 才有的API
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mHeaderImageView.setBackgroundDrawable(getResources().getDrawable(resId));
        } else {
            mHeaderImageView.setBackground(getResources().getDrawable(resId));
        }
    }
}
