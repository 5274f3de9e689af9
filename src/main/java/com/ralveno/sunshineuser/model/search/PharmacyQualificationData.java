/*
 * Result payload of the pharmacy qualification call, holding pharmacy info plus the pharQual
 * string list.
 */
package com.ralveno.sunshineuser.model.search;

import com.ralveno.sunshineuser.model.PharmacyInfo;

import java.util.List;

public class PharmacyQualificationData {
    public PharmacyInfo pharmacy;
    public List<String> pharQual;
}
