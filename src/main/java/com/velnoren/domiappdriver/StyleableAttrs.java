package com.velnoren.domiappdriver;

/**
 * Styleables the views read by this name.
 */
public final class StyleableAttrs {

    public static final class Styleable {
        /**
         * Index 0 bottom, 1 left, 2 right and 3 top drawable, 4 the typeface asset path.
         */
        public static final int[] CustomTextView = R.styleable.CustomTextView;
    }
}
