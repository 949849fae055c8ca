/*
 * Content entry with a type, display text and a random UUID string assigned once at construction.
 */
package com.zendafen.teldetix;

import java.util.UUID;

class ContentItem {
    String uuid = UUID.randomUUID().toString();
    ContentItemType type;
    String text;

    ContentItem(ContentItemType type, String text) {
        this.type = type;
        this.text = text;
    }
}
