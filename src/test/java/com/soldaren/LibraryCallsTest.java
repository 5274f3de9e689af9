/*
 * Tests call library pieces directly, without any screen. They cover a request and response pair
 * declared here, two further request types, the account and preference helpers, and the shared
 * bitmap cache. Requests pass through DataServer.getData against the stubbed server, which picks
 * each reply by the request's method field. The recorded requests then show the HTTP verb and the
 * sign that were sent. The preference test clears its keys first, so its results do not depend on
 * what earlier tests wrote.
 */
package com.soldaren;

import android.graphics.Bitmap;

import com.ralveno.sunshineuser.AppTestBase;
import com.ralveno.sunshineuser.request.TestRequest;
import com.ralveno.sunshineuser.response.TestResponse;
import com.soldaren.commons.data.DataServer;
import com.soldaren.commons.data.FreeRequest;
import com.soldaren.commons.data.FreeResponse;
import com.soldaren.commons.data.OnGetDataListener;
import com.soldaren.commons.imagecache.SupportBitmapLruCache;
import com.soldaren.commons.utils.PreferUtils;

import org.junit.Test;

import static org.junit.Assert.*;

/** Library calls the app offers but does not use: data classes, preferences, bitmap cache. */
public class LibraryCallsTest extends AppTestBase {
    /**
     * Endpoint for every request here. The stub chooses replies by method, not by address, but the
     * address still takes part in caching, as the brand test shows.
     */
    static final String URL = "http://www.pharmacy-portal.example/user/user/rest.htm";

    public static class FreeReq extends FreeRequest {
        /**
         * The stub keys its reply by this public field, so "lib.free" must match the key used in
         * replies.put.
         */
        public String method = "lib.free";

        public FreeReq(OnGetDataListener listener) {
            super(URL, listener);
        }
    }

    /**
     * listener() exposes the inherited onGetDataListener field, so the test can see what getData
     * handed to the response.
     */
    public static class FreeResp extends FreeResponse {
        public int code;

        OnGetDataListener listener() {
            return onGetDataListener;
        }
    }

    @Test
    public void freeRequestHandsItsListenerToTheResponse() {
        replies.put("lib.free", "{\"code\":0}");
        // Only the object's identity matters: assertSame checks that the response holds this very
        // listener.
        OnGetDataListener listener = new OnGetDataListener() {
        };
        FreeResp resp = DataServer.getData(new FreeReq(listener), FreeResp.class);
        // GET_DATA_CODE_SUC means the reply arrived and parsed.
        assertEquals(DataServer.GET_DATA_CODE_SUC, resp.getErrCode());
        assertSame(listener, resp.listener());
    }

    @Test
    public void expertBrandAndTestRequestsReachTheServerAndParse() {
        // neither request has a "method" field: the server answers them by the null key; the
        // brand URL differs so its cached reply does not answer the second request
        replies.put(null, "{\"code\":0,\"data\":[{\"imgUrl\":\"top\",\"brandList\":[{\"id\":\"7\",\"title\":\"T\","
                + "\"brandid\":\"b\",\"desc\":\"d\",\"imgUrl\":\"e\",\"imgUrl1\":\"f\"}]}]}");
        // The brand request goes as GET with a sign. The reply's keys land in other field names:
        // id in storyId, title in expertBrand, brandid in brandId, desc in signature, imgUrl in
        // expertImgUrl and imgUrl1 in brandImgUrl, as the joined string checks.
        ExpertBrandResponse brands = DataServer.getData(new ExpertBrandRequest(URL + "?brand=1"), ExpertBrandResponse.class);
        assertEquals("GET", requests.get(0).get("_http"));
        assertNotNull(requests.get(0).get("sign"));
        ExpertBrandResponse.ExpertBrandItem item = brands.data.get(0).brandList.get(0);
        assertEquals("top 7 T b d e f", brands.data.get(0).imgUrl + " " + item.storyId + " " + item.expertBrand + " "
                + item.brandId + " " + item.signature + " " + item.expertImgUrl + " " + item.brandImgUrl);

        replies.put(null, "{\"key\":\"k\",\"image\":\"i\",\"abstract\":\"summary\"}");
        // This request goes as POST, and the reply's "abstract" key lands in desc.
        TestResponse test = DataServer.getData(new TestRequest(URL), TestResponse.class);
        assertEquals("POST", requests.get(1).get("_http"));
        assertEquals("k i summary", test.key + " " + test.image + " " + test.desc);
    }

    @Test
    public void accountStateLivesInThePreferences() {
        // Removing these keys gives a known start: logged out, no nickname or user info, and first
        // use still true.
        PreferUtils.getSharedPreferences().edit().remove(NAccountManager.KEY_LOGIN_STATE).remove(NAccountManager.NICK_NAME)
                .remove(NAccountManager.KEY_USER_INFO).remove("isfirstuse").commit();
        assertFalse(NAccountManager.hasLogin());
        NAccountManager.setLogin(NAccountManager.VALUE_LOGIN);
        assertTrue(NAccountManager.hasLogin());
        NAccountManager.setLogin(NAccountManager.VALUE_LOGOFF);
        assertFalse(NAccountManager.hasLogin());

        NAccountManager.setNickName("nick");
        NAccountManager.setNickName(null); // ignored
        assertEquals("nick", NAccountManager.getNickName());
        NAccountManager.setUserInfo("info");
        NAccountManager.setUserInfo(null); // stored as ""
        assertEquals("", NAccountManager.getUserInfo());

        assertTrue(PreferUtils.isFirstUse());
        PreferUtils.notFirstUse();
        assertFalse(PreferUtils.isFirstUse());
        // The shipping id and address are saved in one call and read back separately.
        PreferUtils.savesshippingInfo(42L, "addr");
        assertEquals(42L, PreferUtils.getshippingInfoId());
        assertEquals("addr", PreferUtils.getReceiveAddr());
        // A key that was never written reads as an empty string, not null.
        assertEquals("", PreferUtils.getString("lib.never.written"));
    }

    @Test
    public void bitmapCacheReturnsTheReplacedBitmap() {
        // getInstance hands back one shared cache, so the key gets a nanoTime suffix to avoid
        // entries left by other tests.
        SupportBitmapLruCache cache = SupportBitmapLruCache.getInstance();
        assertSame(cache, SupportBitmapLruCache.getInstance());
        String key = "lib13-" + System.nanoTime();
        Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        assertNull(cache.get(key));
        // put returns the value it replaced: null for a new key, then the first bitmap when the
        // second one takes its place.
        assertNull(cache.put(key, first));
        assertSame(first, cache.put(key, second));
        assertSame(second, cache.get(key));
    }
}
