/*
 * Robolectric tests drive the splash screen and the home screen against canned server replies
 * keyed by each request's method name. They then check which intents start, which fields the list
 * requests carry, and which toasts and update dialogs appear. Helpers build the JSON for one shop
 * row, a page of rows and an update offer. The pull helper reaches the refresh listener by
 * reflection, so a pull-to-refresh can run without touch events. Each test fills replies before
 * starting the home screen, because it asks for the version check and the first list page while it
 * starts.
 */
package com.ralveno.sunshineuser.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.ralveno.sunshineuser.AppTestBase;
import com.ralveno.sunshineuser.R;
import com.soldaren.commons.data.DataServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SplashAndHomeTest extends AppTestBase {
    /**
     * Method names the stubbed server answers: UPDATE for the version check and LIST for the
     * pharmacy list. NO_UPDATE has code 1, which the home screen treats as no update, so no dialog
     * appears.
     */
    static final String UPDATE = "org.user.version.update";
    static final String LIST = "org.user.pharmacy.List";
    static final String NO_UPDATE = "{\"code\":1,\"msg\":\"latest\"}";

    /**
     * Builds one list row as JSON. Status 1 is a row whose click opens the detail screen, and
     * status 0 is a row that only shows a toast. For example, shop("2", 0) gives id "2", name
     * "药店2" and status 0.
     */
    static String shop(String id, int status) {
        return "{\"id\":\"" + id + "\",\"name\":\"药店" + id + "\",\"logo\":\"\",\"status\":" + status + ",\"distance\":\"1\",\"sale\":\"5\"}";
    }

    /**
     * Wraps rows in a code-0 reply. totalPage limits paging: page(2, row) lets the list ask for
     * page 2 and no further, while page(1) with no rows leaves the list empty.
     */
    static String page(int totalPage, String... shops) {
        return "{\"code\":0,\"totalPage\":" + totalPage + ",\"result\":[" + String.join(",", shops) + "]}";
    }

    /** Pulls the layout down as a finger would: its listener runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // mListener is private in SwipeRefreshLayout, so it is read by reflection.
        // getDeclaredField throws NoSuchFieldException if no field has that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void splashOpensHomeAfterThreeSeconds() {
        // The two idle calls bracket the delay: nothing has started at 2.9 s, and the home screen
        // intent is there by 3.1 s.
        start(SplashActivity.class, new Intent());
        idle(2900);
        assertNull(nextStarted());
        idle(200);
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeListsPharmaciesNearTheFix() {
        replies.put(UPDATE, NO_UPDATE);
        replies.put(LIST, page(1, shop("1", 1), shop("2", 0)));
        // The location is set before start, so the first list request already carries it.
        setLocation(30.5, 120.5);
        IndexActivity home = start(IndexActivity.class, new Intent());
        ListView list = home.findViewById(R.id.rv_listview);
        // The wait ends only once both rows are parsed and bound to the adapter.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Coordinates go as strings of the doubles, so 30.5 is sent as "30.5".
        assertEquals("30.5", requestsOf(LIST).get(0).get("latitude"));
        assertEquals("120.5", requestsOf(LIST).get(0).get("longitude"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Row 0 is shop "1" with status 1. Its id reaches the detail screen as the pharmacy_id
        // extra.
        list.performItemClick(null, 0, 0);
        Intent shop = nextStarted();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("pharmacy_id"));
        // Row 1 has status 0, so no screen starts and only the closed-shop toast shows.
        list.performItemClick(null, 1, 1);
        assertNull(nextStarted());
        assertEquals("该药店停业中...", ShadowToast.getTextOfLatestToast());

        // The search box opens the search screen marked as coming from home, and tv_search opens
        // the map.
        home.findViewById(R.id.et_search).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(SearchActivity.FROM_HOME, search.getStringExtra(SearchActivity.FROM));
        home.findViewById(R.id.tv_search).performClick();
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void listPagesToTotalPageAndKeepsFiltersOnRefresh() throws Exception {
        replies.put(UPDATE, NO_UPDATE);
        replies.put(LIST, page(2, shop("1", 1)));
        IndexActivity home = start(IndexActivity.class, new Intent());
        ListView list = home.findViewById(R.id.rv_listview);
        // no fix: empty coordinates; the last row in sight fetches page 2, the last of 2
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Page 2 has already been fetched at this point. Bringing the last row into view again
        // must not ask for a third page, because totalPage 2 stops it, so exactly two requests are
        // recorded.
        list.setSelection(1);
        idle(500);
        List<Map<String, String>> sent = requestsOf(LIST);
        assertEquals(2, sent.size());
        // With no location known, latitude is sent as an empty string rather than left out.
        assertEquals("", sent.get(0).get("latitude"));
        assertEquals("1", sent.get(0).get("page"));
        assertEquals("2", sent.get(1).get("page"));

        // The next reply has one row on one page, so each filtered reload ends with a single row.
        replies.put(LIST, page(1, shop("3", 1)));
        home.findViewById(R.id.byHour).performClick();
        assertEquals(0, list.getCount()); // the emptied list is told at once
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Index 2 is the first request after the two paging requests. The filter restarts at page
        // 1 with serviceTime on and medicalInsurance still off.
        Map<String, String> filtered = requestsOf(LIST).get(2);
        assertEquals("1", filtered.get("page"));
        assertEquals("1", filtered.get("serviceTime"));
        assertEquals("0", filtered.get("medicalInsurance"));
        // The second filter adds medicalInsurance 1 in a fourth request.
        home.findViewById(R.id.byYiBao).performClick();
        waitFor(() -> requestsOf(LIST).size() == 4);
        assertEquals("1", requestsOf(LIST).get(3).get("medicalInsurance"));

        // The refresh reads the new location (31 is sent as "31.0"), restarts at page 1 and keeps
        // the serviceTime filter.
        setLocation(31, 121);
        pull(home.findViewById(R.id.refreshLayout));
        waitFor(() -> requestsOf(LIST).size() == 5);
        Map<String, String> refreshed = requestsOf(LIST).get(4);
        assertEquals("31.0", refreshed.get("latitude"));
        assertEquals("1", refreshed.get("page"));
        assertEquals("1", refreshed.get("serviceTime"));
    }

    @Test
    public void updateDialogButtonsFollowMustUpdate() {
        // An empty single page lets the list settle at once, so only the dialog matters here.
        replies.put(LIST, page(1));
        replies.put(UPDATE, NO_UPDATE);
        start(IndexActivity.class, new Intent());
        waitFor(() -> requestsOf(LIST).size() == 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // mustUpdate 1 gives an optional offer with 升级 and 取消. The positive button opens updateUrl
        // through ACTION_VIEW, and the negative one closes the dialog while the screen stays.
        replies.put(UPDATE, update(1));
        IndexActivity home = start(IndexActivity.class, new Intent());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级", optional.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the work queued on the main looper, so the click's effects can be seen.
        idle(0);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://dl.example/app.apk", view.getDataString());
        // The dialog is shown again so that the negative button is clicked on a visible dialog.
        optional.show();
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(optional.isShowing());
        assertFalse(home.isFinishing());

        DataServer.cleanApplicationData(); // the cached offer would answer again
        // mustUpdate 2 gives a forced offer whose negative button reads 退出 and finishes the
        // screen.
        replies.put(UPDATE, update(2));
        IndexActivity forced = start(IndexActivity.class, new Intent());
        // The optional dialog stays the latest one until the new reply arrives, so the wait looks
        // for a different instance.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != optional);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(forced.isFinishing());
    }

    /**
     * Builds a code-0 reply whose result holds mustUpdate and the download URL that the
     * ACTION_VIEW intent must carry.
     */
    static String update(int mustUpdate) {
        return "{\"code\":0,\"msg\":\"新版本\",\"result\":{\"mustUpdate\":" + mustUpdate + ",\"updateUrl\":\"http://dl.example/app.apk\"}}";
    }
}
