/*
 * Holds one observable store selection, starting as null, for whatever observes this view model.
 */
package com.zendafen.teldetix;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zendafen.teldetix.network.SearchMember;

public class NaviMainViewModel extends ViewModel {
    // 길안내 전달 시 보내줄 store model
    MutableLiveData<SearchMember.StoreModel> storeModel = new MutableLiveData<>(null);
}
