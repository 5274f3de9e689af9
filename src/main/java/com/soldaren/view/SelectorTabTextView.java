/*
 * Renders a tab label whose text colour and top icon switch between a selected pair and an
 * unselected pair, both read from XML attributes, with resource colours as fallbacks. The checked
 * flag is stored by setChecked alone, while the matching colour and icon are applied only by the
 * constructor, toggle(), toggle(boolean), or by the four setters when the state they set is the
 * current one. Every top drawable that goes through setCompoundDrawables gets explicit bounds, so
 * callers need not size icons themselves.
 */
package com.soldaren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.soldaren.R;

/**
 *
 * @see 主页底部tab菜单View，带有点击状态变化
 *
 */
public class SelectorTabTextView extends TextView implements Checkable {
    /** 是否选中 */
    private boolean isChecked;

    /** 选中时的图片 */
    private Drawable mSelectedDrawable;

    /** 未选中时的图片 */
    private Drawable mUnSelectedDrawable;

    /** 选中时的文本颜色 */
    private int mSelectedColor;

    /** 未选中时的文本颜色 */
    private int mNormalColor;

    /** 图标的宽度 */
    private float mDrawableWidth;

    /** tab 图片的高度 */
    private float mDrawableHeight;

    public SelectorTabTextView(Context context) {
        this(context, null);
    }

    public SelectorTabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorTabTextView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SelectorTabTextView);
        mSelectedDrawable = typedArray
                .getDrawable(R.styleable.SelectorTabTextView_selected_tab_img);
        mUnSelectedDrawable = typedArray.getDrawable(R.styleable.SelectorTabTextView_unSelected_tab_img);
        // Missing colour attributes fall back to two colour resources, so a tab declared without
        // colours still gets distinct checked and unchecked text.
        mSelectedColor = typedArray.getColor(R.styleable.SelectorTabTextView_selected_tab_textColor,
                        getResources().getColor(R.color.color_e94544));
        mNormalColor = typedArray.getColor(R.styleable.SelectorTabTextView_unSelected_tab_textColor,
                        getResources().getColor(R.color.color_7f8389));
        // Width and height fall back to -1 when the attribute is absent, and then the drawable's
        // own size is used; both are truncated to int when bounds are applied, e.g. 24.9f becomes 24.
        mDrawableWidth = typedArray.getDimension(R.styleable.SelectorTabTextView_tab_drawable_width, -1);
        mDrawableHeight = typedArray.getDimension(R.styleable.SelectorTabTextView_tab_drawable_height, -1);
        isChecked = typedArray.getBoolean(R.styleable.SelectorTabTextView_tab_isChecked, false);

        // setChecked only stores the flag, so the branch below is what paints the initial colour
        // and icon.
        setChecked(isChecked);

        if (isChecked) {
            setTextColor(mSelectedColor);
            setCompoundDrawables(null, mSelectedDrawable, null, null);
        } else {
            setTextColor(mNormalColor);
            setCompoundDrawables(null, mUnSelectedDrawable, null, null);
        }
        // Recycling comes after every attribute read, because the TypedArray cannot be used once
        // returned.
        typedArray.recycle();
    }

    /**
     * 设置选中tab菜单的文字颜色
     */
    public void setSelectedTextColor(int color) {
        mSelectedColor = color;
        // A colour for the other state is only stored; it shows up on the next toggle into that
        // state.
        if (isChecked()) {
            setTextColor(mSelectedColor);
        }
    }

    /**
     * 设置未选中tab菜单的文字颜色
     */
    public void setUnSelecteTextColor(int color) {
        mNormalColor = color;
        if (!isChecked()) {
            setTextColor(mNormalColor);
        }
    }

    /**
     * 设置选中tab菜单的状态图标
     */
    public void setSelectedDrawable(Drawable selectedDrawable) {
        // As with colours, a drawable for the inactive state is kept until a toggle applies it.
        mSelectedDrawable = selectedDrawable;
        if (isChecked()) {
            setCompoundDrawables(null, mSelectedDrawable, null, null);
        }
    }

    /**
     * 设置未选中tab菜单的状态图标
     */
    public void setUnSelectedDrawable(Drawable drawable) {
        mUnSelectedDrawable = drawable;
        if (!isChecked()) {
            setCompoundDrawables(null, mUnSelectedDrawable, null, null);
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        // Only the top slot is sized; left, right and bottom pass through untouched. With no width
        // attribute (-1) and a 48-pixel intrinsic icon, the bounds are 48 wide.
        if (top != null) {
            top.setBounds(0, 0, mDrawableWidth < 0 ? top.getIntrinsicWidth() : (int) mDrawableWidth,
                    mDrawableHeight < 0 ? top.getIntrinsicHeight() : (int) mDrawableHeight);
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setChecked(boolean checked) {
        // Stores the flag without repainting; call toggle() afterwards to make the view match.
        isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        // Despite its name, this does not invert the flag; it applies the visuals of the current
        // state, so setChecked(true) then toggle() shows the selected look.
        if (isChecked) {
            setTextColor(mSelectedColor);
            setCompoundDrawables(null, mSelectedDrawable, null, null);
        } else {
            setTextColor(mNormalColor);
            setCompoundDrawables(null, mUnSelectedDrawable, null, null);
        }
    }

    /**
     * @param checked
     * @see 设置选中状态并、切换
     */
    public void toggle(boolean checked) {
        // The flag must be set first, because toggle() reads it to pick the colour and icon.
        setChecked(checked);
        toggle();
    }
}
