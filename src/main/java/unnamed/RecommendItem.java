/*
 * Wraps one recommendation JSON object as a list item that builds its own row view. The
 * constructor picks a title and a thumbnail URL from fallback keys. createView reuses or inflates
 * the row, loads the thumbnail with rounded corners and wires a click action from the object's
 * "oriType". toJson returns the same object that createView may write a "type" key into.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class RecommendItem implements ContainerItem
{
	public Context     context;
	public JSONObject  data;
	public String      thumbnailUrl;
	public String      title;

	public RecommendItem(Context context, JSONObject jsonObject)
	{
		this.thumbnailUrl = "";
		this.title = "";
		this.data = jsonObject;
		this.context = context;
		// The title falls back from "name" to "tt" and stays empty when both are missing or empty.
		if (!jsonObject.optString("name").equals(""))
		{
			this.title = jsonObject.optString("name");
		}
		else if (!jsonObject.optString("tt").equals(""))
		{
			this.title = jsonObject.optString("tt");
		}
		this.thumbnailUrl = "";
		if (!jsonObject.optString("thumbnailHQ").equals(""))
		{
			this.thumbnailUrl = jsonObject.optString("thumbnailHQ");
		}
		else if (!jsonObject.optString("f").equals(""))
		{
			// Without "thumbnailHQ", the URL is built by placing the "f" value between a fixed
			// prefix and suffix.
			this.thumbnailUrl = AnalyticsLogger.newBuilder("http://i.ytimg.com/vi/").append(jsonObject.optString("f")).append("/mqdefault.jpg").toString();
		}

	}

	@Override
	public View createView(LayoutInflater inflater, View view, int n)
	{
		ViewHolder viewHolder;
		// Rows are recycled. A new row is inflated and its views cached in a tag holder, while a
		// reused row reads that holder back, so every setting below must be applied on both paths.
		if (view == null)
		{
			view = inflater.inflate(R.layout.listitem_recommend, null);
			viewHolder = new ViewHolder();
			viewHolder.title = view.findViewById(R.id.recommend_tv);
			viewHolder.thumbnail = view.findViewById(R.id.recommend_iv);
			viewHolder.background = view.findViewById(R.id.recommend_bg);
			viewHolder.playlistHint = view.findViewById(R.id.playlist_hint);
			viewHolder.playlistLogo = view.findViewById(R.id.playlist_logo);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		Context context = this.context;
		String thumbnailUrl = this.thumbnailUrl;
		ImageView thumbnail = viewHolder.thumbnail;
		int backgroundColor = context.getResources().getColor(R.color.transparent);
		AppConstants.ImageType imageType = AppConstants.ImageType.IMAGE_TYPE_RECOMMEND;
		int placeholderResource = ImageLoader.getPlaceholderResource(16);
		try
		{
			// An empty URL becomes null, which Picasso treats as no image and answers with the
			// placeholder; an empty path string would make it throw.
			String url = thumbnailUrl != null && thumbnailUrl.equals("") ? null : thumbnailUrl;
			RoundedTransformationBuilder options = new RoundedTransformationBuilder();
			options.borderColor(backgroundColor);
			options.borderWidth(0);
			options.cornerRadiusDp(16);
			options.oval(false);
			Transformation transformation = options.build();
			RequestCreator creator = Picasso.get().load(url).placeholder(placeholderResource).error(placeholderResource);
			creator.centerCrop().fit().transform(transformation);
			// RGB_565 drops alpha and uses two bytes per pixel.
			creator.config(Bitmap.Config.RGB_565);
			// When the utility says so, the request bypasses both memory and disk caches for
			// reading and writing.
			if (MixerBoxUtils.shouldSkipImageCache(context))
			{
				creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
				creator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
			}
			creator.into(thumbnail, new PicassoImageCallback(placeholderResource, transformation, thumbnail));
		}
		catch (Exception exception)
		{
			// Any failure while building the request falls back to a plain blue drawable.
			Picasso.get().load(R.drawable.bg_blue).error(R.drawable.bg_blue).into(thumbnail);
		}
		viewHolder.title.setText(this.title);
		viewHolder.title.setTextColor(ThemeManager.getSubtitleColor(this.context));
		String optString = this.data.optString("oriType", "");
		// When "oriType" is empty, the click listener is cleared and the playlist views are hidden.
		if (!optString.equals(""))
		{
			try
			{
				// This writes into the shared data object, so later toJson calls also carry the
				// "type" key.
				this.data.put( "type", optString);
				view.setOnClickListener( new JsonActionClickListener(this.context, this.data, null, null));
				// The listener and both visibility states are set in each branch, because a
				// recycled row may still show a previous item's state.
				if (optString.equals("playlist"))
				{
					viewHolder.playlistHint.setVisibility(View.VISIBLE);
					viewHolder.playlistLogo.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.playlistHint.setVisibility(View.GONE);
					viewHolder.playlistLogo.setVisibility(View.GONE);
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
		else
		{
			view.setOnClickListener(null);
			view.setClickable(false);
			viewHolder.playlistHint.setVisibility(View.GONE);
			viewHolder.playlistLogo.setVisibility(View.GONE);
		}
		AppUtils.setViewBackgroundDrawable(this.context, R.drawable.bg_gradient_mask, view);
		return view;
	}

	@Override
	public int getViewType()
	{
		ListItemAdapter.ItemViewType itemViewType = ListItemAdapter.ItemViewType.RECOMMEND_ITEM;
		// view type index of RECOMMEND_ITEM
		return 59;
	}

	@Override
	public JSONObject toJson()
	{
		return this.data;
	}

	public static class ViewHolder
	{
		public ImageView background;
		public ImageView playlistHint;
		public ImageView playlistLogo;
		public TextView  title;
		public ImageView thumbnail;
	}
}
