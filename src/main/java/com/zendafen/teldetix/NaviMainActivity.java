/*
 * Ties the store search, the positioning service and the route engine to one screen. The store
 * picked in search goes into viewModel.storeModel, whose observer redraws the card. Each RES_POS
 * broadcast is kept in naviData, which requestRoute reads as the route start and which guidance
 * matches against the loaded route. A route passes from requestRoute through the HTTP answer to
 * onRoute, then through loadRoute into the mm engine, then to the summary and startRouteGuide,
 * while showMode keeps naviData's map mode and the visible panels in step. The positioning service
 * runs from onCreate to onDestroy, but the receiver only listens between onStart and onStop.
 */
package com.zendafen.teldetix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.util.Base64;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.teldetix.common.ARNavigation;
import com.teldetix.common.PoiAR;
import com.teldetix.common.Point3D_WGS;
import com.zendafen.OHPSControl.Config.HPSConfig;
import com.zendafen.OHPSControl.Service.BuildingManager;
import com.zendafen.OHPSControl.Service.HPSMainService;
import com.zendafen.libmmengine.data.RgGuideHeaderInfo;
import com.zendafen.libmmengine.data.VoiceGuideDefine;
import com.zendafen.libmmengine.data.VoiceGuideInfo;
import com.zendafen.teldetix.common.CustomPopup;
import com.zendafen.teldetix.data.NaviData;
import com.zendafen.teldetix.databinding.ActivityNavimainBinding;
import com.zendafen.teldetix.location.LocationInfo;
import com.zendafen.teldetix.mmEngine.MmEngineManager;
import com.zendafen.teldetix.mmEngine.MmRgData;
import com.zendafen.teldetix.network.SearchMember;
import com.zendafen.teldetix.network.WalkerResponseCode;
import com.zendafen.teldetix.network.request.HRequestTransPathBuilder;
import com.zendafen.teldetix.network.response.HResponseListener;
import com.zendafen.teldetix.network.response.model.HTransPathModel;
import com.zendafen.teldetix.util.GeoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Main navigation screen, started by IntroActivity with the caller's intent. The search box opens
 * SearchActivity; the store picked there fills the store card; confirming the card returns
 * result_type/result_id to IntroActivity. hps_position shows the latest RES_POS position.
 * The AR button switches to the camera view with the nearby stores as POIs; tapping a POI's open
 * panel returns that store (or its event) as the result.
 */
public class NaviMainActivity extends BaseActivity {
    /**
     * Extras IntroActivity reads back: RESULT_TYPE is store or event, and RESULT_ID is then a
     * store id or an event number.
     */
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_ID = "result_id";
    public static final String RESULT_TYPE_STORE = "store";
    public static final String RESULT_TYPE_EVENT = "event";
    /** Search radius for the AR POIs, as the store search uses. */
    static final long AR_STORE_RANGE = 300000L;

    ActivityNavimainBinding binding;
    NaviMainViewModel viewModel;
    /**
     * Supplies the nearby stores for AR and the favorites list that the card's star edits.
     */
    SearchRepository searchRepository;
    /**
     * Created on the first switch to AR and kept until onDestroy; null means AR was never opened.
     */
    ARNavigation arNavigation;

    // Route summary and guidance: the route comes from /ap/TransPath, its file goes to the mm engine.
    static final String ROUTE_FILE = "transpath.rgi";
    /** Step length for the summary's step count: the 70 cm the iHPS engine walks with. */
    static final double STEP_LENGTH_M = 0.7;
    /**
     * Shared route state: the latest fix, the map mode, and the route's start, destination and
     * name.
     */
    final NaviData naviData = new NaviData();
    /**
     * Created lazily by mmEngine(), so it stays null until a route file is first loaded; onDestroy
     * checks this before releasing it.
     */
    MmEngineManager mmEngine;

    /**
     * Registered as a field so it exists before the activity starts, as the AndroidX result API
     * requires. A cancelled search, or one without data, leaves the card as it is. A selection
     * goes into storeModel, and the observer set in onCreate redraws the card.
     */
    private final ActivityResultLauncher<Intent> searchLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                if (result.getResultCode() != RESULT_OK || data == null) return;
                Serializable selected = data.getSerializableExtra(SearchActivity.RESULT_SELECTED);
                if (selected != null) viewModel.storeModel.setValue((SearchMember.StoreModel) selected);
            });

    /** The phone's heading for the AR view, from the rotation vector as ARActivity takes it. */
    private final SensorEventListener headingListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Each rotation-vector event turns the AR scene to the derived heading.
            arNavigation.setCurrentDegree(ARActivity.degreeFromRotationVector(event.values));
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Called with true wherever the AR view is shown or resumed, and with false where it is hidden
     * or paused, so the sensor runs only while AR is on screen.
     */
    void listenHeading(boolean on) {
        SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (on) sensors.registerListener(headingListener, sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_UI);
        else sensors.unregisterListener(headingListener);
    }

    private final BroadcastReceiver hpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as 0.0. setBaseLonLat takes longitude first, so the arguments
            // are swapped relative to these reads.
            double lat = intent.getDoubleExtra("Latitude", 0.0);
            double lng = intent.getDoubleExtra("Longitude", 0.0);
            binding.hpsPosition.setText(getString(R.string.navimain_position_format, lat, lng));
            if (arNavigation != null) arNavigation.setBaseLonLat(lng, lat);
            // onPosition reads the same extras again to build the stored fix and drive guidance.
            onPosition(intent);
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
        binding.btnArMode.setOnClickListener(v -> toggleArMode());
        binding.startGuidance.setOnClickListener(v -> requestRoute());
        binding.btnSummaryCancel.setOnClickListener(v -> showMode(NaviData.MAP_MODE.FreeMode));
        binding.btnStart.setOnClickListener(v -> startRouteGuide());
        binding.btnRouteCancel.setOnClickListener(v -> showMode(NaviData.MAP_MODE.FreeMode));

        // LiveData delivers any value it already holds once the activity starts, so a store the
        // ViewModel kept across a configuration change reappears on the card.
        viewModel.storeModel.observe(this, this::showStore);
        // Started on each creation; onDestroy stops the service again.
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
        // Registered only from onStart to onStop, so fixes broadcast while the screen is hidden
        // are missed; naviData keeps the last one received.
        IntentFilter filter = new IntentFilter("com.zendafen.HPSServiceConstants.RES_POS");
        // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED accepts only broadcasts
        // from this app.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(hpsReceiver, filter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(hpsReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(hpsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The AR view and heading listener run only in AR mode, so map mode has nothing to resume
        // or pause here.
        if (isArMode()) {
            arNavigation.resume(this);
            listenHeading(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isArMode()) {
            arNavigation.pause();
            listenHeading(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the AR view is told about the permission result; in map mode the result is ignored.
        if (isArMode()) arNavigation.onRequestPermissionsResult(this);
    }

    boolean isArMode() {
        // AR counts as active only when the view exists and its surface is visible; toggleArMode
        // flips that visibility.
        return arNavigation != null && binding.surfaceview.getVisibility() == View.VISIBLE;
    }

    void toggleArMode() {
        // Leaving AR: pause the view and stop the sensor before swapping the surfaces.
        // arNavigation is kept for the next switch.
        if (isArMode()) {
            arNavigation.pause();
            listenHeading(false);
            binding.surfaceview.setVisibility(View.GONE);
            binding.layMap.setVisibility(View.VISIBLE);
            return;
        }
        if (arNavigation == null) {
            arNavigation = new ARNavigation(this, binding.surfaceview);
            // Listeners are attached once, together with the instance. The POI callback is posted
            // to the UI thread before it sets the result and finishes.
            arNavigation.setOnPoiClickedEvent((frcsId, eventNo) -> runOnUiThread(() -> {
                // An empty event number marks a plain store, since showStoresInAr passes "" when a
                // store has no event. A POI with frcsId S1 and eventNo "" returns store/S1; with
                // eventNo E9 it returns event/E9.
                boolean event = !eventNo.isEmpty();
                setResult(RESULT_OK, new Intent()
                        .putExtra(RESULT_TYPE, event ? RESULT_TYPE_EVENT : RESULT_TYPE_STORE)
                        .putExtra(RESULT_ID, event ? eventNo : frcsId));
                finish();
            }));
            binding.surfaceview.setOnTouchListener((v, event) -> {
                // Only ACTION_DOWN is hit-tested. Returning true consumes every touch, so the
                // gesture stays with the surface.
                if (event.getAction() == MotionEvent.ACTION_DOWN) arNavigation.clickPoi((int) event.getX(), (int) event.getY());
                return true;
            });
        }
        binding.layMap.setVisibility(View.GONE);
        binding.surfaceview.setVisibility(View.VISIBLE);
        // the last RES_POS position; until the first one, the store search's default position
        LocationInfo here = naviData.getLocationInfo();
        double latitude = here != null ? here.getLat() : 37.5611326;
        double longitude = here != null ? here.getLon() : 127.033311;
        arNavigation.setBaseLonLat(longitude, latitude);
        arNavigation.resume(this);
        listenHeading(true);
        // The answer goes to showStoresInAr, which replaces the whole POI list.
        searchRepository.fetchNearbyStores(String.valueOf(latitude), String.valueOf(longitude), AR_STORE_RANGE, this::showStoresInAr);
    }

    /** Each store becomes a POI marker (icon gs25); a store with an event shows its first event. */
    void showStoresInAr(List<SearchMember.StoreModel> stores) {
        // One decoded bitmap is shared by all markers.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.gs25);
        ArrayList<PoiAR> poiARs = new ArrayList<>();
        for (SearchMember.StoreModel store : stores) {
            // A store has an event only when eventYn is "Y" and its list is non-empty; otherwise
            // the POI gets no event icon and an empty event number.
            SearchMember.EventModel event = "Y".equals(store.eventYn) && store.events != null && !store.events.isEmpty() ? store.events.get(0) : null;
            // The POI id is its list index, 0 for the first store. The point takes longitude,
            // height 0 and latitude, in that order.
            PoiAR poiAR = new PoiAR(poiARs.size(), 0, new Point3D_WGS(Double.parseDouble(store.frcsLongi), 0.0, Double.parseDouble(store.frcsLati)));
            poiAR.setPoiInformation(store.frcsId, store.frcsNm, event != null, event != null ? event.eventNo : "", icon, event != null ? icon : null);
            poiARs.add(poiAR);
        }
        arNavigation.setPoiARs(poiARs);
    }

    /** Opens the store search; with a store on the card, SearchActivity searches its name at once. */
    void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        SearchMember.StoreModel store = viewModel.storeModel.getValue();
        if (store != null) intent.putExtra(SearchActivity.PARAM_STORE_MODEL, store);
        searchLauncher.launch(intent);
    }

    void showStore(SearchMember.StoreModel store) {
        // A null store hides the card and clears the search box.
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
        // Favorites are matched by store name, so two stores with the same name share one star.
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
        // Removal goes by the stored item's uuid; addition stores a new item that carries only the
        // name.
        if (favorite != null) searchRepository.removeFavoriteItem(favorite.uuid);
        else searchRepository.pushFavoriteItem(new FavoriteItem(store.frcsNm));
        // The star's new state is the opposite of what was found: removing a favorite unselects
        // it, and adding one selects it.
        binding.toggleFavorite.setSelected(favorite == null);
    }

    void confirmStore() {
        SearchMember.StoreModel store = viewModel.storeModel.getValue();
        if (store == null) return;
        // The result carries the store id; the name only appears in the confirm dialog.
        confirmResult(RESULT_TYPE_STORE, store.frcsId, store.frcsNm);
    }

    /** Asks to confirm the place, then returns it as result_type/result_id and closes. */
    void confirmResult(String resultType, String resultId, String name) {
        // Cancel does nothing here; the result is set, and the screen closed, only on confirm.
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

    @Override
    protected void onDestroy() {
        // Each resource is released only if it was created. The positioning service is stopped
        // whether or not AR or the route engine was ever used.
        if (arNavigation != null) arNavigation.destroy();
        super.onDestroy();
        if (mmEngine != null) mmEngine.releseInstance();
        stopService(new Intent(this, HPSMainService.class));   // the positioning service ends with the screen
    }

    /** Keeps the latest RES_POS fix; during guidance each fix is matched to the route. */
    void onPosition(Intent intent) {
        LocationInfo info = new LocationInfo();
        info.setLat(intent.getDoubleExtra("Latitude", 0.0));
        info.setLon(intent.getDoubleExtra("Longitude", 0.0));
        // Extras missing from the broadcast keep LocationInfo's own defaults for InOut and
        // heading, while latitude and longitude fall back to 0.0.
        info.setInout(intent.getIntExtra("InOut", info.getInout()));
        info.setPdrHeading(intent.getIntExtra("pdrheading", info.getPdrHeading()));
        String floor = BuildingManager.toFloorString(intent.getIntExtra("Floor", -1)); // RES_POS sends the floor index
        // An empty floor string leaves the fix's default floor in place.
        if (!floor.isEmpty()) info.setFloor(floor);
        naviData.setLocationInfo(info);
        // Outside RouteGuide the fix is only stored, for requestRoute and toggleArMode to read
        // later.
        if (naviData.getMapMode() == NaviData.MAP_MODE.RouteGuide) updateRouteGuide(info);
    }

    /**
     * Created on first use and cached, so loading, summary and guidance all work on the same
     * engine instance.
     */
    private MmEngineManager mmEngine() {
        if (mmEngine == null) mmEngine = MmEngineManager.getInstance(getApplicationContext());
        return mmEngine;
    }

    /**
     * "Start guidance" on the store card: asks a walking route from the current position to the
     * store, in UTM-K (the request's coordType 7). Stores carry no building or floor, so the
     * current ones are sent for both ends.
     */
    void requestRoute() {
        SearchMember.StoreModel store = viewModel.storeModel.getValue();
        LocationInfo here = naviData.getLocationInfo();
        // With no store there is nothing to route to. With no fix yet, the failure panel is shown
        // without asking the server.
        if (store == null) return;
        if (here == null) {
            showRouteFailed();
            return;
        }
        double lon = Double.parseDouble(store.frcsLongi);
        double lat = Double.parseDouble(store.frcsLati);
        // The summary keeps WGS84 points with longitude first; only the request uses UTM-K.
        naviData.setStartPoint(new double[]{here.getLon(), here.getLat()});
        naviData.setDestPoint(new double[]{lon, lat});
        naviData.setDestNm(store.frcsNm);
        // WGS84toUTMK takes longitude before latitude, and its two values are passed as the
        // request position.
        float[] start = GeoUtils.WGS84toUTMK(here.getLon(), here.getLat());
        float[] dest = GeoUtils.WGS84toUTMK(lon, lat);
        new HRequestTransPathBuilder()
                .setRpScrGbn(HRequestTransPathBuilder.rpScrGbn.NormalDetail)
                .setRpGbn(HRequestTransPathBuilder.rpGbn.FirstRP)
                .setResultType(HRequestTransPathBuilder.resultType.DetailRoute)
                .setRouteOption(HRequestTransPathBuilder.routeOption.Walk)
                .setRouteArea(HRequestTransPathBuilder.routeArea.in)
                .setStartPosition(start[0], start[1], here.getBuildingID(), here.getFloor(),
                        getString(R.string.route_start_name), null, null, null)
                .setDestPosition(dest[0], dest[1], here.getBuildingID(), here.getFloor(), store.frcsNm, null, null, null)
                .request(new HResponseListener() {
                    @Override
                    public void onResponse(Response<ResponseBody> response) {
                        // An unsuccessful status, a null body or a read error leaves json null,
                        // which onRoute reports as a failed route.
                        String json = null;
                        try {
                            if (response.isSuccessful() && response.body() != null) json = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        onRoute(json);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call) {
                        // A transport failure takes the same path as an empty answer.
                        onRoute(null);
                    }
                });
    }

    /** Loads the route file of a successful answer into the mm engine and shows its summary. */
    void onRoute(String json) {
        HTransPathModel model = json == null ? null : HTransPathModel.parseJson(json);
        // Any missing part fails the whole route: no parse result, no header, a code other than
        // SUCCESS, an empty route file, or a file the engine rejects. The checks run left to
        // right, so loadRoute writes a file only once the answer is otherwise valid.
        if (model == null || model.getHeader() == null || model.getHeader().getCode() != WalkerResponseCode.SUCCESS
                || TextUtils.isEmpty(model.getRgi()) || !loadRoute(model.getRgi())) {
            showRouteFailed();
            return;
        }
        RgGuideHeaderInfo header = mmEngine().getHeaderInfo();
        // The totals come from the header the engine parsed out of the route file, not from the
        // JSON.
        binding.txtTotalDist.setText(getString(R.string.route_dist_format, (int) Math.round(header.getTotalDist())));
        // Time is shown in whole minutes, rounded up: 61 s shows as 2.
        binding.txtTotalTime.setText(getString(R.string.route_time_format, minutes((int) header.getTotalTime())));
        // Steps are the distance divided by 0.7, rounded: 140 m gives 200 and 100 m gives 143.
        binding.txtTotalStep.setText(getString(R.string.route_step_format, Math.round(header.getTotalDist() / STEP_LENGTH_M)));
        binding.txtRouteOpt.setText(R.string.route_opt_walk);
        binding.txtSPoint.setText(header.getStartPosition().getName());
        binding.txtDPoint.setText(header.getGoalPosition().getName());
        // Clears the failure flag that an earlier failed request may have set.
        naviData.setFailGuide(false);
        showMode(NaviData.MAP_MODE.RouteSummary);
        binding.layRouteInfo.setVisibility(View.VISIBLE);
        binding.btnStart.setVisibility(View.VISIBLE);
        binding.viewFailRoute.setVisibility(View.GONE);
    }

    private boolean loadRoute(String rgi) {
        File dir = new File(getFilesDir(), "resource");
        // Every route overwrites the same file under files/resource. mkdirs returns false when the
        // directory already exists, which is expected here.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, ROUTE_FILE))) {
            // The route file travels as Base64 text inside the JSON and is written out as raw
            // bytes.
            out.write(Base64.decode(rgi, Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Success needs both the write and the engine's load; false from either leads to the
        // failure panel.
        return mmEngine().setLoadRgi(dir.getAbsolutePath(), ROUTE_FILE);
    }

    void showRouteFailed() {
        // A failure reuses the summary mode but shows only the failure view, so there is no start
        // button to press.
        naviData.setFailGuide(true);
        showMode(NaviData.MAP_MODE.RouteSummary);
        binding.layRouteInfo.setVisibility(View.GONE);
        binding.btnStart.setVisibility(View.GONE);
        binding.viewFailRoute.setVisibility(View.VISIBLE);
    }

    void startRouteGuide() {
        showMode(NaviData.MAP_MODE.RouteGuide);
        // Guidance counters are reset and the previous voice guide cleared before the start
        // announcement, so a new run carries nothing over from the last one.
        naviData.processRouteGuideReset();
        mmEngine().setPrevVoiceGuideInfo(null);
        mmEngine().playVoiceCase(VoiceGuideDefine.VoiceGuideCase.rgStart);
        // Matches the last known fix at once, so the remaining distance appears before the next
        // broadcast.
        if (naviData.getLocationInfo() != null) updateRouteGuide(naviData.getLocationInfo());
    }

    /** Matches a fix to the route: remaining distance and time, and the voice guidance it brings. */
    void updateRouteGuide(LocationInfo info) {
        MmRgData data = mmEngine().getMMInfo(info);
        // If there is no match or no header, the panel keeps its previous values and the counter
        // does not advance.
        if (data == null || data.getHeaderInfo() == null) return;
        naviData.processRouteGuideCounting();
        RgGuideHeaderInfo header = data.getHeaderInfo();
        binding.txtRmDist.setText(getString(R.string.route_dist_format, header.getRemainDist()));
        binding.txtRmTime.setText(getString(R.string.route_time_format, minutes(header.getRemainTime())));
        VoiceGuideInfo voice = header.getVoiceGuideInfo();
        // Only a guide that the engine marks as present is played.
        if (voice != null && voice.hasVoiceGuide()) mmEngine().voiceGuidePlay(voice);
    }

    /** FreeMode shows the store card, RouteSummary the summary, RouteGuide the turn-by-turn panel. */
    void showMode(NaviData.MAP_MODE mode) {
        naviData.setMapMode(mode);
        boolean free = mode == NaviData.MAP_MODE.FreeMode;
        // The store card shows only in FreeMode, and only when a store is selected.
        binding.storeInfo.setVisibility(free && viewModel.storeModel.getValue() != null ? View.VISIBLE : View.GONE);
        binding.routeSummaryView.setVisibility(mode == NaviData.MAP_MODE.RouteSummary ? View.VISIBLE : View.GONE);
        binding.layTbt.setVisibility(mode == NaviData.MAP_MODE.RouteGuide ? View.VISIBLE : View.GONE);
        // The cancel button belongs to guidance only; pressing it returns to FreeMode.
        binding.btnRouteCancel.setVisibility(mode == NaviData.MAP_MODE.RouteGuide ? View.VISIBLE : View.GONE);
    }

    private static int minutes(int seconds) {
        // Rounds up to whole minutes: 0 s gives 0, 60 s gives 1 and 61 s gives 2.
        return (seconds + 59) / 60;
    }
}
