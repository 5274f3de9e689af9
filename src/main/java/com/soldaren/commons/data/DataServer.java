/*
 * Central data access for requests. The constructor registers a single instance holding the
 * Application and a CacheManager, and the static methods reach both through mDataServer, so it
 * must be constructed first. getData gets the raw string from getOriginalData, which prefers a
 * fresh cache row, else calls openUrl and falls back to cache on failure. It then parses into the
 * requested response type, sets error codes, writes successful network results back to cache and
 * passes on a FreeRequest listener. asyncGetData runs the same path on a worker that reports
 * through a Handler.
 */
package com.soldaren.commons.data;

import android.app.Application;
import android.os.Handler;

import com.soldaren.R;
import com.soldaren.commons.cache.CacheManager;
import com.soldaren.commons.log.NLog;
import com.soldaren.commons.net.LFHttpBuilder;
import com.soldaren.commons.net.LFHttpException;
import com.soldaren.commons.utils.AppUtils;
import com.soldaren.commons.utils.DataCleanManager;
import com.soldaren.commons.utils.IOUtils;
import com.soldaren.commons.utils.NetUtils;

import java.io.File;
import java.lang.reflect.Field;

public class DataServer {
    public static final int GET_DATA_CODE_SUC = 0x7F20;
    public static final int GET_DATA_CODE_NO_NET = 0x7F23;
    public static final int GET_DATA_CODE_NO_READ = 0x7F24;
    public static final int GET_DATA_CODE_NO_JSON = 0x7F25;
    public static final int GET_DATA_CODE_NO_RESPONSE = 0x7F26;
    public static final int MSG_WHAT_DATA_START = 0x7F00;
    public static final int MSG_WHAT_DATA_DONE = 0x7F01;
    public static final int MSG_WHAT_DATA_CANCEL = 0x7F02;
    public static int tabHeight;
    public static int searchHeigth;

    private static DataServer mDataServer = null;
    CacheManager mCacheManager;
    Application mApp;


    public static final Application getLFApplication() {
        return mDataServer.mApp;
    }


    /**
     * Returns the started worker; results arrive as MSG_WHAT_DATA_* messages on the handler.
     */
    public static <T extends BasicResponse> AsyncDataServer<T> asyncGetData(
            BasicRequest req, Class<T> clazz, Handler handler) {
        AsyncDataServer<T> task = new AsyncDataServer<T>(req, clazz, handler);
        task.execute();
        return task;
    }

    public static <T extends BasicResponse> T getData(BasicRequest req, Class<T> clazz) {
        T response;

        DataServerBean dataBean = getOriginalData(req);

        // With no response class the caller gets a bare BasicResponse carrying only the error
        // state; a successful fetch becomes GET_DATA_CODE_NO_RESPONSE since nothing was parsed.
        if (clazz == null) {
            response = (T) new BasicResponse();
            if (dataBean.errcode == DataServer.GET_DATA_CODE_SUC) {
                dataBean.errcode = DataServer.GET_DATA_CODE_NO_RESPONSE;
            }
            response.setErrCode(dataBean.errcode);
            response.setErrMsg(dataBean.errmsg);
        } else {
            T response_p;
            try {
                // Needs an accessible no-argument constructor; if instantiation fails the method
                // returns null with no error set.
                response_p = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            try {
                response = (T) response_p.fromjson(dataBean.data);
            } catch (Exception e) {
                e.printStackTrace();
                NLog.error(e.toString());
                response = null;
            }
            // Parsing failed: the blank instance is returned, and a successful fetch becomes
            // GET_DATA_CODE_NO_JSON with parse_json_err, while a network or read error keeps its
            // own code.
            if (response == null) {
                if (dataBean.errcode == DataServer.GET_DATA_CODE_SUC) {
                    dataBean.errcode = DataServer.GET_DATA_CODE_NO_JSON;
                    dataBean.errmsg = mDataServer.mApp.getResources().getString(
                            R.string.parse_json_err);
                }
                try {
                    response_p.setErrCode(dataBean.errcode);
                    response_p.setErrMsg(dataBean.errmsg);
                    response = response_p;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                response.setErrCode(dataBean.errcode);
                response.setErrMsg(dataBean.errmsg);
            }
        }
        /*
         * 缓存数据
		 */
        if (dataBean.fromNet && dataBean.errcode == DataServer.GET_DATA_CODE_SUC
                && req.obtainNeedCache()) {
            // Written back only for network content with a success code, for a request that wants
            // caching, whose response has a public field named code whose text parses to 0: code 0
            // is stored, code 1001 is not. A missing field or non-numeric value throws and is only
            // printed.
            Field codeField;
            try {
                codeField = response.getClass().getField("code");
                if (codeField != null
                        && Integer.valueOf(codeField.get(response).toString()) == 0)
                    mDataServer.mCacheManager
                            .putCache4Reqeust(req, dataBean.data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        response.setHttpResponseCode(dataBean.httpResponseCode);
        NLog.log4important("response = " + response);
        // 解决免登录请求时回调
        if (req instanceof FreeRequest && response instanceof FreeResponse
                && ((FreeRequest) req).getOnGetDataListener() != null) {
            ((FreeResponse) response)
                    .setOnGetDataListener(((FreeRequest) req)
                            .getOnGetDataListener());
        }
        return response;
    }

    /**
     * Uses the cache row when the request wants caching and the row is younger than the request's
     * scope. Otherwise the network is tried; on failure the getCacheData result replaces the data
     * and fromNet is cleared, so getData will not cache it again.
     */
    public static DataServerBean getOriginalData(BasicRequest req) {
        String data = null;
        if (req.obtainNeedCache()
                && mDataServer.mCacheManager.requestisavalidate(req)) {
            data = mDataServer.getCacheData(req);
        }
        // 没有可用的匹配缓存。去请求
        DataServerBean dataBean;
        if (data == null) {
            dataBean = mDataServer.openUrl(req);
            dataBean.fromNet = true;
            if (dataBean.errcode != DataServer.GET_DATA_CODE_SUC) {
                dataBean.data = mDataServer.getCacheData(req);
                dataBean.fromNet = false;
            }
        } else {
            dataBean = new DataServerBean();
            dataBean.data = data;
            // Fresh cache is still delivered while offline, but marked GET_DATA_CODE_NO_NET with
            // the not-connected message.
            if (NetUtils.isNetConnected(mDataServer.mApp) == false
                    && dataBean.errcode == DataServer.GET_DATA_CODE_SUC) {
                dataBean.errcode = DataServer.GET_DATA_CODE_NO_NET;
                dataBean.errmsg = mDataServer.mApp.getResources().getString(
                        R.string.not_net_connect_err);
            }
        }
        NLog.error("请求结果" + dataBean.data);
        return dataBean;
    }

    /**
     * A second construction throws IllegalStateException after building its own CacheManager; the
     * first instance stays registered.
     */
    public DataServer(Application app) {
        mApp = app;
        mCacheManager = new CacheManager(app.getApplicationContext());
        if (mDataServer != null) {
            throw new IllegalStateException("Can only be initialized once!");
        }
        mDataServer = this;
    }


    /**
     * Null when the request does not want caching; otherwise the stored content, or an empty
     * string when no row exists.
     */
    private String getCacheData(BasicRequest req) {
        String res = null;
        if (req.obtainNeedCache()) {
            res = mCacheManager.getCache4Request(req);
        }
        return res;
    }

    /**
     * Fetches only when NetUtils reports a connection, else returns GET_DATA_CODE_NO_NET. When
     * obtainMethod returns the same "GET" string instance the call goes through getUrl, otherwise
     * postUrl; both send URL, headers, post data and the request's cookie settings.
     */
    private DataServerBean openUrl(BasicRequest req) {
        DataServerBean dataBean = new DataServerBean();
        if (NetUtils.isNetConnected(mDataServer.mApp)) {
            NLog.log4important("url = " + req.obtainUrlAddr());
            try {
                if ("GET" == req.obtainMethod()) {
                    dataBean.data = LFHttpBuilder.getUrl(mDataServer.mApp,
                            req.obtainUrlAddr(), req.obtainRequestHeader(mDataServer.mApp),
                            req.obtainPostData(), false, req
                                    .obtainCookieCacheEnabled(), req
                                    .obtainCookieCachepersistent());
                    NLog.error("dataBean.data================" + dataBean.data);
                } else {
                    dataBean.data = LFHttpBuilder.postUrl(mDataServer.mApp,
                            req.obtainUrlAddr(), req.obtainRequestHeader(mDataServer.mApp),
                            req.obtainPostData(), false,
                            req.obtainCookieCacheEnabled(), req
                                    .obtainCookieCachepersistent());
                }

            } catch (Exception e1) {
                e1.printStackTrace();

                // Any failure becomes GET_DATA_CODE_NO_READ; an LFHttpException also supplies its
                // HTTP response code.
                if (e1 instanceof LFHttpException) {
                    dataBean.httpResponseCode = ((LFHttpException) e1).getResponseCode();
                }
                dataBean.errcode = DataServer.GET_DATA_CODE_NO_READ;
                dataBean.errmsg = mDataServer.mApp.getResources().getString(
                        R.string.request_net_err);
            }
        } else {
            dataBean.errcode = DataServer.GET_DATA_CODE_NO_NET;
            dataBean.errmsg = mDataServer.mApp.getResources().getString(
                    R.string.not_net_connect_err);
        }
        return dataBean;
    }

    /**
     * Drops and recreates the cache table, clears shared preferences, deletes two image
     * directories under the external cache directory and raises isCleanWebViewCache.
     */
    public static void cleanApplicationData() {
        mDataServer.mCacheManager.clearToCache(mDataServer.mApp);
        DataCleanManager.cleanSharedPreference(mDataServer.mApp);
        IOUtils.delete(new File(AppUtils.getExternalCacheDir(),
                "noodle_zoom_img"));
        IOUtils.delete(new File(AppUtils.getExternalCacheDir(),
                "noodle_cache_img"));

        DataCleanManager.isCleanWebViewCache = true;
    }

}
