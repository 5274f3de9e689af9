/*
 * Pharmacy summary nested in PharmacyDetailData, with string fields throughout except the logo
 * list.
 */
package com.ralveno.sunshineuser.model;

import java.util.List;

public class PharmacyBaseBean {
    public String id;
    /**
     * Unlike PharmacyBean, logo here is a list of strings, not one string.
     */
    public List<String> logo;
    public String name;
    public String tel;
    public String address;
    public String distance;
    public String medicalInsurance;
    //营业时间(格式 HH:mm) 9:00-21:00
    public String serviceTime;
    public String gradeRisk;
    public String sale;
}
