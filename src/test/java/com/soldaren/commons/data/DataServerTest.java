/*
 * Tests follow requests through DataServer. They check how a request turns its fields into a
 * signed map, and how POST, GET and static-URL requests reach the stub. They check how the string
 * cache in the lfcache database answers fresh, stale, offline and failing cases, and how result
 * codes reach a screen's handler. They also check that cleanApplicationData empties the cache, the
 * preferences and the image folder. sign recomputes the signature on its own so each recorded
 * request can be compared with it, and age rewrites cache timestamps in SQL so elapsed time can be
 * simulated without waiting.
 */
package com.soldaren.commons.data;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.annotations.SerializedName;
import com.ralveno.sunshineuser.AppTestBase;
import com.ralveno.sunshineuser.activity.BaseActivity;
import com.ralveno.sunshineuser.activity.MapActivity;
import com.ralveno.sunshineuser.request.MapPharmacyListRequest;
import com.ralveno.sunshineuser.response.PharmacyListResponse;
import com.ralveno.sunshineuser.url.UrlSwitch;
import com.soldaren.ExpertBrandRequest;
import com.soldaren.ExpertBrandResponse;
import com.soldaren.R;
import com.soldaren.commons.cache.DBStringCache;
import com.soldaren.commons.utils.AppUtils;
import com.soldaren.commons.utils.DataCleanManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataServerTest extends AppTestBase {
    /**
     * Method of the map pharmacy list request. LIST is a one-row reply named "A", which mapShows
     * reads back from the info window.
     */
    static final String M = "org.user.map.pharmacy.List";
    static final String LIST = "{\"code\":0,\"result\":[{\"id\":\"p1\",\"name\":\"A\",\"latitude\":30.6,\"longitude\":120.6}]}";
    final Application app = RuntimeEnvironment.getApplication();

    /** A GET request with a field renamed by @SerializedName. */
    public static class Brands extends ExpertBrandRequest {
        public String method = "expert.brand";
        @SerializedName("brand_id")
        public String brandId = "b 1";

        public Brands() {
            super(UrlSwitch.URL_USER);
        }
    }

    /**
     * A static request whose field values become part of the URL path. "7 a:b" appears there as
     * "7%20a:b": the space is encoded and the colon is kept.
     */
    public static class Page extends StaticURLRequest {
        public String method = "shop.page";
        public String shopId = "7 a:b";

        public Page() {
            super("http://www.pharmacy-portal.example/static/");
        }
    }

    /** The documented rule: MD5 hex of method + "k=v&..." over the fields sorted by key, sign left out. */
    static String sign(Map<String, String> fields) throws Exception {
        // Concatenates the method value, then the k=v pairs in key order joined by &. It skips
        // sign and the stub's _http marker. For example, {method=m, t=42, v=1.0} gives the string
        // "mmethod=m&t=42&v=1.0" before hashing.
        StringBuilder s = new StringBuilder(String.valueOf(fields.get("method")));
        String sep = "";
        for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("_http")) {
                s.append(sep).append(e.getKey()).append('=').append(e.getValue());
                sep = "&";
            }
        }
        // %032x pads the hex to 32 digits, keeping any leading zeros that BigInteger drops.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toString().getBytes("UTF-8"))));
    }

    /**
     * Builds a page-1 map request with only latitude set, so longitude stays unset and is not
     * sent.
     */
    static MapPharmacyListRequest near(String latitude) {
        MapPharmacyListRequest r = new MapPharmacyListRequest();
        r.page = 1;
        r.latitude = latitude;
        return r;
    }

    @Test
    public void requestsCarryTheirFieldsSignedAndGetPutsThemInTheQuery() throws Exception {
        MapPharmacyListRequest req = near("30.5");
        HashMap<String, String> f = req.obtainPostData();
        // Ten entries including sign. The assertions below check the fixed rows, v and method
        // values and confirm that the unset longitude is absent.
        assertEquals(10, f.size());
        assertEquals(M, f.get("method"));
        assertEquals("20", f.get("rows"));
        assertEquals("1.0", f.get("v"));
        // t is the current time in milliseconds, so it is only checked to within a minute.
        assertTrue(Math.abs(Long.parseLong(f.get("t")) - System.currentTimeMillis()) < 60000);
        assertFalse(f.containsKey("longitude"));
        assertEquals(sign(f), f.get("sign"));
        // Changing a field changes the sign, so obtainPostData recomputes it on each call.
        req.latitude = "31";
        HashMap<String, String> f2 = req.obtainPostData();
        assertEquals(sign(f2), f2.get("sign"));
        assertNotEquals(f.get("sign"), f2.get("sign"));

        replies.put(M, LIST);
        // Sent as POST. The recorded latitude is "31" because req was changed above.
        PharmacyListResponse list = DataServer.getData(req, PharmacyListResponse.class);
        assertEquals(DataServer.GET_DATA_CODE_SUC, list.getErrCode());
        assertEquals("A", list.result.get(0).name);
        Map<String, String> sent = requestsOf(M).get(0);
        assertEquals("POST", sent.get("_http"));
        assertEquals("31", sent.get("latitude"));
        assertEquals(sign(sent), sent.get("sign"));

        replies.put("expert.brand", "{\"code\":0,\"data\":[{\"imgUrl\":\"i\",\"brandList\":[{\"id\":\"s1\",\"title\":\"T\"}]}]}");
        ExpertBrandResponse brands = DataServer.getData(new Brands(), ExpertBrandResponse.class);
        assertEquals("T", brands.data.get(0).brandList.get(0).expertBrand);
        assertEquals("s1", brands.data.get(0).brandList.get(0).storyId);
        sent = requestsOf("expert.brand").get(0);
        assertEquals("GET", sent.get("_http"));
        assertEquals("b 1", sent.get("brand_id"));
        assertEquals("1.0", sent.get("v"));
        assertEquals(sign(sent), sent.get("sign"));
    }

    /** Starts the map and waits until it shows a pharmacy or a toast; returns the info window text or null. */
    String mapShows() {
        ShadowToast.reset();
        MapActivity a = start(MapActivity.class, new Intent());
        MapView map = a.findViewById(com.ralveno.sunshineuser.R.id.mapView);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || map.getMap().infoWindow != null);
        return map.getMap().infoWindow == null ? null : ((TextView) map.getMap().infoWindow.view).getText().toString();
    }

    /** A screen that records the expired-login and outage calls. */
    public static class Calls extends BaseActivity {
        final List<String> calls = new ArrayList<String>();

        @Override
        protected void tokenShixiao(String text) {
            calls.add(text);
        }

        @Override
        protected void sysBuild(String text) {
            calls.add(text);
        }
    }

    @Test
    public void serverCodesForExpiredLoginAndOutageWithoutMsgUseDefaultTexts() {
        Calls screen = Robolectric.buildActivity(Calls.class).setup().get();
        // Each case is {errCode, server code}. A successful call with code -2 reaches
        // tokenShixiao, and one with 999999 reaches sysBuild. A no-network result with -2 still
        // reaches tokenShixiao. The expected texts are the defaults, not the errMsg "offline".
        int[][] cases = {{DataServer.GET_DATA_CODE_SUC, -2}, {DataServer.GET_DATA_CODE_SUC, 999999}, {DataServer.GET_DATA_CODE_NO_NET, -2}};
        for (int[] c : cases) {
            PharmacyListResponse res = new PharmacyListResponse();
            res.code = c[1];
            res.setErrCode(c[0]);
            res.setErrMsg("offline");
            // Messages are fed straight to the screen's handler as MSG_WHAT_DATA_DONE, so no
            // server is involved.
            screen.basicHandler.handleMessage(screen.basicHandler.obtainMessage(DataServer.MSG_WHAT_DATA_DONE, res));
        }
        assertEquals("[登录超时，请重新登录, 非常抱歉，示例应用暂时不能使用, 登录超时，请重新登录]", screen.calls.toString());
    }

    @Test
    public void errorsReachTheScreenAsTheCodesAbstractActivityHandles() {
        replies.put(M, LIST);
        setLocation(30.5, 120.5);
        // The first load at 30.5 is online and fills the cache for this request.
        assertEquals("A", mapShows());
        assertNull(ShadowToast.getTextOfLatestToast());

        // no network: the cached reply is shown, with the no-network toast
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // With no active network, the cached "A" is still shown along with the no-network toast.
        // The request count stays at 1, so the server was not asked.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("A", mapShows());
        assertEquals(app.getString(R.string.not_net_connect_err), ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests.size());
        shadowOf(cm).setActiveNetworkInfo(on);

        // elsewhere (nothing cached): bad JSON, then an HTTP error
        setLocation(31, 121);
        replies.put(M, "{\"code\":0,\"result\":[");
        assertNull(mapShows());
        assertEquals(app.getString(R.string.parse_json_err), ShadowToast.getTextOfLatestToast());
        replies.put(M, LIST);
        status = 500;
        assertNull(mapShows());
        assertEquals(app.getString(R.string.request_net_err), ShadowToast.getTextOfLatestToast());
        assertEquals(3, requests.size());
    }

    @Test
    public void staticUrlsAndTheirCacheKeyLeaveOutSignAndTime() throws Exception {
        Page page = new Page();
        // t is fixed so the URL can be predicted, and the expected sign is computed over v, t,
        // method and shopId.
        page.t = "42";
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("v", "1.0");
        fields.put("t", "42");
        fields.put("method", "shop.page");
        fields.put("shopId", "7 a:b");
        String base = "http://www.pharmacy-portal.example/static/";
        // The sign comes first, then each value prefixed by "_", ending in .html. The cache form
        // drops the sign and the t value, so requests that differ only in time share one key.
        assertEquals(base + sign(fields) + "_1.0_42_shop.page_7%20a:b.html", page.obtainUrlAddr());
        assertEquals(base + "_1.0_shop.page_7%20a:b.html", page.obtainUrlAddr4Cache());

        // a fresh static entry is found in the cache: a later request at another time asks no server
        replies.put(null, "{\"code\":0,\"msg\":\"m1\"}");
        // A static request carries its fields in the path, so the stub answers it by the null key.
        // ExpertBrandResponse is reused here only to parse msg.
        assertEquals("m1", DataServer.getData(page, ExpertBrandResponse.class).msg);
        assertEquals(1, requests.size());
        Page later = new Page();
        later.t = "43";
        // t 43 gives the same cache key, so the fresh entry answers and the request count stays 1.
        assertEquals("m1", DataServer.getData(later, ExpertBrandResponse.class).msg);
        assertEquals(1, requests.size());
    }

    @Test
    public void cacheIsFreshForAvailableScopeSecondsThenAnswersOnlyWhenTheServerFails() {
        replies.put(M, LIST);
        DataServer.getData(near("30.5"), PharmacyListResponse.class);
        // The second identical request is answered from the cache, so the server has been asked
        // once.
        assertEquals("A", DataServer.getData(near("30.5"), PharmacyListResponse.class).result.get(0).name);
        assertEquals(1, requests.size());

        DBStringCache cache = new DBStringCache(app);
        // An entry aged 200 s is available within a 300 s scope but not within 100 s. Latitude 40
        // is another request, so it has no entry.
        age(200);
        assertTrue(cache.cacheIsAvailableForRequest(near("30.5"), 300));
        assertFalse(cache.cacheIsAvailableForRequest(near("30.5"), 100));
        assertFalse(cache.cacheIsAvailableForRequest(near("40"), 300));

        // older than the request's 300 s: the server is asked; when it fails the old reply answers
        age(400);
        status = 500;
        // The second request fails with 500, so the stale reply answers with GET_DATA_CODE_NO_READ
        // and its old rows.
        PharmacyListResponse stale = DataServer.getData(near("30.5"), PharmacyListResponse.class);
        assertEquals(2, requests.size());
        assertEquals(DataServer.GET_DATA_CODE_NO_READ, stale.getErrCode());
        assertEquals("A", stale.result.get(0).name);
    }

    /**
     * Sets the update time of every row in lfstrcache to now minus the given seconds, using
     * SQLite's datetime modifier. For example, age(200) passes "-200 seconds".
     */
    void age(int seconds) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("lfcache").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("update lfstrcache set lfsc_updatetime = datetime('now', ?)", new Object[] {"-" + seconds + " seconds"});
        db.close();
    }

    @Test
    public void cleanApplicationDataEmptiesCachePreferencesAndImageFolders() throws Exception {
        replies.put(M, LIST);
        DataServer.getData(near("30.5"), PharmacyListResponse.class);
        app.getSharedPreferences("some_prefs", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        // A file two folders deep under noodle_cache_img in the external cache; the whole folder
        // must be gone afterwards.
        File img = new File(AppUtils.getExternalCacheDir(), "noodle_cache_img/a/b.png");
        img.getParentFile().mkdirs();
        assertTrue(img.createNewFile());
        // The flag is set false first, so the check after the clean shows that
        // cleanApplicationData set it.
        DataCleanManager.isCleanWebViewCache = false;

        DataServer.cleanApplicationData();
        // A request with no cached entry reads as an empty string.
        assertEquals("", new DBStringCache(app).getCache4Request(near("30.5")));
        assertNull(app.getSharedPreferences("some_prefs", Context.MODE_PRIVATE).getString("k", null));
        assertFalse(new File(AppUtils.getExternalCacheDir(), "noodle_cache_img").exists());
        assertTrue(DataCleanManager.isCleanWebViewCache);
        // Reset afterwards, so later tests start with the flag false.
        DataCleanManager.isCleanWebViewCache = false;
    }
}
