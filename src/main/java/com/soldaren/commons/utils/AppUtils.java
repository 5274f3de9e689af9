package com.soldaren.commons.utils;

import android.app.Application;
import android.content.pm.PackageManager;

import com.soldaren.commons.data.DataServer;

import java.io.File;

/**
 * Facts about the installed app, read through DataServer.getLFApplication().
 */
public class AppUtils {

    /**
     * The app's external cache folder, or its internal one when external storage is unavailable.
     */
    public static File getExternalCacheDir() {
        Application app = DataServer.getLFApplication();
        File dir = app.getExternalCacheDir();
        return dir != null ? dir : app.getCacheDir();
    }

    /**
     * versionCode from the manifest; 0 if the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCodeInManifest() {
        Application app = DataServer.getLFApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
