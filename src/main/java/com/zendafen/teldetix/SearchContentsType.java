/*
 * Selects which list the search screen shows: one of three suggestion tabs or keyword results.
 */
package com.zendafen.teldetix;

enum SearchContentsType {
    RECENT,
    FAVORITE,
    NEARBY,
    RESULT
}
