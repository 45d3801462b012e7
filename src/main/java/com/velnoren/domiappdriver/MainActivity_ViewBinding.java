/*
 * Binds the main screen: sixteen views are looked up by id with type checks, a drawable, an
 * integer and two strings are read from resources, and three views get debounced click listeners
 * forwarding to the activity's handler methods. The three clickable views are kept in fields so
 * unbind can detach their listeners after nulling the activity's view fields.
 */
package com.velnoren.domiappdriver;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.velnoren.domiappdriver.util.CustomTextView;
import com.mikhaellopez.circularimageview.CircularImageView;

import org.seltetia.moneytextview.MoneyTextView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Held only so unbind can remove the click listeners these views were given.
     */
    private View cancelarView;
    private View aceptarView;
    private View lnNewServiceView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // The view is fetched without a type first because it is needed both for the typed field
        // and for attaching the click listener.
        view = Utils.findRequiredView(source, R.id.NewService_btnCancelar, "field 'NewServiceBtnCancelar' and method 'onNewServiceBtnCancelarClicked'");
        target.NewServiceBtnCancelar = Utils.castView(view, R.id.NewService_btnCancelar, "field 'NewServiceBtnCancelar'", Button.class);
        cancelarView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before passing one on to
        // doClick.
        cancelarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The target is captured as a final parameter, so the listener keeps calling this
                // activity until unbind removes it.
                target.onNewServiceBtnCancelarClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.NewService_btnAceptar, "field 'NewServiceBtnAceptar' and method 'onNewServiceBtnAceptarClicked'");
        target.NewServiceBtnAceptar = Utils.castView(view, R.id.NewService_btnAceptar, "field 'NewServiceBtnAceptar'", Button.class);
        aceptarView = view;
        aceptarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNewServiceBtnAceptarClicked(v);
            }
        });
        target.txtBalanceDia = Utils.findRequiredViewAsType(source, R.id.txtBalanceDia, "field 'txtBalanceDia'", MoneyTextView.class);
        target.txtNumServiciosDia = Utils.findRequiredViewAsType(source, R.id.txtNumServiciosDia, "field 'txtNumServiciosDia'", TextView.class);
        target.swActivar = Utils.findRequiredViewAsType(source, R.id.swActivar, "field 'swActivar'", Switch.class);
        // The id txtHomeEstado feeds the field txtEstado; several field names below differ from
        // their ids in the same way.
        target.txtEstado = Utils.findRequiredViewAsType(source, R.id.txtHomeEstado, "field 'txtEstado'", CustomTextView.class);
        // Clicks on lnNewService go to onLnNewServiceClicked.
        view = Utils.findRequiredView(source, R.id.lnNewService, "field 'lnNewService' and method 'onLnNewServiceClicked'");
        target.lnNewService = Utils.castView(view, R.id.lnNewService, "field 'lnNewService'", LinearLayout.class);
        lnNewServiceView = view;
        lnNewServiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLnNewServiceClicked(v);
            }
        });
        // The root layout id activity_main is bound to the field rlMain.
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'rlMain'", RelativeLayout.class);
        target.progressViewNewService = Utils.findRequiredViewAsType(source, R.id.progressNewService, "field 'progressViewNewService'", CircleProgressBar.class);
        target.imgMapUser = Utils.findRequiredViewAsType(source, R.id.circleImage, "field 'imgMapUser'", CircularImageView.class);
        target.txtDireccionOrigen = Utils.findRequiredViewAsType(source, R.id.NewService_txtDireccionOrigen, "field 'txtDireccionOrigen'", CustomTextView.class);
        target.txtDireccionStart = Utils.findRequiredViewAsType(source, R.id.NewService_txtDireccionStart, "field 'txtDireccionStart'", CustomTextView.class);
        target.txtBarrio = Utils.findRequiredViewAsType(source, R.id.NewService_txtBarrio, "field 'txtBarrio'", CustomTextView.class);
        // The id NewService_txtDescripcionDestino is bound to the field txtDescripcionOrigen.
        target.txtDescripcionOrigen = Utils.findRequiredViewAsType(source, R.id.NewService_txtDescripcionDestino, "field 'txtDescripcionOrigen'", CustomTextView.class);
        target.txtNombreUser = Utils.findRequiredViewAsType(source, R.id.NewService_txtNombreUser, "field 'txtNombreUser'", CustomTextView.class);
        target.imgUser = Utils.findRequiredViewAsType(source, R.id.NewService_imgUser, "field 'imgUser'", CircularImageView.class);

        Context context = source.getContext();
        Resources res = context.getResources();

        // May be null if ContextCompat cannot load the drawable.
        target.markerCasco = ContextCompat.getDrawable(context, R.drawable.marker_casco);
        target.precioServicio = res.getInteger(R.integer.precioServicio);
        // The maps key and the central phone number are plain string resources copied into the
        // activity.
        target.keyMaps = res.getString(R.string.google_maps_key);
        target.phoneCentral = res.getString(R.string.phoneCentral);
    }

    @Override
    public void unbind() {
        // Same guard as other binders: after the first call target is null and a second call
        // throws.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.NewServiceBtnCancelar = null;
        target.NewServiceBtnAceptar = null;
        target.txtBalanceDia = null;
        target.txtNumServiciosDia = null;
        target.swActivar = null;
        target.txtEstado = null;
        target.lnNewService = null;
        target.rlMain = null;
        target.progressViewNewService = null;
        target.imgMapUser = null;
        target.txtDireccionOrigen = null;
        target.txtDireccionStart = null;
        target.txtBarrio = null;
        target.txtDescripcionOrigen = null;
        target.txtNombreUser = null;
        target.imgUser = null;

        // Listeners are removed so the views no longer hold a reference to the activity through
        // the forwarding lambdas.
        cancelarView.setOnClickListener(null);
        cancelarView = null;
        aceptarView.setOnClickListener(null);
        aceptarView = null;
        lnNewServiceView.setOnClickListener(null);
        lnNewServiceView = null;
    }
}
