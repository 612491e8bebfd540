/*
 * Renders a list row with the signed-in user's profile header: name, round avatar, background
 * image, fans count and an edit-profile button, all read from the hosting MainPage. createView
 * reuses a recycled row when its tag holds a ViewHolder; otherwise it inflates and tags a new one.
 * It then fills the row from the activity's login state, and when logged out it blanks every field
 * the logged-in path sets. The context must be a MainPage, since it is cast on each bind. toJson
 * returns the JSON given at construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class InfoDividerItem implements ContainerItem {

    public JSONObject data;
    public Context context;

    public InfoDividerItem(JSONObject data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {

        ViewHolder holder;

        // A convertView tagged with some other holder type is not reused, and a new row is
        // inflated instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // inflate the layout
            convertView = inflater.inflate(R.layout.listitem_info_divider, null);

            // set up the ViewHolder
            holder = new ViewHolder();
            holder.divider = convertView.findViewById(R.id.divider);
            holder.titleView = convertView.findViewById(R.id.header_tv_title);
            holder.editLayout = convertView.findViewById(R.id.rl_edit);
            holder.fansView = convertView.findViewById(R.id.header_tv_fans);
            holder.profileImage = convertView.findViewById(R.id.profile_photo);
            holder.backgroundImage = convertView.findViewById(R.id.divider_bg);
            convertView.setTag(holder);
        }

        int circleColor = this.context.getResources().getColor(R.color.white);
        int diameter = ViewUtils.dpToPixel(context, 35);

        if (((MainPage) context).userState.loggedIn) {
            MainPage activity = (MainPage) context;
            String chName = activity.userName;
            String displayName = activity.userId;
            // The name falls back to userId when userName is empty; if both are empty the title is
            // left empty.
            if (chName.equals("")) {
                if (!displayName.equals("")) {
                    chName = displayName;
                } else {
                    chName = "";
                }
            }
            holder.titleView.setText(chName);
            holder.editLayout.setVisibility(View.VISIBLE);

            String img = ((MainPage) context).userThumbnail;
            // Upgrades a small thumbnail URL: e.g. .../default.jpg becomes .../mqdefault.jpg, with
            // every occurrence of "default" replaced. A width=100&height=100 query becomes
            // width=300&height=300. URLs already holding mqdefault or hqdefault are left as they
            // are.
            if (img.contains("default") && !img.contains("mqdefault") && !img.contains("hqdefault")) {
                img = img.replace("default", "mqdefault");
            } else if (img.contains("width=100&height=100")) {
                img = img.replace("width=100&height=100", "width=300&height=300");
            }

            // With no thumbnail URL, the bundled mixer_thumbnail drawable fills both the avatar
            // and the background.
            if (!img.equals("")) {
                Context context = this.context;
                // The avatar is cropped to a 35dp circle with a white edge color; the background
                // is sized to the view's current measured size.
                ImageLoader.loadCroppedImage(context, img, holder.profileImage, diameter, circleColor, 0, 15);

                context = this.context;
                ImageLoader.loadThumbnail(context, img, holder.backgroundImage, holder.backgroundImage.getMeasuredWidth(), holder.backgroundImage.getMeasuredHeight());
            } else {
                Context context = this.context;
                ImageLoader.loadRoundedResourceImage(context, R.drawable.mixer_thumbnail, holder.profileImage, diameter, circleColor, 0, 15);

                context = this.context;
                ImageLoader.loadResourceImage(context, R.drawable.mixer_thumbnail, holder.backgroundImage, holder.backgroundImage.getMeasuredWidth(), holder.backgroundImage.getMeasuredHeight(), false);
            }

            int followersCount = ((MainPage) context).fansCount;
            String followersText = "" + followersCount + " " + this.context.getResources().getString(R.string.playlists_btn_fans);
            // Zero fans shows plain text. Any other count is underlined and opens a followInfo
            // action for this user's id.
            if (followersCount == 0) {
                holder.fansView.setText(followersText);
            } else {
                holder.fansView.setText(followersText);
                holder.fansView.setPaintFlags(holder.fansView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // action that opens the followers list of this user
                JSONObject action = new JSONObject();
                try {
                    action.put("type", "followInfo");
                    action.put("ref", ((MainPage) context).userId);
                    action.put("title", "");
                } catch (Exception e) {}
                holder.fansView.setOnClickListener(new JsonActionClickListener(this.context, action, new JSONObject(), null));
            }

            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainPage) context).openEditProfile();
                }
            });
        } else {
            // Also resets the underline, click listener and images, so a recycled row does not
            // keep the previous user's data.
            holder.editLayout.setVisibility(View.GONE);
            holder.titleView.setText("");
            holder.fansView.setText("");
            holder.fansView.setPaintFlags(holder.fansView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            holder.fansView.setOnClickListener(null);
            holder.profileImage.setImageDrawable(null);
            holder.backgroundImage.setImageDrawable(null);
        }

        // The divider is shown and painted divider_gray whether or not the user is logged in.
        holder.divider.setVisibility(View.VISIBLE);
        AppUtils.setViewBackgroundColor(this.context, R.color.divider_gray, holder.divider);
        return convertView;
    }

    @Override
    public int getViewType() {
        // view type of the info divider item
        return 58;
    }

    @Override
    public JSONObject toJson() {
        return this.data;
    }

    public static class ViewHolder {
        public View divider;
        public TextView titleView;
        public RelativeLayout editLayout;
        public TextView fansView;
        public ImageView profileImage;
        public ImageView backgroundImage;
    }
}
