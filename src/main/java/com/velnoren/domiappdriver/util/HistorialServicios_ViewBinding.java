/*
 * Binds the RecyclerView field of HistorialServicios to its layout view, and clears it on unbind.
 */
package com.velnoren.domiappdriver.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnoren.domiappdriver.R;

public class HistorialServicios_ViewBinding implements Unbinder {
    private HistorialServicios target;

    public HistorialServicios_ViewBinding(HistorialServicios target, View source) {
        this.target = target;

        // Throws when the layout lacks recyclerHistorial, naming the field in the message.
        target.recyclerHistorial = Utils.findRequiredViewAsType(source, R.id.recyclerHistorial, "field 'recyclerHistorial'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HistorialServicios target = this.target;
        // A second unbind throws, because the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerHistorial = null;
    }

}
