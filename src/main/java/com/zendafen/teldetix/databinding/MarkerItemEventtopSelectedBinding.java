/*
 * Holds the FrameLayout root of marker_item_eventtop_selected with its poi_nm TextView and tm_img
 * ImageView. Both inflate overloads end in bind, which looks each child up once and keeps it in a
 * final field. Callers then read the views without searching the tree again.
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

public final class MarkerItemEventtopSelectedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView poiNm;

  @NonNull
  public final ImageView tmImg;

  private MarkerItemEventtopSelectedBinding(@NonNull FrameLayout rootView,
      @NonNull TextView poiNm, @NonNull ImageView tmImg) {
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
  public static MarkerItemEventtopSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerItemEventtopSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout parameters be resolved against it, while attaching is
    // left to the next step. So attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.marker_item_eventtop_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerItemEventtopSelectedBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block and leaves id set to the ID that was not found,
    // so the message names the first missing view in lookup order.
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

      return new MarkerItemEventtopSelectedBinding((FrameLayout) rootView, poiNm, tmImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
