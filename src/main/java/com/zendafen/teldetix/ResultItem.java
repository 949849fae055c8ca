/*
 * Search result row holding a store name, a whole-number distance and, optionally, the store model
 * handed back to the caller on selection; the two-argument constructor leaves storeModel null.
 */
package com.zendafen.teldetix;

import com.zendafen.teldetix.network.SearchMember;

class ResultItem extends ContentItem {
    Long distance;
    SearchMember.StoreModel storeModel;

    public ResultItem(String text, Long distance) {
        super(ContentItemType.RESULT, text);
        this.distance = distance;
    }

    public ResultItem(String text, Long distance, SearchMember.StoreModel storeModel) {
        this(text, distance);
        this.storeModel = storeModel;
    }
}
