/*
 * A search box used by both the main page and the search onboarding screen; the constructor picks
 * the host once by checking whether the context is a MainPage. Text changes toggle the clear
 * button and run the suggestion adapter's filter. The search key, or a click in
 * SearchDropDownView, runs SearchActionListener. On the main page this opens an artist page or a
 * results page and records history, and a SearchItem tag from a dropdown click selects the artist
 * route. On onboarding it requests search results from the API.
 */
package lanmevia.mb32.search;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.onboarding.SearchOnboardingActivity;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.SearchItem;
import unnamed.SearchOnboardingCallback;
import unnamed.SearchSuggestAdapter;
import unnamed.SubscriptionUtils;
import unnamed.ViewCallbacks;

public class SearchEditText extends androidx.appcompat.widget.AppCompatEditText implements Filter.FilterListener {
    public class SearchActionListener implements TextView.OnEditorActionListener {
        public final SearchEditText searchEditText = SearchEditText.this;
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Newlines become spaces and outer whitespace is trimmed. A blank query returns
                // false, so the action is not consumed.
                String q = v.getText().toString().replace("\n", " ").trim();
                if (TextUtils.isEmpty(q)) {
                    return false;
                }

                // The host must implement ViewCallbacks, because this cast is unchecked.
                MixerBoxUtils.onSearch(context);
                ((ViewCallbacks)context).hideKeyboard();

                v.clearFocus();
                if (isMainPage) {
                    ((MainPage) context).onSearchSubmitted();
                }

                if (isMainPage) {
                    Object tag = v.getTag();
                    if (tag instanceof SearchItem) {
                        SearchItem searchItem = (SearchItem)tag;
                        // A tag with an artist ID opens that artist's page. A tag without one, or
                        // no tag at all, runs a plain search.
                        if (!TextUtils.isEmpty(searchItem.artistId)) {
                            ((MainPage) context).recordArtistAction(searchItem.text, searchItem.artistId, "clickArtist");
                            ((MainPage) context).openVectorPage(searchItem.artistId, "dj", 0, q).reload();
                        } else {
                            ((MainPage) context).openVectorPage("VECTORIDSEARCH", "vector", 2).search(q, null);
                        }
                        ((MainPage)context).searchHistory.add(q, searchItem.imageUrl, searchItem.artistId);
                    } else {
                        ((MainPage) context).openVectorPage("VECTORIDSEARCH", "vector", 2).search(q, null);
                        ((MainPage)context).searchHistory.add(q, "", "");
                    }
                    SubscriptionUtils.recordAction((MainPage)context, "doSearch");
                    JSONObject analyticsLog = new JSONObject();
                    try {
                        analyticsLog.put("query", q);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MixerBoxUtils.logEvent(context, "PerformSearch", analyticsLog);

                    // Clearing the tag stops the next typed search from reusing this dropdown
                    // item.
                    v.setTag(null);
                } else {
                    JSONObject analyticsLog = new JSONObject();
                    try {
                        analyticsLog.put("searchText", q);
                        MixerBoxUtils.logEvent(context, "PerformSearchOnBoardingSearch", analyticsLog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SearchOnboardingActivity runActivity = (SearchOnboardingActivity)context;
                    runActivity.showProgressBar();
                    // The query is URI-encoded and limited to 50 Music results. The callback
                    // receives this listener along with the activity.
                    String url = ApiClient.getApiUrl(context, "searchVideo") + "&q=" + Uri.encode(q) + "&limit=50&category=Music";
                    ApiClient.get(url, new SearchOnboardingCallback(this, context, runActivity));

                    // Moves the cursor in the activity's search box to the length of the trimmed
                    // query.
                    int posSelection = q.length();
                    ((SearchOnboardingActivity)context).searchEditText.setSelection(posSelection);
                }
                return true;
            }
            return false;
        }
    }

	public boolean isMainPage;
	public SearchSuggestAdapter adapter;
	public Context context;
	public View clearButton;
	
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Set once at construction; every later choice between main-page and onboarding behaviour
		// reads this flag.
		this.isMainPage = context instanceof MainPage;
		
		setOnEditorActionListener(new SearchActionListener());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				if (clearButton != null) {
					clearButton.setVisibility((s.length() == 0) ? View.GONE : View.VISIBLE);
				}

				// Without an adapter, nothing is filtered and neither onShown nor onHidden runs.
				// On an onboarding host, non-empty text calls onShown and empty text calls
				// onHidden. Any other non-main host does nothing.
				if(adapter != null) {
				    if(isMainPage) {
                        adapter.filter.filter(s.toString());
                    } else {
				        if(context instanceof SearchOnboardingActivity) {
				            if(s.length() > 0) {
                                ((ViewCallbacks) context).onShown();
                            } else {
				                ((ViewCallbacks) context).onHidden();
                            }
				            adapter.filter.filter(s.toString());
				        }

                    }
				}
			}
			
		});
	}
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the release of Back is consumed, even when the host is neither page type. The key
		// press and all other keys go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
		    if (isMainPage) {
                ((MainPage) context).onSearchBack();
            } else if(context instanceof SearchOnboardingActivity){
                ((SearchOnboardingActivity) context).onBackPressed();
            }
			return true;
		} else {
		    return super.onKeyPreIme(keyCode, event);
		}
	}
	
	public void setClearTextButtonView(View clearTextButton) {
		clearButton = clearTextButton;
		// Setting empty text runs the text watcher, which hides this button and filters with the
		// empty string.
		clearTextButton.setOnClickListener(v -> {
            setText("");
            requestFocus();
        });
	}
	/**
	 * Only valid on a MainPage host, because the casts inside the listener are unchecked.
	 */
	public void setFocusListener() {
    	this.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ((MainPage) context).onShown();
                ((MainPage) context).onSearchFocused();
            } else {
                ((MainPage) context).onHidden();
            }
        });
	}

	@Override
	public void onFilterComplete(int count) {}

	/**
	 * The suggestion adapter whose filter this box runs as its text changes.
	 */
	public void setAdapter(SearchSuggestAdapter adapter) {
		this.adapter = adapter;
	}
}
