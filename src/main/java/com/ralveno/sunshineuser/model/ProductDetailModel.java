/*
 * Serializable product detail model whose instructions are a list of name and value items, not one
 * string.
 */
package com.ralveno.sunshineuser.model;

import java.io.Serializable;
import java.util.List;

public class ProductDetailModel implements Serializable {

    public String id;

    public String name;

    public String packageInfo;

    public String description;

    public String tips;

    public List<String> imgUrls;

    public List<InstructionItemModel> instructionModels;

}
