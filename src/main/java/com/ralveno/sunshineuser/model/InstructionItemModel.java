/*
 * Serializable name and value pair, listed by ProductDetailModel as its instruction items.
 */
package com.ralveno.sunshineuser.model;

import java.io.Serializable;

public class InstructionItemModel implements Serializable {
    public String name;
    public String value;
}
