/*
 * Fragment for a car-mode menu of radio, voice search, playlist, top chart and exit buttons, all
 * hosted by MainPage. onCreateView binds the buttons, registers itself as their single click
 * listener and lays them out for the current orientation; onConfigurationChanged redoes that
 * layout. A voice search goes out with request code 0, onActivityResult stores the cleaned query
 * and sets a pending flag, and onResume consumes the flag and runs the search. The host's car-mode
 * flag is set in onViewCreated and cleared in onDestroyView, and every click is logged before its
 * action.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import androidx.constraintlayout.widget.ConstraintSet;
import app.draritra.vlive.utils.ViewUtils;

public class CarModeMenuFragment extends Fragment implements View.OnClickListener{
    /**
     * Set by onActivityResult and cleared by onResume, so one recognized phrase triggers one
     * search when the fragment comes back to the foreground.
     */
    public boolean voiceSearchPending = false;
    /**
     * Recognized phrase with the search verb removed; onResume does nothing while it is empty.
     */
    public String voiceQuery = "";
    /**
     * Rows for the playlist screen, rebuilt on each playlist click; this same list object is
     * handed to the feed fragment and the load task.
     */
    public ArrayList<ContainerItem> playlistItems = new ArrayList<>();
    /**
     * Picks the branch of applyConstraints and the icon margin: 50 dp in portrait, 15 dp
     * otherwise.
     */
    public boolean portraitMode = true;

    /**
     * Each button view is cast to ConstraintLayout in applyConstraints, so the layout must make
     * every button a ConstraintLayout.
     */
    public View radioButton;
    public View voiceSearchButton;
    public View myPlaylistButton;
    public View topChartButton;
    public View exitButton;
    public View menuButtons;
    public View carModeHeader;
    /**
     * The inflated root itself; applyConstraints clones and rewrites its constraints.
     */
    public ConstraintLayout rootLayout;

    public CarModeMenuFragment() {
        // Required empty public constructor
    }

    // Sort orders by position: name ascending, name descending, count ascending, count descending
    public static int comparePlaylists(SortOrder order, PlaylistItem2 first, PlaylistItem2 second) {
        // Works on the enum position, so reordering SortOrder constants changes which rule
        // applies; any other position returns 0 and keeps the pair equal. For counts 3 and 10,
        // case 2 gives -7 and puts the 3-item playlist first, while case 3 gives 7 and puts it
        // last.
        switch (order.ordinal()) {
            case 0:
                return first.name.compareToIgnoreCase(second.name);
            case 1:
                // Negating the case-insensitive comparison gives Z to A, e.g. "rock" before
                // "Jazz".
                return -first.name.compareToIgnoreCase(second.name);
            case 2:
                return first.itemCount - second.itemCount;
            case 3:
                return second.itemCount - first.itemCount;
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_car_mode_menu, container, false);
        // Read here so the first applyConstraints call below matches the screen; later rotations
        // arrive through onConfigurationChanged.
        portraitMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;


        radioButton = view.findViewById(R.id.btn_radio);
        voiceSearchButton = view.findViewById(R.id.btn_voice_search);
        myPlaylistButton = view.findViewById(R.id.btn_my_playlist);
        topChartButton = view.findViewById(R.id.btn_top_chart);
        exitButton = view.findViewById(R.id.btn_exit);
        menuButtons = view.findViewById(R.id.menu_btns);
        carModeHeader = view.findViewById(R.id.ll_car_mode_header);
        rootLayout = (ConstraintLayout) view;



        // One listener for all five buttons; onClick tells them apart by view id.
        radioButton.setOnClickListener(this);
        voiceSearchButton.setOnClickListener(this);
        myPlaylistButton.setOnClickListener(this);
        topChartButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // Posts BusEvent(28) to the default EventBus each time the view is inflated.
        EventBus.getDefault().post(new BusEvent(28));

        // Must run after the button fields are set, since it clones each button's layout.
        applyConstraints();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every action uses MainPage methods, so clicks do nothing while detached or hosted by
        // another activity.
        if (getActivity() != null && getActivity() instanceof MainPage) {
            MainPage mainPage = (MainPage) getActivity();
            Intent voiceSearcherIntent;
            switch (v.getId()) {
                case R.id.btn_radio:
                    trackButtonClick("radio");
                    mainPage.openPage("radio", true, null).loadPage("radio");
                    break;

                case R.id.btn_voice_search:
                    trackButtonClick("voice_search");
                    // Free-form recognition in the device language, at least 1000 ms of speech,
                    // with the voice search hint as prompt.
                    voiceSearcherIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    voiceSearcherIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    voiceSearcherIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().getLanguage());
                    voiceSearcherIntent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 1000);
                    voiceSearcherIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                            getActivity().getResources().getString(R.string.voice_search_hint));
                    try {
                        // Request code 0 is the one onActivityResult checks; without a recognizer
                        // app the launch throws ActivityNotFoundException and a short toast is
                        // shown instead.
                        startActivityForResult(voiceSearcherIntent, 0);
                    } catch (ActivityNotFoundException e) {
                        ViewUtils.showToast(mainPage, mainPage.getResources().getString(R.string.function_not_support), Toast.LENGTH_SHORT);
                    }
                    break;

                case R.id.btn_my_playlist:
                    trackButtonClick("my_playlist");
                    MainPage mp = (MainPage)getActivity();
                    // Empties the field; the local list declared next shadows its name, so the
                    // field is reached as this.playlistItems below.
                    playlistItems.clear();
                    // Copy of mp.playlists, so the loop runs over a snapshot.
                    ArrayList<PlaylistItem> playlistItems = new ArrayList<>(mp.playlists);
                    ArrayList<ContainerItem> containerItems = new ArrayList<>();
                    for (PlaylistItem playlistItem : playlistItems) {
                        // Each playlist becomes a list row set to mode 0.
                        PlaylistItem2 plist = playlistItem.createListItemWithText(getActivity(), true);
                        plist.mode = 0;
                        containerItems.add(plist);
                    }

                    // The stored playlist sort order is read on every click, so a changed
                    // preference applies the next time this screen opens.
                    SortOrder order = DialogUtils.getSortOrder(getActivity(), ContentType2.PLAYLIST);

                    // Sorting happens before the history row is added, so history stays at the end
                    // under every order.
                    Collections.sort(containerItems,
                            (o1, o2) -> comparePlaylists(order, (PlaylistItem2) o1, (PlaylistItem2) o2));

                    this.playlistItems.addAll(containerItems);
                    PlaylistDatabase db = mp.dbHelper;
                    // The history row is added only when the database exists and has history; its
                    // thumbnail uses the latest history video id and its count is the history
                    // playlist's song count.
                    if (db != null && db.hasHistory()) {
                        String url = "http://i.ytimg.com/vi/"+db.getLatestHistoryVideoId()+"/mqdefault.jpg";
                        ContainerItem item = new PlaylistItem("PLAYLISTHISTORYID", getString(R.string.history),
                                "", "", ""+db.getSongCount("PLAYLISTHISTORYID"), "", url, false).createListItem(mp);
                        ((PlaylistItem2)item).mode = 0;
                        this.playlistItems.add(item);
                    }


                    // The feed fragment gets the list object itself, not a copy, and then redraws.
                    PodcastFeedFragment podcastFragment = mainPage.openPodcastFeed(false);
                    podcastFragment.items = this.playlistItems;
                    podcastFragment.reloadAdapter();

                    // The background task receives the same list and the feed fragment's adapter.
                    new PlaylistLoadTask(mainPage, this.playlistItems, true, podcastFragment.listAdapter).execute();

                    break;
                case R.id.btn_top_chart:
                    trackButtonClick("top_chart");
                    // Opens the default playlist named by a string resource, under the playlists
                    // browsing page.
                    mainPage.openPlaylist(getResources().getString(R.string.default_playlist),
                            true, null, ListeningTracker.BrowsingPage.BROWSING_PAGE_PLAYLISTS);
                    break;
                case R.id.btn_exit:
                    trackButtonClick("exit");
                    // Exit only posts color event 21; nothing in this method removes the fragment.
                    AppUtils.postColorEvent(21, EventBus.getDefault());
                    break;
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes orientation and re-lays the existing views instead of inflating new ones.
        portraitMode = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        applyConstraints();
    }

    @Override
    public void onDestroy() {
        // Posts color event 27 before the superclass teardown.
        AppUtils.postColorEvent(27, EventBus.getDefault());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Counterpart of onViewCreated: the host's car-mode flag is cleared whenever this view is
        // destroyed.
        if (getActivity() != null && getActivity() instanceof MainPage) {
            ((MainPage) getActivity()).setCarModeActive(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 with data is used.
        if (requestCode == 0 && data != null && resultCode == Activity.RESULT_OK) {
            try {
                // Takes the first match, removes the first occurrence of the search_verb string
                // (replaceFirst treats it as a regex) and trims; with a verb "search", "search
                // jazz" becomes "jazz". A missing or empty list throws, is caught, and leaves
                // nothing pending.
                ArrayList matches = data.getStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS);
                String searchQuery = ((String) matches.get(0)).replaceFirst(getActivity().getResources().getString(R.string.search_verb), "").trim();
                // The search is deferred to onResume, which Android calls after onActivityResult
                // when the fragment returns.
                voiceSearchPending = true;
                voiceQuery = searchQuery;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before posting, so a later resume does not run the same search
        // again.
        if (voiceSearchPending && !voiceQuery.isEmpty()) {
           voiceSearchPending = false;
           // Posted to the main thread's queue, so the search runs after onResume has returned.
           new Handler().post(new Runnable() {
               @Override
               public void run() {
                   String query = voiceQuery;
                   try {
                       // If the activity is missing or not a MainPage, the exception is caught and
                       // the search skipped, while the event below is still logged.
                       MainPage mainPage = (MainPage) getActivity();
                       AppConstants.VectorType vectorType = AppConstants.VectorType.VECTOR_SEARCH;
                       // Opens the vector page with id VECTORIDSEARCH and searches the query with
                       // the "Music" argument.
                       mainPage.openVectorPage("VECTORIDSEARCH", "vector", 2).search(query, "Music");
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   JSONObject jsObject = new JSONObject();
                   try {
                       // Logs the query under performVoiceSearch.
                       jsObject.put("query",voiceQuery);
                       MixerBoxUtils.logEvent(getActivity(), "performVoiceSearch",jsObject);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets the host's car-mode flag each time a view is created.
        if (getActivity() != null && getActivity() instanceof MainPage) {
            ((MainPage) getActivity()).setCarModeActive(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Applies one margin to the left, right, start and end of the icon inside each of the four
     * menu buttons, converting the dp value for the current activity. Returns early without an
     * activity, since the conversion needs one.
     */
    public final void applyButtonMargins() {
        if (getActivity() == null) return;
        Activity a = getActivity();
        int margin;
        if (portraitMode) {
            margin = ViewUtils.dpToPixel(a, 50);
        } else {
            margin = ViewUtils.dpToPixel(a, 15);
        }

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)myPlaylistButton.findViewById(R.id.iv_my_playlist).getLayoutParams();
        p.leftMargin = margin;
        p.rightMargin = margin;
        // Absolute and relative margins are both set, so the value holds in left-to-right and
        // right-to-left layouts.
        p.setMarginStart(margin);
        p.setMarginEnd(margin);
        // Setting the params back makes the view lay out again with the new margins.
        myPlaylistButton.findViewById(R.id.iv_my_playlist).setLayoutParams(p);

        p = (ViewGroup.MarginLayoutParams)voiceSearchButton.findViewById(R.id.iv_voice_search).getLayoutParams();
        p.leftMargin = margin;
        p.rightMargin = margin;
        p.setMarginStart(margin);
        p.setMarginEnd(margin);
        voiceSearchButton.findViewById(R.id.iv_voice_search).setLayoutParams(p);

        p = (ViewGroup.MarginLayoutParams)radioButton.findViewById(R.id.iv_radio).getLayoutParams();
        p.leftMargin = margin;
        p.rightMargin = margin;
        p.setMarginStart(margin);
        p.setMarginEnd(margin);
        radioButton.findViewById(R.id.iv_radio).setLayoutParams(p);

        p = (ViewGroup.MarginLayoutParams)topChartButton.findViewById(R.id.iv_top_chart).getLayoutParams();
        p.leftMargin = margin;
        p.rightMargin = margin;
        p.setMarginStart(margin);
        p.setMarginEnd(margin);
        topChartButton.findViewById(R.id.iv_top_chart).setLayoutParams(p);
    }

    /**
     * Rewrites the root layout and each button's inner layout for the current orientation. Side
     * numbers are the ConstraintSet constants: 1 left, 2 right, 3 top, 4 bottom.
     */
    public final void applyConstraints() {
        if (portraitMode) {
            ConstraintSet constraintSetBuilder = new ConstraintSet();
            constraintSetBuilder.clone(rootLayout);
            // Portrait stacks header, buttons and exit from top to bottom; the portrait guideline
            // separates header from buttons.
            constraintSetBuilder.connect(R.id.ll_car_mode_header, 3, R.id.root, 3, 0);
            constraintSetBuilder.connect(R.id.ll_car_mode_header, 4, R.id.portrait_mode_guideline, 3, 0);
            constraintSetBuilder.connect(R.id.ll_car_mode_header, 1, R.id.root, 1, 0);
            constraintSetBuilder.connect(R.id.ll_car_mode_header, 2, R.id.root, 2, 0);

            constraintSetBuilder.connect(R.id.menu_btns, 3, R.id.portrait_mode_guideline, 4, 0);
            constraintSetBuilder.connect(R.id.menu_btns, 4, R.id.btn_exit, 3, 0);
            constraintSetBuilder.connect(R.id.menu_btns, 1, R.id.root, 1, 0);
            constraintSetBuilder.connect(R.id.menu_btns, 2, R.id.root, 2, 0);

            // Exit spans the full width, below the buttons and pinned to the bottom.
            constraintSetBuilder.connect(R.id.btn_exit, 3, R.id.menu_btns, 4, 0);
            constraintSetBuilder.connect(R.id.btn_exit, 4, R.id.root, 4, 0);
            constraintSetBuilder.connect(R.id.btn_exit, 1, R.id.root, 1, 0);
            constraintSetBuilder.connect(R.id.btn_exit, 2, R.id.root, 2, 0);
            constraintSetBuilder.applyTo(rootLayout);

            // Margins are set before each button is cloned below, so the clones carry the new
            // margins and applyTo does not restore the old ones.
            applyButtonMargins();

            //Set button layout
            ConstraintSet setBuilder = new ConstraintSet();
            // In portrait each icon sits above its label: icon bottom to label top, label top to
            // icon bottom, label across the button's width.
            setBuilder.clone((ConstraintLayout) myPlaylistButton);
            setBuilder.connect(R.id.iv_my_playlist,2,R.id.btn_my_playlist,2, 0);
            setBuilder.connect(R.id.iv_my_playlist,4,R.id.tv_my_playlist,3, 0);
            setBuilder.connect(R.id.tv_my_playlist,1,R.id.btn_my_playlist,1, 0);
            setBuilder.connect(R.id.tv_my_playlist,3,R.id.iv_my_playlist,4, 0);
            setBuilder.connect(R.id.tv_my_playlist,2,R.id.btn_my_playlist,2, 0);
            setBuilder.applyTo((ConstraintLayout) myPlaylistButton);

            setBuilder = new ConstraintSet();
            setBuilder.clone((ConstraintLayout) voiceSearchButton);
            setBuilder.connect(R.id.iv_voice_search,2,R.id.btn_voice_search,2, 0);
            setBuilder.connect(R.id.iv_voice_search,4,R.id.tv_voice_search,3, 0);
            setBuilder.connect(R.id.tv_voice_search,1,R.id.btn_voice_search,1, 0);
            setBuilder.connect(R.id.tv_voice_search,3,R.id.iv_voice_search,4, 0);
            setBuilder.connect(R.id.tv_voice_search,2,R.id.btn_voice_search,2, 0);
            setBuilder.applyTo((ConstraintLayout) voiceSearchButton);

            setBuilder = new ConstraintSet();
            setBuilder.clone((ConstraintLayout) radioButton);
            setBuilder.connect(R.id.iv_radio,2,R.id.btn_radio,2, 0);
            setBuilder.connect(R.id.iv_radio,4,R.id.tv_radio,3, 0);
            setBuilder.connect(R.id.tv_radio,1,R.id.btn_radio,1, 0);
            setBuilder.connect(R.id.tv_radio,3,R.id.iv_radio,4, 0);
            setBuilder.connect(R.id.tv_radio,2,R.id.btn_radio,2, 0);
            setBuilder.applyTo((ConstraintLayout) radioButton);

            setBuilder = new ConstraintSet();
            setBuilder.clone((ConstraintLayout) topChartButton);
            setBuilder.connect(R.id.iv_top_chart,2,R.id.btn_top_chart,2, 0);
            setBuilder.connect(R.id.iv_top_chart,4,R.id.tv_top_chart,3, 0);
            setBuilder.connect(R.id.tv_top_chart,1,R.id.btn_top_chart,1, 0);
            setBuilder.connect(R.id.tv_top_chart,3,R.id.iv_top_chart,4, 0);
            setBuilder.connect(R.id.tv_top_chart,2,R.id.btn_top_chart,2, 0);
            setBuilder.applyTo((ConstraintLayout) topChartButton);

        } else {
            ConstraintSet constraintSetBuilder = new ConstraintSet();
            constraintSetBuilder.clone(rootLayout);
            // Landscape splits the screen at the landscape guideline: header and exit on the left,
            // buttons on the right.
            constraintSetBuilder.connect(R.id.ll_car_mode_header, 3, R.id.root, 3, 0);
            constraintSetBuilder.connect(R.id.ll_car_mode_header, 4, R.id.btn_exit, 3, 0);
            constraintSetBuilder.connect(R.id.ll_car_mode_header, 1, R.id.root, 1, 0);
            constraintSetBuilder.connect(R.id.ll_car_mode_header, 2, R.id.landscape_mode_guideline, 1, 0);

            constraintSetBuilder.connect(R.id.menu_btns, 3, R.id.root, 3, 0);
            constraintSetBuilder.connect(R.id.menu_btns, 4, R.id.root, 4, 0);
            // The button column starts at the right side of the landscape guideline and fills the
            // height.
            constraintSetBuilder.connect(R.id.menu_btns, 1, R.id.landscape_mode_guideline, 2, 0);
            constraintSetBuilder.connect(R.id.menu_btns, 2, R.id.root, 2, 0);

            // Exit sits below the header and shares its right edge, filling the rest of the left
            // column.
            constraintSetBuilder.connect(R.id.btn_exit, 3, R.id.ll_car_mode_header, 4, 0);
            constraintSetBuilder.connect(R.id.btn_exit, 4, R.id.root, 4, 0);
            constraintSetBuilder.connect(R.id.btn_exit, 1, R.id.root, 1, 0);
            constraintSetBuilder.connect(R.id.btn_exit, 2, R.id.ll_car_mode_header, 2, 0);
            constraintSetBuilder.applyTo(rootLayout);

            applyButtonMargins();

            //Set button layout
            ConstraintSet setBuilder = new ConstraintSet();
            setBuilder.clone((ConstraintLayout) myPlaylistButton);
            // In landscape each icon sits left of the button's own guideline and the label to its
            // right, stretched from the button's top to its bottom.
            setBuilder.connect(R.id.iv_my_playlist,2,R.id.my_playlist_guideline,1, 0);
            setBuilder.connect(R.id.iv_my_playlist,4,R.id.btn_my_playlist,4, 0);
            setBuilder.connect(R.id.tv_my_playlist,1,R.id.my_playlist_guideline,2, 0);
            setBuilder.connect(R.id.tv_my_playlist,3,R.id.btn_my_playlist,3, 0);
            setBuilder.connect(R.id.tv_my_playlist,2,R.id.btn_my_playlist,2, 0);
            setBuilder.connect(R.id.tv_my_playlist,4,R.id.btn_my_playlist,4, 0);
            setBuilder.applyTo((ConstraintLayout) myPlaylistButton);

            setBuilder = new ConstraintSet();
            setBuilder.clone((ConstraintLayout) voiceSearchButton);
            setBuilder.connect(R.id.iv_voice_search,2,R.id.voice_search_guideline,1, 0);
            setBuilder.connect(R.id.iv_voice_search,4,R.id.btn_voice_search,4, 0);
            setBuilder.connect(R.id.tv_voice_search,1,R.id.voice_search_guideline,2, 0);
            setBuilder.connect(R.id.tv_voice_search,3,R.id.btn_voice_search,3, 0);
            setBuilder.connect(R.id.tv_voice_search,2,R.id.btn_voice_search,2, 0);
            setBuilder.connect(R.id.tv_voice_search,4,R.id.btn_voice_search,4, 0);
            setBuilder.applyTo((ConstraintLayout) voiceSearchButton);

            setBuilder = new ConstraintSet();
            setBuilder.clone((ConstraintLayout) radioButton);
            setBuilder.connect(R.id.iv_radio,2,R.id.radio_guideline,1, 0);
            setBuilder.connect(R.id.iv_radio,4,R.id.btn_radio,4, 0);
            setBuilder.connect(R.id.tv_radio,1,R.id.radio_guideline,2, 0);
            setBuilder.connect(R.id.tv_radio,3,R.id.btn_radio,3, 0);
            setBuilder.connect(R.id.tv_radio,2,R.id.btn_radio,2, 0);
            setBuilder.connect(R.id.tv_radio,4,R.id.btn_radio,4, 0);
            setBuilder.applyTo((ConstraintLayout) radioButton);

            setBuilder = new ConstraintSet();
            setBuilder.clone((ConstraintLayout) topChartButton);
            setBuilder.connect(R.id.iv_top_chart,2,R.id.top_chart_guideline,1, 0);
            setBuilder.connect(R.id.iv_top_chart,4,R.id.btn_top_chart,4, 0);
            setBuilder.connect(R.id.tv_top_chart,1,R.id.top_chart_guideline,2, 0);
            setBuilder.connect(R.id.tv_top_chart,3,R.id.btn_top_chart,3, 0);
            setBuilder.connect(R.id.tv_top_chart,2,R.id.btn_top_chart,2, 0);
            setBuilder.connect(R.id.tv_top_chart,4,R.id.btn_top_chart,4, 0);
            setBuilder.applyTo((ConstraintLayout) topChartButton);
        }
    }

    /**
     * Logs ClickCarModeBtn with the button name under "btn"; failures are printed and swallowed,
     * so a logging error does not stop the click's action.
     */
    public final void trackButtonClick(String btn) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("btn", btn);
            MixerBoxUtils.logEvent(getActivity(), "ClickCarModeBtn", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
