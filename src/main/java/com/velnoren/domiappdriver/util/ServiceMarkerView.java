/*
 * Chart marker that shows a highlighted entry's value as a whole number of services above the
 * touched point.
 */
package com.velnoren.domiappdriver.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.velnoren.domiappdriver.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

public class ServiceMarkerView extends MarkerView {

    private TextView contentView;

    /**
     * The pattern ##0 drops decimals using half-even rounding, so 3.0 becomes "3" and 2.5 becomes
     * "2".
     */
    private DecimalFormat formatter = new DecimalFormat("##0");

    public ServiceMarkerView (Context context, int layoutResource) {
        super(context, layoutResource);

        // this markerview only displays a textview
        contentView = findViewById(R.id.tvContent);

        // Loads roboto.ttf from assets each time a marker is constructed; if the file is missing,
        // this call throws.
        contentView.setTypeface(Typeface.createFromAsset(context.getAssets(),"roboto.ttf"));
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        contentView.setText(formatter.format(e.getY()) + " Servicios");

        // The superclass call lays the marker out again for the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // Centres the marker horizontally and lifts it 10 pixels above its own height; width 120
        // and height 40 give an offset of (-60, -50).
        return new MPPointF(-(getWidth() / 2), -getHeight() - 10);
    }
}
