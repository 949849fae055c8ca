/*
 * Nearby suggestion row with a caller-chosen icon and a back action icon.
 */
package com.zendafen.teldetix;

class NearbyItem extends SuggestionItem {
    NearbyItem(int iconResId, String text) {
        super(ContentItemType.NEARBY, iconResId, text, R.drawable.icon_back);
    }
}
