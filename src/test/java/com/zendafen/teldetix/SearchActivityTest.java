/*
 * Robolectric tests of SearchActivity, observed through its SearchViewModel. The helpers type a
 * keyword, press search, and poll until the view model's contents LiveData is no longer null.
 * Results arrive asynchronously, so the tests idle the main looper and sleep between checks. The
 * cases cover keyword results and the returned pick, blank keywords, recents kept across a new
 * activity, nearby search from the RES_POS position, and a nearby answer that arrives after the
 * user has gone back to the recent tab.
 */
package com.zendafen.teldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zendafen.teldetix.network.SearchMember;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Polls up to 1500 times at 20 ms, about 30 s. On timeout it returns without failing, so the
     * caller's own assertions are what fail.
     */
    static void waitForContents(SearchActivity activity) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (contents(activity) != null) return;
            Thread.sleep(20);
        }
    }

    static List<ContentItem> contents(SearchActivity activity) {
        // With the activity as the owner, ViewModelProvider returns the SearchViewModel instance
        // the activity already uses.
        return new ViewModelProvider(activity).get(SearchViewModel.class).contents.getValue();
    }

    static List<String> texts(List<ContentItem> items) {
        List<String> texts = new ArrayList<>();
        for (ContentItem item : items) texts.add(item.text);
        return texts;
    }

    /** Searching "cafe" lists the data file's cafes within range, nearest first; picking one returns it. */
    @Test
    public void searchListsNearestFirstAndReturnsPick() throws Exception {
        SearchActivity activity = start();
        // The surrounding spaces check that the keyword is trimmed before the search.
        search(activity, "  cafe ");
        waitForContents(activity);

        assertEquals(List.of("Cafe Haneul", "Bean Cafe Station", "Cafe Riverside"), texts(contents(activity)));

        RecyclerView list = activity.findViewById(R.id.content_listview);
        // Idling lets the RecyclerView lay out its rows, so the view holder at position 0 exists
        // before it is clicked.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked store comes back as a Serializable extra under RESULT_SELECTED.
        SearchMember.StoreModel picked = (SearchMember.StoreModel) shadowOf(activity).getResultIntent()
                .getSerializableExtra(SearchActivity.RESULT_SELECTED);
        assertEquals("S1001", picked.frcsId);
    }

    static SearchActivity start() {
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
    }

    static void search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.keyword_input)).setText(keyword);
        activity.findViewById(R.id.search_button).performClick();
    }

    /** A keyword that is empty after trimming starts no search; the recent tab stays. */
    @Test
    public void blankKeywordIsIgnored() {
        SearchActivity activity = start();
        search(activity, "   ");
        SearchViewModel viewModel = new ViewModelProvider(activity).get(SearchViewModel.class);
        // No keyword was recorded, and the recent tab is still the one selected.
        assertTrue(viewModel.keywords.getValue().isEmpty());
        assertEquals(SearchContentsType.RECENT, viewModel.contentsType.getValue());
    }

    /** Searched keywords are kept as recents and shown again by a new search screen. */
    @Test
    public void recentsPersistAcrossRestart() throws Exception {
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        search(first.get(), "noodle");
        waitForContents(first.get());
        // The first activity is destroyed before the second starts, which shows the recents
        // outlive the activity.
        first.pause().stop().destroy();

        SearchActivity second = start();
        // The recent list holds each searched keyword, then one last item with empty text whose
        // type is REMOVE_ALL.
        assertEquals(List.of("noodle", ""), texts(contents(second)));
        assertEquals(ContentItemType.REMOVE_ALL, contents(second).get(1).type);
    }

    /** The nearby tab searches around the latest RES_POS position. */
    @Test
    public void nearbyUsesBroadcastPosition() throws Exception {
        SearchActivity activity = start();
        activity.sendBroadcast(new Intent("com.zendafen.HPSServiceConstants.RES_POS")
                .putExtra("Latitude", 35.1037).putExtra("Longitude", 129.0355));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.nearby_keywords).performClick();
        waitForContents(activity);
        assertEquals(List.of("Cafe Busan Port"), texts(contents(activity)));
    }

    /** The nearby answer comes after the user went back to the recent tab: the recent list stays. */
    @Test
    public void lateNearbyAnswerKeepsRecentList() throws Exception {
        SearchActivity activity = start();
        activity.findViewById(R.id.nearby_keywords).performClick();
        // Switches back to the recent tab before the nearby answer can arrive.
        activity.findViewById(R.id.recent_keywords).performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // Sleeps only while the looper has nothing queued, which ends once the nearby answer is
        // posted; the idle() that follows runs it.
        for (int i = 0; i < 1500 && main.isIdle(); i++) Thread.sleep(20);   // until the nearby answer is posted
        main.idle();
        // The recent list is empty because nothing was searched, and the late nearby answer must
        // not replace it.
        assertEquals(List.of(), texts(contents(activity)));
        assertTrue(activity.findViewById(R.id.recent_keywords).isSelected());

        // No wait loop follows this click, so the list has to fill without a new request.
        activity.findViewById(R.id.nearby_keywords).performClick();   // the answer came: now from the cache
        main.idle();
        assertEquals(List.of("GS25 Wangsimni", "Cafe Haneul", "Noodle House", "Bean Cafe Station", "Cafe Riverside"),
                texts(contents(activity)));
    }
}
