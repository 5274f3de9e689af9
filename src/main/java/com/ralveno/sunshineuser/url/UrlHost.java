/*
 * Chooses the server base URL from the stored URLTYPE preference, defaulting to the online host.
 */
package com.ralveno.sunshineuser.url;

import com.soldaren.commons.utils.PreferUtils;

public class UrlHost {
    public static final int TYPE_ONLINE = 0;
    public static final int TYPE_TEST = 1;
    /**
     * Read once when the class initializes, so a changed preference applies only after a process
     * restart.
     */
    private static final int URL_TYPE = PreferUtils.getInt("URLTYPE", TYPE_ONLINE);

    /**
     * Any value other than TYPE_TEST selects the online host.
     */
    public static final String URL_HOST = (URL_TYPE == TYPE_TEST) ? "https://192.168.86.141:8080/" : "https://www.pharmacy-portal.example/user/";
}
