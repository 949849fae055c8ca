/*
 * Gives typed access to the views of the activity_search layout, whose root is a ConstraintLayout.
 * inflate builds the layout, adds it to a parent only when asked, then calls bind. bind looks up
 * each child view by ID in a fixed order and builds the binding only when all are present;
 * otherwise it throws, naming the first missing ID. The fields are final references set once by
 * the private constructor.
 */
package com.zendafen.teldetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zendafen.teldetix.R;

/**
 * 검색화면
 */
public final class ActivitySearchBinding implements ViewBinding {
    /**
     * Same view object bind received, cast to ConstraintLayout; returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView backButton;
    @NonNull
    public final RecyclerView contentListview;
    @NonNull
    public final ConstraintLayout emptyContents;
    /**
     * Typed as the constraintlayout library's ImageFilterView, so the element under empty_image
     * must be that class or a subclass, or the assignment in bind fails with ClassCastException.
     */
    @NonNull
    public final ImageFilterView emptyImage;

    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView favoriteKeywords;
    @NonNull
    public final EditText keywordInput;
    @NonNull
    public final TextView nearbyKeywords;
    @NonNull
    public final ConstraintLayout progressCircular;
    @NonNull
    public final TextView recentKeywords;
    @NonNull
    public final ImageView searchButton;
    @NonNull
    public final ConstraintLayout searchCategories;

    /**
     * Private, so the only way in is bind, which guarantees every argument is non-null; no checks
     * are repeated here.
     */
    private ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
                                  @NonNull RecyclerView contentListview, @NonNull ConstraintLayout emptyContents,
                                  @NonNull ImageFilterView emptyImage, @NonNull TextView emptyText,
                                  @NonNull TextView favoriteKeywords, @NonNull EditText keywordInput,
                                  @NonNull TextView nearbyKeywords, @NonNull ConstraintLayout progressCircular,
                                  @NonNull TextView recentKeywords, @NonNull ImageView searchButton,
                                  @NonNull ConstraintLayout searchCategories) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.contentListview = contentListview;
        this.emptyContents = emptyContents;
        this.emptyImage = emptyImage;
        this.emptyText = emptyText;
        this.favoriteKeywords = favoriteKeywords;
        this.keywordInput = keywordInput;
        this.nearbyKeywords = nearbyKeywords;
        this.progressCircular = progressCircular;
        this.recentKeywords = recentKeywords;
        this.searchButton = searchButton;
        this.searchCategories = searchCategories;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent supplies layout parameters even when attachToParent is false; when it is true, parent
     * must be non-null, since addView is called on it.
     */
    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false is always passed, so the inflater returns the layout's own root; attaching is done
        // by hand afterwards.
        View root = inflater.inflate(R.layout.activity_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after attaching, so the root is already in parent if bind then throws.
        return bind(root);
    }

    @NonNull
    public static ActivitySearchBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the ID that was not found.
        int id;
        // A failed lookup breaks to the error path after the block; success returns from inside
        // it. For example, if back_button and search_button were both absent, only back_button
        // would be reported, because it is checked first.
        missingId: {
            id = R.id.back_button;
            ImageView backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.content_listview;
            RecyclerView contentListview = rootView.findViewById(id);
            if (contentListview == null) {
                break missingId;
            }

            id = R.id.empty_contents;
            ConstraintLayout emptyContents = rootView.findViewById(id);
            if (emptyContents == null) {
                break missingId;
            }

            id = R.id.empty_image;
            ImageFilterView emptyImage = rootView.findViewById(id);
            if (emptyImage == null) {
                break missingId;
            }

            id = R.id.empty_text;
            TextView emptyText = rootView.findViewById(id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.favorite_keywords;
            TextView favoriteKeywords = rootView.findViewById(id);
            if (favoriteKeywords == null) {
                break missingId;
            }

            id = R.id.keyword_input;
            EditText keywordInput = rootView.findViewById(id);
            if (keywordInput == null) {
                break missingId;
            }

            id = R.id.nearby_keywords;
            TextView nearbyKeywords = rootView.findViewById(id);
            if (nearbyKeywords == null) {
                break missingId;
            }

            id = R.id.progress_circular;
            ConstraintLayout progressCircular = rootView.findViewById(id);
            if (progressCircular == null) {
                break missingId;
            }

            id = R.id.recent_keywords;
            TextView recentKeywords = rootView.findViewById(id);
            if (recentKeywords == null) {
                break missingId;
            }

            id = R.id.search_button;
            ImageView searchButton = rootView.findViewById(id);
            if (searchButton == null) {
                break missingId;
            }

            id = R.id.search_categories;
            ConstraintLayout searchCategories = rootView.findViewById(id);
            if (searchCategories == null) {
                break missingId;
            }

            // The root cast happens only after every child lookup succeeds, so a root that is not
            // a ConstraintLayout fails here with ClassCastException.
            return new ActivitySearchBinding((ConstraintLayout) rootView, backButton, contentListview, emptyContents,
                    emptyImage, emptyText, favoriteKeywords, keywordInput, nearbyKeywords, progressCircular,
                    recentKeywords, searchButton, searchCategories);
        }
        // Turns the numeric ID into a readable resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
