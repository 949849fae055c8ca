/*
 * Supplies the search screen's lists: recent keywords kept in SharedPreferences as JSON, favorites
 * kept only in memory, and nearby stores and keyword results fetched asynchronously through
 * SearchMember and handed back through Consumer callbacks. Each change to the recent list rewrites
 * the whole preference entry, and the list getters return copies, so callers can append rows
 * freely. The nearby list is cached after its first answer, while each keyword search replaces the
 * stored results.
 */
package com.zendafen.teldetix;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendafen.teldetix.network.SearchMember;
import com.zendafen.teldetix.util.GeoUtils;
import com.zendafen.teldetix.util.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchRepository {
    /**
     * Preferences file name, taken from the class's simple name; renaming the class would point at
     * a new file and lose saved keywords.
     */
    private static final String PREFERENCE = SearchRepository.class.getSimpleName();

    /**
     * Newest first, and written to preferences on every change.
     */
    private List<ContentItem> recentItems = new ArrayList<>();
    /**
     * Not written by save(), so favorites last only as long as this repository instance.
     */
    private List<ContentItem> favoriteItems = new ArrayList<>();

    private Context context;

    public SearchRepository(Context context) {
        this.context = context;
        load();
    }

    public void load() {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // The default used before anything is saved yields an empty list.
        String json = pref.getString("recentItems", "{items: []}");

        Gson gson = new GsonBuilder().create();
        ItemsJson recentItemsJson = gson.fromJson(json, ItemsJson.class);
        // Only type and text are read from stored items; every entry is rebuilt as a
        // SuggestionItem with the search and close icons.
        recentItems = recentItemsJson.items.stream().map(item -> new SuggestionItem(item.type, R.drawable.icon_search, item.text, R.drawable.icon_close)).collect(Collectors.toList());
    }

    public void save() {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        Gson gson = new GsonBuilder().create();
        // The whole list is written each time; apply() returns at once and writes in the
        // background.
        String json = gson.toJson(new ItemsJson(recentItems));
        editor.putString("recentItems", json);
        editor.apply();
    }

    public List<ContentItem> getRecentItem() {
        // Returns a copy, so the caller can append a remove-all row without changing the stored
        // list.
        return new ArrayList<>(recentItems);
    }

    public void pushRecentItem(ContentItem item) {
        // Inserted at index 0 so the list stays newest first; duplicates are not checked here, and
        // the activity removes the same text first.
        recentItems.add(0, item);
        save();
    }

    public void removeRecentItem(String name) {
        // Removes every entry whose text equals name exactly, so entries differing only in case or
        // spacing are kept.
        recentItems = recentItems.stream().filter(item -> !name.equals(item.text)).collect(Collectors.toList());
        save();
    }

    public void removeAllRecentItem() {
        recentItems.clear();
        save();
    }

    public List<ContentItem> getFavoriteItems() {
        return new ArrayList<>(favoriteItems);
    }

    /**
     * Unlike the recent methods, these do not call save().
     */
    public void pushFavoriteItem(ContentItem item) {
        favoriteItems.add(item);
    }

    public void removeFavoriteItem(String uuid) {
        favoriteItems = favoriteItems.stream().filter(item -> !uuid.equals(item.uuid)).collect(Collectors.toList());
    }

    public void removeAllFavoriteItem() {
        favoriteItems.clear();
    }

    public List<ContentItem> getResultItems() {
        // Shuffled copy of the last fetchResultItems answer; empty before the first fetch or after
        // a failure.
        List<ContentItem> items = new ArrayList<>(resultItems);
        Collections.shuffle(items);
        return items;
    }

    /**
     * A non-empty cached list is returned without a request, whatever coordinates are passed, and
     * the callback then runs before this method returns. An empty cache, including one left by a
     * failed request, triggers a new request.
     */
    public void fetchNearbyItems(String latitude, String longitude, Long range, Consumer<List<ContentItem>> callback) {
        // If cache items exist, use them
        if (nearbyItems.size() > 0) {
            if (callback != null)
                callback.accept(nearbyItems);
            return;
        }

        SearchMember.MemberModel.RequestBody body = new SearchMember.MemberModel.RequestBody.Builder()
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setRange(range)
                .build();

        // The request carries the language from LocaleHelper along with the position body.
        searchMember.getService().fetchMembers(LocaleHelper.getLanguage(context), body).enqueue(new Callback<SearchMember.MemberModel.ResponseBody>() {
            public void onResponse(Call<SearchMember.MemberModel.ResponseBody> call, Response<SearchMember.MemberModel.ResponseBody> response) {
                SearchMember.MemberModel.ResponseBody body = response.body();
                // A missing body or store list ends the callback early, without calling the
                // consumer or changing the cache.
                if(body == null)
                    return;

                List<SearchMember.StoreModel> stores = body.stores;
                if(stores == null)
                    return;

                List<ContentItem> items = body.stores.stream().map(store -> new SuggestionItem(ContentItemType.NEARBY, R.drawable.icon_amenities, store.frcsNm, R.drawable.icon_back)).collect(Collectors.toList());
                nearbyItems = items;
                if (callback != null)
                    callback.accept(items);
            }

            public void onFailure(Call<SearchMember.MemberModel.ResponseBody> call, Throwable t) {
                List<ContentItem> items = new ArrayList<>();
                // Failure caches an empty list, which the size check above treats as no cache, so
                // the next call retries.
                nearbyItems = items;
                if (callback != null)
                    callback.accept(items);
            }
        });
    }

    /**
     * Same request as fetchNearbyItems, but it returns raw store models and uses no cache.
     */
    public void fetchNearbyStores(String latitude, String longitude, Long range, Consumer<List<SearchMember.StoreModel>> callback) {
        SearchMember.MemberModel.RequestBody body = new SearchMember.MemberModel.RequestBody.Builder()
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setRange(range)
                .build();

        searchMember.getService().fetchMembers(LocaleHelper.getLanguage(context), body).enqueue(new Callback<SearchMember.MemberModel.ResponseBody>() {
            public void onResponse(Call<SearchMember.MemberModel.ResponseBody> call, Response<SearchMember.MemberModel.ResponseBody> response) {
                SearchMember.MemberModel.ResponseBody body = response.body();
                if(body == null)
                    return;

                List<SearchMember.StoreModel> stores = body.stores ;
                if(stores == null)
                    return;
                if (callback != null)
                    callback.accept(stores);
            }

            public void onFailure(Call<SearchMember.MemberModel.ResponseBody> call, Throwable t) {
                List<SearchMember.StoreModel> items = new ArrayList<>();
                if (callback != null)
                    callback.accept(items);
            }
        });
    }

    /**
     * Searches stores by keyword around the given position and maps each store to a ResultItem
     * with its distance, replacing the stored results.
     */
    public void fetchResultItems(String keyword, String latitude, String longitude, Long range, Consumer<List<ContentItem>> callback) {
        searchMember.getService().fetchMembersByKeywords(LocaleHelper.getLanguage(context), keyword, latitude, longitude, range).enqueue(new Callback<SearchMember.MemberByKeywordMode.ResponseBody>() {
            public void onResponse(Call<SearchMember.MemberByKeywordMode.ResponseBody> call, Response<SearchMember.MemberByKeywordMode.ResponseBody> response) {
                SearchMember.MemberByKeywordMode.ResponseBody body = response.body();
                if(body == null)
                    return;

                List<SearchMember.StoreModel> stores = body.stores;
                if(stores == null)
                    return;

                List<ContentItem> items = body.stores.stream().map(store -> {
                            // 기준 위치에서 매장까지의 거리 (km)
                            double distance = GeoUtils.DistanceWGS84(Double.parseDouble(longitude), Double.parseDouble(latitude), Double.parseDouble(store.frcsLongi), Double.parseDouble(store.frcsLati));
							// The GeoUtils value is divided by 1000 and truncated by longValue, so
							// 2750.0 becomes 2 and anything under 1000 becomes 0.
							return new ResultItem(store.frcsNm, Double.valueOf(distance/1000.0).longValue(), store);
						}
                ).collect(Collectors.toList());
                resultItems = items;
                if (callback != null)
                    callback.accept(items);
            }

            public void onFailure(Call<SearchMember.MemberByKeywordMode.ResponseBody> call, Throwable t) {
                List<ContentItem> items = new ArrayList<>();
                // A failed search leaves empty results, which the activity shows as its empty
                // view.
                resultItems = items;
                if (callback != null)
                    callback.accept(items);
            }
        });
    }

    private List<ContentItem> nearbyItems = new ArrayList<>();
    /**
     * One service holder, shared by all three fetch methods.
     */
    private final SearchMember<SearchMember.Service> searchMember = new SearchMember<>(SearchMember.Service.class);
    private List<ContentItem> resultItems = new ArrayList<>();

    /**
     * Wraps the list so the stored JSON is an object with an items array, the same shape as the
     * default in load().
     */
    private class ItemsJson {
        List<ContentItem> items;

        private ItemsJson(List<ContentItem> items) {
            this.items = items;
        }
    }
}
