/*
 * Suggestion row for a searched keyword, with search and close icons.
 */
package com.zendafen.teldetix;

class KeywordItem extends SuggestionItem {
    KeywordItem(String text) {
        super(ContentItemType.KEYWORD, R.drawable.icon_search, text, R.drawable.icon_close);
    }
}
