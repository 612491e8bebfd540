/*
 * Turns a JSON object into a social feed item by mapping its feedType string to an enum and
 * constructing the matching item class. Objects whose type is not socialFeed yield null. Unknown
 * feedType strings map to INVALID, which no case handles, so they also yield null. Each
 * constructor receives the page, the raw JSON and the resolved type, and the item is returned only
 * if it reports itself initialized.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lanmevia.mb32.MainPage;

import org.json.JSONObject;

public class FeedFactory {
   /**
    * Immutable lookup from the JSON string to FeedType, filled once in the static initializer;
    * INVALID has no string.
    */
   public static final Map<String, FeedFactory.FeedType> FEED_TYPES;

   public static SocialFeedItem createFeedItem(MainPage page, JSONObject object) {
      // optString returns an empty string when the key is absent, so a missing type fails this
      // check instead of throwing.
      if (!object.optString("type").equals("socialFeed")) {
         return null;
      } else {
         String feedTypeName = object.optString("feedType");
         FeedFactory.FeedType feedType;
         // Example: "likeMusic" resolves to LIKE_MUSIC and builds a LikeMusicFeedItem, while
         // "unknown" resolves to INVALID and leaves item null.
         if (FEED_TYPES.containsKey(feedTypeName)) {
            feedType = FEED_TYPES.get(feedTypeName);
         } else {
            feedType = FeedFactory.FeedType.INVALID;
         }

         SocialFeedItem item = null;
         switch(feedType) {
         case CREATE_PLAYLIST:
            item = new CreatePlaylistFeedItem(page, object, feedType);
            break;
         case SUBSCRIBE_PLAYLIST:
            item = new PlaylistFeedCard(page, object, feedType);
            break;
         case UPDATE_PLAYLIST:
            item = new UpdatePlaylistFeedItem(page, object, feedType);
            break;
         case FOLLOW:
            item = new FollowDjFeedItem(page, object, feedType);
            break;
         case ENROLL_LEADERBOARD:
            item = new EnrollLeaderboardFeedItem(page, object, feedType);
            break;
         case VOTE_LEADERBOARD:
            item = new VoteLeaderboardFeedItem(page, object, feedType);
            break;
         case LIKE_MUSIC:
            item = new LikeMusicFeedItem(page, object, feedType);
            break;
         case COMMENT_PLAYLIST:
            item = new PlaylistFeedText(page, object, feedType);
            break;
         case SHARE_PLAYLIST:
            item = new SharePlaylistFeedItem(page, object, feedType);
            break;
         case SHARE_MUSIC:
            item = new ShareMusicFeedItem(page, object, feedType);
            break;
         // Both episode variants build the same item class; only the feedType argument differs.
         case SHARE_PODCAST_EPISODE:
         case PODCAST_EPISODE:
            item = new EpisodeFeedItem(page, object, feedType);
            break;
         case REGULAR:
            item = new SocialFeedImageItem(page, object, feedType);
            break;
         case SUBSCRIBE_PODCAST:
            item = new FollowPodcastsItem(page, object, feedType);
         }

         // An item that is built but not marked initialized is discarded, so a caller gets either
         // null or an initialized item.
         if (item != null && item.initialized) {
            return item;
         } else {
            return null;
         }
      }
   }

   static {
      HashMap map = new HashMap();
      map.put("createPlaylist", FeedFactory.FeedType.CREATE_PLAYLIST);
      map.put("subscribePlaylist", FeedFactory.FeedType.SUBSCRIBE_PLAYLIST);
      map.put("updatePlaylist", FeedFactory.FeedType.UPDATE_PLAYLIST);
      map.put("follow", FeedFactory.FeedType.FOLLOW);
      map.put("enrollLeaderboard", FeedFactory.FeedType.ENROLL_LEADERBOARD);
      map.put("voteLeaderboard", FeedFactory.FeedType.VOTE_LEADERBOARD);
      map.put("likeMusic", FeedFactory.FeedType.LIKE_MUSIC);
      map.put("commentPlaylist", FeedFactory.FeedType.COMMENT_PLAYLIST);
      map.put("sharePlaylist", FeedFactory.FeedType.SHARE_PLAYLIST);
      map.put("shareMusic", FeedFactory.FeedType.SHARE_MUSIC);
      map.put("sharePodcastEpisode", FeedFactory.FeedType.SHARE_PODCAST_EPISODE);
      map.put("podcastEpisode", FeedFactory.FeedType.PODCAST_EPISODE);
      map.put("regular", FeedFactory.FeedType.REGULAR);
      map.put("subscribePodcast", FeedFactory.FeedType.SUBSCRIBE_PODCAST);
      // The wrapper makes later put calls throw UnsupportedOperationException, so the table is
      // fixed once the class loads.
      FEED_TYPES = Collections.unmodifiableMap(map);
   }

   /**
    * Every constant except INVALID has a string in FEED_TYPES and a case in createFeedItem.
    */
   public enum FeedType {
      INVALID,
      CREATE_PLAYLIST,
      SUBSCRIBE_PLAYLIST,
      UPDATE_PLAYLIST,
      FOLLOW,
      ENROLL_LEADERBOARD,
      VOTE_LEADERBOARD,
      LIKE_MUSIC,
      COMMENT_PLAYLIST,
      SHARE_PLAYLIST,
      SHARE_MUSIC,
      SHARE_PODCAST_EPISODE,
      PODCAST_EPISODE,
      REGULAR,
      SUBSCRIBE_PODCAST;
   }
}
