/*
 * Represents one subscribed-podcast row built from a JSON object. The constructor copies title,
 * publisher, image url, ids, source and order out of the JSON with defaults. createView fills a
 * new or recycled row from those fields, reflecting the current theme, the follow state from the
 * MainPage's subscription manager and an optional rank badge. toJson returns the same JSONObject
 * that was passed in, including any show_id the constructor wrote into it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class SubscribedPodcastItem implements ContainerItem {
   public Context context;
   public JSONObject jsonData;
   /**
    * Points at the holder of the row this item last filled; each createView call replaces it.
    */
   public ViewHolder viewHolder;
   public String imageUrl;
   public String publisher;
   public String title;
   public String showId;
   public String mbId;
   /**
    * Read only in createView, where true shows the update hint and false hides it.
    */
   public boolean showUpdateHint = false;
   public String from = "";
   public boolean isFromMb;
   public int order = -1;

   public SubscribedPodcastItem(Context context, JSONObject data) {
      // The object is kept by reference, so the show_id write below also changes the caller's
      // JSONObject.
      this.jsonData = data;
      this.context = context;
      this.imageUrl = data.optString("image_url", "");
      this.publisher = data.optString("publisher", "");
      this.isFromMb = data.optBoolean("isFromMb", false);
      this.title = data.optString("title", "");
      this.showId = data.optString("show_id", "");
      // When show_id is absent or empty, id is used instead. For example, {"id":"42"} gives showId
      // "42" and adds "show_id":"42" to the JSON. If both keys are absent, showId stays empty.
      if (this.showId.isEmpty()) {
         this.showId = data.optString("id", "");

         // put declares a checked JSONException, so the call needs a try. If it fails, showId is
         // still set but the JSON has no show_id.
         try {
            this.jsonData.put("show_id", this.showId);
         } catch (Exception ignored) {
         }
      }

      this.mbId = data.optString("mbId", "");
      this.from = data.optString("from", "");
      this.order = data.optInt("order", -1);
   }

   @Override
   public View createView(LayoutInflater inflater, View convertView, int position) {
      // A null convertView is inflated with no parent and tagged with a new ViewHolder. A reused
      // view must carry such a tag, or the cast throws, or a null holder fails on first use.
      if (convertView == null) {
         convertView = inflater.inflate(R.layout.listitem_subscribed_podcast, null);
         this.viewHolder = new ViewHolder(convertView);
         convertView.setTag(this.viewHolder);
      } else {
         this.viewHolder = (ViewHolder) convertView.getTag();
      }

      // theme mode 0 is the dark theme
      if (ThemeManager.lightThemeFlag == 0) {
         AppUtils.setViewBackgroundDrawable(this.context, R.drawable.selector_item_black_bg, convertView);
      } else {
         AppUtils.setViewBackgroundDrawable(this.context, R.drawable.selector_item_bg, convertView);
      }

      this.viewHolder.titleView.setText(this.title);
      this.viewHolder.titleView.setTextColor(ThemeManager.getHeaderTextColor(this.context));
      this.viewHolder.publisherView.setText(this.publisher);
      this.viewHolder.publisherView.setTextColor(ThemeManager.getSubtitleColor(this.context));
      // With an empty url no load is started, so a recycled row keeps whatever cover it showed
      // before.
      if (!this.imageUrl.isEmpty()) {
         ImageLoader.loadCroppedImage(this.context, this.imageUrl, this.viewHolder.coverView, 4, this.context.getResources().getColor(R.color.transparent), 0, 11);
      }

      if (this.showUpdateHint) {
         // GONE also frees the hint's space.
         this.viewHolder.updateHintView.setVisibility(View.VISIBLE);
      } else {
         this.viewHolder.updateHintView.setVisibility(View.GONE);
      }

      // Follow state is drawn only when the context is a MainPage. In any other context the button
      // keeps the text, tag and listener of the row's previous item, or its layout defaults for a
      // new row.
      if (this.context instanceof MainPage) {
         // The podcast counts as followed if either its showId is a followed podcast or its mbId
         // is followed.
         if (((MainPage)this.context).subscriptionManager.isFollowingPodcast(this.showId) || ((MainPage)this.context).subscriptionManager.isFollowing(this.mbId)) {
            // The tag stores the state just drawn as a Boolean, true for following.
            this.viewHolder.unfollowButton.setTag(true);
            AppUtils.setTextViewString(this.context, R.string.following, this.viewHolder.unfollowButton);
            AppUtils.setTextViewColor(this.context, R.color.gray, this.viewHolder.unfollowButton);
            this.viewHolder.unfollowButton.setBackground(this.context.getResources().getDrawable(R.drawable.bg_rounded_20dp_gray_outline));
         } else {
            this.viewHolder.unfollowButton.setTag(false);
            AppUtils.setTextViewString(this.context, R.string.follow, this.viewHolder.unfollowButton);
            AppUtils.setTextViewColor(this.context, R.color.white, this.viewHolder.unfollowButton);
            this.viewHolder.unfollowButton.setBackground(this.context.getResources().getDrawable(R.drawable.bg_rounded_blue_button));
         }

         // A new listener, given this item, is set on every bind and replaces the one from the
         // row's previous item.
         this.viewHolder.unfollowButton.setOnClickListener(new FollowClickListener2(this));
      }

      // order -1 (the default when "order" is absent) hides the rank with GONE. Values above 9 use
      // INVISIBLE, which keeps its space. Values 0..9 show rank images 1..10, e.g. order 0
      // shows ic_filled_rank1.
      if (this.order < 0) {
         this.viewHolder.rankView.setVisibility(View.GONE);
      } else {
         if (this.order > 9) {
            this.viewHolder.rankView.setVisibility(View.INVISIBLE);
         } else {
            this.viewHolder.rankView.setVisibility(View.VISIBLE);
            switch(this.order) {
               case 0:
                  this.viewHolder.rankView.setImageResource(R.drawable.ic_filled_rank1);
                  break;
               case 1:
                  this.viewHolder.rankView.setImageResource(R.drawable.ic_filled_rank2);
                  break;
               case 2:
                  this.viewHolder.rankView.setImageResource(R.drawable.ic_filled_rank3);
                  break;
               case 3:
                  this.viewHolder.rankView.setImageResource(R.drawable.ic_filled_rank4);
                  break;
               case 4:
                  this.viewHolder.rankView.setImageResource(R.drawable.ic_filled_rank5);
                  break;
               case 5:
                  this.viewHolder.rankView.setImageResource(R.drawable.ic_filled_rank6);
                  break;
               case 6:
                  this.viewHolder.rankView.setImageResource(R.drawable.ic_filled_rank7);
                  break;
               case 7:
                  this.viewHolder.rankView.setImageResource(R.drawable.ic_filled_rank8);
                  break;
               case 8:
                  this.viewHolder.rankView.setImageResource(R.drawable.ic_filled_rank9);
                  break;
               case 9:
                  this.viewHolder.rankView.setImageResource(R.drawable.ic_filled_rank10);
                  break;
               default:
                  this.viewHolder.rankView.setVisibility(View.INVISIBLE);
            }
         }
      }

      return convertView;
   }

   @Override
   public int getViewType() {
      // view type of the subscribed podcast item
      return 78;
   }

   @Override
   public JSONObject toJson() {
      // Returns the stored object itself, not a copy, so changes made by the caller affect this
      // item's data.
      return this.jsonData;
   }

   /**
    * Caches the six child views, looked up once per inflated row, so rebinding skips findViewById.
    */
   public static class ViewHolder {
      public TextView titleView;
      public TextView publisherView;
      public ImageView coverView;
      public TextView unfollowButton;
      public ImageView updateHintView;
      public ImageView rankView;

      public ViewHolder(View view) {
         // Each lookup is cast without a check, so the layout must provide these ids with matching
         // view types.
         this.titleView = (TextView)view.findViewById(R.id.tv_title);
         this.publisherView = (TextView)view.findViewById(R.id.publisher);
         this.coverView = (ImageView)view.findViewById(R.id.iv_cover);
         // One TextView shows both the follow and the following state.
         this.unfollowButton = (TextView)view.findViewById(R.id.unfollow_btn);
         this.updateHintView = (ImageView)view.findViewById(R.id.update_hint);
         this.rankView = (ImageView)view.findViewById(R.id.iv_rank);
      }
   }
}
