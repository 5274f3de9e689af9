package com.soldaren.commons.utils;

import android.app.Application;
import android.content.pm.PackageManager;

import com.soldaren.commons.data.DataServer;

public class Tools {

    /**
     * versionName from the manifest of DataServer.getLFApplication(); null if it cannot be read.
     */
    public static String getVersionName() {
        Application app = DataServer.getLFApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
