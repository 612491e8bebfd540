package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

/**
 * A user or artist row (a "dj" item) with a follow button: the button follows or unfollows the
 * user through FollowClickListener and shows the state as text or as a heart icon.
 */
public class ArtistFollowHelper implements ContainerItem {
    public final Context host;
    public final JSONObject json;
    public final ArtistInfo item;
    /** Marks the item followed as soon as a follow starts, before the server answers. */
    public boolean markFollowed = false;
    /** Marks the row as chosen (the related-users list marks every row it adds). */
    public boolean selected = false;

    public ArtistFollowHelper(Context host, JSONObject json) {
        this.host = host;
        this.json = json;
        this.item = new ArtistInfo(json);
    }

    public String getId() {
        return item.id;
    }

    public String getUserName() {
        return item.name;
    }

    /**
     * Whether the signed-in user follows this row's user or artist.
     */
    public static boolean isFollowing(ArtistFollowHelper helper, MainPage page) {
        return helper.item.isFollowed || page.isFollowed(helper.item.id, !helper.item.isArtist);
    }

    public void updateFollowText(TextView view, boolean following) {
        view.setText(following ? R.string.following : R.string.follow);
    }

    public static void updateFollowIcon(ArtistFollowHelper helper, ImageView view, boolean following) {
        view.setImageResource(following ? R.drawable.ic_song_heart : R.drawable.ic_song_heart_hollow);
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.listitem_dj_follow, null);
            ViewHolder holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.iv_dj_thumbnail);
            holder.titleText = convertView.findViewById(R.id.tv_dj_title);
            holder.followButton = convertView.findViewById(R.id.tv_dj_follow);
            holder.progressBar = convertView.findViewById(R.id.pb_dj_follow);
            holder.divider = convertView.findViewById(R.id.dj_divider);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.titleText.setText(item.name);
        if (item.thumbnail.isEmpty()) {
            holder.thumbnail.setImageResource(R.drawable.ic_user_profile_default);
        } else {
            ImageLoader.loadCroppedImage(host, item.thumbnail, holder.thumbnail, 0,
                    host.getResources().getColor(R.color.transparent), 0, 14);
        }
        holder.progressBar.setVisibility(View.GONE);
        if (host instanceof MainPage) {
            MainPage page = (MainPage) host;
            // No follow button on the signed-in user's own row.
            boolean own = item.id.equals(page.userId);
            holder.followButton.setVisibility(own ? View.GONE : View.VISIBLE);
            updateFollowText(holder.followButton, isFollowing(this, page));
            holder.followButton.setOnClickListener(new FollowClickListener(this, holder.progressBar, page));
        } else {
            holder.followButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.DJ_ITEM.ordinal();
    }

    @Override
    public JSONObject toJson() {
        return json;
    }

    public static class ViewHolder {
        public ImageView thumbnail;
        public TextView titleText;
        public TextView followButton;
        public ProgressBar progressBar;
        public View divider;
    }
}
