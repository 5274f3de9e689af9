/*
 * One pharmacy entry in a list response, carrying coordinates as doubles and distance as a string.
 */
package com.ralveno.sunshineuser.model;

public class PharmacyBean {
    public String id;
    public String logo;
    public String name;
    public String tel;
    public String address;
    public double latitude;
    public double longitude;
    public String distance;
    public int status;
    public String medicalInsurance;
    public String serviceTime;
    public String sale;

    /**
     * Distance is the only field with a getter; the other fields are read directly.
     */
    public String getDistance() {
        return distance;
    }
}
