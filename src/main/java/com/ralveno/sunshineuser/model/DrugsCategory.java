/*
 * Plain data holder for a drug category's id and name.
 */
package com.ralveno.sunshineuser.model;

public class DrugsCategory {
    public String id;
    public String name;
}
