package com.soldaren.commons.utils;

import com.soldaren.commons.data.DataServer;

/**
 * Screen metrics of DataServer.getLFApplication().
 */
public class DeviceUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        return DataServer.getLFApplication().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Logical density (pixels per dp).
     */
    public static float getDensity() {
        return DataServer.getLFApplication().getResources().getDisplayMetrics().density;
    }
}
