/*
 * RecyclerView adapter that shows the "items" array of a JSON header as a carousel with a margin
 * entry at each end. Each item's "type" string picks its view type, and onCreateViewHolder turns
 * that type into a holder. onBindViewHolder fills playlist and DJ holders with a title, an
 * optional subtitle and a thumbnail, then attaches a touch listener. All listeners share the
 * adapter's gesture detector and press animation. A single tap passes the item to
 * DialogUtils.handleJsonAction and logs a click event; other touches only start or clear the
 * animation.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.content.ContextCompat;

public class PlayerCarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the padded list built by the constructor; every index lookup in the adapter reads from
     * it.
     */
    public JSONArray items;
    public Context context;
    public GestureDetector gestureDetector;
    public Animation clickAnimation = null;

    /**
     * Returns true only from onSingleTapUp, so the shared detector reports a handled event only on
     * the up event of a completed tap.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * Needs header to hold an "items" array. For items [A, B] the list becomes [margin, A, B,
     * margin], with getItemCount 4. The same margin object sits at both ends.
     */
    public PlayerCarouselAdapter(Context context, JSONObject header) {
        this.context = context;
        Preferences.getString(context, "localgroupid", "");
        gestureDetector = new GestureDetector(context, new GestureListener());
        clickAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_carousel_click);

        try {
            // Pad the list with a margin item at both ends
            JSONObject dummyMarginItem = new JSONObject();
            dummyMarginItem.put("type", "margin");
            items = new JSONArray();
            items.put(dummyMarginItem);
            JSONArray originalItems = header.getJSONArray("items");
            for (int i = 0; i < originalItems.length(); i++) {
                items.put(originalItems.get(i));
            }
            items.put(dummyMarginItem);
        } catch (JSONException e) {
            items = new JSONArray();
        }

        this.notifyDataSetChanged();
    }

    /**
     * Returns an empty JSONObject when the entry is not an object or the list is empty. An empty
     * list makes the modulo throw ArithmeticException, which the catch absorbs.
     */
    public final JSONObject getItem(int position) {
        try {
            return (items != null) ? items.getJSONObject(position % items.length()) : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        items = null;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.length() : 0;
    }

    /**
     * Returns ordinals of CarouselViewType, which onCreateViewHolder compares against. An item
     * with no "type" or an unknown one maps to UNDEFINED; the margin entries map to MARGIN.
     */
    @Override
    public int getItemViewType(int position) {
        if (items == null)
            return AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_UNDEFINED.ordinal();

        // For any position below items.length() the modulo leaves it unchanged.
        position = position % items.length();
        try {
            JSONObject item = items.getJSONObject(position);
            String type = item.getString("type");
            if (type.equals("playlist"))
                return AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_PLAYLIST.ordinal();
            else if (type.equals("dj"))
                return AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_DJ.ordinal();
            else if (type.equals("margin"))
                return AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_MARGIN.ordinal();
            else
                return AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_UNDEFINED.ordinal();
        } catch (Exception e) {
            return AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_UNDEFINED.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A non-object entry is replaced by an empty object, so the title becomes "" and the
        // subtitle is hidden.
        position = position % items.length();
        JSONObject item = null;
        try {
            item = items.getJSONObject(position);
        } catch (Exception e) {
            item = new JSONObject();
        }
        // Margin and empty holders match neither branch and are left as inflated.
        if (holder instanceof PlaylistViewHolder) {
            final PlaylistViewHolder vh = (PlaylistViewHolder) holder;
            final LinearLayout root = vh.root;
            final TextView title = vh.title;
            final TextView subtitle = vh.subtitle;
            final ImageView thumbnail = vh.thumbnail;

            try {
                title.setText(item.getString("title"));
            } catch (Exception e) {
                title.setText("");
            }

            try {
                // isNull is true both for a missing key and for JSON null. "subText" wins over
                // "owner": for {"owner":"X"} the subtitle shows X, and with neither key it is
                // hidden.
                if (! item.isNull("subText")) {
                    subtitle.setVisibility(View.VISIBLE);
                    String subtitleText = item.getString("subText");
                    MixerBoxUtils.setSubtitleText(subtitle, subtitleText, 0.3f);
                } else if (! item.isNull("owner")) {
                    subtitle.setVisibility(View.VISIBLE);
                    String subtitleText = item.getString("owner");
                    MixerBoxUtils.setSubtitleText(subtitle, subtitleText, 0.3f);
                } else {
                    subtitle.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                subtitle.setVisibility(View.GONE);
            }

            // If "thumbnailHQ" is missing, the call repeats with an empty URL and otherwise
            // identical arguments.
            try {
                ImageLoader.loadCroppedImage(context, item.getString("thumbnailHQ"), thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, AppConstants.ImageType.IMAGE_TYPE_PLAYLIST_CAROUSEL_THUMBNAIL.ordinal());
            } catch (Exception e) {
                ImageLoader.loadCroppedImage(context, "", thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, AppConstants.ImageType.IMAGE_TYPE_PLAYLIST_CAROUSEL_THUMBNAIL.ordinal());
            }

            // getItem applies the same modulo, so action is the entry just bound, fetched again.
            // Each bind sets a new listener on the recycled root, replacing the previous one.
            JSONObject action = getItem(position);
            JSONObject extraData = new JSONObject();
            JSONObject meta = null;
            root.setOnTouchListener(new CarouselTouchListener(context, action, extraData, meta, AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_PLAYLIST.ordinal(), thumbnail));
        } else if (holder instanceof DjViewHolder) {
            final DjViewHolder vh = (DjViewHolder) holder;
            final LinearLayout root = vh.root;
            final TextView title = vh.title;
            final TextView subtitle = vh.subtitle;
            final ImageView thumbnail = vh.thumbnail;

            try {
                title.setText(item.getString("title"));
            } catch (Exception e) {
                title.setText("");
            }

            // Same subtitle rule as the playlist branch: "subText", then "owner", otherwise
            // hidden.
            try {
                if (! item.isNull("subText")) {
                    subtitle.setVisibility(View.VISIBLE);
                    String subtitleText = item.getString("subText");
                    MixerBoxUtils.setSubtitleText(subtitle, subtitleText, 0.3f);
                } else if (! item.isNull("owner")) {
                    subtitle.setVisibility(View.VISIBLE);
                    String subtitleText = item.getString("owner");
                    MixerBoxUtils.setSubtitleText(subtitle, subtitleText, 0.3f);
                } else {
                    subtitle.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                subtitle.setVisibility(View.GONE);
            }

            try {
                // Passes half of the carousel_dj_iv_size dimension where the playlist branch
                // passes 4, and a blue colour instead of transparent.
                ImageLoader.loadCroppedImage(context, item.getString("thumbnailHQ"), thumbnail,(int) (context.getResources().getDimension(R.dimen.carousel_dj_iv_size) / 2), ContextCompat.getColor(context, R.color.blue), 0, AppConstants.ImageType.IMAGE_TYPE_DJ_THUMBNAIL.ordinal());
            } catch (Exception e) {
                ImageLoader.loadCroppedImage(context, "", thumbnail,(int) (context.getResources().getDimension(R.dimen.carousel_dj_iv_size) / 2), ContextCompat.getColor(context, R.color.blue), 0, AppConstants.ImageType.IMAGE_TYPE_DJ_THUMBNAIL.ordinal());
            }

            JSONObject action = getItem(position);
            JSONObject extraData = new JSONObject();
            JSONObject meta = null;
            root.setOnTouchListener(new CarouselTouchListener(context, action, extraData, meta, AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_DJ.ordinal(), thumbnail));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        // Each branch must test the same ordinals that getItemViewType returns, or items fall
        // through to the empty layout.
        if (viewType == AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_PLAYLIST.ordinal()) {
            v = inflater.inflate(R.layout.listitem_player_carousel_playlist, parent, false);

            // Inflating with the parent but without attaching gives the view layout params from
            // that parent, so lp is non-null here. Only the playlist row has its height replaced
            // by a dimension resource.
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.height = (int) (context.getResources().getDimension(R.dimen.carousel_player_playlist_item_height));
            v.setLayoutParams(lp);

            return new PlaylistViewHolder(v);
        } else if (viewType == AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_DJ.ordinal()) {
            v = inflater.inflate(R.layout.listitem_player_carousel_dj, parent, false);
            return new DjViewHolder(v);
        } else if (viewType == AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_MARGIN.ordinal()){
            v = inflater.inflate(R.layout.listitem_container_margin, parent, false);
            return new MarginViewHolder(v);
        } else {
            // UNDEFINED and any other value get the empty layout and an EmptyViewHolder, which
            // onBindViewHolder never fills.
            v = inflater.inflate(R.layout.listitem_empty, parent, false);
        }
        return new EmptyViewHolder(v);
    }

    /**
     * Caches the row's views once per inflated view so binding does not repeat the findViewById
     * lookups.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView thumbnail;
        public TextView title;
        public TextView subtitle;
        public PlaylistViewHolder(View view) {
            super(view);
            root = (LinearLayout) view.findViewById(R.id.root);
            thumbnail = (ImageView) view.findViewById(R.id.iv);
            title = (TextView) view.findViewById(R.id.tv_title);
            subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        }
    }

    public static class DjViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView thumbnail;
        public TextView title;
        public TextView subtitle;
        public DjViewHolder(View view) {
            super(view);
            root = (LinearLayout) view.findViewById(R.id.root);
            thumbnail = (ImageView) view.findViewById(R.id.iv);
            title = (TextView) view.findViewById(R.id.tv_title);
            subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        }
    }

    /**
     * Margin rows carry no views to fill.
     */
    public static class MarginViewHolder extends RecyclerView.ViewHolder {
        public MarginViewHolder(View view) {
            super(view);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Inner class, so every instance uses the adapter's single gestureDetector and clickAnimation.
     * config, meta and extraData come from JsonActionClickListener. view is the thumbnail that
     * plays the press animation.
     */
    public class CarouselTouchListener extends JsonActionClickListener implements View.OnTouchListener {
        public Context context;
        public int type;
        public View view;

        public CarouselTouchListener(Context context, JSONObject action, JSONObject extraData, JSONObject meta, int type, ImageView view) {
            super(context, action, extraData, meta);
            this.context = context;
            this.type = type;
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Tracing a tap: ACTION_DOWN makes the detector return false, so the down branch
            // starts the animation. The matching ACTION_UP triggers onSingleTapUp, which returns
            // true, so the animation clears and the action runs. An up event after a long press or
            // a drag returns false and reaches the plain ACTION_UP branch, which only clears the
            // animation.
            if (gestureDetector.onTouchEvent(event)) {
                if (view != null)
                    view.clearAnimation();

                // Runs before the event is logged, so the click is logged after the action has
                // been handed off.
                DialogUtils.handleJsonAction(context, config, meta, extraData, v);

                JSONObject props = new JSONObject();
                try {
                    // Maps the view type to a label: playlist gives "Playlist", DJ gives "DJ",
                    // anything else gives "Undefined".
                    props.put("type", (type == AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_PLAYLIST.ordinal()) ? "Playlist" : (type == AppConstants.CarouselViewType.PLAYER_CAROUSEL_VIEW_DJ.ordinal()) ? "DJ" : "Undefined");
                } catch (JSONException e) {}
                MixerBoxUtils.logEvent(this.context, "AndroidClickCarousel", props);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (view != null && clickAnimation != null)
                    view.startAnimation(clickAnimation);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (view != null)
                    view.clearAnimation();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (view != null)
                    view.clearAnimation();
            }

            // Consumes every event, including the down. Returning false on ACTION_DOWN would stop
            // the later up events, and the detector would never see a tap.
            return true;
        }
    }
}
