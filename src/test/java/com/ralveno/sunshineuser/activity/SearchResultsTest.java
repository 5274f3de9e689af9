/*
 * Exercises keyword search results on two screens: SearchAllActivity, which lists pharmacies each
 * with a nested product list, and SearchProductListActivity, which lists the matching products of
 * one pharmacy. Small builders nest product JSON inside shop JSON inside a reply, and started
 * reduces the next started intent to its short class name and id. The tests check the fields each
 * search request sent, the page sequence through assertPages, the folding of long product lists,
 * taps on shops in each status, and how refresh or a new keyword starts paging again at page 1.
 */
package com.ralveno.sunshineuser.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveno.sunshineuser.AppTestBase;
import com.ralveno.sunshineuser.R;
import com.soldaren.commons.data.DataServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.ralveno.sunshineuser.activity.SplashAndHomeTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SearchResultsTest extends AppTestBase {
    /**
     * Request name shared by both result screens.
     */
    static final String SEARCH = "org.user.product.searchlist";

    /**
     * Minimal product JSON: product("11") gives id 11, a name built from that id and an empty
     * imgUrl.
     */
    static String product(String id) {
        return "{\"id\":\"" + id + "\",\"name\":\"药" + id + "\",\"imgUrl\":\"\"}";
    }

    /**
     * The statuses used here behave this way: 1 opens the shop detail, 0 gives one toast and 2
     * gives another.
     */
    static String shop(String id, int status, String... products) {
        return "{\"shopId\":\"" + id + "\",\"shopName\":\"药店" + id + "\",\"status\":" + status
                + ",\"distan\":\"1\",\"serviceTime\":\"9:00-21:00\",\"productList\":[" + String.join(",", products) + "]}";
    }

    /**
     * totalPage sets how far a screen keeps paging.
     */
    static String reply(int totalPage, String... shops) {
        return "{\"code\":0,\"totalPage\":" + totalPage + ",\"result\":[" + String.join(",", shops) + "]}";
    }

    /**
     * The pharmacy id is always 7; keyWords carries the search word.
     */
    static Intent keyword(String wd) {
        return new Intent().putExtra("keyWords", wd).putExtra("pharmacy_id", "7");
    }

    /**
     * Gives for example ".activity.ShopDetailActivity:1", preferring pId when the intent has it
     * and otherwise using pharmacy_id; null means that no screen was started.
     */
    static String started() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getShortClassName() + ":" + next.getExtras().get(next.hasExtra("pId") ? "pId" : "pharmacy_id");
    }

    @Test
    public void resultsShowPharmaciesWithTheirProducts() {
        // With a location fix, the request carries its latitude, checked below as "30.5".
        setLocation(30.5, 120.5);
        // Three shops: an open one with three products, a status 0 one with one product, and a
        // status 2 one with none.
        replies.put(SEARCH, reply(1, shop("1", 1, product("11"), product("12"), product("13")), shop("2", 0, product("21")), shop("3", 2)));
        SearchAllActivity screen = start(SearchAllActivity.class, keyword("感冒"));
        ListView list = screen.findViewById(R.id.rv_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        Map<String, String> sent = requestsOf(SEARCH).get(0);
        assertEquals("感冒", sent.get("wd"));
        assertEquals("30.5", sent.get("latitude"));

        // A null convertView builds a fresh row, independent of the rows on screen.
        View open = list.getAdapter().getView(0, null, list);
        TextView expand = open.findViewById(R.id.expandView);
        ListView products = open.findViewById(R.id.productListView);
        // Three products fold to two, and the hint shows how many are hidden: 3 - 2 = 1.
        assertEquals("还有1个", expand.getText().toString());
        assertEquals(2, products.getAdapter().getCount());
        // Each click toggles the fold, switching between all three rows and two and changing the
        // text to match.
        expand.performClick();
        assertEquals("收起", expand.getText().toString());
        assertEquals(3, products.getAdapter().getCount());
        expand.performClick();
        assertEquals("还有1个", expand.getText().toString());
        assertEquals(2, products.getAdapter().getCount());

        open.findViewById(R.id.pharmacyItem).performClick();
        assertEquals(".activity.ShopDetailActivity:1", started());
        // Index 1 of the folded list is product 12.
        products.getAdapter().getView(1, null, products).performClick();
        assertEquals(".activity.ProductDetailActivity:12", started());

        View closed = list.getAdapter().getView(1, null, list);
        closed.findViewById(R.id.pharmacyItem).performClick();
        assertEquals("该药店已经停业", ShadowToast.getTextOfLatestToast());
        ListView closedProducts = closed.findViewById(R.id.productListView);
        // Tapping a product of the status 0 shop must open nothing; the null check at the end
        // covers this tap as well.
        closedProducts.getAdapter().getView(0, null, closedProducts).performClick();
        // a shop without products, bound to the row that showed shop 1's, shows none of them
        list.getAdapter().getView(2, open, list).findViewById(R.id.pharmacyItem).performClick();
        assertEquals("该药店已经休息", ShadowToast.getTextOfLatestToast());
        // products belongs to the reused row, so binding shop 3 to that row empties it.
        assertEquals(0, products.getAdapter().getCount());
        assertNull(started());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured for real, so it wraps
    public void withoutAKeywordWhatIsTypedIsStillSearched() {
        // The description is repeated three times so that it wraps over several lines at this
        // width.
        replies.put(SEARCH, reply(1, shop("5", 1, "{\"id\":\"9\",\"name\":\"药9\",\"desc\":\"" + "清热解毒，用于风热感冒引起的发热头痛".repeat(3) + "\"}", product("8"))));
        // Without keyWords nothing is searched until text is typed and search is tapped.
        SearchAllActivity screen = start(SearchAllActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_search)).setText("感冒");
        screen.findViewById(R.id.search).performClick();
        ListView list = screen.findViewById(R.id.rv_listview);
        // The test waits for the laid-out child rather than the adapter count, because the heights
        // checked below need layout.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("感冒", requestsOf(SEARCH).get(0).get("wd"));
        // the nested list is as tall as its rows, the wrapped description included
        ListView products = list.getChildAt(0).findViewById(R.id.productListView);
        assertEquals(2, products.getChildCount());
        // When the last child's bottom equals the nested list's height, all rows show without
        // scrolling.
        assertEquals(products.getHeight(), products.getChildAt(1).getBottom());
    }

    @Test
    public void resultsPageToTotalPageRefreshAndSearchAgain() throws Exception {
        // totalPage 2 with one shop per page, so each page adds the same shop again.
        replies.put(SEARCH, reply(2, shop("1", 1, product("11"))));
        SearchAllActivity screen = start(SearchAllActivity.class, keyword("感冒"));
        ListView list = screen.findViewById(R.id.rv_listview);
        // no fix: empty coordinates; the last row in sight fetches page 2, the last of 2
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.setSelection(1);
        idle(500);
        assertPages("1,2");
        // Without setLocation, latitude is sent as an empty string rather than left out.
        assertEquals("", requestsOf(SEARCH).get(0).get("latitude"));

        DataServer.cleanApplicationData(); // else the cached page 1 answers
        // The refresh sends page 1 and then page 2 again, making four requests in all.
        pull(screen.findViewById(R.id.swipeLayout));
        waitFor(() -> requestsOf(SEARCH).size() == 4);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertPages("1,2,1,2");

        // From here on one page is enough, so each new keyword sends a single request.
        replies.put(SEARCH, reply(1, shop("5", 1)));
        EditText box = screen.findViewById(R.id.et_search);
        box.setText("布洛芬");
        // The keyboard's search key and the search button both search the box's current text from
        // page 1.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() == 1);
        box.setText("板蓝根");
        screen.findViewById(R.id.search).performClick();
        waitFor(() -> requestsOf(SEARCH).size() == 6);
        assertEquals("布洛芬", requestsOf(SEARCH).get(4).get("wd"));
        assertEquals("板蓝根", requestsOf(SEARCH).get(5).get("wd"));
        // 1,2 from the first load, 1,2 from the refresh, then 1 for each new keyword.
        assertPages("1,2,1,2,1,1");
    }

    @Test
    public void productsOfOnePharmacyPageRefreshAndSearchAgain() throws Exception {
        // Twenty products fill the first page; with totalPage 3 more pages remain.
        String[] twenty = new String[20];
        for (int i = 0; i < 20; i++) {
            twenty[i] = product(String.valueOf(100 + i));
        }
        replies.put(SEARCH, reply(3, shop("7", 1, twenty)));
        SearchProductListActivity screen = start(SearchProductListActivity.class, keyword("感冒"));
        ListView list = screen.findViewById(R.id.productListView);
        // The rows outgrow the screen, so after page 1 no request goes out until the list is
        // scrolled.
        waitFor(() -> list.getAdapter().getCount() == 20);
        idle(500);
        assertPages("1");
        // This screen sends the shop as pharId, not pharmacyId.
        assertEquals("7", requestsOf(SEARCH).get(0).get("pharId"));
        assertEquals("感冒", requestsOf(SEARCH).get(0).get("wd"));
        list.getChildAt(1).performClick();
        assertEquals(".activity.ProductDetailActivity:101", started());
        // Bringing the last row into sight fetches page 2, taking the count from 20 to 40.
        list.setSelection(19);
        waitFor(() -> list.getAdapter().getCount() == 40);
        // a page without products ends paging before totalPage
        replies.put(SEARCH, reply(3, shop("7", 1)));
        list.setSelection(39);
        // Page 3 is requested and answered with a shop that has no products.
        waitFor(() -> requestsOf(SEARCH).size() == 3);
        // Scrolling away and back to the end sends no fourth request, so paging has ended.
        list.setSelection(0);
        idle(300);
        list.setSelection(39);
        idle(500);
        assertPages("1,2,3");
        assertEquals(40, list.getAdapter().getCount());

        DataServer.cleanApplicationData();
        // After the cache is cleared, a refresh returning one product replaces all 40 rows.
        replies.put(SEARCH, reply(1, shop("7", 1, product("13"))));
        pull(screen.findViewById(R.id.swipeLayout));
        waitFor(() -> list.getAdapter().getCount() == 1);
        idle(300);
        assertPages("1,2,3,1"); // page 1 of 1: no more

        EditText box = screen.findViewById(R.id.et_search);
        box.setText("布洛芬");
        // This screen's button is tv_search; SearchAllActivity uses search.
        screen.findViewById(R.id.tv_search).performClick();
        // The adapter is emptied at the moment of the click, before any reply arrives.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getCount()); // the list is told at once
        waitFor(() -> list.getAdapter().getCount() == 1);
        box.setText("板蓝根");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard path empties the list at once as well.
        assertEquals(0, list.getCount());
        waitFor(() -> requestsOf(SEARCH).size() == 6);
        assertEquals("布洛芬", requestsOf(SEARCH).get(4).get("wd"));
        assertEquals("板蓝根", requestsOf(SEARCH).get(5).get("wd"));
        assertPages("1,2,3,1,1,1");
    }

    /**
     * Joins the page field of every SEARCH request in order, such as "1,2"; a request without a
     * page adds "null".
     */
    void assertPages(String pages) {
        List<Map<String, String>> sent = requestsOf(SEARCH);
        StringBuilder got = new StringBuilder();
        for (Map<String, String> r : sent) {
            got.append(got.length() == 0 ? "" : ",").append(r.get("page"));
        }
        assertEquals(pages, got.toString());
    }
}
