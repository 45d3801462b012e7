/*
 * Binds Registro's form inputs, its registration button and its city field to views in the layout.
 * The button click calls Registro(v) on the activity. unbind clears the fields and the button
 * listener, and it can run only once.
 */
package com.velnoren.domiappdriver.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnoren.domiappdriver.R;

public class Registro_ViewBinding implements Unbinder {
    private Registro target;

    private View viewBtnRegistro;

    /**
     * Every view is required, so a missing id or a wrong type stops binding with an error naming
     * the field.
     */
    public Registro_ViewBinding(final Registro target, View source) {
        this.target = target;

        View view;
        // The eleven text inputs are only looked up and cast. They get no listeners.
        target.etNombre = Utils.findRequiredViewAsType(source, R.id.etRegistroNombre, "field 'etNombre'", EditText.class);
        target.etApellido = Utils.findRequiredViewAsType(source, R.id.etRegistroApellido, "field 'etApellido'", EditText.class);
        target.etCedula = Utils.findRequiredViewAsType(source, R.id.etRegistroCedula, "field 'etCedula'", EditText.class);
        target.etTelefono = Utils.findRequiredViewAsType(source, R.id.etRegistroTelefono, "field 'etTelefono'", EditText.class);
        target.etCorreo = Utils.findRequiredViewAsType(source, R.id.etRegistroEmail, "field 'etCorreo'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etRegistroPass, "field 'etPassword'", EditText.class);
        target.etConfPassword = Utils.findRequiredViewAsType(source, R.id.etRegistroConfirmPass, "field 'etConfPassword'", EditText.class);
        target.etMarca = Utils.findRequiredViewAsType(source, R.id.etRegistroMarca, "field 'etMarca'", EditText.class);
        target.etPlaca1 = Utils.findRequiredViewAsType(source, R.id.etRegistroPlaca1, "field 'etPlaca1'", EditText.class);
        target.etPlaca2 = Utils.findRequiredViewAsType(source, R.id.etRegistroPlaca2, "field 'etPlaca2'", EditText.class);
        target.etModelo = Utils.findRequiredViewAsType(source, R.id.etRegistroModelo, "field 'etModelo'", EditText.class);
        // This is the only clickable view. Its debounced listener calls the activity's Registro
        // method.
        view = Utils.findRequiredView(source, R.id.btnRegistro, "field 'btnRegistro' and method 'Registro'");
        target.btnRegistro = Utils.castView(view, R.id.btnRegistro, "field 'btnRegistro'", Button.class);
        viewBtnRegistro = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Registro(v);
            }
        });
        // The binding follows the id and expects a Spinner there.
        target.etCiudad = Utils.findRequiredViewAsType(source, R.id.etRegistroCiudad, "field 'etCiudad'", Spinner.class);
    }

    @Override
    public void unbind() {
        // A second unbind call throws, because target was cleared by the first.
        Registro target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etNombre = null;
        target.etApellido = null;
        target.etCedula = null;
        target.etTelefono = null;
        target.etCorreo = null;
        target.etPassword = null;
        target.etConfPassword = null;
        target.etMarca = null;
        target.etPlaca1 = null;
        target.etPlaca2 = null;
        target.etModelo = null;
        target.btnRegistro = null;
        target.etCiudad = null;

        // The button listener is removed so the view no longer reaches the activity's handler.
        viewBtnRegistro.setOnClickListener(null);
        viewBtnRegistro = null;
    }
}
