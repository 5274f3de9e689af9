/*
 * Tests lay out, draw and touch the library's views, either alone or inside a screen, and check
 * positions, colors, texts and which view receives each gesture. layout measures with an exact
 * width and an exact or unbounded height, then places the view at the origin. touch builds events
 * at x 20 for a given y. RecordingCanvas turns bitmap, round-rect and text calls into strings, so
 * drawing can be compared exactly. moreScroll builds a MoreScrollLayout by hand and finishes it as
 * inflation would. Drawing runs in native graphics mode, so expected positions follow real text
 * widths.
 */
package com.soldaren.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.sunshineuser.AppTestBase;
import com.ralveno.sunshineuser.activity.SearchActivity;
import com.soldaren.R;
import com.soldaren.view.dialog.LFAlertDialog;
import com.soldaren.view.flowlayout.FlowLayout;
import com.soldaren.view.flowlayout.TagAdapter;
import com.soldaren.view.flowlayout.TagFlowLayout;
import com.soldaren.view.pullrefreshrv.OnRecyclerItemClickListener;
import com.soldaren.view.pullrefreshrv.PullRefreshHeader;
import com.soldaren.widget.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The library's views and the view rules the screens rest on: flow layout, error dialog. */
public class LibraryViewsTest extends AppTestBase {
    /**
     * The application context is enough for views that are not tied to a screen.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Records the drawing calls the views make. */
    static class RecordingCanvas extends Canvas {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Positions are cut to ints, so expected strings can name exact pixels.
            calls.add("bitmap " + (int) left + "," + (int) top);
        }

        @Override
        public void drawRoundRect(RectF r, float rx, float ry, Paint paint) {
            // Records the paint color at the time of the call, so the order of fills and borders
            // shows in the list.
            calls.add("rect " + r.left + "," + r.top + "," + r.right + "," + r.bottom + " " + paint.getColor());
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            // Records only the start..end slice that is actually drawn, with its baseline point
            // and color.
            calls.add("text " + text.subSequence(start, end) + " " + x + "," + y + " " + paint.getColor());
        }
    }

    static void layout(View v, int width, int height) {
        // A negative height means UNSPECIFIED, so the view chooses its own height; the flow layout
        // gets 100 this way.
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height < 0
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The bottom comes from the measured height, so a height the view chose for itself is
        // kept.
        v.layout(0, 0, width, v.getMeasuredHeight());
    }

    static MotionEvent touch(long down, int action, float y) {
        // Every event of a gesture shares one down time, with the event time taken as now.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 20, y, 0);
    }

    @Test
    public void tagFlowLayoutWrapsFullRowsWithTheAdapterMargins() {
        // A one-element array lets the click lambda write the position.
        final int[] clicked = {-1};
        TagFlowLayout flow = new TagFlowLayout(ctx);
        flow.setAdapter(new TagAdapter<String>(new String[]{"a", "b", "c"}) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                TextView tag = new TextView(ctx);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 40);
                lp.setMargins(10, 5, 10, 5);
                tag.setLayoutParams(lp);
                tag.setText(s);
                tag.setOnClickListener(v -> clicked[0] = position);
                return tag;
            }
        });
        layout(flow, 250, -1); // 120 per tag with margins: two fit a row of 250
        // Two rows, each 40 px tall plus 5 px above and 5 px below, give 100.
        assertEquals(100, flow.getMeasuredHeight());
        int[][] boxes = new int[3][];
        for (int i = 0; i < 3; i++) {
            View c = flow.getChildAt(i);
            boxes[i] = new int[]{c.getLeft(), c.getTop(), c.getWidth(), c.getHeight()};
        }
        // Tag 1 sits at its margins (10, 5). Tag 2 starts at 10 + 100 + 10 + 10 = 130. Tag 3 wraps
        // to the second row at top 50 + 5 = 55.
        assertArrayEquals(new int[][]{{10, 5, 100, 40}, {130, 5, 100, 40}, {10, 55, 100, 40}}, boxes);
        assertTrue(flow.getChildAt(2).performClick());
        assertEquals(2, clicked[0]);
    }

    @Test
    public void errorDialogShowsAndIsReusedWithANewMessage() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup();
        SearchActivity activity = controller.get();
        activity.showErrorDialog("first");
        // The dialog field is read directly, so its reuse can be checked with assertSame.
        LFAlertDialog dialog = activity.mErrorDialog;
        assertTrue(dialog.isShowing());
        assertEquals("first", message(dialog));
        assertEquals(activity.getString(R.string.ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        activity.showErrorDialog("second"); // dropped while showing
        assertEquals("first", message(dialog));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismissal triggered by the click run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        activity.showErrorDialog(""); // same dialog, default text
        assertSame(dialog, activity.mErrorDialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.parse_json_err), message(dialog));

        dialog.dismiss();
        controller.pause().stop(); // not displayed: nothing shown
        activity.showErrorDialog("late");
        assertFalse(dialog.isShowing());
    }

    static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView that holds an AlertDialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void smallViewsKeepTheirRules() {
        // Starts checked, with checked text color 0xff0000ff and a 24 by 20 px size for the top
        // drawable.
        SelectorTabTextView tab = new SelectorTabTextView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tab_isChecked, "true").addAttribute(R.attr.selected_tab_textColor, "#ff0000ff")
                .addAttribute(R.attr.tab_drawable_width, "24px").addAttribute(R.attr.tab_drawable_height, "20px").build());
        assertEquals(0xff0000ff, tab.getCurrentTextColor());
        // toggle(false) unchecks the tab and switches to the unchecked color color_7f8389.
        tab.toggle(false);
        assertEquals(ctx.getResources().getColor(R.color.color_7f8389), tab.getCurrentTextColor());
        ColorDrawable icon = new ColorDrawable(Color.RED);
        tab.setSelectedDrawable(icon); // kept for the checked state
        // Index 1 is the top compound drawable, which stays empty while unchecked.
        assertNull(tab.getCompoundDrawables()[1]);
        tab.setChecked(true); // flag only
        assertEquals(ctx.getResources().getColor(R.color.color_7f8389), tab.getCurrentTextColor());
        // After the flag-only setChecked(true), toggle() shows the checked look: blue text and the
        // icon on top, bounded to the 24 by 20 px from the attributes.
        tab.toggle();
        assertEquals(0xff0000ff, tab.getCurrentTextColor());
        assertSame(icon, tab.getCompoundDrawables()[1]);
        assertEquals(24, icon.getBounds().width());
        assertEquals(20, icon.getBounds().height());

        CustomImageView image = new CustomImageView(ctx);
        // A null url leaves the earlier value in place.
        image.setToUrl("u");
        image.setToUrl(null);
        assertEquals("u", image.getToUrl());
        // Reports itself focused without any focus request.
        assertTrue(new TextViewFocusIn(ctx).isFocused());

        ArrayWheelAdapter<Integer> wheel = new ArrayWheelAdapter<Integer>(ctx, new Integer[]{5, 6});
        assertEquals(2, wheel.getItemsCount());
        assertEquals("6", wheel.getItemText(1));
        // Positions outside 0..1 give null instead of throwing.
        assertNull(wheel.getItemText(2));
        assertNull(wheel.getItemText(-1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured for real
    public void buttonImageAndRoundSpanDrawWhereTheySay() {
        // A 300 by 100 px button with 30 px text, drawn once before an image is set and once
        // after.
        ButtonWithImage button = new ButtonWithImage(ctx);
        button.setText("药店");
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        layout(button, 300, 100);
        RecordingCanvas canvas = new RecordingCanvas();
        button.draw(canvas);
        assertFalse(canvas.calls.toString().contains("bitmap")); // text only until setResId
        button.setResId(R.drawable.loading_00);
        // The expected x is (300 - width) / 2 - 60, with 60 = 30 px × 2 characters. The expected y
        // is (100 - 30) / 2 = 35.
        int width = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.loading_00).getWidth();
        canvas = new RecordingCanvas();
        button.draw(canvas);
        // centred, shifted left by text size x 2 characters; a band of text height centred vertically
        assertTrue(canvas.calls.toString(), canvas.calls.contains("bitmap " + ((300 - width) / 2 - 60) + ",35"));

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        String text = "处方OTC感冒灵";
        int w = (int) paint.measureText(text, 0, 5);
        // White text on red with a blue border, and the labels 处方 and OTC. Only OTC is drawn here.
        RoundBackgroundColorSpan outlined = new RoundBackgroundColorSpan(Color.WHITE, Color.RED, Color.BLUE, "处方", "OTC");
        // The span's size is the measured width of the range 0..5 plus 30 px.
        assertEquals((int) (paint.measureText(text, 0, 5) + 30), outlined.getSize(paint, text, 0, 5, null));
        canvas = new RecordingCanvas();
        outlined.draw(canvas, text, 0, 5, 3, 0, 20, 30, paint);
        // For x 3, top 0 and bottom 30, the box runs from (3, 2) to (w + 23, 28). The text sits at
        // 3 + 10 = 13 on baseline 20 - 2 = 18.
        String box = "rect 3.0,2.0," + (w + 23f) + ",28.0 ";
        assertEquals(Arrays.asList(box + Color.RED, "text OTC 13.0,18.0 " + Color.WHITE, box + Color.BLUE), canvas.calls);
        // Drawing sets its own colors but leaves the caller's paint black, as it came in.
        assertEquals(Color.BLACK, paint.getColor());
        canvas = new RecordingCanvas();
        new RoundBackgroundColorSpan(Color.WHITE, Color.RED, "处方").draw(canvas, text, 0, 5, 3, 0, 20, 30, new Paint());
        assertEquals("text 处方 13.0,18.0 " + Color.WHITE, canvas.calls.get(1));
        // Without a border color there are only two calls, the fill and the text.
        assertEquals(2, canvas.calls.size());
        // markup that stripping shortens: the box still spans the given range
        String marked = "处方OTC<b>感冒灵</b>";
        canvas = new RecordingCanvas();
        outlined.draw(canvas, marked, 0, marked.length(), 3, 0, 20, 30, paint);
        // The box right edge comes from measuring the whole marked string, tags included.
        assertEquals("rect 3.0,2.0," + ((int) paint.measureText(marked) + 23f) + ",28.0 " + Color.RED, canvas.calls.get(0));
    }

    /** A 480x800 layout with a 200 px top view, a 100 px nav and this content. */
    MoreScrollLayout moreScroll(View content) throws Exception {
        MoreScrollLayout more = new MoreScrollLayout(ctx); // scroller and thresholds in every constructor
        int[] ids = {R.id.id_topView, R.id.id_navView, R.id.id_contentView};
        // The content's 10 px height is only a start: the layout resets it to 700.
        int[] heights = {200, 100, 10};
        for (int i = 0; i < 3; i++) {
            View child = i == 2 ? content : new View(ctx);
            child.setId(ids[i]);
            more.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heights[i]));
        }
        // Children get their ids before this call. Invoking the protected onFinishInflate
        // reproduces what inflation does once the children are added.
        java.lang.reflect.Method finish = View.class.getDeclaredMethod("onFinishInflate");
        finish.setAccessible(true);
        finish.invoke(more); // as inflation does
        layout(more, 480, 800);
        // The second pass lays out the content at the 700 px height that the first pass set on it.
        layout(more, 480, 800);
        return more;
    }

    @Test
    public void moreScrollLayoutScrollsTheTopAwayWithinItsHeight() throws Exception {
        MoreScrollLayout more = moreScroll(new FrameLayout(ctx));
        assertEquals(700, more.contentView.getLayoutParams().height); // own height minus the nav
        long down = SystemClock.uptimeMillis();
        more.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 400));
        more.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 250)); // finger up 150
        // The finger moves 150 px up from 400 to 250, so the layout scrolls by 150.
        assertEquals(150, more.getScrollY());
        more.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 100));
        assertEquals(200, more.getScrollY()); // no further than the top view
        // A negative scroll is held at 0.
        more.scrollTo(0, -30);
        assertEquals(0, more.getScrollY());
    }

    @Test
    public void moreScrollLayoutTakesAGridDragOnlyAtTheGridsTopAndInEachGesture() throws Exception {
        GridView grid = new GridView(ctx);
        grid.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, Collections.nCopies(60, "药")));
        MoreScrollLayout more = moreScroll(grid);
        long down = SystemClock.uptimeMillis();
        // Two gestures show that the first one leaves no state that stops the layout from taking
        // the second.
        for (int gesture = 0; gesture < 2; gesture++) {
            more.scrollTo(0, 200); // top hidden, grid at its top: a drag down goes to the layout
            more.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 400));
            MotionEvent drag = touch(down, MotionEvent.ACTION_MOVE, 450);
            more.dispatchTouchEvent(drag);
            assertEquals(MotionEvent.ACTION_CANCEL, drag.getAction()); // the grid's part is cancelled
            more.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 450));
        }
        // first row partly scrolled away: the grid keeps the drag, and its row stays where it is
        grid.scrollListBy(5);
        more.scrollTo(0, 200);
        more.onInterceptTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 400));
        // With the grid's first row 5 px above its top, the layout does not intercept, so the drag
        // stays with the grid.
        assertFalse(more.onInterceptTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 450)));
        assertEquals(-5, grid.getChildAt(0).getTop());
    }

    @Test
    public void pullRefreshHeaderFollowsTheStates() {
        PullRefreshHeader header = new PullRefreshHeader(ctx);
        TextView text = header.findViewById(R.id.refresh_text);
        ImageView image = header.findViewById(R.id.head_image);
        // States 2 and 3 show the release text and state 1 the pull text. onRefresh shows the
        // refreshing text with an animation, and onComplete removes the animation.
        header.onStateChange(2);
        assertEquals(ctx.getString(R.string.pull_to_rlease_text), text.getText().toString());
        header.onStateChange(3);
        assertEquals(ctx.getString(R.string.pull_to_rlease_text), text.getText().toString());
        header.onStateChange(1);
        assertEquals(ctx.getString(R.string.pull_to_refresh_text), text.getText().toString());
        header.onRefresh();
        assertEquals(ctx.getString(R.string.pull_to_refreshing_text), text.getText().toString());
        assertTrue(image.getBackground() instanceof AnimationDrawable);
        header.onComplete(true);
        assertFalse(image.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void recyclerItemTapsAreDebouncedAndLongPressesReported() {
        RecyclerView list = new RecyclerView(ctx);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(ctx);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemViewType(int position) {
                // Each view type is ten times its position, so a reported type shows which row it
                // came from: row 1 has type 10.
                return position * 10;
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        final List<String> got = new ArrayList<String>();
        // Each callback writes one line with the position and view type, and a click also adds the
        // holder's adapter position.
        list.addOnItemTouchListener(new OnRecyclerItemClickListener(list) {
            {
                LAST_CLICK_TIME = 0; // the 500 ms window starts at class load
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position, int viewType) {
                got.add("click " + position + " " + viewType + " " + vh.getAdapterPosition());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position, int viewType) {
                got.add("long " + position + " " + viewType);
            }
        });
        layout(list, 480, 800);
        for (int i = 0; i < 2; i++) { // the second tap comes within 500 ms
            long down = SystemClock.uptimeMillis();
            // Rows are 100 px tall, so y 150 falls in row 1 and y 250 in row 2.
            list.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 150));
            list.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 150));
        }
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 250));
        // Holding for 1000 ms before lifting makes the touch a long press instead of a tap.
        idle(1000);
        list.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 250));
        // Two quick taps give one click on row 1, and the held touch gives only a long press on
        // row 2, with no click.
        assertEquals(Arrays.asList("click 1 10 1", "long 2 20"), got);
    }
}
