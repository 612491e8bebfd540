/*
 * Builds one list row that shows the JSON "items" array as a horizontally scrolling strip of cover
 * cards. createView inflates the row and fills the first card at once; when more items exist it
 * starts a PlaylistCoverLoader for index 1. Each loader prepares its card in doInBackground, then
 * in onPostExecute loads the image, appends the card and starts the loader for the next index. The
 * gallery's tag carries this item's index and lets a loader drop its card once the gallery has
 * been retagged. Each card takes one of three shapes: a "dj" item, an item with nested
 * "views.main" data, or a flat title/owner/thumbnailHQ item.
 */
package unnamed;

import app.draritra.vlive.utils.ViewUtils;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerItem implements ContainerItem {

    public JSONObject data;
    public JSONArray items;

    public Context context;
    public int index;

    public int itemPadding;

    public ViewPagerItem(JSONObject data, Context context, int index) {
        this.data = data;
        try {
            // A missing or non-array "items" value becomes an empty array, so the first card's
            // lookup throws, is caught, and a blank card is still added with padding; no loader
            // starts.
            this.items = data.getJSONArray("items");
        } catch (JSONException e) {
            this.items = new JSONArray();
        }
        this.context = context;
        this.index = index;
        // 8 dp in pixels; the strip's outer edges get the full amount and shared edges get half
        // from each card, so neighbours sit 8 dp apart.
        this.itemPadding = ViewUtils.dpToPixel(context, 8);
    }

    @Override
    public int getViewType() {
        // view type of VIEW_PAGER
        return 14;
    }

    @Override
    public JSONObject toJson() {
        // Returns the same object passed to the constructor, not a new one.
        return data;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        // Inflated without a parent, so each call builds a new row and, for multi-item data, a new
        // loader chain.
        View view = inflater.inflate(R.layout.listitem_viewpager, null);

        HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.viewpager);
        LinearLayout gallery = (LinearLayout) view.findViewById(R.id.gallery);

        gallery.removeAllViews();
        // Loaders copy this tag when created and compare it again before adding their card.
        gallery.setTag(this.index);
        // only the first cover is built here; the rest are added one by one by PlaylistCoverLoader
        for (int i = 0; i < 1; i++) {
            View galleryView = inflater.inflate(R.layout.listitem_viewpager_playlist_cover, null);
            try {
                JSONObject item = this.items.getJSONObject(i);

                // A "dj" item replaces the playlist cover layout with the dj layout; both layouts
                // are then searched by the same three ids below.
                if (!item.isNull("type") && item.getString("type").equals("dj")) {
                    galleryView = inflater.inflate(R.layout.listitem_viewpager_dj_cover, null);
                }

                TextView title = (TextView) galleryView.findViewById(R.id.tv_title);
                TextView subTitle = (TextView) galleryView.findViewById(R.id.tv_subtitle);
                ImageView image = (ImageView) galleryView.findViewById(R.id.iv);

                if (!item.isNull("type") && item.getString("type").equals("dj")) {
                    title.setText(item.getString("title"));

                    if (item.isNull("owner") || item.getString("owner").length() == 0) {
                        subTitle.setVisibility(View.GONE);
                    } else {
                        subTitle.setVisibility(View.VISIBLE);
                        subTitle.setText(item.getString("owner"));
                    }

                    // Only dj covers go through the cropped loader; the other two shapes use
                    // loadImage.
                    ImageLoader.loadCroppedImage(context, item.getString("thumbnailHQ"), image, 40, context.getResources().getColor(R.color.blue), 0, 9);

                    JSONObject json = new JSONObject();
                    // Dj and flat items pass the whole item to the click listener; the "views"
                    // shape passes only its mainLink object.
                    galleryView.setOnClickListener(new JsonActionClickListener(context, item, json, null));
                } else if (!item.isNull("views")) {
                    JSONObject mainLink;

                    // Each step of views.main.mainText must exist, or getJSONObject/getString
                    // throws and the rest of this card's setup is skipped.
                    title.setText(item.getJSONObject("views")
                            .getJSONObject("main")
                            .getString("mainText"));

                    JSONObject main = item.getJSONObject("views")
                            .getJSONObject("main");

                    // The subtitle is hidden when subText is absent, JSON null or empty.
                    if (main.isNull("subText") || main.getString("subText").length() == 0) {
                        subTitle.setVisibility(View.GONE);
                    } else {
                        subTitle.setVisibility(View.VISIBLE);
                        subTitle.setText(item.getJSONObject("views")
                                .getJSONObject("main")
                                .getString("subText"));
                    }

                    ImageLoader.loadImage(context, item.getJSONObject("views")
                                    .getJSONObject("main")
                                    .getJSONObject("thumbnail")
                                    .getString("url"),
                            image, 9, true);

                    mainLink = item.getJSONObject("views")
                            .getJSONObject("main")
                            .getJSONObject("mainLink");

                    try {
                        JSONObject json = new JSONObject();
                        galleryView.setOnClickListener(new JsonActionClickListener(context, mainLink, json, null));
                    } catch (Exception ex) {
                    }
                } else {
                    title.setText(item.getString("title"));

                    if (item.isNull("owner") || item.getString("owner").length() == 0) {
                        subTitle.setVisibility(View.GONE);
                    } else {
                        subTitle.setVisibility(View.VISIBLE);
                        subTitle.setText(item.getString("owner"));
                    }

                    ImageLoader.loadImage(context,
                            item.getString("thumbnailHQ"),
                            image, 9, true);

                    JSONObject json = new JSONObject();
                    galleryView.setOnClickListener(new JsonActionClickListener(context, item, json, null));

                }
            } catch (Exception ex) {

            }

            // Padding by position, e.g. with itemPadding 24 px: first card 24 left/12 right,
            // middle cards 12/12, last card 12/24. Index 0 is tested first, so a lone card gets
            // 24/12. Exceptions above were caught, so a card missing fields is still padded and
            // added.
            if (i == 0) {
                galleryView.setPadding(itemPadding, 0, (itemPadding / 2), 0);
            } else if (i == this.items.length() - 1) {
                galleryView.setPadding((itemPadding / 2), 0, itemPadding, 0);
            } else {
                galleryView.setPadding((itemPadding / 2), 0, (itemPadding / 2), 0);
            }
            gallery.addView(galleryView);
        }

        // Index 0 is already shown, so the chain starts at 1; with zero or one item no loader
        // runs.
        if (this.items.length() > 1) {
            PlaylistCoverLoader PlaylistCoverLoader = new PlaylistCoverLoader(gallery, this.items, 1);
            PlaylistCoverLoader.execute();
        }

        return view;
    }

    /**
     * Inner class, so it reads the outer context and itemPadding; one instance handles exactly one
     * index and then hands off to the next.
     */
    public class PlaylistCoverLoader extends AsyncTask<Void, Void, View> {
        public LinearLayout gallery;
        public LayoutInflater inflater;
        public String galleryTag;
        public JSONArray items;
        public int position;

        public ImageView coverImage;
        public JSONObject item;

        public PlaylistCoverLoader(LinearLayout gallery, JSONArray items, int position) {
            this.gallery = gallery;
            this.items = items;
            // Snapshot of the tag set in createView; getTag() must be non-null here.
            this.galleryTag = gallery.getTag().toString();

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.position = position;
            try {
                // Cached for onPostExecute's image choice; an index with no object gives an empty
                // JSONObject, whose image lookup then throws and is caught.
                this.item = items.getJSONObject(this.position);
            } catch (Exception ex) {
                this.item = new JSONObject();
            }
        }

        @Override
        public View doInBackground(Void... voids) {
            int i = this.position;
            View galleryView = null;
            try {
                galleryView = inflater.inflate(R.layout.listitem_viewpager_playlist_cover, null);
            } catch (Exception ex) {

            }
            if (galleryView != null) {
                try {
                    JSONObject item = this.items.getJSONObject(i);

                    if (!item.isNull("type") && item.getString("type").equals("dj")) {
                        // Same layout switch as createView, repeated so the loader's cards match
                        // the first one.
                        galleryView = inflater.inflate(R.layout.listitem_viewpager_dj_cover, null);
                    }

                    TextView title = (TextView) galleryView.findViewById(R.id.tv_title);
                    TextView subTitle = (TextView) galleryView.findViewById(R.id.tv_subtitle);
                    // Kept in a field because onPostExecute, not this method, loads the image into
                    // it.
                    coverImage = (ImageView) galleryView.findViewById(R.id.iv);

                    if (!item.isNull("type") && item.getString("type").equals("dj")) {
                        title.setText(item.getString("title"));

                        if (item.isNull("owner") || item.getString("owner").length() == 0) {
                            subTitle.setVisibility(View.GONE);
                        } else {
                            subTitle.setVisibility(View.VISIBLE);
                            subTitle.setText(item.getString("owner"));
                        }

                        JSONObject json = new JSONObject();
                        galleryView.setOnClickListener(new JsonActionClickListener(context, item, json, null));
                    } else if (!item.isNull("views")) {
                        JSONObject mainLink;

                        title.setText(item.getJSONObject("views")
                                .getJSONObject("main")
                                .getString("mainText"));

                        JSONObject main = item.getJSONObject("views")
                                .getJSONObject("main");

                        if (main.isNull("subText") || main.getString("subText").length() == 0) {
                            subTitle.setVisibility(View.GONE);
                        } else {
                            subTitle.setVisibility(View.VISIBLE);
                            subTitle.setText(item.getJSONObject("views")
                                    .getJSONObject("main")
                                    .getString("subText"));
                        }

                        mainLink = item.getJSONObject("views")
                                .getJSONObject("main")
                                .getJSONObject("mainLink");

                        galleryView.setOnClickListener(new JsonActionClickListener(context, mainLink, new JSONObject(), null));
                    } else {
                        title.setText(item.getString("title"));

                        if (item.isNull("owner") || item.getString("owner").length() == 0) {
                            subTitle.setVisibility(View.GONE);
                        } else {
                            subTitle.setVisibility(View.VISIBLE);
                            subTitle.setText(item.getString("owner"));
                        }

                        JSONObject json = new JSONObject();
                        galleryView.setOnClickListener(new JsonActionClickListener(context, item, json, null));
                    }
                } catch (Exception ex) {

                }
            }

            // Same padding rule as createView; for the last index the middle branch is skipped,
            // giving half left and full right.
            if (i == 0) {
                galleryView.setPadding(itemPadding, 0, (itemPadding / 2), 0);
            } else if (i == this.items.length() - 1) {
                galleryView.setPadding((itemPadding / 2), 0, itemPadding, 0);
            } else {
                galleryView.setPadding((itemPadding / 2), 0, (itemPadding / 2), 0);
            }

            return galleryView;
        }

        @Override
        public void onPostExecute(View itemView) {
            // Returning here also skips starting the next loader, so a retagged gallery ends the
            // chain.
            if (this.gallery == null || !this.gallery.getTag().toString().equals(this.galleryTag)) {
                return;
            }

            try {
                // The image source is chosen with the same three-way test used to pick the layout.
                if (!this.item.isNull("type") && this.item.getString("type").equals("dj")) {
                    ImageLoader.loadCroppedImage(context, this.item.getString("thumbnailHQ"), this.coverImage, 40, context.getResources().getColor(R.color.blue), 0, 9);
                } else if (!this.item.isNull("views")) {
                    ImageLoader.loadImage(context, this.item.getJSONObject("views")
                                    .getJSONObject("main")
                                    .getJSONObject("thumbnail")
                                    .getString("url"),
                            this.coverImage, 9, true);
                } else {
                    ImageLoader.loadImage(context,
                            this.item.getString("thumbnailHQ"),
                            this.coverImage, 9, true);
                }
            } catch (Exception ex) {

            }

            // Cards are appended only here, one per finished loader, so they arrive in index
            // order.
            if (itemView != null && this.gallery != null) {
                this.gallery.addView(itemView);
            }

            // Example with 4 items: createView adds card 0, loaders run for 1, 2 and 3, and loader
            // 3 finds 3 < 3 false and stops.
            if (this.position < this.items.length() - 1) {
                PlaylistCoverLoader loader = new PlaylistCoverLoader(this.gallery, this.items, this.position + 1);
                loader.execute();
            }
        }
    }
}
