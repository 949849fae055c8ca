/*
 * Runs the search screen: a keyword box, three suggestion tabs (recent, favorite, nearby) and a
 * result list, all driven by SearchViewModel LiveData. Input handlers push or pop keywords, and
 * the keywords observer switches contentsType to RESULT or back to the last suggestion tab. The
 * contentsType observer then loads items from SearchRepository, at once for stored tabs and by
 * callback for network ones. The contents observer toggles the spinner and empty views and feeds
 * ContentAdapter. Choosing a result finishes the activity with the store model as its result, and
 * a location broadcast received between onStart and onStop updates the coordinates used for
 * requests.
 */
package com.zendafen.teldetix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zendafen.teldetix.databinding.ActivitySearchBinding;
import com.zendafen.teldetix.databinding.ViewSearchRemoveAllContentsItemBinding;
import com.zendafen.teldetix.databinding.ViewSearchResultItemBinding;
import com.zendafen.teldetix.databinding.ViewSearchSuggestionItemBinding;
import com.zendafen.teldetix.network.SearchMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private final String TAG = this.getClass().getSimpleName();

    private ActivitySearchBinding binding;
    private SearchViewModel viewModel;
    private SearchRepository searchRepository;
    /**
     * Suggestion tab to return to when the keyword list empties; while it is still null, clearing
     * a search leaves the tab unchanged.
     */
    private SearchContentsType lastSuggestedContentsType;

    /**
     * Position as decimal strings, the form the repository's fetch methods take; the receiver
     * replaces instances whole rather than changing their fields.
     */
    private class HpsInfo {
        private String latitude;
        private String longitude;
        private Long range;

        private HpsInfo(String latitude, String longitude, Long range) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.range = range;
        }
    }


    /**
     * Starting position, used until the first location broadcast arrives.
     */
    private HpsInfo hpsInfo = new HpsInfo("37.5611326", "127.033311", 10l);
    /**
     * Intent extra keys: PARAM_STORE_MODEL brings in a store whose name starts a search, and
     * RESULT_SELECTED carries the chosen store back to the caller.
     */
    public static final String PARAM_STORE_MODEL = "store-model";
    public static final String RESULT_SELECTED = "result-selected";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate layout
        binding = ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Built once per activity instance; its constructor reads recent keywords from
        // preferences, so the recent tab can be filled as soon as the observers run.
        searchRepository = new SearchRepository(this);

        // Setup listeners
        binding.backButton.setOnClickListener(v -> {
            // 이전 keyword 로 복귀
            if(popViewModelKeyword() == true) return;
            // With no keyword left to pop, the button closes the screen.
            finish();
        });

        binding.keywordInput.setOnKeyListener((v, keyCode, e) -> {
            // Only the key-up of Enter starts a search, so one press searches once; the down event
            // is returned unhandled to the field.
            if (keyCode == KeyEvent.KEYCODE_ENTER && e.getAction() == KeyEvent.ACTION_UP) {
                binding.searchButton.callOnClick();
                return true;
            }
            return false;
        });

        binding.searchButton.setOnClickListener(v -> {
            // Trimmed so that input made only of spaces counts as empty, which
            // pushViewModelKeyword ignores.
            String keyword = binding.keywordInput.getText().toString().trim();
            pushViewModelKeyword(keyword);
        });

        // Tab taps go through setViewModelContentType so that the tab being left is remembered
        // before switching.
        binding.recentKeywords.setOnClickListener(
            v -> setViewModelContentType(SearchContentsType.RECENT));
        binding.favoriteKeywords.setOnClickListener(
            v -> setViewModelContentType(SearchContentsType.FAVORITE));
        binding.nearbyKeywords.setOnClickListener(
            v -> setViewModelContentType(SearchContentsType.NEARBY));

        // Setup ContentAdapter
        binding.contentListview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the observers, because the contents observer returns
        // early when there is no adapter.
        binding.contentListview.setAdapter(new ContentAdapter());

        // Setup ViewModel
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // The last keyword in the list is the active search, and an empty list means no search.
        // Example: on the recent tab, searching "tea" records RECENT and shows RESULT; popping
        // "tea" empties the input and restores RECENT.
        viewModel.keywords.observe(this, keywords -> {
            String keyword = "";
            if (keywords.size() > 0) {
                keyword = keywords.get(keywords.size() - 1);
            }

            binding.keywordInput.setText(keyword);
            // Puts the cursor at the end of the restored text.
            binding.keywordInput.setSelection(binding.keywordInput.getText().length());
            if (keyword.isEmpty()) {
                if(lastSuggestedContentsType != null)
                    viewModel.contentsType.setValue(lastSuggestedContentsType);
                return;
            }

            // lastSuggestedContentsType 은 항상 Suggestion 중 하나를 가리킴
            if (viewModel.contentsType.getValue() != SearchContentsType.RESULT) {
                lastSuggestedContentsType = viewModel.contentsType.getValue();
            }
            // setValue notifies observers even when the value is already RESULT, so every new
            // keyword refetches results.
            viewModel.contentsType.setValue(SearchContentsType.RESULT);
        });
        // Each change hides the keyboard and clears all three tab highlights; the branch for the
        // new type then highlights its own tab, and RESULT highlights none.
        viewModel.contentsType.observe(this, contentsType -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.keywordInput.getWindowToken(), 0);
            binding.recentKeywords.setSelected(false);
            binding.favoriteKeywords.setSelected(false);
            binding.nearbyKeywords.setSelected(false);
            if (contentsType == SearchContentsType.RECENT) {
                // getRecentItem returns a copy, so appending the remove-all row leaves the stored
                // list as it is; the row is added only when there is something to remove.
                List<ContentItem> items = searchRepository.getRecentItem();
                if (items.size() > 0) {
                    items.add(new ContentItem(ContentItemType.REMOVE_ALL, ""));
                }
                viewModel.contents.setValue(items);
                binding.recentKeywords.setSelected(true);
            }
            else if (contentsType == SearchContentsType.FAVORITE) {
                List<ContentItem> items = searchRepository.getFavoriteItems();
                if (items.size() > 0) {
                    items.add(new ContentItem(ContentItemType.REMOVE_ALL, ""));
                }
                viewModel.contents.setValue(items);
                binding.favoriteKeywords.setSelected(true);
            }
            else if (contentsType == SearchContentsType.NEARBY) {
                // Null contents shows the spinner until the repository answers; a cached nearby
                // list answers before this call returns.
                viewModel.contents.setValue(null);
                searchRepository.fetchNearbyItems(hpsInfo.latitude, hpsInfo.longitude, 300000L, fetched -> {
                    // The answer is dropped if the user has left the nearby tab in the meantime,
                    // so a late response cannot overwrite another list.
                    if (viewModel.contentsType.getValue() == SearchContentsType.NEARBY) {
                        viewModel.contents.setValue(fetched);
                    }
                });
                binding.nearbyKeywords.setSelected(true);
            }
            else if (contentsType == SearchContentsType.RESULT) {
                // Searches with the newest keyword; with no keyword, the current list stays as it
                // was.
                List<String> keywords = viewModel.keywords.getValue();
                if (keywords != null && keywords.size() > 0 && hpsInfo != null) {
                    String keyword = keywords.get(keywords.size() - 1);
                    viewModel.contents.setValue(null);
                    searchRepository.fetchResultItems(keyword, hpsInfo.latitude, hpsInfo.longitude, 300000L, fetched -> {
                        // Same guard as the nearby branch against a response that arrives after
                        // the tab has changed.
                        if (viewModel.contentsType.getValue() == SearchContentsType.RESULT) {
                            viewModel.contents.setValue(fetched );
                        }
                    });
                }
            }
        });

        // Null means loading. An empty keyword result swaps the list and tabs for the empty view,
        // while other empty lists, such as a recent tab with no entries, still show the list area.
        viewModel.contents.observe(this, contents -> {
            if (contents == null) {
                binding.progressCircular.setVisibility(View.VISIBLE);
            } else {
                if(viewModel.contentsType.getValue() == SearchContentsType.RESULT && contents.size()==0) {
                    binding.searchCategories.setVisibility(View.GONE);
                    binding.contentListview.setVisibility(View.GONE);
                    binding.emptyContents.setVisibility(View.VISIBLE);
                    binding.progressCircular.setVisibility(View.GONE);
                }else{
                    binding.searchCategories.setVisibility(View.VISIBLE);
                    binding.contentListview.setVisibility(View.VISIBLE);
                    binding.emptyContents.setVisibility(View.GONE);
                    binding.progressCircular.setVisibility(View.GONE);
                }
            }

            ContentAdapter adapter = (ContentAdapter) binding.contentListview.getAdapter();
            if (adapter == null)
                return;
            // Null becomes an empty list, so old rows vanish while loading; the adapter keeps this
            // list object itself rather than a copy.
            adapter.setItems(contents != null ? contents : new ArrayList<>());
            adapter.notifyDataSetChanged();
        });

        // A store passed in by the caller starts a search for its name at once, through the same
        // path as a typed keyword, so the name is also saved as a recent keyword.
        Serializable paramStoreModel = getIntent().getSerializableExtra(PARAM_STORE_MODEL);
        if (paramStoreModel != null) {
            SearchMember.StoreModel storeModel = (SearchMember.StoreModel)paramStoreModel;
            pushViewModelKeyword( storeModel.frcsNm );
        }
    }

    /**
     * Replaces the position on each broadcast: a missing extra becomes 0.0, and the previous range
     * is kept. Only requests started afterwards use the new position.
     */
    private BroadcastReceiver hpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double lat = intent.getDoubleExtra("Latitude", 0.0);
            double lng =intent.getDoubleExtra("Longitude", 0.0);
            hpsInfo = new HpsInfo(String.valueOf(lat), String.valueOf(lng), hpsInfo.range);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // HPS receiver intent 설정
        IntentFilter filter = new IntentFilter("com.zendafen.HPSServiceConstants.RES_POS");
        // On SDK 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(hpsReceiver, filter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(hpsReceiver, filter);
    }

    @Override
    protected void onStop() {
        // Must stay paired with the registration in onStart, since unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        super.onStop();

        // HPS receiver intent 해제
        unregisterReceiver(hpsReceiver);
    }

    /* Private functions */
    private void pushViewModelKeyword(String keyword) {
        // Empty keywords are ignored. The list is cleared first, so it holds at most one keyword
        // and back from results returns straight to the suggestions.
        if (keyword.isEmpty())
            return;

        // If the view model has no list yet, nothing is pushed and the recent list is not touched.
        List<String> keywords = viewModel.keywords.getValue();
        if (keywords == null)
            return;

        // Leave only one keyword
        if (keywords.size() > 0) {
            keywords.clear();
        }

        searchRepository.removeRecentItem(keyword); // 중복 방지를 위해 이전 추가한 item 제거
        // Together with the removal above, searching an existing keyword moves it to the top:
        // recent [tea, cafe] plus "cafe" becomes [cafe, tea].
        searchRepository.pushRecentItem(new KeywordItem(keyword));

        // After the clear the list is empty, so the keyword is appended.
        if (keywords.size() == 0 || !keyword.equals(keywords.get(keywords.size() - 1))) {
            keywords.add(keyword);
        }
        // The same list object is set again; setValue still notifies observers, and that
        // notification drives the switch to RESULT.
        viewModel.keywords.setValue(keywords);
    }

    /**
     * Removes the newest keyword and reports whether one was removed; false tells the caller there
     * is nothing to go back to, so it may close the screen.
     */
    private boolean popViewModelKeyword() {
        List<String> keywords = viewModel.keywords.getValue();
        if(keywords != null && keywords.size() > 0) {
            keywords.remove(keywords.size()-1);
            viewModel.keywords.setValue(keywords);
            return true;
        }
        return false;
    }

    /**
     * Records the tab being left before switching, so that clearing a later search can return to
     * it.
     */
    private void setViewModelContentType(SearchContentsType contentType) {
        // lastSuggestedContentsType 은 항상 Suggestion 중 하나를 가리킴
        if (viewModel.contentsType.getValue() != SearchContentsType.RESULT) {
            lastSuggestedContentsType = viewModel.contentsType.getValue();
        }
        viewModel.contentsType.setValue(contentType);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Make search activity hide immediately without animation
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while contents is null, that is, while a list is loading.
        if(viewModel.contents.getValue() == null)
            return;

        // 핸드폰 back 버튼을 눌러도 이전 keyword 로 복귀
        if(popViewModelKeyword() == true) return;

        super.onBackPressed();
    }

    /**
     * Dispatches by item type: a keyword reruns a search, a result is returned to the caller,
     * favorite and nearby rows do nothing, and other types such as PLACE only show a toast.
     */
    void onItemClick(ContentItem item, int position) {
        if (item.type == ContentItemType.KEYWORD) {
            pushViewModelKeyword( item.text );
        } else if (item.type == ContentItemType.FAVORITE) {
        } else if (item.type == ContentItemType.NEARBY) {
        }
        else if (item.type == ContentItemType.RESULT) {
            ResultItem result = (ResultItem)item;
            // The launching intent is reused as the result, so it carries RESULT_SELECTED next to
            // the extras it arrived with; storeModel is null for results built without one.
            setResult( RESULT_OK, getIntent().putExtra( RESULT_SELECTED, result.storeModel ) );
            finish();
        }
        else {
            // Cancelling the previous toast keeps rapid taps from queueing messages.
            if (toast != null) toast.cancel();
            toast = Toast.makeText(SearchActivity.this, String.format("%s clicked", item.text), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Deletes the row from the current stored tab, matching recent entries by text and favorites
     * by uuid, then sets the same tab again to rebuild the list; other tabs ignore the action.
     */
    void onItemActionClick(ContentItem item, int position) {
        SearchContentsType contentsType = viewModel.contentsType.getValue();
        if (contentsType == SearchContentsType.RECENT) {
            searchRepository.removeRecentItem(item.text); // text 기준
        } else if ( contentsType == SearchContentsType.FAVORITE) {
            searchRepository.removeFavoriteItem(item.uuid); // uuid 기준
        }
        else {
            return;
        }

        viewModel.contentsType.setValue(contentsType);
    }

    /**
     * Empties the stored list for the current tab and reloads it; since the remove-all row is only
     * added to non-empty lists, the reloaded tab shows none.
     */
    void onRemoveAllContents() {
        SearchContentsType contentsType = viewModel.contentsType.getValue();
        if (contentsType == SearchContentsType.RECENT) {
            searchRepository.removeAllRecentItem();
        }
        else if (contentsType == SearchContentsType.FAVORITE) {
            searchRepository.removeAllFavoriteItem();
        }
        else
            return;

        viewModel.contentsType.setValue(contentsType);
    }

    /**
     * Kept so that each click can cancel the toast shown before it.
     */
    private Toast toast;

    /**
     * Uses layout resource ids as view types: getItemViewType maps each item type to a layout,
     * onCreateViewHolder inflates the matching binding, and onBindViewHolder checks the binding
     * against the item's class.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {
        private List<ContentItem> items = new ArrayList<>();

        class ContentViewHolder extends RecyclerView.ViewHolder {
            ViewBinding binding;

            public ContentViewHolder(@NonNull ViewBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        /**
         * The caller must call notifyDataSetChanged afterwards, as the contents observer does.
         */
        public void setItems(List<ContentItem> items) {
            this.items = items;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater();
            if (viewType == R.layout.view_search_suggestion_item) {
                return new ContentViewHolder(ViewSearchSuggestionItemBinding.inflate(inflater, parent, false));
            }
            else if (viewType == R.layout.view_search_result_item) {
                return new ContentViewHolder(ViewSearchResultItemBinding.inflate(inflater, parent, false));
            }
            else if (viewType == R.layout.view_search_remove_all_contents_item) {
                return new ContentViewHolder(ViewSearchRemoveAllContentsItemBinding.inflate(inflater, parent, false));
            }
            else
                throw new Error("Can't find viewType in onCreateViewHolder");
        }

        @Override
        public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
            ContentItem item = items.get(position);
            // The view type comes from item.type but the fields come from the item's class, so an
            // item whose class does not match its type's layout reaches the final error.
            if (item instanceof SuggestionItem && holder.binding instanceof ViewSearchSuggestionItemBinding) {
                SuggestionItem suggestion = (SuggestionItem)item;
                ViewSearchSuggestionItemBinding binding = (ViewSearchSuggestionItemBinding)holder.binding;
                binding.contentIcon.setImageResource(suggestion.iconResId);
                binding.contentText.setText(suggestion.text);
                binding.contentActionIcon.setImageResource(suggestion.actionIconResId);

                binding.getRoot().setOnClickListener(v -> onItemClick(suggestion, position));
                // Only keyword, place and favorite rows get a working action icon; for other rows,
                // clicks on the icon are switched off.
                if (ContentItemType.KEYWORD == suggestion.type || ContentItemType.PLACE == suggestion.type ||
                    ContentItemType.FAVORITE == suggestion.type ) {
                    binding.contentActionIcon.setOnClickListener(v -> onItemActionClick(suggestion, position));
                }
                else {
                    binding.contentActionIcon.setClickable(false);
                }
            }
            else if(item instanceof ResultItem && holder.binding instanceof ViewSearchResultItemBinding) {
                ResultItem result = (ResultItem)item;
                ViewSearchResultItemBinding binding = (ViewSearchResultItemBinding) holder.binding;
                binding.contentText.setText(result.text);
                // Distance is formatted into the row and then hidden, so it is not displayed.
                binding.contentDistance.setText(getString(R.string.search_result_distance_kilometer_format, result.distance));
                binding.contentDistance.setVisibility(View.GONE);
                binding.getRoot().setOnClickListener(v -> onItemClick(result, position));
            }
            else if (holder.binding instanceof ViewSearchRemoveAllContentsItemBinding) {
                ViewSearchRemoveAllContentsItemBinding binding = (ViewSearchRemoveAllContentsItemBinding)holder.binding;
                // The remove-all row needs no item data, only the handler.
                binding.removeAllContents.setOnClickListener(v -> onRemoveAllContents());
            }
            else
                throw new Error("Not matched data & binding in onBindViewHolder");
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Four suggestion types share one layout; RESULT and REMOVE_ALL each have their own.
            ContentItem item = items.get(position);
            switch (item.type) {
                case KEYWORD:
                    return R.layout.view_search_suggestion_item;
                case PLACE:
                    return R.layout.view_search_suggestion_item;
                case FAVORITE:
                    return R.layout.view_search_suggestion_item;
                case NEARBY:
                    return R.layout.view_search_suggestion_item;
                case RESULT:
                    return R.layout.view_search_result_item;
                case REMOVE_ALL:
                    return R.layout.view_search_remove_all_contents_item;
                default:
                    throw new Error("Can't find contentItem's instance in getItemViewType");
            }
        }
    }
}
