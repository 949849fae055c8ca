package com.zendafen.teldetix;

/**
 * Type tag stored in every ContentItem.
 */
enum ContentItemType {
    KEYWORD,        // 자동완성 결과
    PLACE,
    FAVORITE,
    NEARBY,         // 내 주변 검색 결과
    RESULT,
    REMOVE_ALL,
    EMPTY,
}
