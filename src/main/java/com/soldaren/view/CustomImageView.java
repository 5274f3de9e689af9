/*
 * An ImageView that carries a target URL string; setToUrl ignores null, so getToUrl returns either
 * the empty string or the last non-null value.
 */
package com.soldaren.view;

import android.content.Context;
import android.widget.ImageView;

/**
 *  为了支持点击跳转的imageview
 *
 */
public class CustomImageView extends ImageView {

    private  String toUrl= "";

    public CustomImageView(Context context) {
        super(context);
    }


    public void setToUrl(String toUrl){
        if(toUrl != null){
            this.toUrl = toUrl;
        }
    }

    public String getToUrl(){
        return this.toUrl;
    }
}
