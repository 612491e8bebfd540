/*
 * Builds and binds the profile header row of a list, with avatar, header image, follower and
 * following counts, user name and a more-options button, all read from fields of the MainPage
 * passed in. createView reuses a recycled view only when its tag is a ProfileViewHolder. Otherwise
 * it inflates the layout and caches the child views in a new holder. On every call it rebinds each
 * listener, image, text and color. The options menu routes to shareProfile, createLiveRoom or the
 * page's edit-profile screen. toJson returns extras, which starts as an empty object.
 */
package unnamed;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.receivers.ShareBroadcastReceiver;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class MyProfileItem implements ContainerItem {

    /**
     * Payload returned by toJson; it is created empty and nothing here adds keys to it.
     */
    public JSONObject extras;
    public MainPage page;

    public MyProfileItem(MainPage page) {
        extras = new JSONObject();
        this.page = page;
    }

    @Override
    public int getViewType() {
        // view type of ListItemAdapter.ItemViewType.MY_PROFILE_ITEM
        return 95;
    }

    @Override
    public JSONObject toJson() {
        return extras;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int columnCount) {
        ProfileViewHolder holder = new ProfileViewHolder();
        // The tag check keeps a recycled view that belongs to another item type from being cast;
        // such a view is dropped and a fresh layout is inflated.
        if (convertView == null || !(convertView.getTag() instanceof ProfileViewHolder)) {
            convertView = inflater.inflate(R.layout.listitem_my_profile, null);
            holder.headerLayout = convertView.findViewById(R.id.rl_header);
            holder.profilePhoto = convertView.findViewById(R.id.iv_profile_photo);
            holder.headerBackground = convertView.findViewById(R.id.iv_header_bg);
            holder.followerCount = convertView.findViewById(R.id.tv_follower_count);
            holder.followingCount = convertView.findViewById(R.id.tv_following_count);
            holder.profileName = convertView.findViewById(R.id.tv_profile_name);
            // Stores the layout's original name size in pixels. The logged-in branch below can
            // then restore it on a recycled view that an earlier non-login bind switched to 18sp.
            holder.profileNameTextSize = holder.profileName.getTextSize();
            holder.nonLoginHint = convertView.findViewById(R.id.tv_profile_non_login_hint);
            holder.personalFeedButton = convertView.findViewById(R.id.tv_personal_feed);
            holder.followerLayout = convertView.findViewById(R.id.ll_follower);
            holder.followingLayout = convertView.findViewById(R.id.ll_following);
            holder.fadingEdge = convertView.findViewById(R.id.fading_edge);
            holder.moreButton = convertView.findViewById(R.id.tv_more);

            convertView.setTag(holder);
        } else {
            holder = (ProfileViewHolder) convertView.getTag();
        }

        // Both the feed button and the whole header open the current user's profile; the lambda
        // reads page.userId at click time, not at bind time.
        holder.personalFeedButton.setOnClickListener(v -> page.openUserProfile(page.userId));
        holder.headerLayout.setOnClickListener(v -> page.openUserProfile(page.userId));
        int thumbnailSize = ViewUtils.dpToPixel(page, 27);
        String photoUrl = page.userThumbnail;
        // page.userThumbnail must be non-null, or equals throws. An empty URL falls back to the
        // bundled drawable and leaves the header background as it was.
        if (photoUrl.equals("")) {
            ImageLoader.loadRoundedResourceImage(page, R.drawable.mixer_thumbnail, holder.profilePhoto, thumbnailSize, 0, 0, 15);
        } else {
            ImageLoader.loadCroppedImage(page, photoUrl, holder.profilePhoto, thumbnailSize, 0, 0, 15);
            // The header image is requested at full screen width and 130dp tall, converted to
            // pixels.
            ImageLoader.loadThumbnail(page, photoUrl, holder.headerBackground, MixerBoxUtils.getScreenWidth(page), ViewUtils.dpToPixel(page, 130));
            // A semi-transparent tint, dark in the dark theme and light otherwise, is layered over
            // the header image.
            if (ThemeManager.isDarkTheme()) {
                holder.headerBackground.setColorFilter(Color.parseColor("#66000000"));
            } else {
                holder.headerBackground.setColorFilter(Color.parseColor("#66FFFFFF"));
            }
        }

        holder.followerCount.setText(String.valueOf(page.fansCount));
        holder.followingCount.setText(String.valueOf(page.followingCount));

        View.OnClickListener followerListener;
        // With zero followers a tap shows a hint dialog whose button runs the app's share action.
        // Otherwise the tap dispatches a followInfo action for page.userId through
        // JsonActionClickListener.
        if (page.fansCount == 0) {
            followerListener = v -> {
                Dialog dialog = DialogUtils.createDialog(page, "", page.getResources().getString(R.string.mypage_no_fans_hint), page.getResources().getString(R.string.share_to_facebook), () -> MixerBoxUtils.handleMbAppAction(page, "mbappaction://share/"));
                // The dialog is shown only while the activity is not finishing, because showing a
                // dialog on a finishing activity can fail with a bad window token.
                if (!page.isFinishing()) {
                    dialog.show();
                }
            };
        } else {
            JSONObject action = new JSONObject();
            try {
                action.put("type", "followInfo");
                action.put("ref", page.userId);
                action.put("title", "");
            } catch (Exception e) {}
            followerListener = new JsonActionClickListener(page, action, new JSONObject(), null);
        }
        holder.followerLayout.setOnClickListener(followerListener);

        View.OnClickListener followingListener;
        // The login hint is used only when nothing is followed and the stored login-flag
        // preference is false. If either condition differs, the following list opens instead.
        if (page.followingCount == 0 && !Preferences.getBoolean(page, "keyisfacebooklogin", false)) {
            followingListener = v -> {
                Dialog dialog = DialogUtils.createDialog(page, "", page.getResources().getString(R.string.mypage_no_following_hint), page.getResources().getString(R.string.btn_login), () -> {
                    page.prepareLogin();
                    ApiRequests.openLogin(page, "mypage");
                });
                if (!page.isFinishing()) {
                    dialog.show();
                }
            };
        } else {
            JSONObject action = new JSONObject();
            try {
                action.put("type", "button");
                action.put("title", "");
                // The action type depends on login state: logged-in users get "api", everyone else
                // gets "local_api", with the same apiInfo.
                if (ApiRequests.isLoggedIn(page)) {
                    action.put("action", "api");
                } else {
                    action.put("action", "local_api");
                }
                action.put("pageTitle", "");
                JSONObject apiInfo = new JSONObject();
                // Request spec is a GET of getMyFollowing with part=all, nested as
                // apiInfo.arguments.
                apiInfo.put("funcName", "getMyFollowing");
                apiInfo.put("method", "GET");
                JSONObject arguments = new JSONObject();
                arguments.put("part", "all");
                apiInfo.put("arguments", arguments);
                action.put("apiInfo", apiInfo);
            } catch (Exception e) {}
            followingListener = new JsonActionClickListener(page, action, new JSONObject(), null);
        }
        holder.followingLayout.setOnClickListener(followingListener);

        // Reset on every bind so a recycled view drops a hint left by an earlier non-login bind;
        // only the else branch below shows it again.
        holder.nonLoginHint.setVisibility(View.GONE);

        // Logged-in and guest users get the cached original size. For example, if 48px was cached
        // and a previous bind set 18sp, this branch restores 48px. Everyone else gets 18sp plus
        // the non-login hint wrapped in parentheses.
        if (ApiRequests.isLoggedIn(page) || ApiRequests.isGuest(page)) {
            holder.profileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.profileNameTextSize);
            holder.profileName.setText(page.userName);
        } else {
            holder.profileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.profileName.setText(page.userName);
            holder.nonLoginHint.setVisibility(View.VISIBLE);
            holder.nonLoginHint.setText(AnalyticsLogger.newBuilder("( ").append(page.getResources().getString(R.string.non_login_text)).append(" )").toString());
        }

        if (ThemeManager.isDarkTheme()) {
            holder.fadingEdge.setImageResource(R.drawable.my_profile_header_fading_edge_dark_theme);
        } else {
            holder.fadingEdge.setImageResource(R.drawable.my_profile_header_fading_edge_light_theme);
        }
        // Colors default to translucent white for the dark theme and switch to translucent black
        // otherwise. The hint uses the fainter secondary alpha.
        int primaryTextColor = Color.parseColor("#CCFFFFFF");
        int secondaryTextColor = Color.parseColor("#99FFFFFF");
        if (!ThemeManager.isDarkTheme()) {
            primaryTextColor = Color.parseColor("#CC000000");
            secondaryTextColor = Color.parseColor("#99000000");
        }
        holder.nonLoginHint.setTextColor(secondaryTextColor);
        holder.profileName.setTextColor(primaryTextColor);
        holder.followerCount.setTextColor(primaryTextColor);
        holder.followingCount.setTextColor(primaryTextColor);

        // The two tag labels are looked up inside their layouts on each bind because the holder
        // does not cache them.
        TextView followerText = holder.followerLayout.findViewById(R.id.tv_follower_tag);
        followerText.setTextColor(primaryTextColor);

        TextView followingText = holder.followingLayout.findViewById(R.id.tv_following_tag);
        followingText.setTextColor(primaryTextColor);

        holder.moreButton.setOnClickListener(v -> showOptionsMenu());

        return convertView;
    }

    /**
     * Child views found once at inflation and attached as the convertView tag, so later binds skip
     * findViewById. profileNameTextSize is the layout's original name size in px.
     */
    public static class ProfileViewHolder {
        public RelativeLayout headerLayout;
        public ImageView profilePhoto;
        public ImageView headerBackground;
        public TextView followerCount;
        public TextView followingCount;
        public TextView profileName;
        public float profileNameTextSize;
        public TextView nonLoginHint;
        public TextView personalFeedButton;
        public LinearLayout followerLayout;
        public LinearLayout followingLayout;
        public ImageView fadingEdge;
        public TextView moreButton;
    }

    /**
     * Returns without doing anything when the user id or the name is empty. Otherwise it sends an
     * ACTION_SEND plain-text intent in a chooser, with the formatted name text as subject and the
     * profile URL (fixed prefix plus userId) as body.
     */
    public final void shareProfile() {
        if (page.userId.isEmpty() || page.userName.isEmpty()) return;
        String shareURL = AnalyticsLogger.newBuilder("https://www.mbplayer.com/user/").append(page.userId).toString();
        String messageBody = String.format(page.getResources().getString(R.string.share_profile_detail), page.userName);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, messageBody);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
        // From API 22 the chooser takes an IntentSender, and the system sends this broadcast to
        // ShareBroadcastReceiver when a target is picked. FLAG_MUTABLE lets the system add the
        // chosen component to that intent. Older releases get the plain chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent broadcastReceiverIntent = new Intent(page, ShareBroadcastReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(page, 0, broadcastReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            Intent chooserIntent = Intent.createChooser(shareIntent, null, pi.getIntentSender());
            page.startActivity(chooserIntent);
        } else {
            Intent chooserIntent = Intent.createChooser(shareIntent, null);
            page.startActivity(chooserIntent);
        }
    }

    /**
     * Opens the live-room creation flow with from=library and endWhenLeave=true, then logs
     * ClickCreateLiveRoom with the same info. Any exception is swallowed, so a failed launch also
     * skips the log.
     */
    public final void createLiveRoom() {
        try {
            JSONObject info = new JSONObject();
            info.put("from", "library");
            info.put("endWhenLeave", true);
            DraritraLauncher.getInstance().launch(page, "create", info);
            MixerBoxUtils.logEvent(page, "ClickCreateLiveRoom", info);
        } catch (Exception e) {}
    }

    public final void showOptionsMenu() {
        final ArrayList data = new ArrayList<>();
        // The live-room entry is added only when page.canShowRoom is true and the showclubroom
        // preference is not false; a missing preference counts as true.
        if (page.canShowRoom && Preferences.getBoolean(page, "showclubroom", true)) {
            MixerBoxUtils.addMenuItem(data, page.getResources().getString(R.string.create_live_room_button), R.drawable.ic_cr_sdk_icon, 1);
        }
        MixerBoxUtils.addMenuItem(data, page.getResources().getString(R.string.share_profile), R.drawable.ic_outline_share, 0);
        MixerBoxUtils.addMenuItem(data, page.getResources().getString(R.string.edit_info), R.drawable.ic_pen, 2);

        // The callback compares the selected index against 0 for share, 1 for live room and 2 for
        // edit; any other value does nothing.
        final Dialog dialog = DialogUtils.createMenuDialog(page, data, (index -> {
            if (index == 0) {
                shareProfile();
            } else if (index == 1) {
                createLiveRoom();
            } else if (index == 2) {
                page.openEditProfile();
            }
        }), false);

        dialog.show();
    }
}
