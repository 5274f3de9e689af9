/*
 * Contract for search entries that report an int item type.
 */
package com.ralveno.sunshineuser.model.search;

public interface ISearchItem {
    public int getItemType();
}
