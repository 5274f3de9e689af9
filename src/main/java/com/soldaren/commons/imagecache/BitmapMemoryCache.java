package com.soldaren.commons.imagecache;

import android.graphics.Bitmap;

/**
 * Memory side of the image cache.
 */
public class BitmapMemoryCache {

    /**
     * Keyed bitmap store in memory: put returns the bitmap it replaced (or null), get the stored
     * one (or null).
     */
    public interface BitmapLruCache {

        Bitmap put(String key, Bitmap bitmap);

        Bitmap get(String key);
    }
}
