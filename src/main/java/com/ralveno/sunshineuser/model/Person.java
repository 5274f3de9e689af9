/*
 * Data holder for a person listed in pharmacy detail results.
 */
package com.ralveno.sunshineuser.model;

public class Person {
    public String name;
    public String title;
    public String iconUrl;
    public String sex;
}
