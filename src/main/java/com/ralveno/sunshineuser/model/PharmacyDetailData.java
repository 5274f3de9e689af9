/*
 * Result payload of the pharmacy detail call, holding the pharmacy plus its people, suppliers and
 * drug categories.
 */
package com.ralveno.sunshineuser.model;

import java.util.List;

public class PharmacyDetailData {
    public PharmacyBaseBean pharmacy;
    public List<Person> person;
    public List<String> Supplier;
    public List<DrugsCategory> drugsCategory;
}
