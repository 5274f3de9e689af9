/*
 * A ReplacementSpan that fills a rounded box with bgColor and draws a slice of text, chosen by the
 * lengths of tab and otc, in textColor. When bgLineColor is non-zero it also strokes an outline.
 * getSize reserves the measured width plus 30 px, and the box spans that width plus 20.
 */
package com.soldaren.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int bgColor=0;

    private int textColor=0;

    private int bgLineColor=0;
    private String tab="";

    private String otc="";

    public RoundBackgroundColorSpan(int textColor, int bgColor, int bgLineColor, String tab,String otc) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.bgLineColor = bgLineColor;
        this.tab=tab;
        this.otc=otc;
    }

    /**
     * This form leaves bgLineColor at 0 and otc empty, so draw takes the else branch; tab must not
     * be null, since draw calls tab.length().
     */
    public RoundBackgroundColorSpan(int textColor, int bgColor,String tab) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.tab=tab;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        return (int) (paint.measureText(text, start, end) + 30);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int paintColor = paint.getColor();
        Paint.Style paintStyle = paint.getStyle();
        paint.setColor(bgColor);
        // start and end index the text as given, so the box is as wide as that range (as getSize).
        float textWidth = paint.measureText(text, start, end);
        // Text is replaced only when this cleanup changes its length; the new text is the tab
        // prefix, then otc when set, then the cleaned text.
        String newText = Html.fromHtml(text.toString()).toString().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC',' ').trim();
        if(text.length()!=newText.length()) {
            if (!TextUtils.isEmpty(tab))
                text = tab + newText;
            if (!TextUtils.isEmpty(otc))
                text = tab + otc + newText;

        }
        // Example: textWidth 60 at x 100 gives a box from 100 to 180, with the text starting at
        // 110.
        RectF oval = new RectF(x,top+2, (int) textWidth + 10+10+x, bottom-2);
        canvas.drawRoundRect(oval,5,5, paint);
        paint.setColor(textColor);
        if(bgLineColor != 0) {
            // With an outline colour, the characters drawn run from the end of the tab prefix for
            // otc's length.
            canvas.drawText(text, tab.length(), tab.length()+otc.length(), x + 10, y - 2, paint);
            paint.setColor(bgLineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(oval, 5, 5, paint);
        }else{
            canvas.drawText(text, 0, tab.length(), x + 10, y - 2, paint);
        }
        // Restores the caller's paint colour and style, since the paint is shared with other text.
        paint.setColor(paintColor);
        paint.setStyle(paintStyle);
    }
}
