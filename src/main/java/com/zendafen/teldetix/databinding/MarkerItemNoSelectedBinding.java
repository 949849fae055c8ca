/*
 * Holds the FrameLayout root of marker_item_no_selected with its tm_img ImageView and tm_layout
 * RelativeLayout. A caller inflates the layout or passes an existing root to bind. Either way bind
 * resolves both children, and the resulting object only hands back those stored references.
 */
package com.zendafen.teldetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendafen.teldetix.R;

public final class MarkerItemNoSelectedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tmImg;

  @NonNull
  public final RelativeLayout tmLayout;

  private MarkerItemNoSelectedBinding(@NonNull FrameLayout rootView, @NonNull ImageView tmImg,
      @NonNull RelativeLayout tmLayout) {
    this.rootView = rootView;
    this.tmImg = tmImg;
    this.tmLayout = tmLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerItemNoSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerItemNoSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view separately gives the same binding
    // whether or not the caller asks for attachment. With attachToParent true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.marker_item_no_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerItemNoSelectedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tm_img;
      ImageView tmImg = rootView.findViewById(id);
      if (tmImg == null) {
        break missingId;
      }

      id = R.id.tm_layout;
      // findViewById searches the root and its descendants, so tm_layout may sit at any depth.
      // When it is absent, id already holds R.id.tm_layout for the error message.
      RelativeLayout tmLayout = rootView.findViewById(id);
      if (tmLayout == null) {
        break missingId;
      }

      return new MarkerItemNoSelectedBinding((FrameLayout) rootView, tmImg, tmLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
