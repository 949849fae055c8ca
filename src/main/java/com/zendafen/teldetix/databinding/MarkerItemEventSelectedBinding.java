/*
 * Binds the marker_item_event_selected layout, a FrameLayout root with one required ImageView
 * under the event_img ID. inflate builds the layout and passes its root to bind, which wraps both
 * views or throws naming the ID when the image is missing.
 */
package com.zendafen.teldetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendafen.teldetix.R;

/**
 * marker 항목 선택된경우
 */
public final class MarkerItemEventSelectedBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView eventImg;

    private MarkerItemEventSelectedBinding(@NonNull FrameLayout rootView, @NonNull ImageView eventImg) {
        this.rootView = rootView;
        this.eventImg = eventImg;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MarkerItemEventSelectedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MarkerItemEventSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false is always passed, so the returned view is the layout root; parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.marker_item_event_selected, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MarkerItemEventSelectedBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.event_img;
            ImageView eventImg = rootView.findViewById(id);
            if (eventImg == null) {
                break missingId;
            }

            // The cast requires the root to be a FrameLayout; otherwise this throws
            // ClassCastException.
            return new MarkerItemEventSelectedBinding((FrameLayout) rootView, eventImg);
        }
        // Reached only when event_img is not found; its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
