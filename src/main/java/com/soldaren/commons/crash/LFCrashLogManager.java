/*
 * Installs the crash handler with the application context, the app_name string resource and
 * Tools.getVersionName() as the version.
 */
package com.soldaren.commons.crash;

import android.app.Application;
import android.content.Context;

import com.soldaren.R;
import com.soldaren.commons.utils.Tools;

/**
 * crash管理类
 */
public class LFCrashLogManager {

    public static void init(Application mApplicaton) {
        Context appContxt = mApplicaton.getApplicationContext();
        String appName = mApplicaton.getString(R.string.app_name);
        String appVersion = Tools.getVersionName();
        CrashHandler.getInstance().init(appContxt, appName, appVersion);
    }
}
