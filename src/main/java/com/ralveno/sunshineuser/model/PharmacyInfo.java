/*
 * Pharmacy record nested in PharmacyQualificationData next to its pharQual string list.
 */
package com.ralveno.sunshineuser.model;

public class PharmacyInfo {
    public String id;
    public String name;
    public String address;
    public String legalRepresentative;
    public String ValidityDate;
    public String supplyCertificate;
}
