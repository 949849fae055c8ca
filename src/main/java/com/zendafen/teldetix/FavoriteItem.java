/*
 * Suggestion entry of type FAVORITE that pairs the bookmark and close icons with its text.
 */
package com.zendafen.teldetix;

class FavoriteItem extends SuggestionItem {
    FavoriteItem(String text) {
        super(ContentItemType.FAVORITE, R.drawable.icon_bookmark, text, R.drawable.icon_close);
    }
}
