/*
 * Drives the shop product list, the product detail and the pharmacy qualification screens against
 * canned replies keyed by request name, then checks both the request fields each screen sent and
 * what its views show. Each test stores a reply in replies, starts the activity with an intent
 * carrying the id extra, waits for the views to fill and reads requestsOf for what went out. The
 * tall-screen qualifier lets every fetched page fit on screen, so paging runs on its own up to
 * totalPage. The helpers text and pull read a TextView and fire a swipe refresh.
 */
package com.ralveno.sunshineuser.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveno.sunshineuser.AppTestBase;
import com.ralveno.sunshineuser.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All products of a pharmacy, a product's detail, a pharmacy's qualifications. */
// a tall screen shows every row, so the list asks for the next page as soon as a page arrives
@Config(qualifiers = "w360dp-h2000dp")
public class ProductScreensTest extends AppTestBase {
    /**
     * Request names, used both as keys into replies and as the filter for requestsOf.
     */
    static final String PRODUCTS = "org.user.product.productList", DETAIL = "org.user.product.productDetail",
            QUALIFICATION = "org.user.pharmacy.qualification";

    /**
     * The id must name a TextView, or the cast throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Starts a refresh without a touch gesture: it reads the layout's private listener by
     * reflection and calls onRefresh on it directly.
     */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // If the support library renames this field, getDeclaredField throws NoSuchFieldException
        // and every test that pulls fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set first, as a real pull would set it, so a test can assert that the
        // screen turns it off once loading ends.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void shopProductsPageUpToTotalPageAndOpenTheirDetail() {
        // One row per page and totalPage 2: page 1 arrives, the list asks for page 2 at once, and
        // the same reply answers it, giving 2 rows.
        replies.put(PRODUCTS, "{\"code\":0,\"totalPage\":2,\"result\":[{\"id\":\"p9\",\"name\":\"板蓝根\",\"desc\":\"清热\",\"packageSpeci\":\"10袋\"}]}");
        ShopProductListActivity shop = start(ShopProductListActivity.class, new Intent().putExtra("pharmacy_id", "7"));
        ListView list = shop.findViewById(R.id.productListView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The extra idle time gives a third request the chance to appear if paging did not stop at
        // totalPage; the size check below would catch it.
        idle(500);
        assertEquals(2, requestsOf(PRODUCTS).size());
        for (int page = 1; page <= 2; page++) {
            Map<String, String> r = requestsOf(PRODUCTS).get(page - 1);
            // Expected fields for each page are pharmacyId 7, an empty type, rows 20 and the page
            // number, so page 2 gives "7||20|2"; an absent field prints "null" and fails.
            assertEquals("7||20|" + page, r.get("pharmacyId") + "|" + r.get("type") + "|" + r.get("rows") + "|" + r.get("page"));
        }
        View row = list.getChildAt(0);
        assertEquals("板蓝根清热10袋", ((TextView) row.findViewById(R.id.tv_name)).getText() + "" + ((TextView) row.findViewById(R.id.tv_desc)).getText()
                + ((TextView) row.findViewById(R.id.tv_package_info)).getText());
        row.performClick();
        Intent detail = nextStarted();
        // A row click opens ProductDetailActivity and passes the product id under "pId".
        assertEquals(ProductDetailActivity.class.getName() + "/p9", detail.getComponent().getClassName() + "/" + detail.getStringExtra("pId"));
    }

    @Test
    public void refreshAfterARefusedLoadFetchesThePageAndStopsTheSpinner() throws Exception {
        // Any code other than 0 is refused: the reply's msg is shown as a toast and no rows are
        // added.
        replies.put(PRODUCTS, "{\"code\":5,\"msg\":\"药店休息中\"}");
        ShopProductListActivity shop = start(ShopProductListActivity.class, new Intent().putExtra("pharmacy_id", "7"));
        waitFor(() -> "药店休息中".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = shop.findViewById(R.id.productListView);
        assertEquals(0, list.getAdapter().getCount());
        replies.put(PRODUCTS, "{\"code\":0,\"totalPage\":2,\"result\":[{\"id\":\"p1\"}]}");
        SwipeRefreshLayout swipe = shop.findViewById(R.id.swipeLayout);
        pull(swipe);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertFalse(swipe.isRefreshing());
        // Index 0 is the refused load of page 1, and index 1 is the refresh, which again starts at
        // page 1.
        assertEquals("1", requestsOf(PRODUCTS).get(1).get("page"));
        // a later pull starts again at page 1: its rows replace the list, not add to it
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        idle(500);
        // After the second pull the count is still 2, not 4.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void shopProductsWithoutIdToastAndRefreshNothing() throws Exception {
        ShopProductListActivity shop = start(ShopProductListActivity.class, new Intent());
        SwipeRefreshLayout swipe = shop.findViewById(R.id.swipeLayout);
        pull(swipe);
        idle(300);
        assertEquals("获取店铺ID错误", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        // requests is empty, so nothing of any name went out, neither at start nor on the pull.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void productDetailShowsImagesTextsAndInstructions() {
        replies.put(DETAIL, "{\"code\":0,\"result\":{\"name\":\"布洛芬\",\"desc\":\"止痛\",\"packageSpeci\":\"0.2g*24\",\"stockRemark\":\"饭后服\","
                + "\"instruction\":\"<p>每日两次</p>\",\"imgUrls\":[\"http://img.example/1.jpg\",\"http://img.example/2.jpg\"]}}");
        ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("pId", "p9"));
        waitFor(() -> text(detail, R.id.tv_name).length() > 0);
        assertEquals("p9", requestsOf(DETAIL).get(0).get("productId"));
        assertEquals("布洛芬|止痛|0.2g*24|饭后服", text(detail, R.id.tv_name) + "|" + text(detail, R.id.tv_desc) + "|"
                + text(detail, R.id.tv_package_info) + "|" + text(detail, R.id.tv_tips));
        // The image pager gets one page for each entry in imgUrls.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.iv_pic)).getAdapter().getCount());
        WebView web = detail.findViewById(R.id.ll_instructions);
        // The instruction HTML is loaded with loadDataWithBaseURL; the check compares the data and
        // the mime type of the last such call.
        assertEquals("<p>每日两次</p> text/html", shadowOf(web).getLastLoadDataWithBaseURL().data + " " + shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
    }

    @Test
    public void productDetailWithoutImagesShowsThePlaceholderAndWithoutIdToasts() {
        // The reply has no imgUrls.
        replies.put(DETAIL, "{\"code\":0,\"result\":{\"name\":\"维C\"}}");
        ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("pId", "p2"));
        ViewPager pager = detail.findViewById(R.id.iv_pic);
        // Without images the pager still shows exactly one page.
        waitFor(() -> pager.getAdapter().getCount() == 1);
        idle(100);
        ImageView placeholder = (ImageView) pager.getChildAt(0);
        // getCreatedFromResId proves that the shown drawable came from the default detail icon
        // resource.
        assertEquals(R.drawable.icon_default_detail, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        // Started without pId; the DETAIL request count staying at 1 shows that the missing id
        // only toasts.
        start(ProductDetailActivity.class, new Intent());
        idle(300);
        assertEquals("商品ID为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requestsOf(DETAIL).size());
    }

    @Test
    public void qualificationsShowLabelledFieldsAndPhotos() {
        replies.put(QUALIFICATION, "{\"code\":0,\"result\":{\"pharmacy\":{\"name\":\"仁心药房\",\"address\":\"文三路1号\",\"legalRepresentative\":\"王五\","
                + "\"supplyCertificate\":\"浙AA0001\",\"ValidityDate\":\"2030-01-01\"},\"pharQual\":[\"http://img.example/q1.jpg\",\"http://img.example/q2.jpg\"]}}");
        PharmacyInfoActivity info = start(PharmacyInfoActivity.class, new Intent().putExtra("pharmacy_id", "7"));
        // basicInfo becomes visible once a reply with a pharmacy object has been applied.
        waitFor(() -> info.findViewById(R.id.basicInfo).getVisibility() == View.VISIBLE);
        assertEquals("7", requestsOf(QUALIFICATION).get(0).get("pharmacyId"));
        // Each field is shown after a label from string resources, not as the raw value alone.
        assertEquals("药店名称：仁心药房|药店地址：文三路1号|法人代表：王五|有效期至：2030-01-01", text(info, R.id.pharmacyName) + "|"
                + text(info, R.id.pharmacyAddress) + "|" + text(info, R.id.pharmacyPerson) + "|" + text(info, R.id.pharmacyValidityDate));
        // the certificate number has its own label, not the name's
        assertEquals(info.getString(R.string.pharmacyNo, "浙AA0001"), text(info, R.id.pharmacyNo));
        // One child view for each URL in pharQual.
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.photoList)).getChildCount());
    }

    @Test
    public void qualificationsWithoutPharmacyHideBasicInfoAndWithoutIdToast() {
        // The reply has no pharmacy object, only photos.
        replies.put(QUALIFICATION, "{\"code\":0,\"result\":{\"pharQual\":[\"http://img.example/q1.jpg\"]}}");
        PharmacyInfoActivity info = start(PharmacyInfoActivity.class, new Intent().putExtra("pharmacy_id", "7"));
        ViewGroup photos = info.findViewById(R.id.photoList);
        waitFor(() -> photos.getChildCount() == 1);
        // Without the pharmacy object, basicInfo stays GONE while the photos still load.
        assertEquals(View.GONE, info.findViewById(R.id.basicInfo).getVisibility());
        start(PharmacyInfoActivity.class, new Intent());
        idle(300);
        // The missing-id toast here is worded differently from the toast on the product list
        // screen.
        assertEquals("错误的店铺ID", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requestsOf(QUALIFICATION).size());
    }
}
