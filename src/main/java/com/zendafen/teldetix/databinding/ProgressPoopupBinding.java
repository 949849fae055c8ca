/*
 * Wraps the RelativeLayout root of progress_poopup. The layout exposes no child views, so the
 * object carries only its root and bind needs no lookups.
 */
package com.zendafen.teldetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendafen.teldetix.R;

public final class ProgressPoopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ProgressPoopupBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressPoopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressPoopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built against parent for its layout parameters, but attaching happens only
    // below, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.progress_poopup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressPoopupBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation before the
    // RelativeLayout cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProgressPoopupBinding((RelativeLayout) rootView);
  }
}
