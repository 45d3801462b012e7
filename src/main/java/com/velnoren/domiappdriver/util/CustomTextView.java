package com.velnoren.domiappdriver.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that reads a typeface asset path and compound drawables from custom attributes.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);

        // With no attributes nothing is applied.
        applyAttributes(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
    }

    /**
     * The four-argument TextView constructor exists only from API 21.
     */
    @TargetApi(21)
    public CustomTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        Drawable drawableLeft = null;
        Drawable drawableTop = null;
        Drawable drawableRight = null;
        Drawable drawableBottom = null;

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    com.velnoren.domiappdriver.StyleableAttrs.Styleable.CustomTextView);

            // attribute index 4 holds the typeface asset path
            String typefaceFileName = typedArray.getString(4);
            // With no path the default typeface stays. A bad path is logged and also keeps the
            // default.
            if (typefaceFileName != null) {
                try {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), typefaceFileName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Indices must match the styleable order: 0 bottom, 1 left, 2 right, 3 top. Below API
            // 21, ids go through AppCompatResources so vector resources can load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawableLeft = typedArray.getDrawable(1);
                drawableRight = typedArray.getDrawable(2);
                drawableBottom = typedArray.getDrawable(0);
                drawableTop = typedArray.getDrawable(3);
            } else {
                // -1 marks an absent attribute. That side stays null.
                int drawableLeftResId = typedArray.getResourceId(1, -1);
                int drawableRightResId = typedArray.getResourceId(2, -1);
                int drawableBottomResId = typedArray.getResourceId(0, -1);
                int drawableTopResId = typedArray.getResourceId(3, -1);

                if (drawableLeftResId != -1) {
                    drawableLeft = AppCompatResources.getDrawable(context, drawableLeftResId);
                }

                if (drawableRightResId != -1) {
                    drawableRight = AppCompatResources.getDrawable(context, drawableRightResId);
                }

                if (drawableBottomResId != -1) {
                    drawableBottom = AppCompatResources.getDrawable(context, drawableBottomResId);
                }

                if (drawableTopResId != -1) {
                    drawableTop = AppCompatResources.getDrawable(context, drawableTopResId);
                }
            }

            // Runs only when a side is given here; any other side then becomes null and replaces
            // a drawable the base TextView set.
            if (drawableLeft != null || drawableTop != null || drawableRight != null || drawableBottom != null) {
                setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
            }

            // Recycled only after the last read from the array.
            typedArray.recycle();
        }
    }
}
