/*
 * Makes a TextView that asks for focus as soon as it is built and then always reports itself as
 * focused, whatever view really holds focus.
 */
package com.soldaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *
 * @see 一个自定义TextView,获取焦点后,让其始终拥有焦点
 *
 */
public class TextViewFocusIn extends TextView {

    public TextViewFocusIn(Context context) {
        super(context);
        this.setFocusable(true);
        this.requestFocus();
    }

    public TextViewFocusIn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
        this.requestFocus();
    }

    public TextViewFocusIn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setFocusable(true);
        this.requestFocus();
    }

    @Override
    public boolean isFocused() {
        // Any TextView logic that checks isFocused sees this view as focused at all times.
        return true;
    }
}
