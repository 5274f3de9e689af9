/*
 * Drives a grid pull-to-refresh view with synthetic touch events under Robolectric and checks its
 * states and scroll offset. A short pull resets. A long pull refreshes exactly once and holds the
 * header open until onRefreshComplete scrolls it back.
 */
package com.handmark.pulltorefresh.library;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.NLoadingLayout;
import com.ralveno.sunshineuser.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The fork's pull-to-refresh states on the grid with the frame-animation header. */
public class PullToRefreshGridViewTest extends AppTestBase {

    /** A finger at the top pulling down by this many pixels, then held (not released). */
    static void pull(PullToRefreshBase<?> view, int distance) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // A first 30-pixel move crosses the touch slop so the view starts tracking; the next move
        // puts the finger distance pixels below the down point.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 50, 40, 0)); // past the slop
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 50, 10 + distance, 0));
    }

    static void release(PullToRefreshBase<?> view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 0, 0));
    }

    @Test
    public void pullPastTheHeaderRefreshesOnceAndCompletesBackToReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshGridViewWithHeader grid = new PullToRefreshGridViewWithHeader(activity);
        final int[] refreshes = {0};
        grid.setOnRefreshListener(v -> refreshes[0]++);
        activity.setContentView(grid);
        idle(100);
        // The frame-animation header is expected as the first child, and its content size is the
        // unit the pull distances below are measured in.
        LoadingLayout header = (LoadingLayout) grid.getChildAt(0);
        assertTrue(header instanceof NLoadingLayout);
        int content = header.getContentSize();
        assertTrue(content > 0);

        // a short pull (half the finger's way shows) springs back without a refresh
        pull(grid, content);
        assertEquals(PullToRefreshBase.State.PULL_TO_REFRESH, grid.getState());
        // A finger move of content pixels scrolls the view by half that, -content/2 within one
        // pixel, which stays short of the header, so no refresh follows.
        assertEquals(-content / 2, grid.getScrollY(), 1);
        release(grid);
        assertEquals(PullToRefreshBase.State.RESET, grid.getState());
        idle(500);
        assertEquals(0, grid.getScrollY());

        // Three times content scrolls by about 1.5 content, past the header, so the state becomes
        // RELEASE_TO_REFRESH.
        pull(grid, 3 * content);
        assertEquals(PullToRefreshBase.State.RELEASE_TO_REFRESH, grid.getState());
        release(grid);
        assertEquals(PullToRefreshBase.State.REFRESHING, grid.getState());
        idle(500);
        assertEquals(1, refreshes[0]);
        assertEquals(-content, grid.getScrollY()); // stays open on the header while refreshing

        grid.onRefreshComplete();
        // Gives the closing scroll time to finish; the count stays at 1, so completing does not
        // call the listener again.
        idle(2000);
        assertEquals(PullToRefreshBase.State.RESET, grid.getState());
        assertEquals(0, grid.getScrollY());
        assertEquals(1, refreshes[0]);
    }
}
