/*
 * Binds the reset screen: it finds the address field and the send button in the inflated layout,
 * routes button clicks to enviar, and copies the company name from resources. unbind clears these
 * links and may run only once.
 */
package com.velnoren.domiappdriver.login;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnoren.domiappdriver.R;

public class e5_ViewBinding implements Unbinder {
  private e5 target;

  private View enviarView;

  public e5_ViewBinding(final e5 target, View source) {
    this.target = target;

    View view;
    target.tilCorreo = Utils.findRequiredViewAsType(source, R.id.tilContraseñaE5, "field 'tilCorreo'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnContraseñaE5, "method 'enviar'");
    enviarView = view;
    // The debouncing listener drops taps that come in quick succession, which limits duplicate
    // reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enviar(p0);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.empresa = res.getString(R.string.empresa_name);
  }

  @Override
  public void unbind() {
    e5 target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilCorreo = null;

    enviarView.setOnClickListener(null);
    enviarView = null;
  }
}
