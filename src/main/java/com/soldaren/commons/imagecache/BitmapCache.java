/*
 * Defines a key-to-bitmap cache whose put reports a boolean result.
 */
package com.soldaren.commons.imagecache;

import android.graphics.Bitmap;

public interface BitmapCache {

    boolean put(String key, Bitmap bitmap);

    Bitmap get(String key);

}
