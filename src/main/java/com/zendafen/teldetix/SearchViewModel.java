/*
 * Holds the search screen's state as three LiveData values: the keyword list, which kind of
 * contents is shown, and the content items themselves.
 */
package com.zendafen.teldetix;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class SearchViewModel extends ViewModel {
    MutableLiveData<List<String>> keywords;
    MutableLiveData<SearchContentsType> contentsType;
    MutableLiveData<List<ContentItem>> contents;

    public SearchViewModel() {
        keywords = new MutableLiveData<>(new ArrayList<String>());
        contentsType = new MutableLiveData<>(SearchContentsType.RECENT);
        // Keywords start as an empty list and the type starts as RECENT, but contents has no
        // initial value, so its observers get nothing until it is set.
        contents = new MutableLiveData<>();
    }
}
