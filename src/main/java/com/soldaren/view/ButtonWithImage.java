/*
 * A Button that, once setResId supplies a drawable resource, draws that bitmap over its normal
 * content on each draw. The bitmap is roughly centred vertically and moved left of the horizontal
 * centre in step with the text length.
 */
package com.soldaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 *  图片与文字都有的按钮
 *
 */

public class ButtonWithImage extends Button {

    /**
     * Null until setResId runs; onDraw adds nothing while it is null.
     */
    Bitmap bitmap;
    public ButtonWithImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ButtonWithImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonWithImage(Context context) {
        super(context);
    }



    public void setResId(int res){
        this.bitmap = BitmapFactory.decodeResource(getResources(), res);


        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: width 300, bitmap 40 wide, text size 20 and four characters give (300-40)/2 -
        // 80 = 50; longer text can push left below zero.
        int left = bitmap == null ? 0 : (int) ( (getMeasuredWidth() - bitmap.getWidth()) / 2 - getTextSize() * getText().length());
        int top = (int) (getHeight() - getTextSize()) / 2;

        if(bitmap != null){
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }
}
