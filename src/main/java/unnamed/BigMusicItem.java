/*
 * Turns one JSON feed entry into a big music card row. The constructor parses either a flat
 * "big_music" entry or a nested "general_big_music" entry into public fields, and createView binds
 * those fields to a new or recycled row. Both parse paths end in parseBigMusic, which keeps the
 * song JSON as mainLink for the cover's click action. The add button builds a SongItem only when
 * tapped, and toJson returns the input object unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BigMusicItem implements ContainerItem {

    public JSONObject json;
    public Context context;

    public String title = "";
	public String artist = "";
	public String thumbnailId = "";
	public String songId = "";
	public int sourceType;
    public String headerText;
    public JSONObject mainLink;

    public String extraInfo = "";

    /**
     * The json field is assigned before parsing because parseGeneralBigMusic reads this.json and
     * parseBigMusic takes its header from this.json. A missing or unknown type keeps the defaults:
     * empty strings, sourceType 0 and a null headerText. Any exception is printed and construction
     * still completes.
     */
    public BigMusicItem(Context context, JSONObject json) {
        this.json = json;
		this.context = context;
		try {
			if(!json.isNull("type")){
				if(json.getString("type").equals("big_music")){
					parseBigMusic(json);
				} else if (json.getString("type").equals("general_big_music")){
					parseGeneralBigMusic();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {


        ViewHolder holder;
        // A new row is inflated once and its child views are cached in a ViewHolder stored as the
        // view's tag, so a reused convertView skips the findViewById lookups.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_big_music, null);
            holder = new ViewHolder();

            holder.categoryView = convertView.findViewById(R.id.tv_category_big_music);
            holder.coverView = convertView.findViewById(R.id.iv_cover_big_music);
            holder.titleView = convertView.findViewById(R.id.tv_title_big_music);
            holder.addButton = convertView.findViewById(R.id.btn_big_music_add);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }



        // The label is cleared explicitly when there is no header; otherwise a recycled row would
        // keep the previous item's category.
        if(headerText != null && headerText.length() > 0) {
            MixerBoxUtils.setSubtitleText(holder.categoryView, headerText, 0.6f);
        } else {
            holder.categoryView.setText("");
        }

        // The cover loads only for a non-empty thumbnail id, which is built into the hqdefault
        // image URL on the ytimg host. Tapping the cover runs the mainLink JSON action with an
        // empty extra object.
        if(thumbnailId != null && thumbnailId.length() > 0) {
            String imageUrl = "http://i.ytimg.com/vi/" + thumbnailId + "/hqdefault.jpg";
            int color = context.getResources().getColor(R.color.transparent);
            AppConstants.ImageType imageType = AppConstants.ImageType.IMAGE_TYPE_MUSIC_THUMBNAIL;
            ImageLoader.loadCroppedImage(context,  imageUrl, holder.coverView, 4, color, 0, 3);
            holder.coverView.setOnClickListener(new JsonActionClickListener(context, mainLink, new JSONObject(), null));
        }

        if(title != null && title.length() > 0) {
            holder.titleView.setText(title);
        }

        // The fields are read when the button is tapped, not when the row is bound.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongItem song = new SongItem(songId, title, artist, thumbnailId, 0, sourceType, extraInfo);
                MixerBoxUtils.showAddToPlaylist(context, song, "");
            }
        });

        return convertView;
    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType viewType = ListItemAdapter.ItemViewType.BIG_MUSIC_ITEM;
        return 34;
    }

    /**
     * Walks views.main.mainLink into parseBigMusic, then reads views.header.mainText. Because the
     * header step runs second, mainText replaces any header that parseBigMusic set. A
     * JSONException is swallowed, and fields already set stay in place.
     */
    public final void parseGeneralBigMusic(){
        try {
            JSONObject views;
            if(json != null && !json.isNull("views")){
                views = json.getJSONObject("views");
                if(views != null && !views.isNull("main")){
                    JSONObject main = views.getJSONObject("main");
                    if(main != null && !main.isNull("mainLink")){
                        JSONObject mainLink = main.getJSONObject("mainLink");
                        parseBigMusic(mainLink);
                    }

                }
                if(views != null && !views.isNull("header")){
                    JSONObject header = views.getJSONObject("header");
                    if(header != null && !header.isNull("mainText")){
                        headerText = header.getString("mainText");
                    }
                }
            }

        } catch (JSONException e) {
        }
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
    /**
     * Each key has its own try block, so a missing key resets only that field to "": tt gives the
     * title, tm the artist, f the thumbnail id and _id the song id. The header is read from the
     * top-level this.json, not from the argument.
     */
    public final void parseBigMusic(JSONObject json) {

        mainLink = json;

        try{
            title = json.getString("tt");
		}catch (JSONException ignore){
			title = "";
		}
		try{
            artist = json.getString("tm");
		}catch (JSONException ignore){
			artist = "";
		}
		try{
            thumbnailId = json.getString("f");
		}catch (JSONException ignore){
			thumbnailId = "";
		}
		try {
			songId = json.getString("_id");
        } catch (JSONException ignore) {
			songId = "";
        }
        try {
            json.getInt("musicIndex");
		} catch (Exception e) {
			//no op
		}
        // A missing source or "youtube" sets sourceType to 1; any other value leaves it unchanged.
        try {
			if (json.isNull("source")) {
				AppConstants.MusicSource source = AppConstants.MusicSource.MUSIC_SOURCE_YOUTUBE;
				sourceType = 1;
			} else {
				if (json.getString("source").equals("youtube")) {
					AppConstants.MusicSource source = AppConstants.MusicSource.MUSIC_SOURCE_YOUTUBE;
					sourceType = 1;
				}
			}
        } catch (JSONException e) {

        }
        try {
			if (!this.json.isNull("header")) {
				headerText = this.json.getString("header");
			} else {
				headerText = "";
			}

		} catch (JSONException e) {

        }
	}

    public static class ViewHolder {
        public TextView categoryView;
        public ImageView coverView;
        public TextView titleView;
        public ImageView addButton;
    }
}
