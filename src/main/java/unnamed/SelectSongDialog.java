/*
 * Bottom-sheet dialog that searches episodes, lets the user pick one and passes its JSON to a
 * SongSelectListener. A query from the search button or the field's editor action goes through
 * search(), whose callback rebuilds songs from the episode entries of the response, preselects the
 * first selectable one and posts the list to the adapter. nextPage, saved from each response,
 * drives LoadMoreListener, which fetches further pages through LoadCallback and appends them to
 * the same songs list. selectedPosition is shared by the click handler, the search callback and
 * onOkClick, and setOkEnabled needs the views bound in onCreateView, so nothing may call it before
 * that.
 */
package unnamed;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.BottomSheetListView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.lifecycle.ViewModelProvider;
import app.draritra.vlive.utils.ViewUtils;

public class SelectSongDialog extends BottomSheetDialogFragment {
    /**
     * Hosting activity: owns the view model, measures the screen, hides the keyboard and is handed
     * to the network callbacks and the item builder.
     */
    public final MainPage mainPage;
    public ListItemAdapter adapter;
    public BottomSheetListView songList;
    public LoadMoreListener scrollListener;
    public TextView searchButton;
    public EditText searchField;
    public View progressBar;
    public View rootView;
    public BottomSheetBehavior behavior;
    public View okButton;
    public FeedViewModel viewModel;
    /**
     * -1 means nothing is selected; otherwise it is the adapter position of the
     * SelectableEpisodeItem marked selected.
     */
    public int selectedPosition = -1;
    /**
     * Paging descriptor from the latest response, sent as the request for the following page; null
     * stops further loading through canLoadMore.
     */
    public JSONObject nextPage;
    /**
     * Backing list for the adapter: cleared and refilled by each new search, and appended to by
     * LoadCallback.
     */
    public ArrayList<ContainerItem> songs = new ArrayList<>();
    public SongSelectListener listener;

    public SelectSongDialog(MainPage mainPage, SongSelectListener listener) {
        this.mainPage = mainPage;
        this.listener = listener;

        // the fragment is not attached yet, so the hosting activity is used directly
        viewModel = new ViewModelProvider(mainPage).get(FeedViewModel.class);
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Keeps the list at 60% of the screen height, the same rule as onCreateView, so a 2000 px
        // tall screen gives a 1200 px list after rotation.
        this.songList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (MixerBoxUtils.getScreenHeight(this.mainPage) * 0.6)));
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.dialog_select_song, viewGroup);
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            // The sheet's parent view exists only once the dialog is shown, so the behavior is
            // looked up here; its peek height is set to -1 and the sheet is then opened expanded.
            dialog.setOnShowListener(dialogInterface -> {
                SelectSongDialog.this.behavior = BottomSheetBehavior.from((View) SelectSongDialog.this.rootView.getParent());
                SelectSongDialog.this.behavior.setPeekHeight(-1);
                SelectSongDialog.this.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            });
        }
        this.progressBar = this.rootView.findViewById(app.draritra.R.id.progress_bar);
        (this.songList = this.rootView.findViewById(R.id.song_list)).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (MixerBoxUtils.getScreenHeight(this.mainPage) * 0.6)));
        // The adapter label falls back to this class's name when the view model holds an empty
        // fragment name.
        this.adapter = new ListItemAdapter(this.viewModel.getFragmentName().isEmpty() ? SelectSongDialog.class.getName() : this.viewModel.getFragmentName());
        this.songList.setAdapter(this.adapter);
        this.scrollListener = new LoadMoreListener();
        this.songList.setOnScrollListener(this.scrollListener);
        this.songList.setOnItemClickListener(this::onItemClick);
        (this.searchField = this.rootView.findViewById(R.id.search_field)).setOnEditorActionListener((v, actionId, event) -> searchButton.callOnClick());
        this.searchField.requestFocus();
        final Dialog currentDialog = this.getDialog();
        if (currentDialog != null && currentDialog.getWindow() != null) {
            // Opens the soft keyboard with the dialog, since the search field already holds focus.
            currentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        (this.searchButton = (TextView) this.rootView.findViewById(app.draritra.R.id.search_button)).setOnClickListener(view -> {
            final String string = SelectSongDialog.this.searchField.getText().toString();
            // An empty query sends no request and leaves the current list and selection untouched.
            if (string.isEmpty()) {
                return;
            }
            SelectSongDialog.this.mainPage.hideKeyboard(SelectSongDialog.this.searchField);
            SelectSongDialog.this.searchField.clearFocus();
            // OK stays disabled until results arrive, because the list and selection are about to
            // be replaced.
            SelectSongDialog.this.setOkEnabled(false);
            SelectSongDialog.this.search(string);
        });
        (this.okButton = this.rootView.findViewById(R.id.ok_button)).setOnClickListener(this::onOkClick);
        // Nothing is selected before the first search, so OK starts disabled.
        this.setOkEnabled(false);
        this.rootView.findViewById(app.draritra.R.id.cancel_button).setOnClickListener(view -> SelectSongDialog.this.getDialog().cancel());
        return this.rootView;
    }

    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long n) {
        // Clicks on the row already selected, or on any row that is not a SelectableEpisodeItem,
        // change nothing.
        if (position == this.selectedPosition || !(adapterView.getItemAtPosition(position) instanceof SelectableEpisodeItem)) {
            return;
        }
        // With no earlier selection, selectedPosition is -1, and AdapterView.getItemAtPosition
        // returns null for a negative position, so there is nothing to clear.
        final SelectableEpisodeItem previousItem = (SelectableEpisodeItem) adapterView.getItemAtPosition(this.selectedPosition);
        if (previousItem != null) {
            previousItem.selected = false;
        }
        this.selectedPosition = position;
        ((SelectableEpisodeItem) adapterView.getItemAtPosition(this.selectedPosition)).selected = true;
        // Redraws the rows so the cleared and new selection flags show.
        this.adapter.notifyDataSetChanged();
        this.setOkEnabled(true);
    }

    public void onOkClick(View view) {
        // Relies on selectedPosition pointing at a SelectableEpisodeItem. The dialog is dismissed even when
        // there is no listener.
        final SelectableEpisodeItem selectedItem = (SelectableEpisodeItem) this.adapter.itemAt(this.selectedPosition);
        if (this.listener != null) {
            this.listener.onSongSelected(selectedItem.json);
        }
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the progress bar and sends an episode search for the query; the anonymous callback
     * below applies the response to this dialog.
     */
    public final void search(final String s) {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        ImageLoader.handleSearchResponse(ImageLoader.buildSearchRequest(s, "Episodes"), new NetworkResponseCallback(this.mainPage, true, false) {
            @Override
            public void handleFailure(final String s, final Response requestInfo, final Throwable t) {
                // UI changes are posted through postToHandler. The dialog is dismissed with a
                // retry toast only while it is still showing, so a failure after the user closed
                // it shows nothing.
                super.handleFailure(s, requestInfo, t);
                this.postToHandler(() -> {
                    if (SelectSongDialog.this.progressBar != null) {
                        SelectSongDialog.this.progressBar.setVisibility(View.GONE);
                    }
                    final Dialog dialog = SelectSongDialog.this.getDialog();
                    if (dialog != null && dialog.isShowing()) {
                        SelectSongDialog.this.dismiss();
                        ViewUtils.showToast(SelectSongDialog.this.mainPage, SelectSongDialog.this.mainPage.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void handleSuccess(final String str, final Response requestInfo, final Request responseInfo) {
                super.handleSuccess(str, requestInfo, responseInfo);
                final Dialog dialog = SelectSongDialog.this.getDialog();
                // A response that arrives after the dialog was closed or hidden is dropped.
                if (dialog != null && dialog.isShowing()) {
                    JSONObject searchResult = null;
                    JSONArray array = null;
                    try {
                        searchResult = new JSONObject(str).getJSONObject("searchVideo");
                        array = searchResult.getJSONArray("items");
                        // nextPage is always overwritten; optJSONObject gives
                        // null if "next" is absent or not an object.
                        SelectSongDialog.this.nextPage = searchResult.optJSONObject("next");
                    } catch (JSONException e) {
                        // On a parse error the old list stays, OK reflects whatever was selected
                        // before, and the progress bar is hidden. array stays null, so the block
                        // below is skipped.
                        e.printStackTrace();
                        this.postToHandler(() -> {
                            SelectSongDialog.this.setOkEnabled(SelectSongDialog.this.selectedPosition != -1);
                            if (SelectSongDialog.this.progressBar != null) {
                                SelectSongDialog.this.progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                    if (array != null) {
                        SelectSongDialog.this.songs.clear();
                        for (int index = 0; index < array.length(); ++index) {
                            JSONObject item = array.optJSONObject(index);
                            // Only entries typed episode are kept. Each is retyped to
                            // selectable_episode before being handed to addContainerItems with its
                            // index in the JSON array, and a failed put is ignored.
                            if (item != null && item.optString("type").equals("episode")) {
                                try {
                                    item.put("type", "selectable_episode");
                                } catch (Exception ignored) {
                                }
                                MixerBoxUtils.addContainerItems(SelectSongDialog.this.songs, item, SelectSongDialog.this.mainPage, index, 0);
                            }
                        }
                        // Selects the first SelectableEpisodeItem in songs. For example, if songs is [other,
                        // song, song], selectedPosition becomes 1; if there is no SelectableEpisodeItem it
                        // stays -1 and OK stays disabled.
                        SelectSongDialog.this.selectedPosition = -1;
                        for (int index = 0; index < SelectSongDialog.this.songs.size(); ++index) {
                            if (SelectSongDialog.this.songs.get(index) instanceof SelectableEpisodeItem) {
                                final SelectableEpisodeItem x = (SelectableEpisodeItem) SelectSongDialog.this.songs.get(index);
                                if (SelectSongDialog.this.selectedPosition == -1) {
                                    x.selected = true;
                                    SelectSongDialog.this.selectedPosition = index;
                                }
                            }
                        }
                        // Adapter and view changes are posted to the handler rather than made
                        // here.
                        this.postToHandler(() -> {
                            SelectSongDialog.this.setOkEnabled(SelectSongDialog.this.selectedPosition != -1);
                            if (SelectSongDialog.this.adapter != null) {
                                SelectSongDialog.this.adapter.replaceItems(SelectSongDialog.this.songs);
                            }
                            if (SelectSongDialog.this.progressBar != null) {
                                SelectSongDialog.this.progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Greys the OK button to half opacity while it is disabled; okButton must already be bound by
     * onCreateView.
     */
    public final void setOkEnabled(final boolean b) {
        if (b) {
            this.okButton.setEnabled(true);
            this.okButton.setAlpha(1.0f);
        } else {
            this.okButton.setEnabled(false);
            this.okButton.setAlpha(0.5f);
        }
    }

    /**
     * Pagination hooks for the list: canLoadMore follows nextPage, markLoading and onLoadEnd set
     * the loading flag and toggle the progress bar, and onLoadMore fetches the next page.
     */
    public class LoadMoreListener extends EndlessScrollListener {
        @Override
        public boolean canLoadMore() {
            return SelectSongDialog.this.nextPage != null;
        }

        @Override
        public void markLoading() {
            this.loadInProgress = true;
            // Visibility changes are posted to the progress bar, so they run on the view's thread
            // whatever thread calls this.
            SelectSongDialog.this.progressBar.post(new Runnable() {
                @Override
                public void run() {
                    SelectSongDialog.this.progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        public void onLoadEnd() {
            this.loadInProgress = false;
            SelectSongDialog.this.progressBar.post(new Runnable() {
                @Override
                public void run() {
                    SelectSongDialog.this.progressBar.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onLoadMore() {
            // nextPage itself is the request passed to ImageLoader; LoadCallback ends the loading
            // state on both success and failure.
            if (SelectSongDialog.this.nextPage != null) {
                ImageLoader.handleSearchResponse(SelectSongDialog.this.nextPage, new LoadCallback(SelectSongDialog.this, SelectSongDialog.this.mainPage));
            }
        }
    }

    public interface SongSelectListener {
        void onSongSelected(final JSONObject song);
    }

    /**
     * Adds the next page of episode results (from nextPage) below the list and ends the
     * load-more state; a failure only ends it.
     */
    public static class LoadCallback extends NetworkResponseCallback {
        /**
         * Dialog whose songs, nextPage, adapter and scrollListener this callback updates.
         */
        public final SelectSongDialog dialog;

        public LoadCallback(SelectSongDialog dialog, MainPage mainPage) {
            super(mainPage, true, false);
            this.dialog = dialog;
        }

        @Override
        public void handleFailure(String body, Response info, Throwable tr) {
            super.handleFailure(body, info, tr);
            // A failed page only clears the loading state; nextPage keeps its value, so
            // canLoadMore still reports more.
            dialog.scrollListener.onLoadEnd();
        }

        @Override
        public void handleSuccess(String body, Response info, Request request) {
            super.handleSuccess(body, info, request);
            try {
                JSONObject result = new JSONObject(body).getJSONObject("searchVideo");
                // Replaced on every page; a last page without next sets it to null, which stops
                // further loading.
                dialog.nextPage = result.optJSONObject("next");
                JSONArray array = result.optJSONArray("items");
                // Appends to songs without touching selectedPosition; a missing items array adds
                // nothing.
                for (int index = 0; array != null && index < array.length(); ++index) {
                    JSONObject item = array.optJSONObject(index);
                    if (item != null && item.optString("type").equals("episode")) {
                        item.put("type", "selectable_episode");
                        MixerBoxUtils.addContainerItems(dialog.songs, item, dialog.mainPage, index, 0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter gets the whole songs list again, and the loading state ends right after
            // posting, even when parsing failed.
            postToHandler(() -> {
                if (dialog.adapter != null) {
                    dialog.adapter.replaceItems(dialog.songs);
                }
            });
            dialog.scrollListener.onLoadEnd();
        }
    }
}
