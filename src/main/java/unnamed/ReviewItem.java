/*
 * Shows an in-list prompt asking the user to rate the app and reacts to the rating bar. A 5-star
 * rating opens the store listing after a delay, while lower ratings open a FeedbackDialog. Either
 * way, the open count at which the prompt may show again is stored in Preferences and the first
 * ReviewItem is taken out of the song fragment's list. The loading indicator on MainPage is turned
 * on before each delay and off when the delayed step runs.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.CustomLineSpaceTextView;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewItem implements ContainerItem {
    public MainPage activity;
    public SongFragment songFragment;
    public JSONObject reviewJson;

    /**
     * The JSON form carries only the type "Review".
     */
    public ReviewItem(MainPage mainPage, SongFragment fragment) {
        activity = mainPage;
        songFragment = fragment;
        reviewJson = new JSONObject();
        try {
            reviewJson.put("type", "Review");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        // The listener is attached only when a view is first inflated; a recycled view keeps the
        // listener created with it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_review, null);
            RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Ignores changes made in code, so only a user's tap is logged and acted on.
                    if (fromUser) {
                        JSONObject info = new JSONObject();
                        try {
                            info.put("rating", rating);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MixerBoxUtils.logEvent(activity, "ClickReviewItem", info);

                        // Only a full 5-star rating takes this branch, e.g. opentimecount 12 sets
                        // the next show point to 52 after a 2000 ms wait.
                        if (rating >= 5) {
                            Toast.makeText(activity, activity.getString(R.string.give_us_five_stars), Toast.LENGTH_SHORT).show();
                            activity.setLoading(true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.setLoading(false);
                                    openPlayStore();

                                    // Reads the stored open count when the delayed step runs, with
                                    // 0 when none is saved.
                                    int openCount = Preferences.getInt(activity, "opentimecount", 0);

                                    int nextOpenTime = openCount + 40;
                                    Preferences.putInt(activity, "nextshowreviewitemopentime", nextOpenTime);
                                    removeFromFragment();
                                }
                            }, 2000);
                        } else {
                            // Ratings below 5 wait 500 ms, open the feedback dialog and push the
                            // next show point 20 opens ahead, e.g. 12 becomes 32.
                            activity.setLoading(true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.setLoading(false);
                                    new FeedbackDialog(activity).show();

                                    int openCount = Preferences.getInt(activity, "opentimecount", 0);

                                    int nextOpenTime = openCount + 20;
                                    Preferences.putInt(activity, "nextshowreviewitemopentime", nextOpenTime);
                                    removeFromFragment();
                                }
                            }, 500);
                        }
                    }
                }
            });
        }

        // Text, colors, divider margins and background are reapplied on every bind so a recycled
        // view follows the current theme.
        CustomLineSpaceTextView reviewText = (CustomLineSpaceTextView) convertView.findViewById(R.id.text1);
        reviewText.setCustomText(activity.getResources().getString(R.string.review_item_text));
        ((CustomLineSpaceTextView) convertView.findViewById(R.id.text1)).setTextColor(ThemeManager.getSubtitleColor(activity));
        ((TextView) convertView.findViewById(app.draritra.R.id.text2)).setTextColor(ThemeManager.getSubtitleColor(activity));
        ((TextView) convertView.findViewById(R.id.text3)).setTextColor(ThemeManager.getSubtitleColor(activity));

        // getDimension returns pixels as a float, and the cast truncates it, e.g. 15.75 becomes
        // 15.
        int divider_horizontal_margin = (int) activity.getResources().getDimension(R.dimen.divider_horizontal_margin);
        View divider = convertView.findViewById(R.id.divider);
        LinearLayout.LayoutParams paramsDivider = (LinearLayout.LayoutParams) divider.getLayoutParams();
        paramsDivider.setMargins(divider_horizontal_margin, 0, divider_horizontal_margin, 0);
        divider.setLayoutParams(paramsDivider);
        AppUtils.setMainPageViewBackground(activity, R.color.divider_gray, divider);

        // theme flag 0 uses the black item background
        if (ThemeManager.lightThemeFlag == 0) {
            convertView.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_black_bg));
        } else {
            convertView.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_bg));
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        // view type of the review item
        return 74;
    }

    /**
     * Removes the first ReviewItem found in the list, which need not be this instance, then
     * refreshes the fragment's filtered view. Nothing happens if the fragment is null or no longer
     * added.
     */
    public final void removeFromFragment() {
        if (songFragment != null && songFragment.isAdded()) {
            // The break right after removal ends the loop, so indexes shifted by remove are never
            // visited.
            for (int i = 0; i < songFragment.items.size(); i++) {
                ContainerItem item = songFragment.items.get(i);
                if (item instanceof ReviewItem) {
                    songFragment.items.remove(i);
                    break;
                }
            }

            songFragment.updateFilter();
        }
    }

    @Override
    public JSONObject toJson() {
        // Returns the object built in the constructor.
        return reviewJson;
    }


    /**
     * Open PlayStore to rate this app
     */
    public final void openPlayStore() {
        final String appPackageName = activity.getPackageName();
        // Tries the market: scheme first; when no activity handles it, falls back to the web store
        // page built by AnalyticsLogger.parseJoinedUri.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, AnalyticsLogger.parseJoinedUri("http://play.google.com/store/apps/details?id=", appPackageName)));
        }
    }
}
