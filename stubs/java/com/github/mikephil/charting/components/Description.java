package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Description (not the real library): only the enabled flag and text style; not drawn. */
public class Description extends ComponentBase {
}
