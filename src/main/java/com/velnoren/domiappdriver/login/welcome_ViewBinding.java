/*
 * Binds the login screen: finds the address and password fields and attaches debouncing click
 * listeners that call olvido, ingresar and registar on the activity. The three clickable views are
 * kept so that unbind can detach their listeners and drop every reference. A binding can be
 * unbound once; a second call throws.
 */
package com.velnoren.domiappdriver.login;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnoren.domiappdriver.R;

public class welcome_ViewBinding implements Unbinder {
  private welcome target;

  private View olvidoView;

  private View ingresarView;

  private View registarView;

  public welcome_ViewBinding(final welcome target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout mismatch fails at bind time rather than at first use.
    target.tilCorreo = Utils.findRequiredViewAsType(source, R.id.tilCorreoE4, "field 'tilCorreo'", TextInputLayout.class);
    target.tilPass = Utils.findRequiredViewAsType(source, R.id.tilPasswordE4, "field 'tilPass'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.txtOlvidoe4, "method 'olvido'");
    olvidoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.olvido(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnIngresarE4, "method 'ingresar'");
    ingresarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ingresar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtRegistrate, "method 'registar'");
    registarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registar(p0);
      }
    });
  }

  @Override
  public void unbind() {
    welcome target = this.target;
    // Guards against a second unbind, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilCorreo = null;
    target.tilPass = null;

    olvidoView.setOnClickListener(null);
    olvidoView = null;
    ingresarView.setOnClickListener(null);
    ingresarView = null;
    registarView.setOnClickListener(null);
    registarView = null;
  }
}
