package com.zendafen.teldetix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Service.HPSMainService;

import com.zendafen.teldetix.common.CustomPopup;
import com.zendafen.teldetix.databinding.ActivityNavimainBinding;
import com.zendafen.teldetix.network.SearchMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Main navigation screen, started by IntroActivity with the caller's intent. The search box opens
 * SearchActivity; the store picked there fills the store card; confirming the card returns
 * result_type/result_id to IntroActivity. hps_position shows the latest RES_POS position.
 */
public class NaviMainActivity extends BaseActivity {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_ID = "result_id";
    public static final String RESULT_TYPE_STORE = "store";

    ActivityNavimainBinding binding;
    NaviMainViewModel viewModel;
    SearchRepository searchRepository;

    private final ActivityResultLauncher<Intent> searchLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                if (result.getResultCode() != RESULT_OK || data == null) return;
                Serializable selected = data.getSerializableExtra(SearchActivity.RESULT_SELECTED);
                if (selected != null) viewModel.storeModel.setValue((SearchMember.StoreModel) selected);
            });

    private final BroadcastReceiver hpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double lat = intent.getDoubleExtra("Latitude", 0.0);
            double lng = intent.getDoubleExtra("Longitude", 0.0);
            binding.hpsPosition.setText(getString(R.string.navimain_position_format, lat, lng));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNavimainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        searchRepository = new SearchRepository(this);
        viewModel = new ViewModelProvider(this).get(NaviMainViewModel.class);

        binding.rlSearchBox.setOnClickListener(v -> openSearch());
        binding.searchBoxKeyword.setOnClickListener(v -> openSearch());
        binding.ivExit.setOnClickListener(v -> finish());
        binding.toggleFavorite.setOnClickListener(v -> toggleFavorite());
        binding.storeInfo.setOnClickListener(v -> confirmStore());

        viewModel.storeModel.observe(this, this::showStore);
        startPositioning();
    }

    /** Starts the positioning service whose RES_POS hps_position shows. */
    void startPositioning() {
        Intent intent = new Intent(this, HPSMainService.class);
        intent.putExtra("data_path", getFilesDir().getAbsolutePath());
        intent.putExtra("INDOORDB_SERVER_URL", HPSConfig.PREF_FIlE_DOWNLOAD_TB_URL);
        intent.putExtra("NETWORK_SERVER_URL", HPSConfig.PREF_NETWORK_TB_URL);
        intent.putExtra("KTCELL_SERVER_URL", HPSConfig.PREF_KT_CELL_TB_URL);
        intent.putExtra("HPS_RUN_MODE", 3);
        startService(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.zendafen.HPSServiceConstants.RES_POS");
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(hpsReceiver, filter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(hpsReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(hpsReceiver);
    }

    /** Opens the store search; with a store on the card, SearchActivity searches its name at once. */
    void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        SearchMember.StoreModel store = viewModel.storeModel.getValue();
        if (store != null) intent.putExtra(SearchActivity.PARAM_STORE_MODEL, store);
        searchLauncher.launch(intent);
    }

    void showStore(SearchMember.StoreModel store) {
        if (store == null) {
            binding.storeInfo.setVisibility(View.GONE);
            binding.searchBoxKeyword.setText("");
            return;
        }
        binding.searchBoxKeyword.setText(store.frcsNm);
        binding.storeName.setText(store.frcsNm);
        // The store search answers no category or hours; those rows stay empty.
        binding.storeCategory.setVisibility(View.GONE);
        binding.storeBusinessHours.setVisibility(View.GONE);
        List<String> events = new ArrayList<>();
        if (store.events != null) {
            for (SearchMember.EventModel event : store.events) events.add(event.eventNm);
        }
        binding.storeDetails.setText(TextUtils.join("\n", events));
        int detailsVisibility = events.isEmpty() ? View.GONE : View.VISIBLE;
        binding.storeDetails.setVisibility(detailsVisibility);
        binding.storeDetailInnerDivider.setVisibility(detailsVisibility);
        binding.toggleFavorite.setSelected(findFavorite(store.frcsNm) != null);
        binding.storeInfo.setVisibility(View.VISIBLE);
    }

    private ContentItem findFavorite(String name) {
        for (ContentItem item : searchRepository.getFavoriteItems()) {
            if (item.text.equals(name)) return item;
        }
        return null;
    }

    void toggleFavorite() {
        SearchMember.StoreModel store = viewModel.storeModel.getValue();
        if (store == null) return;
        ContentItem favorite = findFavorite(store.frcsNm);
        if (favorite != null) searchRepository.removeFavoriteItem(favorite.uuid);
        else searchRepository.pushFavoriteItem(new FavoriteItem(store.frcsNm));
        binding.toggleFavorite.setSelected(favorite == null);
    }

    void confirmStore() {
        SearchMember.StoreModel store = viewModel.storeModel.getValue();
        if (store == null) return;
        confirmResult(RESULT_TYPE_STORE, store.frcsId, store.frcsNm);
    }

    /** Asks to confirm the place, then returns it as result_type/result_id and closes. */
    void confirmResult(String resultType, String resultId, String name) {
        new CustomPopup(this, new CustomPopup.PopupListener() {
            @Override
            public void cancelClick() {
            }

            @Override
            public void confirmClick() {
                Intent data = new Intent();
                data.putExtra(RESULT_TYPE, resultType);
                data.putExtra(RESULT_ID, resultId);
                setResult(RESULT_OK, data);
                finish();
            }
        }, getString(R.string.navimain_confirm_title), name, true).show();
    }
}
