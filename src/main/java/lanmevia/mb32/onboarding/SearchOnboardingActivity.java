/*
 * Runs the onboarding search screen: one RecyclerView whose adapter switches between a
 * three-column trending mode (mode 1) and a two-column search mode (mode 0), plus a suggestion
 * drop-down fed by SearchSuggestAdapter. onCreate looks up the views and the typeface, works out
 * the suggestion URL, then calls initSearch, which builds on those values. The searchHidden flag
 * records which mode is shown. Focusing the search box, clearing it and pressing back move between
 * the two modes. onShown and onHidden, from ViewCallbacks, animate the drop-down in and out.
 */
package lanmevia.mb32.onboarding;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.search.SearchDropDownView;
import lanmevia.mb32.search.SearchEditText;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import unnamed.SearchVectorRequest;
import unnamed.SearchOnboardingTask;
import unnamed.OnboardingSearchAdapter;
import unnamed.ViewCallbacks;
import unnamed.Preferences;
import unnamed.SearchSuggestAdapter;
import unnamed.ApiClient;
import unnamed.SearchItem;

public class SearchOnboardingActivity extends AppCompatActivity implements ViewCallbacks {

    public PopInfoView popInfoView;

    //search
    public Bundle extras;
    public LinearLayout searchLayout;
    public Animation showAnimation;
    public Animation hideAnimation;

    public ProgressBar progressBar;

    public ArrayList<SearchItem> suggestions;
    public SearchDropDownView dropDown;
    public SearchEditText searchEditText;
    public SearchSuggestAdapter searchAdapter;
    public String searchUrl;
    public Typeface typeface;

    //onboarding
    public RecyclerView recyclerView;
    public ArrayList<PlaylistItem> playlists;
    public ArrayList<SongItem> songs;
    public OnboardingSearchAdapter resultsAdapter;
    public TextView searchText;
    public RelativeLayout searchTextLayout;
    /**
     * True while the trending grid is shown and false in search mode; only showTrendingGrid and
     * showSearchGrid set it, and the focus listener and onBackPressed read it.
     */
    public boolean searchHidden = true;
    /**
     * Starts true; onCreate and initSearch use it to choose between the trending path (vector
     * request, close button) and the direct search path.
     */
    public boolean isFirstRun = true;
    /**
     * Starts false and is set in onCreate from the last letter of the stored local group id;
     * nothing here clears it.
     */
    public boolean isSpecialGroup = false;

    @Override
    public void onShown() {
        // The GONE check keeps a repeated call from restarting the show animation while the
        // drop-down is already up.
        if (dropDown.getVisibility() == View.GONE) {
            dropDown.setVisibility(View.VISIBLE);
            dropDown.startAnimation(showAnimation);
        }
    }

    @Override
    public void onHidden() {
        // The drop-down only becomes GONE when the hide animation ends, so a second call during
        // that animation starts it again.
        if (dropDown.getVisibility() == View.VISIBLE) {
            dropDown.startAnimation(hideAnimation);
        }
    }

    /**
     * Must run after searchEditText, typeface and searchUrl are set, as onCreate does, because the
     * adapter and listeners are built from them; with a null edit text the item-click and input
     * wiring is skipped, and with an empty URL the adapter gets none.
     */
    public final void initSearch() {
        dropDown = findViewById(R.id.search_dropdown);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_search_dropdown_show);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set at the start so the drop-down is drawn while it animates in.
                dropDown.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_search_dropdown_hide);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only at the end so the exit animation stays visible; onShown depends
                // on this GONE state to show the drop-down again.
                dropDown.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        searchAdapter = new SearchSuggestAdapter(SearchOnboardingActivity.this, android.R.layout.simple_dropdown_item_1line, typeface);
        dropDown.setAdapter(searchAdapter);
        if (searchAdapter != null && searchUrl != null && searchUrl.length() > 0) {
            searchAdapter.setSearchUrl(searchUrl);
        }
        if (dropDown != null && searchEditText != null) {
            dropDown.setOnItemClickListener(new SearchDropDownView.SearchItemClickListener(dropDown.context, searchEditText));
        }
        if (searchAdapter != null && searchEditText != null) {
            searchAdapter.setSearchInput(searchEditText);
            searchAdapter.setSearchEditText(searchEditText);
            searchEditText.setAdapter(searchAdapter);
        }
        // Only the non-first-run path sends this request from here; the first-run path sends its
        // vector request from onCreate instead.
        if (!isFirstRun) {
            ApiClient.get(ApiClient.buildRequestUrl(this), new SearchOnboardingTask(this, this));
        }
    }

    /**
     * Bound to the close button on the first-run path; focus moves to searchLayout so the edit
     * text loses it, the keyboard is hidden, then the trending grid returns.
     */
    public void onClearClick(View view) {
        searchEditText.setText("");
        searchLayout.requestFocus();
        hideKeyboard(getCurrentFocus());
        showTrendingGrid();
    }

    /**
     * Mode 1 with three columns is the trending layout, with the search text bar hidden; a new
     * layout manager is made on each call, and the cast holds because GridLayoutManager extends
     * LinearLayoutManager.
     */
    public final void showTrendingGrid() {
        searchHidden = true;
        resultsAdapter.setMode(1);
        searchTextLayout.setVisibility(View.GONE);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(this, 3);
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Mode 0 with two columns is the search layout, with the search text bar shown.
     */
    public final void showSearchGrid() {
        searchHidden = false;
        resultsAdapter.setMode(0);
        searchTextLayout.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(this, 2);
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void hideKeyboard() {
        hideKeyboard(getCurrentFocus());
    }

    public void showProgressBar() {
        // Only a GONE bar is shown; a bar set INVISIBLE stays as it is.
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode the same way onClearClick does, then hides the drop-down;
        // super.onBackPressed is not called, so back does not finish this activity here.
        if (!searchHidden) {
            searchEditText.setText("");
            searchLayout.requestFocus();
            hideKeyboard(getCurrentFocus());
            showTrendingGrid();
        }
        onHidden();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        setContentView(R.layout.layout_search_onboarding);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");

        popInfoView = findViewById(R.id.pop_info_view);
        recyclerView = findViewById(R.id.recycleview);
        searchText = findViewById(R.id.search_puretext);
        searchText.setTypeface(typeface);
        searchTextLayout = findViewById(R.id.search_puretext_ll);
        progressBar = findViewById(app.draritra.R.id.progress_bar);

        resultsAdapter = new OnboardingSearchAdapter(this);
        recyclerView.setAdapter(resultsAdapter);
        MixerBoxUtils.logEvent(this, "SearchOnBoarding", null);

        searchLayout = findViewById(R.id.search_ll);

        searchEditText = findViewById(R.id.search_edittext);
        searchEditText.setTypeface(typeface);

        // An empty stored value falls back to a formatted URL; String.format fills only the %s
        // with the suggester name, so the literal $searchTerm text stays in the URL.
        searchUrl = Preferences.getString(this, "searchautocompleteurl", "");
        if (searchUrl.equals("")) {
            searchUrl = String.format("http://search-suggester.example/2013-01-01/suggest?suggester=%s&q=$searchTerm",
                    MixerBoxUtils.getSuggesterName(this));
        }

        // Flag a subset of groups by the last letter of the local group id
        String localGroupId = Preferences.getString(this, "localgroupid", "");
        // Example: an id ending in 'B' gives 'B' - 'A' = 1 and 1 % 3 = 1, so the flag is set,
        // while 'C' gives 2 and does not. Characters below 'A' give negative codes and Java's %
        // keeps the sign, so '0' gives -17 % 3 = -2 and does not set it.
        if (!localGroupId.isEmpty()) {
            char lastCharacter = localGroupId.charAt(localGroupId.length() - 1);
            int charCode = lastCharacter - 'A';
            if (charCode % 3 == 1) {
                isSpecialGroup = true;
            }
        }

        // First run: trending grid with a progress bar, the close button clears the search, and
        // the first focus on the edit text while trending switches to the search grid.
        if (isFirstRun) {
            showTrendingGrid();
            showProgressBar();
            findViewById(R.id.close_search).setOnClickListener(this::onClearClick);
            searchEditText.setOnFocusChangeListener((view, hasFocus) -> {
                if (searchHidden && hasFocus) showSearchGrid();
            });
            initSearch();
            ApiClient.get(ApiClient.getApiUrl("getVector") +
                    "&type=vector&vectorId=vector_onboarding_playlists_us", new SearchVectorRequest(this, this));
        } else {
            // Later runs open straight in search mode, drop the close button and use the edit
            // text's own focus listener.
            showSearchGrid();
            findViewById(R.id.close_search).setVisibility(View.GONE);
            searchEditText.setFocusListener();
            initSearch();
        }
    }

    /**
     * A null view, as getCurrentFocus returns when nothing has focus, is skipped; any exception
     * from the input method service is printed and swallowed.
     */
    public void hideKeyboard(View view) {
        try {
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
