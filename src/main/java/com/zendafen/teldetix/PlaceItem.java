/*
 * Place suggestion row with a location icon and a close action icon.
 */
package com.zendafen.teldetix;

class PlaceItem extends SuggestionItem {
    PlaceItem(String text) {
        super(ContentItemType.PLACE, R.drawable.icon_location_s, text, R.drawable.icon_close);
    }
}
