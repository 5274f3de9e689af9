/*
 * Forwards every call to one DBStringCache built from the given Context, so all freshness checks,
 * lookups, stores and clears go to the same SQLite table. requestisavalidate takes the freshness
 * window, in seconds, from the request's obtainAvailablescope, while requestisavailable takes it
 * from the caller.
 */
package com.soldaren.commons.cache;

import android.content.Context;

import com.soldaren.commons.data.BasicRequest;

import java.util.HashMap;

public class CacheManager {
	private DBStringCache dbscache;

	public CacheManager(Context mContext) {
		dbscache = new DBStringCache(mContext);
	}

	public boolean requestisavalidate(BasicRequest request) {
		return dbscache.cacheIsAvailableForRequest(request,request.obtainAvailablescope());
	}

	public boolean requestisavailable(String url, HashMap<String, String> args,
			int availableScope) {
		return dbscache.cacheIsAvailable(url, args, availableScope);
	}

	public String getCache4Request(BasicRequest request) {
		return dbscache.getCache4Request(request);
	}

	public String getCache(String url, HashMap<String, String> args) {
		return dbscache.getCache(url, args);
	}

	public void putCache4Reqeust(BasicRequest request, String content) {
		dbscache.putCache4Request(request, content);
	}

	public void clearToCache(Context context) {
		dbscache.clearToCache(context);
	}

}
