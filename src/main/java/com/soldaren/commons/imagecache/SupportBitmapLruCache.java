/*
 * Keeps bitmaps in a process-wide singleton map of soft references, so the garbage collector may
 * reclaim any entry under memory pressure. put stores a new reference and returns the bitmap it
 * replaced if that one is still alive; get returns null for missing or reclaimed entries and drops
 * reclaimed ones from the map.
 */
package com.soldaren.commons.imagecache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SupportBitmapLruCache implements BitmapMemoryCache.BitmapLruCache {

    private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();

    private static SupportBitmapLruCache sSupportBitmapLruCache = null;

    private SupportBitmapLruCache() {

    }

    public static SupportBitmapLruCache getInstance() {
        if (sSupportBitmapLruCache == null) {
            sSupportBitmapLruCache = new SupportBitmapLruCache();
        }
        return sSupportBitmapLruCache;
    }

    @Override
    public Bitmap put(String key, Bitmap bm) {
        if (key == null || bm == null) {
            // Null keys and bitmaps are rejected, so a null from get means the key is missing or
            // its bitmap was reclaimed.
            throw new NullPointerException("key == null || bm == null");
        }
        SoftReference<Bitmap> temp = mImageCache.put(key, new SoftReference<Bitmap>(bm));
        return temp == null ? null : temp.get();
    }

    @Override
    public Bitmap get(String key) {
        Bitmap res = null;
        if (mImageCache.containsKey(key)) {
            SoftReference<Bitmap> softReference = mImageCache.get(key);
            res = softReference.get();
            if (res == null) {
                mImageCache.remove(key);
            }
        }
        return res;
    }

}
