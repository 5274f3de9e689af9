/*
 * Process-wide uncaught-exception handler kept as a single eager instance. init stores the app's
 * context, name and version, keeps the previous default handler and installs itself. When an
 * exception arrives, handleException decides: any non-null throwable counts as handled, and the
 * process then waits half a second and exits with status 1.
 */
package com.soldaren.commons.crash;

import android.content.Context;

import com.soldaren.commons.log.NLog;

/**
 * 崩溃日志
 */
@SuppressWarnings("unused")
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static boolean DEBUG = true;
    public static String POST_URL = "http://";
    public static String CrashFileName = "crash.noodle";
    private static CrashHandler INSTANCE = new CrashHandler();
    private Context mContext;
    private String app_name = "";
    private String app_version = "";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private CrashList crashLogList = new CrashList();

    private CrashHandler() {

    }

    private void debug(String msg) {
        NLog.error("Crash", msg);
    }

    private void error(String msg) {
        NLog.error("Crash", msg);
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String name, String versionName) {
        debug("init----------------------->" + name + versionName);
        this.mContext = context;
        app_name = name;
        app_version = versionName;
        // Read before the replacement below, so the previous handler stays reachable from
        // uncaughtException.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The previous handler runs only when handleException returns false, which happens only
        // for a null throwable, and only if one was saved.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
            debug("uncaughtException----------------------->1");
        } else {
            debug("uncaughtException----------------------->2");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                error("CrashHandler->ERROR：" + e.getMessage());
            }
            System.exit(1);
        }
    }

    /**
     * @param ex 异常信息
     * @return true 异常被处理，反之false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        return true;
    }
}
