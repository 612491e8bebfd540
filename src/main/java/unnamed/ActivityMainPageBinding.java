package unnamed;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import lanmevia.mb32k.R;

/**
 * Views of activity_main_page the page reaches by name: the tab bar and its sponsor badges.
 */
public class ActivityMainPageBinding {
    public final TabBar tabBar;

    public ActivityMainPageBinding(Activity activity) {
        tabBar = new TabBar(activity);
    }

    /**
     * The tab bar (tab_bar) and the two sponsor-tab badges shown beside it (A or B, by the page's
     * variant).
     */
    public static class TabBar {
        public final LinearLayout root;
        public final CardView sponsorBadgeA;
        public final CardView sponsorBadgeB;
        /** The dot on My Music (the first-day guide added a song) until the tab is opened. */
        public final CardView playlistsBadge;

        public TabBar(Activity activity) {
            root = activity.findViewById(R.id.tab_bar);
            sponsorBadgeA = activity.findViewById(R.id.sponsor_badge_a);
            sponsorBadgeB = activity.findViewById(R.id.sponsor_badge_b);
            playlistsBadge = activity.findViewById(R.id.iv_badge_playlists);
        }
    }
}
