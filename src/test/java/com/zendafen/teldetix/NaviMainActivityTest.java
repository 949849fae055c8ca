/*
 * Robolectric tests of NaviMainActivity: a RES_POS broadcast shown as text, the search → store
 * card → confirm flow, the favorite toggle and the exit button. store() builds one fixed store
 * with one event, and several tests reuse it. The search result is fed in with receiveResult
 * instead of running SearchActivity. The confirm test chains the screens by hand: IntroActivity's
 * recorded intent builds NaviMainActivity, and NaviMainActivity's result intent is handed back to
 * IntroActivity.
 */
package com.zendafen.teldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zendafen.teldetix.network.SearchMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NaviMainActivityTest {

    /**
     * The fixture store has id S1001 and one event, E501, and no coordinates. The card shows
     * frcsNm as the name and the event name as the details, and confirming returns frcsId.
     */
    static SearchMember.StoreModel store() {
        SearchMember.StoreModel store = new SearchMember.StoreModel();
        store.frcsId = "S1001";
        store.frcsNm = "Cafe Haneul";
        SearchMember.EventModel event = new SearchMember.EventModel();
        event.eventNo = "E501";
        event.eventNm = "Free size-up";
        store.events = java.util.List.of(event);
        return store;
    }

    /** The latest RES_POS position shows in hps_position. */
    @Test
    public void showsBroadcastPosition() {
        NaviMainActivity navi = Robolectric.buildActivity(NaviMainActivity.class).setup().get();
        navi.sendBroadcast(new Intent("com.zendafen.HPSServiceConstants.RES_POS")
                .putExtra("Latitude", 37.5611326).putExtra("Longitude", 127.033311));
        // The broadcast is delivered through the main looper, so idling it runs the receiver
        // before the text is read.
        ShadowLooper.idleMainLooper();
        // Latitude comes first and each value is rounded to six decimals: 37.5611326 shows as
        // 37.561133.
        assertEquals("37.561133, 127.033311", navi.binding.hpsPosition.getText().toString());
    }

    /**
     * The search box opens SearchActivity; the store picked there fills the card; confirming it
     * returns result_type/result_id through IntroActivity to its caller.
     */
    @Test
    public void pickedStoreIsConfirmedToIntroCaller() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so that IntroActivity forwards and records the intent that builds
        // NaviMainActivity below.
        shadowOf(app).grantPermissions(IntroActivityTest.PERMISSIONS);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class,
                new Intent(app, IntroActivity.class).putExtra("lang", "en")).setup().get();
        ShadowActivity.IntentForResult toNavi = shadowOf(intro).getNextStartedActivityForResult();
        NaviMainActivity navi = Robolectric.buildActivity(NaviMainActivity.class, toNavi.intent).setup().get();

        navi.binding.rlSearchBox.performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(navi).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), toSearch.intent.getComponent().getClassName());
        // Acts as if SearchActivity had finished with RESULT_OK and the fixture store under
        // RESULT_SELECTED.
        shadowOf(navi).receiveResult(toSearch.intent, Activity.RESULT_OK,
                new Intent().putExtra(SearchActivity.RESULT_SELECTED, store()));

        assertEquals(View.VISIBLE, navi.binding.storeInfo.getVisibility());
        assertEquals("Cafe Haneul", navi.binding.storeName.getText().toString());
        assertEquals("Free size-up", navi.binding.storeDetails.getText().toString());

        navi.binding.storeInfo.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Cafe Haneul", ((TextView) popup.findViewById(R.id.txt_content)).getText().toString());
        // Confirming the popup is what finishes NaviMainActivity with RESULT_OK.
        popup.findViewById(R.id.txt_confirm).performClick();
        assertTrue(navi.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(navi).getResultCode());

        // Results are not routed between activities here, so NaviMainActivity's result intent is
        // passed to IntroActivity by hand. IntroActivity then finishes with result_type "store"
        // and result_id set to the store's frcsId.
        shadowOf(intro).receiveResult(toNavi.intent, Activity.RESULT_OK, shadowOf(navi).getResultIntent());
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        assertEquals("store", shadowOf(intro).getResultIntent().getStringExtra("result_type"));
        assertEquals("S1001", shadowOf(intro).getResultIntent().getStringExtra("result_id"));
    }

    /** The favorite toggle adds the store to the favorites and removes it again. */
    @Test
    public void favoriteToggles() {
        NaviMainActivity navi = Robolectric.buildActivity(NaviMainActivity.class).setup().get();
        // Puts the store straight into the view model and skips the search screen.
        navi.viewModel.storeModel.setValue(store());
        navi.binding.toggleFavorite.performClick();
        assertTrue(navi.binding.toggleFavorite.isSelected());
        // The favorite entry's text is the store's frcsNm.
        assertEquals("Cafe Haneul", navi.searchRepository.getFavoriteItems().get(0).text);
        navi.binding.toggleFavorite.performClick();
        assertTrue(navi.searchRepository.getFavoriteItems().isEmpty());
    }

    /** iv_exit closes the screen without a result. */
    @Test
    public void exitCloses() {
        NaviMainActivity navi = Robolectric.buildActivity(NaviMainActivity.class).setup().get();
        navi.binding.ivExit.performClick();
        assertTrue(navi.isFinishing());
        // The screen finishes without setting a result, so the code stays at Android's default,
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(navi).getResultCode());
    }
}
