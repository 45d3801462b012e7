/*
 * Fills the weekly earnings screen's annotated fields: six views found by id with a type check,
 * four colours and three integers read from resources. Unbinding clears only the view fields;
 * colours and integers are primitives and stay as they are.
 */
package com.velnoren.domiappdriver;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnoren.domiappdriver.util.CustomTextView;

import org.seltetia.moneytextview.MoneyTextView;

public class GananciasSemanales_ViewBinding implements Unbinder {
    private GananciasSemanales target;

    /**
     * Any view that is missing or of another type makes findRequiredViewAsType fail; the quoted
     * field name is used in its error message.
     */
    public GananciasSemanales_ViewBinding(GananciasSemanales target, View source) {
        this.target = target;

        target.GananciasSemanalesTxtNumServicios = Utils.findRequiredViewAsType(source, R.id.GananciasSemanales_txtNumServicios, "field 'GananciasSemanalesTxtNumServicios'", CustomTextView.class);
        target.GananciasSemanalesTxtTarifa = Utils.findRequiredViewAsType(source, R.id.GananciasSemanales_txtTarifa, "field 'GananciasSemanalesTxtTarifa'", MoneyTextView.class);
        target.txtBalanceSemanaAnt = Utils.findRequiredViewAsType(source, R.id.txtBalanceSemanaAnt, "field 'txtBalanceSemanaAnt'", MoneyTextView.class);
        target.GananciasSemanalesTxtNumServiciosAnt = Utils.findRequiredViewAsType(source, R.id.GananciasSemanales_txtNumServiciosAnt, "field 'GananciasSemanalesTxtNumServiciosAnt'", CustomTextView.class);
        target.GananciasSemanalesTxtTarifaAnt = Utils.findRequiredViewAsType(source, R.id.GananciasSemanales_txtTarifaAnt, "field 'GananciasSemanalesTxtTarifaAnt'", MoneyTextView.class);
        target.txtBalanceSemana = Utils.findRequiredViewAsType(source, R.id.txtBalanceSemana, "field 'txtBalanceSemana'", MoneyTextView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // ContextCompat resolves each colour resource to an ARGB int in a way that works on older
        // API levels too.
        target.colorGris1 = ContextCompat.getColor(context, R.color.gris1);
        target.colorGris2 = ContextCompat.getColor(context, R.color.gris2);
        target.colorGris3 = ContextCompat.getColor(context, R.color.gris3);
        target.colorVerde = ContextCompat.getColor(context, R.color.verde);

        target.precioServicio = res.getInteger(R.integer.precioServicio);
        target.comisionServicioSocorro = res.getInteger(R.integer.comisionServicioSocorro);
        target.comisionServicioSanGil = res.getInteger(R.integer.comisionServicioSanGil);
    }

    @Override
    public void unbind() {
        // The target is read into a local and cleared first, so a second unbind call fails with
        // IllegalStateException instead of clearing again.
        GananciasSemanales target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.GananciasSemanalesTxtNumServicios = null;
        target.GananciasSemanalesTxtTarifa = null;
        target.txtBalanceSemanaAnt = null;
        target.GananciasSemanalesTxtNumServiciosAnt = null;
        target.GananciasSemanalesTxtTarifaAnt = null;
        target.txtBalanceSemana = null;
    }
}
