/*
 * Holds the ConstraintLayout root of view_search_suggestion_item with two ImageViews,
 * content_action_icon and content_icon, and a content_text TextView. inflate builds the tree from
 * the layout resource and passes it to bind. bind resolves the three views in that order and
 * stores them in final fields, so no view is looked up again after construction.
 */
package com.zendafen.teldetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zendafen.teldetix.R;

public final class ViewSearchSuggestionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contentActionIcon;

  @NonNull
  public final ImageView contentIcon;

  @NonNull
  public final TextView contentText;

  private ViewSearchSuggestionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contentActionIcon, @NonNull ImageView contentIcon,
      @NonNull TextView contentText) {
    this.rootView = rootView;
    this.contentActionIcon = contentActionIcon;
    this.contentIcon = contentIcon;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchSuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchSuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters during inflation. The root is attached by addView
    // afterwards, only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.view_search_suggestion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchSuggestionItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so breaking out leaves id equal to the view just not
    // found. With content_icon absent, for example, the exception names content_icon and
    // content_text is never searched.
    missingId: {
      id = R.id.content_action_icon;
      ImageView contentActionIcon = rootView.findViewById(id);
      if (contentActionIcon == null) {
        break missingId;
      }

      id = R.id.content_icon;
      ImageView contentIcon = rootView.findViewById(id);
      if (contentIcon == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      return new ViewSearchSuggestionItemBinding((ConstraintLayout) rootView, contentActionIcon,
          contentIcon, contentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
