package com.soldaren.commons.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的本地数据
 */
public class DataCleanManager {
    /**
     * Set once application data was cleaned, so WebView pages can drop their cache.
     */
    public static boolean isCleanWebViewCache = false;

    /**
     * Empties every preferences file of the app (data/shared_prefs). Each is cleared through its
     * SharedPreferences, so instances already held (PreferUtils) see the change too.
     */
    public static void cleanSharedPreference(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] names = dir.list();
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (name.endsWith(".xml")) {
                context.getSharedPreferences(name.substring(0, name.length() - 4),
                        Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }
}
