/*
 * Holds two shared string constants, a pharmacy id key and a call-out number.
 */
package com.ralveno.sunshineuser.constant;

public class Constant {
    public final static String PHARMACY_ID = "pharmacy_id";
    public final static String CALL_OUT_NO = "12331";
}
