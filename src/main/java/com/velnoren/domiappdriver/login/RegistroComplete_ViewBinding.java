/*
 * Binds RegistroComplete's annotated fields and click handlers to views in the inflated layout,
 * and reads phoneCentral from resources. Each clickable view is also kept in a field of this
 * class, so unbind can detach its listener later. The constructor looks up every view by id and
 * requires it to exist with the expected type, failing with a message naming the field otherwise.
 * unbind reverses the binding once and refuses a second call.
 */
package com.velnoren.domiappdriver.login;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnoren.domiappdriver.R;
import com.mikhaellopez.circularimageview.CircularImageView;

public class RegistroComplete_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private RegistroComplete target;

    /**
     * These views hold click listeners set here. They are kept only so unbind can clear those
     * listeners.
     */
    private View viewBtnCompleteRegistroFacebook;
    private View viewImgDriver;
    private View viewImgCompleteRegistroPase1;
    private View viewImgCompleteRegistroPase2;
    private View viewImgCompleteRegistroFotoMoto;
    private View viewImgCompleteRegistroTarjeta;
    private View viewBtnCompleteRegistroCentral;

    /**
     * Runs after the layout is set, because every view is looked up under source. A missing id or
     * a wrong view type stops binding with an error naming the field.
     */
    public RegistroComplete_ViewBinding(final RegistroComplete target, View source) {
        this.target = target;

        View view;
        // The pattern repeated for each clickable view is to find the view, cast it into the
        // activity field, remember it, and attach a debouncing listener. That listener forwards
        // the click to the activity method, and debouncing stops a rapid double tap from running
        // the handler twice.
        view = Utils.findRequiredView(source, R.id.btnCompleteRegistroFacebook, "field 'btnCompleteRegistroFacebook' and method 'btnCompleteRegistroFacebook'");
        target.btnCompleteRegistroFacebook = Utils.castView(view, R.id.btnCompleteRegistroFacebook, "field 'btnCompleteRegistroFacebook'", Button.class);
        viewBtnCompleteRegistroFacebook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnCompleteRegistroFacebook(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgDriver, "field 'imgDriver' and method 'imgDriver'");
        target.imgDriver = Utils.castView(view, R.id.imgDriver, "field 'imgDriver'", CircularImageView.class);
        viewImgDriver = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.imgDriver(v);
            }
        });
        // Checkboxes and the card are only looked up and typed. They get no listeners, so nothing
        // needs clearing for them in unbind.
        target.cbCompleteRegistroFotoUser = Utils.findRequiredViewAsType(source, R.id.cbCompleteRegistroFotoUser, "field 'cbCompleteRegistroFotoUser'", CheckBox.class);
        target.cbCompleteRegistroLicencia = Utils.findRequiredViewAsType(source, R.id.cbCompleteRegistroLicencia, "field 'cbCompleteRegistroLicencia'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.imgCompleteRegistroPase1, "field 'imgCompleteRegistroPase1' and method 'onImgCompleteRegistroPase1Clicked'");
        target.imgCompleteRegistroPase1 = Utils.castView(view, R.id.imgCompleteRegistroPase1, "field 'imgCompleteRegistroPase1'", ImageView.class);
        viewImgCompleteRegistroPase1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgCompleteRegistroPase1Clicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgCompleteRegistroPase2, "field 'imgCompleteRegistroPase2' and method 'onImgCompleteRegistroPase2Clicked'");
        target.imgCompleteRegistroPase2 = Utils.castView(view, R.id.imgCompleteRegistroPase2, "field 'imgCompleteRegistroPase2'", ImageView.class);
        viewImgCompleteRegistroPase2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgCompleteRegistroPase2Clicked();
            }
        });
        target.cbCompleteRegistroFotoMoto = Utils.findRequiredViewAsType(source, R.id.cbCompleteRegistroFotoMoto, "field 'cbCompleteRegistroFotoMoto'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.imgCompleteRegistroFotoMoto, "field 'imgCompleteRegistroFotoMoto' and method 'onimgCompleteRegistroFotoMoto'");
        target.imgCompleteRegistroFotoMoto = Utils.castView(view, R.id.imgCompleteRegistroFotoMoto, "field 'imgCompleteRegistroFotoMoto'", ImageView.class);
        viewImgCompleteRegistroFotoMoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onimgCompleteRegistroFotoMoto();
            }
        });
        target.cbCompleteRegistroTarjeta = Utils.findRequiredViewAsType(source, R.id.cbCompleteRegistroTarjeta, "field 'cbCompleteRegistroTarjeta'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.imgCompleteRegistroTarjeta, "field 'imgCompleteRegistroTarjeta' and method 'onImgCompleteRegistroTarjetaClicked'");
        target.imgCompleteRegistroTarjeta = Utils.castView(view, R.id.imgCompleteRegistroTarjeta, "field 'imgCompleteRegistroTarjeta'", ImageView.class);
        viewImgCompleteRegistroTarjeta = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgCompleteRegistroTarjetaClicked();
            }
        });
        // The central button forwards to onViewClicked, which opens the WhatsApp link.
        view = Utils.findRequiredView(source, R.id.btnCompleteRegistroCentral, "field 'btnCompleteRegistroCentral' and method 'onViewClicked'");
        target.btnCompleteRegistroCentral = Utils.castView(view, R.id.btnCompleteRegistroCentral, "field 'btnCompleteRegistroCentral'", Button.class);
        viewBtnCompleteRegistroCentral = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.cardCompleteRegistroCentral = Utils.findRequiredViewAsType(source, R.id.cardCompleteRegistroCentral, "field 'cardCompleteRegistroCentral'", CardView.class);

        // The string comes from the source view's context resources, so phoneCentral is filled
        // during binding, before any click can read it.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.phoneCentral = res.getString(R.string.phoneCentral);
    }

    @Override
    public void unbind() {
        RegistroComplete target = this.target;
        // Calling unbind a second time throws, because target was already cleared by the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnCompleteRegistroFacebook = null;
        target.imgDriver = null;
        target.cbCompleteRegistroFotoUser = null;
        target.cbCompleteRegistroLicencia = null;
        target.imgCompleteRegistroPase1 = null;
        target.imgCompleteRegistroPase2 = null;
        target.cbCompleteRegistroFotoMoto = null;
        target.imgCompleteRegistroFotoMoto = null;
        target.cbCompleteRegistroTarjeta = null;
        target.imgCompleteRegistroTarjeta = null;
        target.btnCompleteRegistroCentral = null;
        target.cardCompleteRegistroCentral = null;

        // Each listener is removed before its reference is dropped. Otherwise the view would keep
        // a listener that still refers to the activity.
        viewBtnCompleteRegistroFacebook.setOnClickListener(null);
        viewBtnCompleteRegistroFacebook = null;
        viewImgDriver.setOnClickListener(null);
        viewImgDriver = null;
        viewImgCompleteRegistroPase1.setOnClickListener(null);
        viewImgCompleteRegistroPase1 = null;
        viewImgCompleteRegistroPase2.setOnClickListener(null);
        viewImgCompleteRegistroPase2 = null;
        viewImgCompleteRegistroFotoMoto.setOnClickListener(null);
        viewImgCompleteRegistroFotoMoto = null;
        viewImgCompleteRegistroTarjeta.setOnClickListener(null);
        viewImgCompleteRegistroTarjeta = null;
        viewBtnCompleteRegistroCentral.setOnClickListener(null);
        viewBtnCompleteRegistroCentral = null;
    }
}
