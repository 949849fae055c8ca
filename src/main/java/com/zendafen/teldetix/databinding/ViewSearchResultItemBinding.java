/*
 * Holds the ConstraintLayout root of view_search_result_item with its content_distance and
 * content_text TextViews. Both inflate overloads funnel into bind, which finds the two TextViews
 * and throws an exception naming the ID if either is absent. Otherwise it returns an object whose
 * fields point at them for the life of that view tree.
 */
package com.zendafen.teldetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zendafen.teldetix.R;

public final class ViewSearchResultItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contentDistance;

  @NonNull
  public final TextView contentText;

  private ViewSearchResultItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contentDistance, @NonNull TextView contentText) {
    this.rootView = rootView;
    this.contentDistance = contentDistance;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout parameters
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_search_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchResultItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // content_distance is checked before content_text, so when both are absent the exception
      // names content_distance.
      id = R.id.content_distance;
      TextView contentDistance = rootView.findViewById(id);
      if (contentDistance == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ViewSearchResultItemBinding((ConstraintLayout) rootView, contentDistance,
          contentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
