/*
 * A TextView that reads a custom typeface asset path and four compound drawables from XML
 * attributes. Every constructor calls the superclass first and then applyAttributes, so these
 * values override what the base TextView attributes set. When there is no AttributeSet, as in the
 * code-only constructor, nothing changes.
 */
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

import com.velnoren.domiappdriver.R;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);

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
     * The four-argument superclass constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(21)
    public CustomTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        applyAttributes(context, attrs);
    }

    /**
     * Collects the four sides into locals first so they can be applied in a single call.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        Drawable drawableLeft = null;
        Drawable drawableTop = null;
        Drawable drawableRight = null;
        Drawable drawableBottom = null;

        if (attrs != null) {
            // Reads only attributes declared in the CustomTextView styleable; the array must be
            // recycled once done, as at the end.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CustomTextView);

            // The value is a path inside the app's assets; if the file is missing or unreadable,
            // creation throws, the stack trace is printed and the current typeface stays.
            String typefaceFileName = typedArray.getString(R.styleable.CustomTextView_ctvTypeface);
            if (typefaceFileName != null) {
                try {
                    setTypeface(Typeface.createFromAsset(getContext().getAssets(), typefaceFileName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Below API 21, ids go through AppCompatResources so vector resources can load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawableLeft = typedArray.getDrawable(R.styleable.CustomTextView_ctvDrawableLeft);
                drawableRight = typedArray.getDrawable(R.styleable.CustomTextView_ctvDrawableRight);
                drawableBottom = typedArray.getDrawable(R.styleable.CustomTextView_ctvDrawableBottom);
                drawableTop = typedArray.getDrawable(R.styleable.CustomTextView_ctvDrawableTop);
            } else {
                // -1 is the default returned when the attribute is absent, so it marks sides that
                // have no drawable.
                int drawableLeftResId = typedArray.getResourceId(R.styleable.CustomTextView_ctvDrawableLeft, -1);
                int drawableRightResId = typedArray.getResourceId(R.styleable.CustomTextView_ctvDrawableRight, -1);
                int drawableBottomResId = typedArray.getResourceId(R.styleable.CustomTextView_ctvDrawableBottom, -1);
                int drawableTopResId = typedArray.getResourceId(R.styleable.CustomTextView_ctvDrawableTop, -1);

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

            // Recycling returns the TypedArray to the framework for reuse, so it must not be read
            // afterwards.
            typedArray.recycle();
        }
    }
}
