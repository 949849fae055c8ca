/*
 * Binds the activity_ar layout to typed fields: a FrameLayout root that holds seven buttons, an
 * inner FrameLayout, a GLSurfaceView and four TextViews. A caller either inflates the layout,
 * optionally adding it to a parent, or binds a view that already exists. Both paths end in bind,
 * which looks up every required ID and builds the object through the private constructor. A
 * missing view raises a NullPointerException that names its resource, so a layout edit that drops
 * or renames one of these IDs fails at bind time.
 */
package com.zendafen.teldetix.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendafen.teldetix.R;

public final class ActivityArBinding implements ViewBinding {
  /**
   * This is the view that bind received, cast to FrameLayout, and it is what getRoot returns.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btClear;

  @NonNull
  public final Button btFront;

  @NonNull
  public final Button btLeft;

  @NonNull
  public final Button btRight;

  @NonNull
  public final Button btSetPOI;

  @NonNull
  public final Button btUpdatePOI;

  @NonNull
  public final FrameLayout parentLayout;

  @NonNull
  public final GLSurfaceView surfaceview;

  @NonNull
  public final TextView tvAngle;

  @NonNull
  public final TextView tvAngleTBT;

  @NonNull
  public final TextView tvBaseangle;

  @NonNull
  public final TextView tvLonlat;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ActivityArBinding(@NonNull FrameLayout rootView, @NonNull Button btBack,
      @NonNull Button btClear, @NonNull Button btFront, @NonNull Button btLeft,
      @NonNull Button btRight, @NonNull Button btSetPOI, @NonNull Button btUpdatePOI,
      @NonNull FrameLayout parentLayout, @NonNull GLSurfaceView surfaceview,
      @NonNull TextView tvAngle, @NonNull TextView tvAngleTBT, @NonNull TextView tvBaseangle,
      @NonNull TextView tvLonlat) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.btClear = btClear;
    this.btFront = btFront;
    this.btLeft = btLeft;
    this.btRight = btRight;
    this.btSetPOI = btSetPOI;
    this.btUpdatePOI = btUpdatePOI;
    this.parentLayout = parentLayout;
    this.surfaceview = surfaceview;
    this.tvAngle = tvAngle;
    this.tvAngleTBT = tvAngleTBT;
    this.tvBaseangle = tvBaseangle;
    this.tvLonlat = tvLonlat;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root tag's layout parameters have nothing to resolve
    // against and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false even when attaching applies the parent's layout parameters but keeps the
    // return value as the inflated view rather than the parent. The view is then added by hand
    // below.
    View root = inflater.inflate(R.layout.activity_ar, parent, false);
    // Although parent is marked nullable, a true attachToParent with a null parent throws here, so
    // attaching requires a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // A labeled block: each failed lookup breaks out to the throw below, and success returns from
    // inside. Code after the block therefore runs only when a view is missing, with id still
    // holding the ID that failed.
    missingId: {
      id = R.id.bt_back;
      Button btBack = rootView.findViewById(id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.bt_clear;
      Button btClear = rootView.findViewById(id);
      if (btClear == null) {
        break missingId;
      }

      id = R.id.bt_front;
      Button btFront = rootView.findViewById(id);
      if (btFront == null) {
        break missingId;
      }

      id = R.id.bt_left;
      Button btLeft = rootView.findViewById(id);
      if (btLeft == null) {
        break missingId;
      }

      id = R.id.bt_right;
      Button btRight = rootView.findViewById(id);
      if (btRight == null) {
        break missingId;
      }

      id = R.id.bt_setPOI;
      Button btSetPOI = rootView.findViewById(id);
      if (btSetPOI == null) {
        break missingId;
      }

      id = R.id.bt_updatePOI;
      Button btUpdatePOI = rootView.findViewById(id);
      if (btUpdatePOI == null) {
        break missingId;
      }

      id = R.id.parent_layout;
      // This FrameLayout is a child found by its ID and is separate from the root that was passed
      // in.
      FrameLayout parentLayout = rootView.findViewById(id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.surfaceview;
      GLSurfaceView surfaceview = rootView.findViewById(id);
      if (surfaceview == null) {
        break missingId;
      }

      id = R.id.tv_angle;
      TextView tvAngle = rootView.findViewById(id);
      if (tvAngle == null) {
        break missingId;
      }

      id = R.id.tv_angleTBT;
      TextView tvAngleTBT = rootView.findViewById(id);
      if (tvAngleTBT == null) {
        break missingId;
      }

      id = R.id.tv_baseangle;
      TextView tvBaseangle = rootView.findViewById(id);
      if (tvBaseangle == null) {
        break missingId;
      }

      id = R.id.tv_lonlat;
      TextView tvLonlat = rootView.findViewById(id);
      if (tvLonlat == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a FrameLayout. Any other root type would
      // throw ClassCastException here.
      return new ActivityArBinding((FrameLayout) rootView, btBack, btClear, btFront, btLeft, btRight,
          btSetPOI, btUpdatePOI, parentLayout, surfaceview, tvAngle, tvAngleTBT, tvBaseangle,
          tvLonlat);
    }
    // getResourceName turns the int ID into a package:type/name string. A missing bt_back, for
    // example, is reported as com.zendafen.teldetix:id/bt_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
