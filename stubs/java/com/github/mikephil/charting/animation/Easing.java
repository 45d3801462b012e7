package com.github.mikephil.charting.animation;

/** Stand-in for MPAndroidChart's Easing (not the real library): only the names of the easing options. */
public class Easing {

    /**
     * The library offers many more easing options.
     */
    public enum EasingOption { Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad }
}
