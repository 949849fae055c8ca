/*
 * Holds the FrameLayout root of marker_item_selected with its poi_nm TextView and tm_img
 * ImageView, the same view set as MarkerItemEventtopSelectedBinding but bound to a different
 * layout. inflate turns the layout resource into a view tree, and bind pulls the two children out
 * of it into final fields.
 */
package com.zendafen.teldetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendafen.teldetix.R;

public final class MarkerItemSelectedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView poiNm;

  @NonNull
  public final ImageView tmImg;

  private MarkerItemSelectedBinding(@NonNull FrameLayout rootView, @NonNull TextView poiNm,
      @NonNull ImageView tmImg) {
    this.rootView = rootView;
    this.poiNm = poiNm;
    this.tmImg = tmImg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerItemSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerItemSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.marker_item_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerItemSelectedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.poi_nm;
      TextView poiNm = rootView.findViewById(id);
      if (poiNm == null) {
        break missingId;
      }

      id = R.id.tm_img;
      ImageView tmImg = rootView.findViewById(id);
      if (tmImg == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout whose top element is another type fails here
      // with a ClassCastException even when both children are found.
      return new MarkerItemSelectedBinding((FrameLayout) rootView, poiNm, tmImg);
    }
    // getResourceName turns the failing ID into its full resource name, giving a readable message
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
