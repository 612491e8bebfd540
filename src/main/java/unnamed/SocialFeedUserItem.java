/*
 * Shows a user profile card as one social feed entry. getViewType gives the adapter this item's
 * view type, and addHeaderView inflates the user layout into the feed content area. createHolder
 * supplies a UserViewHolder, bindViews finds its four views, and bindExtras then fills them from
 * the user field. bindExtras depends on bindViews having already filled the holder's fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public abstract class SocialFeedUserItem extends SocialFeedItem {
    /**
     * The constructor does not set this. While it is null, bindExtras hides the content area.
     */
    public ArtistInfo user;

    public SocialFeedUserItem(MainPage mainPage, JSONObject item, FeedFactory.FeedType type) {
        super(mainPage, item, type);
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.SOCIAL_FEED_USER_ITEM.ordinal();
    }

    @Override
    public void bindExtras() {
        if (holder instanceof UserViewHolder && user != null) {
            holder.feedContent.setVisibility(View.VISIBLE);
            // The string "contentView" is passed to onUserClick as the click's source label.
            holder.feedContent.setOnClickListener(view -> onUserClick(user, "contentView"));
            holder.shareButton.setVisibility(View.GONE);

            UserViewHolder userHold = (UserViewHolder) holder;
            userHold.userName.setText(user.name);
            userHold.userName.setTextColor(ThemeManager.getHeaderTextColor(mainPage));

            int followerCount = user.followerCount;
            // Only a count of exactly 1 takes the singular word, so 0 or 2 take the plural. The
            // word is upper-cased in the device's default locale.
            String followersS = followerCount == 1 ? mainPage.getResources().getString(R.string.follower) :
                mainPage.getResources().getString(R.string.followers);
            userHold.followerCount.setText(String.format("%s %s", formatCount(followerCount), followersS.toUpperCase(Locale.getDefault())));

            int playlistCount = user.listCount;
            // Artists are counted in albums and other users in playlists. Each uses the singular
            // only when the count is exactly 1.
            String playlistCountS = user.isArtist ? (playlistCount == 1 ? mainPage.getResources().getString(R.string.dj_album) :
                mainPage.getResources().getString(R.string.dj_albums)) :
                (playlistCount == 1 ? mainPage.getResources().getString(R.string.dj_playlist) :
                    mainPage.getResources().getString(R.string.dj_playlists));
            userHold.playlistCount.setText(String.format("%s %s", formatCount(playlistCount),
                playlistCountS.toUpperCase(Locale.getDefault())));

            // Circular thumbnail on a transparent background
            String userImage = user.thumbnail;
            // A null or empty thumbnail falls back to the bundled default profile drawable. Both
            // branches pass the same size, transparent background and other arguments, so the
            // fallback looks like a loaded image.
            if (userImage == null || userImage.isEmpty()) {
                ImageLoader.loadRoundedResourceImage(mainPage, R.drawable.ic_user_profile_default, userHold.thumbnail, 35, mainPage.getResources().getColor(R.color.transparent), 0, 14);
            } else {
                ImageLoader.loadCroppedImage(mainPage, userImage, userHold.thumbnail, 35, mainPage.getResources().getColor(R.color.transparent), 0, 14);
            }
        } else {
            // This branch runs when the holder is not a UserViewHolder or when user is null.
            holder.feedContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViews(View convertView) {
        // Only a UserViewHolder has these fields, so no lookups happen for other holder types.
        if (holder instanceof UserViewHolder) {
            UserViewHolder userHold = (UserViewHolder) holder;
            userHold.thumbnail = convertView.findViewById(R.id.content_user_thumbnail);
            userHold.userName = convertView.findViewById(R.id.user_name);
            userHold.followerCount = convertView.findViewById(R.id.user_follower_count);
            userHold.playlistCount = convertView.findViewById(R.id.user_playlist_count);
        }
    }

    @Override
    public SocialFeedItem.FeedViewHolder createHolder() {
        return new UserViewHolder();
    }

    @Override
    public void addHeaderView(LayoutInflater inflater,  ViewGroup feedContent) {
        // The layout is inflated with feedContent as its parent and attached to it. The ids that
        // bindViews looks up come from this layout.
        inflater.inflate(R.layout.social_feed_content_user, feedContent);
    }

    public static class UserViewHolder extends SocialFeedItem.FeedViewHolder {
        public ImageView thumbnail;
        public TextView userName;
        public TextView followerCount;
        public TextView playlistCount;
    }
}
