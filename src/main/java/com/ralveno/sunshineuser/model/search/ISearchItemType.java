/*
 * Three distinct int codes for search item kinds: shop, product and look-more.
 */
package com.ralveno.sunshineuser.model.search;

public interface ISearchItemType {
    public static final int LAYOUT_TYPE_SHOP = 1;
    public static final int LAYOUT_TYPE_PRODUCT = 2;
    public static final int LAYOUT_TYPE_LOOK_MORE = 3;
}
