/*
 * Holds typed references to the views of the activity_navimain layout, so callers can reach them
 * without looking each one up again. A binding comes from inflate, which inflates the layout and
 * hands its root to bind, or from calling bind directly on a view that is already inflated. bind
 * finds every child view by ID and passes them, with the root, to the private constructor only
 * when none is missing. The fields are final and set once, so a binding keeps pointing at the
 * views it was bound to even if the tree changes later. The root must be a RelativeLayout, and a
 * missing ID ends binding with an exception that names the ID.
 */
package com.zendafen.teldetix.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zendafen.teldetix.R;

/**
 * 내비 메인 화면의 레이아웃
 */
public final class ActivityNavimainBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot; it is the same view object bind received, only
     * cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Each public field below holds the view bind found under the matching ID, typed as the
     * lookup's local variable. All are marked non-null because bind never builds a binding when a
     * lookup returns null.
     */
    @NonNull
    public final ImageView addressIcon;
    @NonNull
    public final ConstraintLayout arrivalPlace;
    @NonNull
    public final ImageView arrivalPlaceClose;
    @NonNull
    public final TextView arrivalPlaceLabel;
    @NonNull
    public final TextView arrivalPlaceText;
    @NonNull
    public final RelativeLayout btnArMode;
    @NonNull
    public final RelativeLayout btnCurrentLocation;
    @NonNull
    public final RelativeLayout btnCurrentLocation2;
    @NonNull
    public final RelativeLayout btnRouteCancel;
    @NonNull
    public final RelativeLayout btnStart;
    @NonNull
    public final ImageView btnSummaryCancel;
    @NonNull
    public final TextView hpsPosition;
    @NonNull
    public final ImageView ivExit;
    @NonNull
    public final RelativeLayout layDestPoint;
    @NonNull
    public final RelativeLayout layMap;
    @NonNull
    public final LinearLayout layRouteInfo;
    @NonNull
    public final RelativeLayout layStartPoint;
    @NonNull
    public final LinearLayout layTbt;
    /**
     * The root is cast to RelativeLayout, so it cannot also satisfy this FrameLayout lookup; the
     * view held here is therefore always a descendant of the root, never the root itself.
     */
    @NonNull
    public final FrameLayout parentLayout;
    @NonNull
    public final ImageView phoneIcon;
    @NonNull
    public final RelativeLayout rlSearchBox;
    @NonNull
    public final RelativeLayout routeSummaryView;
    @NonNull
    public final TextView searchBoxKeyword;
    /**
     * Typed only as View, so callers get only View methods through this field and must cast for
     * anything more specific.
     */
    @NonNull
    public final View startGuidance;
    @NonNull
    public final TextView storeBusinessHours;
    @NonNull
    public final TextView storeCategory;
    @NonNull
    public final View storeDetailInnerDivider;
    @NonNull
    public final TextView storeDetails;
    @NonNull
    public final View storeDetailsDivider;
    @NonNull
    public final ConstraintLayout storeInfo;
    @NonNull
    public final TextView storeName;
    /**
     * Only the reference is stored; nothing in the binding sets a renderer on this surface or
     * passes lifecycle calls to it.
     */
    @NonNull
    public final GLSurfaceView surfaceview;
    @NonNull
    public final View toggleFavorite;
    @NonNull
    public final TextView tvMem;
    @NonNull
    public final TextView txtBtnAr;
    @NonNull
    public final TextView txtDPoint;
    @NonNull
    public final TextView txtDestPoint;
    @NonNull
    public final TextView txtRmDist;
    @NonNull
    public final TextView txtRmTime;
    @NonNull
    public final TextView txtRouteOpt;
    @NonNull
    public final TextView txtSPoint;
    @NonNull
    public final TextView txtTotalDist;
    @NonNull
    public final TextView txtTotalStep;
    @NonNull
    public final TextView txtTotalTime;
    @NonNull
    public final TextView viewFailRoute;

    /**
     * Private, so instances only come from bind, which has already checked every argument for
     * null. The constructor itself does no checking and just stores each reference in parameter
     * order.
     */
    private ActivityNavimainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addressIcon,
                                    @NonNull ConstraintLayout arrivalPlace, @NonNull ImageView arrivalPlaceClose,
                                    @NonNull TextView arrivalPlaceLabel, @NonNull TextView arrivalPlaceText,
                                    @NonNull RelativeLayout btnArMode, @NonNull RelativeLayout btnCurrentLocation,
                                    @NonNull RelativeLayout btnCurrentLocation2,
                                    @NonNull RelativeLayout btnRouteCancel, @NonNull RelativeLayout btnStart,
                                    @NonNull ImageView btnSummaryCancel, @NonNull TextView hpsPosition,
                                    @NonNull ImageView ivExit, @NonNull RelativeLayout layDestPoint,
                                    @NonNull RelativeLayout layMap, @NonNull LinearLayout layRouteInfo,
                                    @NonNull RelativeLayout layStartPoint, @NonNull LinearLayout layTbt,
                                    @NonNull FrameLayout parentLayout, @NonNull ImageView phoneIcon,
                                    @NonNull RelativeLayout rlSearchBox, @NonNull RelativeLayout routeSummaryView,
                                    @NonNull TextView searchBoxKeyword, @NonNull View startGuidance,
                                    @NonNull TextView storeBusinessHours, @NonNull TextView storeCategory,
                                    @NonNull View storeDetailInnerDivider, @NonNull TextView storeDetails,
                                    @NonNull View storeDetailsDivider, @NonNull ConstraintLayout storeInfo,
                                    @NonNull TextView storeName, @NonNull GLSurfaceView surfaceview,
                                    @NonNull View toggleFavorite, @NonNull TextView tvMem, @NonNull TextView txtBtnAr,
                                    @NonNull TextView txtDPoint, @NonNull TextView txtDestPoint,
                                    @NonNull TextView txtRmDist, @NonNull TextView txtRmTime,
                                    @NonNull TextView txtRouteOpt, @NonNull TextView txtSPoint,
                                    @NonNull TextView txtTotalDist, @NonNull TextView txtTotalStep,
                                    @NonNull TextView txtTotalTime, @NonNull TextView viewFailRoute) {
        // The assignments store references, not copies, so changes made through a field act on the
        // live view in the tree.
        this.rootView = rootView;
        this.addressIcon = addressIcon;
        this.arrivalPlace = arrivalPlace;
        this.arrivalPlaceClose = arrivalPlaceClose;
        this.arrivalPlaceLabel = arrivalPlaceLabel;
        this.arrivalPlaceText = arrivalPlaceText;
        this.btnArMode = btnArMode;
        this.btnCurrentLocation = btnCurrentLocation;
        this.btnCurrentLocation2 = btnCurrentLocation2;
        this.btnRouteCancel = btnRouteCancel;
        this.btnStart = btnStart;
        this.btnSummaryCancel = btnSummaryCancel;
        this.hpsPosition = hpsPosition;
        this.ivExit = ivExit;
        this.layDestPoint = layDestPoint;
        this.layMap = layMap;
        this.layRouteInfo = layRouteInfo;
        this.layStartPoint = layStartPoint;
        this.layTbt = layTbt;
        this.parentLayout = parentLayout;
        this.phoneIcon = phoneIcon;
        this.rlSearchBox = rlSearchBox;
        this.routeSummaryView = routeSummaryView;
        this.searchBoxKeyword = searchBoxKeyword;
        this.startGuidance = startGuidance;
        this.storeBusinessHours = storeBusinessHours;
        this.storeCategory = storeCategory;
        this.storeDetailInnerDivider = storeDetailInnerDivider;
        this.storeDetails = storeDetails;
        this.storeDetailsDivider = storeDetailsDivider;
        this.storeInfo = storeInfo;
        this.storeName = storeName;
        this.surfaceview = surfaceview;
        this.toggleFavorite = toggleFavorite;
        this.tvMem = tvMem;
        this.txtBtnAr = txtBtnAr;
        this.txtDPoint = txtDPoint;
        this.txtDestPoint = txtDestPoint;
        this.txtRmDist = txtRmDist;
        this.txtRmTime = txtRmTime;
        this.txtRouteOpt = txtRouteOpt;
        this.txtSPoint = txtSPoint;
        this.txtTotalDist = txtTotalDist;
        this.txtTotalStep = txtTotalStep;
        this.txtTotalTime = txtTotalTime;
        this.viewFailRoute = viewFailRoute;
    }

    /**
     * Narrows the ViewBinding return type to RelativeLayout, so callers can use the root's
     * RelativeLayout methods without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has no container to build layout parameters from, and the
     * returned root is attached to nothing until the caller adds it somewhere.
     */
    @NonNull
    public static ActivityNavimainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is used for layout parameters even when attachToParent is false, so passing the
     * eventual container with false still gives the root suitable parameters.
     */
    @NonNull
    public static ActivityNavimainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false is always passed here, so the inflater returns the layout's own root rather than
        // the parent; attaching is then done by hand in the next step.
        View root = inflater.inflate(R.layout.activity_navimain, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly; with false, a null parent is accepted.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so if bind throws for a missing view, the root has already
        // been added to parent by then.
        return bind(root);
    }

    /**
     * Works on any inflated view whose tree holds the expected IDs, not only on views made by
     * inflate. findViewById searches rootView and all its descendants, so a view nested at any
     * depth is found.
     */
    @NonNull
    public static ActivityNavimainBinding bind(@NonNull View rootView) {
        // Always holds the ID of the lookup in progress, so after a break it names the view that
        // was not found.
        int id;
        // Labeled block: a failed lookup breaks out to the error path after the block, while
        // success returns from inside it, so the code after the block runs only when a view is
        // missing. Lookups run in a fixed order and stop at the first miss. For example, if
        // arrival_place and lay_map were both absent, only arrival_place would be reported.
        missingId: {
            // Setting id before each lookup, not after, is what lets the error path report the
            // right name.
            id = R.id.address_icon;
            // The generic result is cast to the declared type on assignment, so a layout element
            // of an incompatible class fails here with ClassCastException rather than with the
            // missing-view message.
            ImageView addressIcon = rootView.findViewById(id);
            if (addressIcon == null) {
                break missingId;
            }

            id = R.id.arrival_place;
            ConstraintLayout arrivalPlace = rootView.findViewById(id);
            if (arrivalPlace == null) {
                break missingId;
            }

            id = R.id.arrival_place_close;
            ImageView arrivalPlaceClose = rootView.findViewById(id);
            if (arrivalPlaceClose == null) {
                break missingId;
            }

            id = R.id.arrival_place_label;
            TextView arrivalPlaceLabel = rootView.findViewById(id);
            if (arrivalPlaceLabel == null) {
                break missingId;
            }

            id = R.id.arrival_place_text;
            TextView arrivalPlaceText = rootView.findViewById(id);
            if (arrivalPlaceText == null) {
                break missingId;
            }

            id = R.id.btn_ar_mode;
            RelativeLayout btnArMode = rootView.findViewById(id);
            if (btnArMode == null) {
                break missingId;
            }

            id = R.id.btn_current_location;
            RelativeLayout btnCurrentLocation = rootView.findViewById(id);
            if (btnCurrentLocation == null) {
                break missingId;
            }

            id = R.id.btn_current_location2;
            RelativeLayout btnCurrentLocation2 = rootView.findViewById(id);
            if (btnCurrentLocation2 == null) {
                break missingId;
            }

            id = R.id.btn_route_cancel;
            RelativeLayout btnRouteCancel = rootView.findViewById(id);
            if (btnRouteCancel == null) {
                break missingId;
            }

            id = R.id.btn_start;
            RelativeLayout btnStart = rootView.findViewById(id);
            if (btnStart == null) {
                break missingId;
            }

            id = R.id.btn_summary_cancel;
            ImageView btnSummaryCancel = rootView.findViewById(id);
            if (btnSummaryCancel == null) {
                break missingId;
            }

            id = R.id.hps_position;
            TextView hpsPosition = rootView.findViewById(id);
            if (hpsPosition == null) {
                break missingId;
            }

            id = R.id.iv_exit;
            ImageView ivExit = rootView.findViewById(id);
            if (ivExit == null) {
                break missingId;
            }

            id = R.id.lay_dest_point;
            RelativeLayout layDestPoint = rootView.findViewById(id);
            if (layDestPoint == null) {
                break missingId;
            }

            id = R.id.lay_map;
            RelativeLayout layMap = rootView.findViewById(id);
            if (layMap == null) {
                break missingId;
            }

            id = R.id.lay_route_info;
            LinearLayout layRouteInfo = rootView.findViewById(id);
            if (layRouteInfo == null) {
                break missingId;
            }

            id = R.id.lay_start_point;
            RelativeLayout layStartPoint = rootView.findViewById(id);
            if (layStartPoint == null) {
                break missingId;
            }

            id = R.id.lay_tbt;
            LinearLayout layTbt = rootView.findViewById(id);
            if (layTbt == null) {
                break missingId;
            }

            id = R.id.parent_layout;
            FrameLayout parentLayout = rootView.findViewById(id);
            if (parentLayout == null) {
                break missingId;
            }

            id = R.id.phone_icon;
            ImageView phoneIcon = rootView.findViewById(id);
            if (phoneIcon == null) {
                break missingId;
            }

            id = R.id.rl_search_box;
            RelativeLayout rlSearchBox = rootView.findViewById(id);
            if (rlSearchBox == null) {
                break missingId;
            }

            id = R.id.route_summary_view;
            RelativeLayout routeSummaryView = rootView.findViewById(id);
            if (routeSummaryView == null) {
                break missingId;
            }

            id = R.id.search_box_keyword;
            TextView searchBoxKeyword = rootView.findViewById(id);
            if (searchBoxKeyword == null) {
                break missingId;
            }

            // Looked up as a plain View, so an element of any view class under this ID satisfies
            // the check.
            id = R.id.start_guidance;
            View startGuidance = rootView.findViewById(id);
            if (startGuidance == null) {
                break missingId;
            }

            id = R.id.store_business_hours;
            TextView storeBusinessHours = rootView.findViewById(id);
            if (storeBusinessHours == null) {
                break missingId;
            }

            id = R.id.store_category;
            TextView storeCategory = rootView.findViewById(id);
            if (storeCategory == null) {
                break missingId;
            }

            id = R.id.store_detail_inner_divider;
            View storeDetailInnerDivider = rootView.findViewById(id);
            if (storeDetailInnerDivider == null) {
                break missingId;
            }

            id = R.id.store_details;
            TextView storeDetails = rootView.findViewById(id);
            if (storeDetails == null) {
                break missingId;
            }

            id = R.id.store_details_divider;
            View storeDetailsDivider = rootView.findViewById(id);
            if (storeDetailsDivider == null) {
                break missingId;
            }

            id = R.id.store_info;
            ConstraintLayout storeInfo = rootView.findViewById(id);
            if (storeInfo == null) {
                break missingId;
            }

            id = R.id.store_name;
            TextView storeName = rootView.findViewById(id);
            if (storeName == null) {
                break missingId;
            }

            id = R.id.surfaceview;
            GLSurfaceView surfaceview = rootView.findViewById(id);
            if (surfaceview == null) {
                break missingId;
            }

            id = R.id.toggle_favorite;
            View toggleFavorite = rootView.findViewById(id);
            if (toggleFavorite == null) {
                break missingId;
            }

            id = R.id.tv_mem;
            TextView tvMem = rootView.findViewById(id);
            if (tvMem == null) {
                break missingId;
            }

            id = R.id.txt_btn_ar;
            TextView txtBtnAr = rootView.findViewById(id);
            if (txtBtnAr == null) {
                break missingId;
            }

            id = R.id.txt_d_point;
            TextView txtDPoint = rootView.findViewById(id);
            if (txtDPoint == null) {
                break missingId;
            }

            id = R.id.txt_dest_point;
            TextView txtDestPoint = rootView.findViewById(id);
            if (txtDestPoint == null) {
                break missingId;
            }

            id = R.id.txt_rm_dist;
            TextView txtRmDist = rootView.findViewById(id);
            if (txtRmDist == null) {
                break missingId;
            }

            id = R.id.txt_rm_time;
            TextView txtRmTime = rootView.findViewById(id);
            if (txtRmTime == null) {
                break missingId;
            }

            id = R.id.txt_route_opt;
            TextView txtRouteOpt = rootView.findViewById(id);
            if (txtRouteOpt == null) {
                break missingId;
            }

            id = R.id.txt_s_point;
            TextView txtSPoint = rootView.findViewById(id);
            if (txtSPoint == null) {
                break missingId;
            }

            id = R.id.txt_total_dist;
            TextView txtTotalDist = rootView.findViewById(id);
            if (txtTotalDist == null) {
                break missingId;
            }

            id = R.id.txt_total_step;
            TextView txtTotalStep = rootView.findViewById(id);
            if (txtTotalStep == null) {
                break missingId;
            }

            id = R.id.txt_total_time;
            TextView txtTotalTime = rootView.findViewById(id);
            if (txtTotalTime == null) {
                break missingId;
            }

            id = R.id.view_fail_route;
            TextView viewFailRoute = rootView.findViewById(id);
            if (viewFailRoute == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The cast of rootView to RelativeLayout
            // happens here, after all child lookups, so a root of another type fails only at this
            // point, with ClassCastException.
            return new ActivityNavimainBinding((RelativeLayout) rootView, addressIcon, arrivalPlace,
                    arrivalPlaceClose, arrivalPlaceLabel, arrivalPlaceText, btnArMode, btnCurrentLocation,
                    btnCurrentLocation2, btnRouteCancel, btnStart, btnSummaryCancel, hpsPosition, ivExit,
                    layDestPoint, layMap, layRouteInfo, layStartPoint, layTbt, parentLayout, phoneIcon, rlSearchBox,
                    routeSummaryView, searchBoxKeyword, startGuidance, storeBusinessHours, storeCategory,
                    storeDetailInnerDivider, storeDetails, storeDetailsDivider, storeInfo, storeName, surfaceview,
                    toggleFavorite, tvMem, txtBtnAr, txtDPoint, txtDestPoint, txtRmDist, txtRmTime, txtRouteOpt,
                    txtSPoint, txtTotalDist, txtTotalStep, txtTotalTime, viewFailRoute);
        }
        // getResourceName turns the numeric ID into its full resource name, of the form
        // package:type/entry, for the message. The local variable may share its name with the
        // block label because Java keeps labels in a separate namespace.
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view surfaces as an unchecked exception from bind, and so also from both
        // inflate overloads, which call it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
