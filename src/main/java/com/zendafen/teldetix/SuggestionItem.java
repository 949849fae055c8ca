/*
 * Extends a content item with two int resource IDs, one for its main icon and one for its action
 * icon.
 */
package com.zendafen.teldetix;

class SuggestionItem extends ContentItem {
    int iconResId;
    int actionIconResId;

    SuggestionItem(ContentItemType type, int iconResId, String text, int actionIconResId) {
        super(type, text);
        this.iconResId = iconResId;
        this.actionIconResId = actionIconResId;
    }
}
