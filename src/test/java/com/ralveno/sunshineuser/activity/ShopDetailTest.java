/*
 * Tests ShopDetailActivity, which sends a details request for the pharmacy id, fills its header
 * from the reply and then loads the products of the first drug category page by page. open stores
 * a details reply around the given pharmacy JSON, always with one person, three suppliers and
 * categories 11 and 12, then starts the screen and waits for the first product row. The tests
 * cover banner counting, category switching and paging, a category tap racing a held page, calls,
 * the popup menu and search, and replies that lack data or are refused.
 */
package com.ralveno.sunshineuser.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralveno.sunshineuser.AppTestBase;
import com.ralveno.sunshineuser.R;
import com.ralveno.sunshineuser.model.ProductBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pharmacy page, from its detail reply to its categories, calls, menu and search. */
// a tall screen shows every row, so the list asks for the next page as soon as a page arrives
@Config(qualifiers = "w360dp-h2000dp")
public class ShopDetailTest extends AppTestBase {
    static final String DETAIL = "org.user.pharmacy.details", PRODUCTS = "org.user.product.productList";
    /**
     * Template with one product per page; String.format fills in totalPage.
     */
    static final String PRODUCT = "{\"code\":0,\"totalPage\":%d,\"result\":[{\"id\":\"p1\",\"name\":\"阿莫西林\"}]}";

    ShopDetailActivity open(String pharmacy) {
        replies.put(DETAIL, "{\"code\":0,\"result\":{\"pharmacy\":" + pharmacy + ","
                + "\"person\":[{\"name\":\"李药师\",\"title\":\"执业药师\"}],\"Supplier\":[\"国药\",\"华润\",\"九州通\"],"
                + "\"drugsCategory\":[{\"id\":\"11\",\"name\":\"感冒\"},{\"id\":\"12\",\"name\":\"肠胃\"}]}}");
        ShopDetailActivity shop = start(ShopDetailActivity.class, new Intent().putExtra("pharmacy_id", "7"));
        // Returns only once a product row exists, so callers see the header already filled.
        waitFor(() -> rows(shop) > 0);
        return shop;
    }

    /**
     * The list carries header views, which are subtracted so that only product rows are counted.
     */
    static int rows(ShopDetailActivity shop) {
        ListView list = shop.findViewById(R.id.productListView);
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsThePharmacyAndItsFirstCategory() {
        setLocation(30.5, 120.5);
        replies.put(PRODUCTS, String.format(PRODUCT, 1));
        // The logo list has three entries, one of them empty.
        ShopDetailActivity shop = open("{\"name\":\"仁心药房\",\"logo\":[\"http://img.example/a.jpg\",\"\",\"http://img.example/b.jpg\"],"
                + "\"tel\":\"0571-1\",\"address\":\"文三路1号\",\"distance\":\"1.2km\",\"medicalInsurance\":\"医保\","
                + "\"serviceTime\":\"24小时\",\"gradeRisk\":\"A级\",\"sale\":\"35\"}");
        Map<String, String> detail = requestsOf(DETAIL).get(0);
        assertEquals("7/30.5/120.5", detail.get("pharmacyId") + "/" + detail.get("latitude") + "/" + detail.get("longitude"));
        // The banner counts 2 images, which shows that the empty logo URL is skipped; the position
        // indicator starts at 1.
        assertEquals("1/2", text(shop, R.id.curPos) + "/" + text(shop, R.id.totalCount));
        ((ViewPager) shop.findViewById(R.id.imageBanner)).setCurrentItem(1);
        // The indicator is 1-based, so item 1 shows "2".
        assertEquals("2", text(shop, R.id.curPos));
        // The name fills both the title and the header; distance and sale appear inside fixed text
        // around their raw values.
        assertEquals("仁心药房|仁心药房|A级|距离1.2km|文三路1号|在售35件|24小时|医保", text(shop, R.id.tv_title) + "|" + text(shop, R.id.pharmacyName)
                + "|" + text(shop, R.id.pharmacyCategory) + "|" + text(shop, R.id.pharmacyDistance) + "|" + text(shop, R.id.tv_address)
                + "|" + text(shop, R.id.tv_selling_num) + "|" + text(shop, R.id.tv_24h_open) + "|" + text(shop, R.id.tv_health_care));
        assertEquals("李药师执业药师", text(shop, R.id.userName) + text(shop, R.id.userPlay));
        ViewGroup tags = shop.findViewById(R.id.tfl_provider);
        // One tag per supplier; the third tag is the last supplier.
        assertEquals("3 九州通", tags.getChildCount() + " " + ((TextView) tags.getChildAt(2)).getText());
        RadioGroup categories = shop.findViewById(R.id.categoryGroup);
        // Each radio button's id is its category id, and the first category is checked.
        assertEquals(11, categories.getCheckedRadioButtonId());
        Map<String, String> products = requestsOf(PRODUCTS).get(0);
        // pharmacyId 7, type 11 (the first category) and page 1.
        assertEquals("7/11/1", products.get("pharmacyId") + "/" + products.get("type") + "/" + products.get("page"));
        assertEquals(1, rows(shop));
        // The empty view is hidden while rows exist.
        assertEquals(View.GONE, shop.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void categoryPagingStopsAtTotalPageAndATapRestartsAnother() {
        // totalPage 2 on the tall screen, so page 2 is fetched without scrolling.
        replies.put(PRODUCTS, String.format(PRODUCT, 2));
        ShopDetailActivity shop = open("{\"name\":\"A\",\"tel\":\"1\"}");
        waitFor(() -> rows(shop) == 2);
        // The idle gives a third request the chance to appear if paging overran totalPage.
        idle(500);
        assertEquals(2, requestsOf(PRODUCTS).size());
        assertEquals("2", requestsOf(PRODUCTS).get(1).get("page"));
        // an empty first page of another category replaces the rows
        replies.put(PRODUCTS, "{\"code\":0,\"totalPage\":0,\"result\":[]}");
        RadioGroup categories = shop.findViewById(R.id.categoryGroup);
        // Tapping the second category starts again at page 1 with type 12.
        categories.getChildAt(1).performClick();
        waitFor(() -> rows(shop) == 0);
        Map<String, String> tapped = requestsOf(PRODUCTS).get(2);
        assertEquals("12/1", tapped.get("type") + "/" + tapped.get("page"));
        assertEquals(12, categories.getCheckedRadioButtonId());
        // With no rows, the empty view becomes visible.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void aCategoryTappedWhileAPageLoadsShowsOnlyItsOwnProducts() {
        replies.put(PRODUCTS, String.format(PRODUCT, 2));
        // holdIf selects requests for page 2; together with release below, it keeps the first
        // category's page 2 pending while the second category is tapped.
        holdIf = fields -> "2".equals(fields.get("page"));
        ShopDetailActivity shop = open("{\"name\":\"A\",\"tel\":\"1\"}");
        waitFor(() -> requestsOf(PRODUCTS).size() == 2); // the first category's page 2 is on its way
        replies.put(PRODUCTS, "{\"code\":0,\"totalPage\":1,\"result\":[{\"id\":\"p9\",\"name\":\"蒙脱石散\"}]}");
        ((RadioGroup) shop.findViewById(R.id.categoryGroup)).getChildAt(1).performClick();
        // The late page 2 reply is let go only after the tap.
        release.countDown();
        ListView list = shop.findViewById(R.id.productListView);
        // Waits until the last row is the tapped category's product.
        waitFor(() -> "蒙脱石散".equals(((ProductBean) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).name));
        assertEquals("12/1", requestsOf(PRODUCTS).get(2).get("type") + "/" + requestsOf(PRODUCTS).get(2).get("page"));
        // One row means the late page of category 11 was not appended to category 12.
        assertEquals(1, rows(shop));
    }

    @Test
    public void callsMenuAndSearchOpenTheirScreens() {
        replies.put(PRODUCTS, String.format(PRODUCT, 1));
        ShopDetailActivity shop = open("{\"name\":\"A\",\"tel\":\"0571-1\"}");
        // The phone view starts ACTION_CALL with a tel: URI built from the pharmacy's tel.
        shop.findViewById(R.id.tv_phone).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL + " tel:0571-1", call.getAction() + " " + call.getData());
        shop.findViewById(R.id.searchProduct).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(SearchActivity.FROM_DETAIL + "/7", search.getStringExtra("from") + "/" + search.getStringExtra("pharmacy_id"));
        shop.findViewById(R.id.menu).performClick();
        // The menu is a PopupWindow, fetched through the application's shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.zizhi).performClick();
        Intent info = nextStarted();
        assertEquals(PharmacyInfoActivity.class.getName() + "/7", info.getComponent().getClassName() + "/" + info.getStringExtra("pharmacy_id"));
        // Choosing a menu item closes the menu.
        assertFalse(menu.isShowing());
        shop.findViewById(R.id.menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.call).performClick();
        // The menu's call item dials a fixed number, not the pharmacy's tel.
        assertEquals("tel:12331", nextStarted().getData().toString());
    }

    @Test
    public void barePharmacyGetsPlaceholderAndHidesWhatItLacks() {
        // no fix: the detail still goes out, with empty coordinates
        replies.put(PRODUCTS, String.format(PRODUCT, 1));
        // A pharmacy with only a name: no logo, person, suppliers or categories.
        replies.put(DETAIL, "{\"code\":0,\"result\":{\"pharmacy\":{\"name\":\"B\"}}}");
        ShopDetailActivity shop = start(ShopDetailActivity.class, new Intent().putExtra("pharmacy_id", "8"));
        waitFor(() -> "B".equals(text(shop, R.id.pharmacyName)));
        // Without a location fix the coordinates are sent empty, and with no logos the banner
        // counts 1.
        assertEquals("||1", requestsOf(DETAIL).get(0).get("latitude") + "|" + requestsOf(DETAIL).get(0).get("longitude") + "|" + text(shop, R.id.totalCount));
        // Each view whose data is missing is GONE.
        for (int id : new int[]{R.id.tv_24h_open, R.id.tv_health_care, R.id.personLayout, R.id.productorLayout}) {
            assertEquals(View.GONE, shop.findViewById(id).getVisibility());
        }
        idle(300);
        // Without categories, no product request is ever sent.
        assertTrue(requestsOf(PRODUCTS).isEmpty());
        shop.findViewById(R.id.tv_phone).performClick();
        assertNull(nextStarted());
        // Without a tel, the call toasts and starts nothing.
        assertEquals("电话格式错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingIdOrRefusedDetailOnlyToasts() {
        // Without an id the screen only toasts, and requests stays empty.
        start(ShopDetailActivity.class, new Intent());
        idle(300);
        assertEquals("错误的店铺ID", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
        // Code 4 is refused, and its msg is shown as a toast.
        replies.put(DETAIL, "{\"code\":4,\"msg\":\"药店不存在\"}");
        ShopDetailActivity shop = start(ShopDetailActivity.class, new Intent().putExtra("pharmacy_id", "9"));
        waitFor(() -> "药店不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused detail the banner total stays at 0.
        assertEquals("0", text(shop, R.id.totalCount));
    }
}
