/*
 * Holds the ConstraintLayout root of view_search_remove_all_contents_item and its single
 * remove_all_contents TextView. Callers inflate the layout or bind an existing root. bind checks
 * that the TextView is present and keeps it in a final field, so code using the binding reaches it
 * without another lookup.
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

public final class ViewSearchRemoveAllContentsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView removeAllContents;

  private ViewSearchRemoveAllContentsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView removeAllContents) {
    this.rootView = rootView;
    this.removeAllContents = removeAllContents;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchRemoveAllContentsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchRemoveAllContentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the root's layout parameters from parent.
    // When attachToParent is true, the view is added after inflation and parent must be non-null.
    View root = inflater.inflate(R.layout.view_search_remove_all_contents_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchRemoveAllContentsItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one required child, id can only hold R.id.remove_all_contents when the error path
      // runs.
      id = R.id.remove_all_contents;
      TextView removeAllContents = rootView.findViewById(id);
      if (removeAllContents == null) {
        break missingId;
      }

      return new ViewSearchRemoveAllContentsItemBinding((ConstraintLayout) rootView,
          removeAllContents);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
