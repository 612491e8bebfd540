/*
 * Plain data holder for one feed entry: text, link, image and date strings, a list of actors, a
 * header with text and link, and the raw JSON.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public class FeedItem {
   public String title;
   public String subtitle;
   public String url;
   public String type;
   public String imageUrl;
   public String date;
   public List<FeedItem.FeedActor> actors;
   public FeedItem.FeedHeader header;
   public JSONObject payload;

   public static class FeedHeader {
      public String text;
      public String link;
   }

   public static class FeedActor {
   }
}
