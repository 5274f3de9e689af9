/*
 * Tests SearchActivity, the keyword entry screen: it shows stored history as tags, rejects empty
 * input, stores new keywords and opens the results screen that matches its FROM extra. History is
 * kept in PreferUtils as a comma-separated string, newest first, under "pharmacyList" for the home
 * origin and "productList" for the shop-detail origin. One test switches URLTYPE through a hidden
 * dialog, so the After hook sets it back to 0.
 */
package com.ralveno.sunshineuser.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralveno.sunshineuser.AppTestBase;
import com.ralveno.sunshineuser.R;
import com.soldaren.commons.utils.PreferUtils;
import com.soldaren.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {

    /**
     * Always passes pharmacy_id 7, which the shop-detail origin forwards to its results.
     */
    static SearchActivity open(String from) {
        return start(SearchActivity.class, new Intent().putExtra(SearchActivity.FROM, from).putExtra("pharmacy_id", "7"));
    }

    /** Types the keyword and presses the keyboard's search key. */
    static void search(SearchActivity screen, String keyword) {
        // Setting the text and then sending IME_ACTION_SEARCH mimics typing followed by the
        // keyboard's search key.
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Casts child i of the tag layout to TextView and returns its text.
     */
    static String tag(SearchActivity screen, int i) {
        return ((TextView) ((TagFlowLayout) screen.findViewById(R.id.tagFlowLayout)).getChildAt(i)).getText().toString();
    }

    @After
    public void onlineServer() {
        // Item 0 of the server dialog stores 0, as the loop in the first test confirms.
        PreferUtils.putInt("URLTYPE", 0);
    }

    @Test
    public void searchOpensTheResultsOfItsOrigin() {
        // The home origin shows pharmacyList and the detail origin shows productList; each sees
        // only its own list.
        PreferUtils.putString("pharmacyList", "b,a");
        PreferUtils.putString("productList", "x");
        SearchActivity home = open(SearchActivity.FROM_HOME);
        assertEquals("b", tag(home, 0));
        assertEquals("a", tag(home, 1));
        // An empty keyword gives one toast from the keyboard and a different one from the button,
        // and starts nothing either way.
        search(home, "");
        assertEquals("请输入正确的搜索词", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        search(home, "c");
        Intent all = nextStarted();
        assertEquals(SearchAllActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("c", all.getStringExtra(SearchActivity.KEYWORDS));
        // A new keyword goes to the front of the home history.
        assertEquals("c,b,a", PreferUtils.getString("pharmacyList"));

        SearchActivity shop = open(SearchActivity.FROM_DETAIL);
        assertEquals("x", tag(shop, 0));
        ((EditText) shop.findViewById(R.id.et_search)).setText("感冒");
        shop.findViewById(R.id.search).performClick();
        Intent products = nextStarted();
        assertEquals(SearchProductListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("感冒", products.getStringExtra(SearchActivity.KEYWORDS));
        // The shop's pharmacy_id is passed on to the product results.
        assertEquals("7", products.getStringExtra("pharmacy_id"));
        assertEquals("感冒,x", PreferUtils.getString("productList"));

        // the hidden keyword opens the server switch instead of a search
        for (int server : new int[] {1, 0}) {
            ((EditText) shop.findViewById(R.id.et_search)).setText("balabalaxiaomoxianbianshen");
            // The index of the clicked dialog item is the value stored in URLTYPE; 1 and then 0
            // leave it at 0.
            shop.findViewById(R.id.search).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(server);
            assertEquals(server, PreferUtils.getInt("URLTYPE", -1));
        }
        // Nothing is started and productList is unchanged: the hidden keyword is neither searched
        // nor stored.
        assertNull(nextStarted());
        assertEquals("感冒,x", PreferUtils.getString("productList"));
    }

    @Test
    public void historyIsNewestFirstWithoutDuplicatesAndShowsAtMost20() {
        // Builds "k24,k23,...,k0", 25 entries with the newest first.
        StringBuilder stored = new StringBuilder("k24");
        for (int i = 23; i >= 0; i--) {
            stored.append(",k").append(i);
        }
        String history = stored.toString();
        PreferUtils.putString("pharmacyList", history);
        SearchActivity screen = open(SearchActivity.FROM_HOME);
        TagFlowLayout tags = screen.findViewById(R.id.tagFlowLayout);
        // Only the first 20 entries are shown, k24 down to k5.
        assertEquals(20, tags.getChildCount());
        assertEquals("k24", tag(screen, 0));
        assertEquals("k5", tag(screen, 19));

        // a tag, or a keyword already stored (even past the 20 shown), opens results as it stands
        tags.getChildAt(3).performClick();
        // Child 3 is k21, that is 24 - 3.
        assertEquals("k21", nextStarted().getStringExtra(SearchActivity.KEYWORDS));
        search(screen, "k0");
        assertEquals("k0", nextStarted().getStringExtra(SearchActivity.KEYWORDS));
        // The stored history is unchanged: a known keyword is not moved to the front.
        assertEquals(history, PreferUtils.getString("pharmacyList"));
        search(screen, "new");
        assertEquals("new", nextStarted().getStringExtra(SearchActivity.KEYWORDS));
        // An unseen keyword is prepended, and the stored list grows to 26 entries instead of being
        // cut to 20.
        assertEquals("new," + history, PreferUtils.getString("pharmacyList"));
    }
}
