/*
 * Builds a feed entry saying a user followed one or more podcasts. parseData collects the objects
 * under data.actions.subscribe and takes the first as the featured show. If that array is missing
 * or empty, it marks the item uninitialized instead. getBodyText then fills a template with the
 * author's name, the featured show's title and the count of the other shows, making the first two
 * clickable.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowPodcastsItem extends PodcastFeedItem {
   public ArrayList<JSONObject> podcasts;

   public FollowPodcastsItem(MainPage mainPage, JSONObject data, FeedFactory.FeedType type) {
      super(mainPage, data, type);
   }

   @Override
   public void parseData() {
      super.parseData();
      // Requires both the data and actions objects to be present, because optJSONObject yields
      // null for a missing key.
      JSONObject json = this.data.optJSONObject("data").optJSONObject("actions");
      JSONArray subscriptions = json.optJSONArray("subscribe");
      if (subscriptions != null && subscriptions.length() != 0) {
         this.podcasts = new ArrayList<JSONObject>();

         for (int i = 0; i < subscriptions.length(); i++) {
            // optJSONObject gives null for an element that is not an object, so the list can hold
            // nulls.
            JSONObject podcast = subscriptions.optJSONObject(i);
            this.podcasts.add(podcast);
         }

         if (!this.podcasts.isEmpty()) {
            this.playlist = this.podcasts.get(0);
         }
      } else {
         this.initialized = false;
      }
   }

   @Override
   public CharSequence getBodyText() {
      SpannableStringBuilder builder = new SpannableStringBuilder();
      // Exactly one podcast selects the singular template. Any other count selects the plural one.
      if (this.podcasts.size() == 1) {
         builder.append(this.mainPage.getResources().getString(R.string.feed_follow_a_podcast));
      } else {
         builder.append(this.mainPage.getResources().getString(R.string.feed_follow_n_podcasts));
      }

      this.replaceSpan(builder, "{{user}}", this.author.name, new BoldLinkSpan() {
         @Override
         public void onClick(View view) {
            FollowPodcastsItem.this.onUserClick(FollowPodcastsItem.this.author, "text");
         }
      });
      // The title and id come from the first podcast, which parseData stored in playlist, so this
      // method depends on parseData having run with a non-empty list.
      final String title = this.playlist.optString("title");
      final String mbId = this.playlist.optString("id");
      this.replaceSpan(builder, "{{show}}", title, new BoldLinkSpan() {
         @Override
         public void onClick(View view) {
            FollowPodcastsItem.this.mainPage.openPodcastPage(mbId, PodcastPageFragment.SourceType.MB_ID, -1, false, "feedItem");
         }
      });
      // Counts the shows other than the featured one. For example, with three followed podcasts,
      // {{number}} becomes 2.
      this.replaceSpan(builder, "{{number}}", String.valueOf(this.podcasts.size() - 1), null);
      return builder;
   }
}
