/*
 * Builds the user REST endpoint by appending user/rest.htm to UrlHost.URL_HOST.
 */
package com.ralveno.sunshineuser.url;

public class UrlSwitch {
    public static final String URL_USER = UrlHost.URL_HOST + "user/rest.htm";
}
