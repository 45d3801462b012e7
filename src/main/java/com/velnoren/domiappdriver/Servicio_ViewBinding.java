/*
 * Connects Servicio's annotated fields and click methods to the inflated layout. The constructor
 * finds each required view, casts it to the field's type, and sets debounced click listeners that
 * call the matching Servicio method. It keeps the three clickable views so that unbind can detach
 * their listeners. It also resolves the colors and drawables through the view's context. After
 * unbind the instance cannot be used again.
 */
package com.velnoren.domiappdriver;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnoren.domiappdriver.util.CustomTextView;
import com.mikhaellopez.circularimageview.CircularImageView;

public class Servicio_ViewBinding implements Unbinder {
  private Servicio target;

  private View btnEstadoView;
  private View callView;
  private View chatView;

  /**
   * Each required lookup throws when the id is absent from source, and the description string
   * names the missing field or method.
   */
  public Servicio_ViewBinding(Servicio target, View source) {
    this.target = target;

    View view;
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser, "field 'imgUser'", CircularImageView.class);
    target.txtNombreUser = Utils.findRequiredViewAsType(source, R.id.txtNombreUser, "field 'txtNombreUser'", CustomTextView.class);
    target.txtDescripcion = Utils.findRequiredViewAsType(source, R.id.txtDescripcionOrigen, "field 'txtDescripcion'", CustomTextView.class);
    target.txtDDestino = Utils.findRequiredViewAsType(source, R.id.txtDireccionDestino, "field 'txtDDestino'", CustomTextView.class);
    target.txtDOrigen = Utils.findRequiredViewAsType(source, R.id.txtDireccionOrigen, "field 'txtDOrigen'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.btnEstado, "field 'btnEstado' and method 'Estado'");
    target.btnEstado = Utils.castView(view, R.id.btnEstado, "field 'btnEstado'", CustomTextView.class);
    btnEstadoView = view;
    // The debouncing listener ignores clicks that come in quick succession, so a double tap does
    // not advance the service stage twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Estado(p0);
      }
    });
    target.circle1 = Utils.findRequiredViewAsType(source, R.id.circle1, "field 'circle1'", ImageView.class);
    target.circle2 = Utils.findRequiredViewAsType(source, R.id.circle2, "field 'circle2'", ImageView.class);
    target.circle3 = Utils.findRequiredViewAsType(source, R.id.circle3, "field 'circle3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imgServiceCall, "field 'imgServiceCall' and method 'onImgServiceCallClicked'");
    target.imgServiceCall = Utils.castView(view, R.id.imgServiceCall, "field 'imgServiceCall'", ImageView.class);
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgServiceCallClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgServiceChat, "field 'imgServiceChat' and method 'onImgServiceChatClicked'");
    target.imgServiceChat = Utils.castView(view, R.id.imgServiceChat, "field 'imgServiceChat'", ImageView.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgServiceChatClicked();
      }
    });

    // Colors and drawables are resolved here, so Servicio can use them right after
    // ButterKnife.bind returns, as toMarkerIcon in onCreate does.
    Context context = source.getContext();
        target.verde_claro = ContextCompat.getColor(context, R.color.verder_claro);
        target.gris_circulo = ContextCompat.getColor(context, R.color.gris_circulo);
        target.banner = ContextCompat.getDrawable(context, R.drawable.colombia);
        target.markerCasco = ContextCompat.getDrawable(context, R.drawable.marker_casco);
        target.markerUser = ContextCompat.getDrawable(context, R.drawable.marker_man);
  }

  @Override
  public void unbind() {
    Servicio target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgUser = null;
    target.txtNombreUser = null;
    target.txtDescripcion = null;
    target.txtDDestino = null;
    target.txtDOrigen = null;
    target.btnEstado = null;
    target.circle1 = null;
    target.circle2 = null;
    target.circle3 = null;
    target.imgServiceCall = null;
    target.imgServiceChat = null;

    // Detaching the listeners means a leftover view can no longer call into a target whose fields
    // are now null. The colors and drawables are left set.
    btnEstadoView.setOnClickListener(null);
    btnEstadoView = null;
    callView.setOnClickListener(null);
    callView = null;
    chatView.setOnClickListener(null);
    chatView = null;

    this.target = null;
  }
}
