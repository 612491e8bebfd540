/*
 * Builds one horizontally scrolling carousel row for a list from a JSON object. The constructor
 * reads header, flag and layout fields out of that JSON and writes marker keys back into it.
 * createView inflates or reuses a row, sets up its header, "more" link, brand icon, empty view and
 * theme colours, and then hands the same JSON to a CarouselAdapter. Scroll position is kept in
 * fields of this item: it is saved whenever scrolling stops and restored when a recycled row is
 * bound again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class CarouselItem implements ContainerItem{
    public Context context;
	public JSONObject data;
    public JSONObject moreJson;
    public String title = "";
    public String brand = "";
    public String brandUrl;
	public String titleIconUrl = "";
	public int titleIconRes = -1;
	public View emptyView = null;
	/**
	 * The savedScrollX and savedScrollPosition fields are written by the scroll listener when
	 * scrolling goes idle. They are passed to scrollToPositionWithOffset when a row that already
	 * had children is bound again.
	 */
	public int savedScrollX = 0;
	public int savedScrollPosition = 0;
	/**
	 * The adapter is null until createView runs. After that it holds the adapter of whichever row
	 * this item was last bound to.
	 */
	public CarouselAdapter adapter;
	public boolean continuePlay = false;
	public boolean continuePlayEpisodes = false;
    public boolean followingPodcasts = false;
    public boolean continuePlayMixedType = false;
	public boolean leaderboard = false;
	/**
	 * A value of 1 gives a single horizontal list. Larger values give a horizontal grid with that
	 * many rows.
	 */
	public int rowCount = 1;
	public String id = "";
	public RecyclerView.RecycledViewPool recycledViewPool = null;
	public boolean smallTitlePadding = false;
	public boolean playlistLike = false;

    /**
     * Fields are parsed in order inside a single try block. A JSONException from any get call,
     * such as a non-boolean "continuePlay" or a non-object entry in "items", silently skips all
     * later fields and leaves them at their defaults. The shared view pool is still taken
     * afterwards.
     */
    public CarouselItem(Context context, JSONObject data){
		this.data = data;
		this.context = context;

		try {
			if (!data.isNull("title"))
				this.title = data.getString("title");
			if (!data.isNull("id")){
				id = data.optString("id");
				String bmoreQueryParameter = data.optString("id");
			}
			if (!data.isNull("more"))
            {
				this.moreJson = data.getJSONObject("more");
				// This writes the carousel id into the nested "more" object, so the click action
				// built from it later carries the id. The id is "" when "id" is absent, because it
				// was parsed first.
				moreJson.put("id", id);
			}
            if (data.isNull("brand"))
                this.brand = "";
            else
                this.brand = data.getString("brand");
            if (data.isNull("brandUrl"))
                this.brandUrl = "";
            else
                this.brandUrl = data.getString("brandUrl");
            if (data.isNull("continuePlay"))
                continuePlay = false;
            else
                continuePlay = data.getBoolean("continuePlay");
			// Unlike getBoolean above, optBoolean turns a non-boolean value into false instead of
			// throwing and cutting parsing short.
			if (data.isNull("continuePlayEpisodes"))
				continuePlayEpisodes = false;
			else
				continuePlayEpisodes = data.optBoolean("continuePlayEpisodes", false);
			if (data.isNull("continuePlayMixedType"))
				continuePlayMixedType = false;
			else
				continuePlayMixedType = data.optBoolean("continuePlayMixedType", false);
			if (data.isNull("followingPodcasts"))
				followingPodcasts = false;
			else
				followingPodcasts = data.optBoolean("followingPodcasts", false);
			if (!data.isNull("smallTitlePadding"))
				smallTitlePadding = data.getBoolean("smallTitlePadding");
			if (!data.isNull("rowCount"))
			{
			    // For example, "rowCount": 3 sets rowCount to 3 and takes the grid branch. A
			    // non-numeric value falls back to 1.
			    int parsedRowCount = data.optInt("rowCount", 1);
			    rowCount = parsedRowCount;
			    if (parsedRowCount > 1)
                {
                    // Multi-row carousels mark their own JSON with ignoreMargin, so anything
                    // reading toJson() sees the flag.
                    this.data.put("ignoreMargin", true);
                    boolean allPlaylists = true;
                    JSONArray li = data.optJSONArray("items");
                    if (li != null && li.length() > 0)
                    {
                        // The loop stops at the first item that is not a playlist. Types
                        // [playlist, playlist, video] leave allPlaylists false after index 2.
                        for (int i = 0; i < li.length() && allPlaylists; i++)
                        {
                            JSONObject entry = li.getJSONObject(i);
                            boolean isPlaylist = (entry != null && entry.optString("type").equals("playlist")) ? true : false;
                            allPlaylists = isPlaylist;
                        }
                    }
                    else
                    {
                        // A missing or empty "items" array never counts as a playlist grid.
                        allPlaylists = false;
                    }

                    if (allPlaylists)
                    {
                        this.data.put("isPlaylistLikeGrid", true);
                    }
                }
			}
			// optString gives "" for a missing key, and -1 stands for no drawable. These are the
			// exact values createView checks to decide that there is no header icon.
			titleIconUrl = this.data.optString("titleIconUrl");
			titleIconRes = this.data.optInt("titleIconDrawable", -1);
			JSONArray irJsonData = this.data.optJSONArray("items");
			if (irJsonData != null)
			{
			    int ic = 0;
			    while (true)
                {
                    if (ic >= irJsonData.length())
                    {
                        break;
                    }

                    // In contrast to the all-playlists grid test, one playlist anywhere is enough
                    // here. Types [video, playlist] set playlistLike true.
                    JSONObject jData = irJsonData.optJSONObject(ic);
                    if (jData != null && jData.optString("type").equals("playlist"))
                    {
                        playlistLike = true;
                        break;
                    }
                    ic++;
                }
			}
        }
		catch (JSONException ignored) { }

        if (context instanceof MainPage) {
            // When the context is MainPage, the carousels share one view pool, so item views can
            // move between rows.
            recycledViewPool = ((MainPage) context).sharedRecycledViewPool;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        // A convertView is reused only when its tag is a ViewHolder. Any other view is replaced by
        // a fresh inflate with a new adapter built from this item's data.
        View row = convertView;
		ViewHolder holder = null;
		if (row == null || !(row.getTag() instanceof ViewHolder)){

            if (leaderboard)
                row = inflater.inflate(R.layout.listitem_carousel_leaderboard, null);
			else
                row = inflater.inflate(R.layout.listitem_carousel, null);

			holder = new ViewHolder();

			holder.divider = row.findViewById(R.id.divider);
			holder.emptyViewContainer = (ViewGroup) row.findViewById(R.id.rl_empty_view_container);
			holder.headerContainer = row.findViewById(R.id.header_container);
			holder.headerIcon = (ImageView) row.findViewById(R.id.header_iv_icon);
			holder.headerTitle = (TextView) row.findViewById(R.id.header_tv_title);
			holder.headerMore = (TextView) row.findViewById(R.id.header_tv_more);
            holder.brandIcon = (ImageView) row.findViewById(R.id.iv_brand);
			holder.carouselView = (RecyclerView) row.findViewById(R.id.carousel);
			holder.brandLogo = (ImageView) row.findViewById(R.id.iv_brand_logo);

			if (recycledViewPool != null) {
                holder.carouselView.setRecycledViewPool(recycledViewPool);
            }

			adapter = new CarouselAdapter(context, data);
			adapter.winner = leaderboard;
			holder.carouselView.setAdapter(adapter);

            row.setTag(holder);
        	
        }
        else{
        	holder = (ViewHolder)row.getTag();
        	// On reuse, the adapter belongs to the row, which may have been built from another
        	// item's JSON. loadItems(data) further down refills it with this item's items.
        	adapter = (CarouselAdapter) holder.carouselView.getAdapter();
        }

		if (playlistLike) {
			holder.brandLogo.setVisibility(View.VISIBLE);
		} else {
			holder.brandLogo.setVisibility(View.GONE);
		}

		// This is false for a row that was just inflated, so a fresh row keeps its default scroll.
		boolean reusedCarousel = holder.carouselView.getChildCount() > 0;
		if (rowCount == 1) {
			LinearLayoutManager llm = new LinearLayoutManager(context);
			llm.setOrientation(LinearLayoutManager.HORIZONTAL);
			holder.carouselView.setLayoutManager(llm);
		} else {
			// GridLayoutManager extends LinearLayoutManager, so the LinearLayoutManager casts in
			// the scroll code below hold for both branches. With rowCount 2, items fill two rows
			// that scroll sideways.
			GridLayoutManager llm = new GridLayoutManager(context, rowCount, LinearLayoutManager.HORIZONTAL, false);
			holder.carouselView.setLayoutManager(llm);
		}

		int b = (int) context.getResources().getDimension(R.dimen.carousel_header_layout_margin_bottom);
		int t = (int) context.getResources().getDimension(R.dimen.carousel_header_layout_margin_top);
		int tmiddle = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
		int tsmall = (int) context.getResources().getDimension(R.dimen.carousel_header_layout_margin_top_small);
		// Without an icon, the title takes the left margin. With an icon, the icon takes the left
		// margin plus a 7dp gap on its right, and the title gets no left padding. Any exception
		// while setting up the icon falls back to the no-icon layout.
		if (smallTitlePadding) {
			if (titleIconUrl.equals("") && titleIconRes == -1) {
				holder.headerIcon.setVisibility(View.GONE);
				holder.headerTitle.setPadding(tmiddle, tsmall, 0, tsmall);
			} else {
				try {
					ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.headerIcon.getLayoutParams();
					params.setMargins(tmiddle, tsmall, ViewUtils.dpToPixel(context, 7), tsmall);
					holder.headerIcon.setLayoutParams(params);
					holder.headerIcon.setVisibility(View.VISIBLE);
					if (!titleIconUrl.equals("")) {
						// When both an icon URL and a drawable are present, the URL is used.
						ImageLoader.loadImage(context, titleIconUrl, holder.headerIcon, 9, true);
					} else {
						ImageLoader.loadImageNoPlaceholder(context, titleIconRes, holder.headerIcon, 9);
					}
					holder.headerTitle.setPadding(0, tsmall, 0, tsmall);
				} catch (Exception e) {
					holder.headerIcon.setVisibility(View.GONE);
					holder.headerTitle.setPadding(tmiddle, tsmall, 0, tsmall);
				}
			}
		} else {
			if (titleIconUrl.equals("") && titleIconRes == -1) {
				holder.headerIcon.setVisibility(View.GONE);
				holder.headerTitle.setPadding(tmiddle, t, 0, b);
			} else {
				try {
					ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.headerIcon.getLayoutParams();
					params.setMargins(tmiddle, t, ViewUtils.dpToPixel(context, 7), b);
					holder.headerIcon.setLayoutParams(params);
					holder.headerIcon.setVisibility(View.VISIBLE);
					if (!titleIconUrl.equals("")) {
						ImageLoader.loadImage(context, titleIconUrl, holder.headerIcon, 9, true);
					} else {
						ImageLoader.loadImageNoPlaceholder(context, titleIconRes, holder.headerIcon, 9);
					}
					holder.headerTitle.setPadding(0, t, 0, b);
				} catch (Exception e) {
					holder.headerIcon.setVisibility(View.GONE);
					holder.headerTitle.setPadding(tmiddle, t, 0, b);
				}
			}
		}

        // Each bind replaces the listener, so scroll state is always saved into the item that was
        // bound to this row most recently.
        holder.carouselView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // save current position
                if (newState == 0) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    savedScrollPosition = lm.findFirstVisibleItemPosition();
                    savedScrollX = lm.getChildAt(0).getLeft();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Restores only when the carousel had children before the layout manager was replaced, that is, on a reused row.
        if(reusedCarousel)
			((LinearLayoutManager) holder.carouselView.getLayoutManager()).scrollToPositionWithOffset(savedScrollPosition, savedScrollX);

		// This runs after the restore, so leaderboard rows always open at position 1 whatever the
		// saved position was.
		if (leaderboard)
			((LinearLayoutManager) holder.carouselView.getLayoutManager()).scrollToPosition(1);

        int dataLen = 0;
        try{
        	// A missing "items" array is logged and counted as zero items.
        	dataLen= data.getJSONArray("items").length();
        }
        catch(JSONException e){
        	e.printStackTrace();
        }
        boolean hasItem = dataLen>0;
        boolean needRemoveContainer = false;
		boolean needShowEmptyView = false;
        // Continue-play and following carousels with no items hide the whole header, even when
        // they have a title.
        if ((continuePlay || continuePlayEpisodes || followingPodcasts || continuePlayMixedType) && dataLen == 0) {
            needRemoveContainer = true;
        }

        if (emptyView != null) {
            if (dataLen == 0) {
				needShowEmptyView = true;
            }
        }

        // The header appears only when the title is non-empty and the container is not being
        // removed. Otherwise the container is hidden.
        if(title!=null && title.length() > 0 && !needRemoveContainer) {

			holder.headerContainer.setVisibility(View.VISIBLE);
            holder.headerTitle.setText(title);
            
            if(hasItem && moreJson!=null){
            	// If "text" or "link" is missing, the "more" object itself serves as the click
            	// action, labelled with the localised "more" string, provided it has an "action"
            	// or a "ref". Otherwise the label is "text" and the action is the "link" object.
            	if(moreJson.isNull("text") || moreJson.isNull("link")){
            		if (!moreJson.isNull("action")) {
            			MixerBoxUtils.setSubtitleText(holder.headerMore, context.getResources().getString(R.string.more)  + " >", (float) 0.4);
            			holder.headerMore.setVisibility(View.VISIBLE);
            			holder.headerMore.setOnClickListener(new JsonActionClickListener(context,moreJson,new JSONObject(),null));
            		} else if (!moreJson.isNull("ref")) {
						MixerBoxUtils.setSubtitleText(holder.headerMore, context.getResources().getString(R.string.more)  + " >", (float) 0.4);
						holder.headerMore.setVisibility(View.VISIBLE);
						holder.headerMore.setOnClickListener(new JsonActionClickListener(context,moreJson,new JSONObject(),null));
					} else {
            			holder.headerMore.setVisibility(View.GONE);
            		}
            	}
            	else{
            		try {
						MixerBoxUtils.setSubtitleText(holder.headerMore, moreJson.getString("text") + " >", (float) 0.4);
						holder.headerMore.setVisibility(View.VISIBLE);
						JSONObject link = moreJson.getJSONObject("link");
						holder.headerMore.setOnClickListener(new JsonActionClickListener(context,link,new JSONObject(),null));
					} catch (JSONException e) {
						// getJSONObject throws when "link" is not an object. The label has already
						// been set by then, but the view is hidden.
						holder.headerMore.setVisibility(View.GONE);
					}
            	}            	
            }
            else{
            	holder.headerMore.setVisibility(View.GONE);
            }

            // The YouTube brand icon appears only when no "more" link is showing, so the two never
            // appear at the same time.
            if (brand.equals("youtube") && holder.headerMore.getVisibility() == View.GONE) {
                // 1: light theme, 0: dark theme
                if (ThemeManager.lightThemeFlag == 1)
                    ImageLoader.loadImageNoPlaceholder(context, R.drawable.brand_youtube, holder.brandIcon, 9);
                else if (ThemeManager.lightThemeFlag == 0)
                    ImageLoader.loadImageNoPlaceholder(context, R.drawable.brand_youtube_white, holder.brandIcon, 9);

                holder.brandIcon.setVisibility(View.VISIBLE);

                if (brandUrl != null && !brandUrl.isEmpty() && context instanceof MainPage) {
                    holder.brandIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainPage) context).openUrl(brandUrl);
                        }
                    });
                } else {
                    // The listener is cleared so that a reused row does not keep the previous
                    // item's brand link.
                    holder.brandIcon.setOnClickListener(null);
                }
            } else {
                holder.brandIcon.setVisibility(View.GONE);
            }
        }
        else {
        	holder.headerContainer.setVisibility(View.GONE);
        }
        
        adapter.loadItems(data);

		if (needShowEmptyView) {
			// A View can have only one parent, so emptyView is first detached from wherever it was
			// last added. Otherwise addView would throw.
			holder.emptyViewContainer.removeAllViews();
			if (emptyView.getParent() != null) {
				ViewGroup parent = (ViewGroup) emptyView.getParent();
				parent.removeView(emptyView);
			}
			holder.emptyViewContainer.addView(emptyView);
			holder.emptyViewContainer.setVisibility(View.VISIBLE);
		} else {
			// Clearing the container keeps a reused row from showing the previous item's empty
			// view.
			holder.emptyViewContainer.removeAllViews();
			holder.emptyViewContainer.setVisibility(View.GONE);
		}

		holder.divider.setVisibility(View.VISIBLE);

        holder.headerTitle.setTextColor(ThemeManager.getHeaderTextColor(context));

		// Leaderboard rows are transparent. Other rows take the dark or light palette, depending
		// on ThemeManager.
		if (leaderboard) {
			AppUtils.setViewBackgroundColor(context, R.color.transparent, row);
			AppUtils.setViewBackgroundColor(context, R.color.transparent, holder.divider);
		} else if (ThemeManager.isDarkTheme()){
			AppUtils.setViewBackgroundColor(context, R.color.white3, row);
			holder.divider.setBackgroundColor(ThemeManager.getBackgroundColor(context));
		} else {
			AppUtils.setViewBackgroundColor(context, R.color.white, row);
			AppUtils.setViewBackgroundColor(context, R.color.darker_white, holder.divider);
		}

		if (smallTitlePadding) {
			holder.divider.setVisibility(View.VISIBLE);
		}

        return row;
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.CAROUSEL_ITEM.ordinal();
    }

	public CarouselAdapter getAdapter() {
		return adapter;
	}

    @Override
    public JSONObject toJson() {
        // This returns the live JSON, including the keys added by the constructor: ignoreMargin,
        // isPlaylistLikeGrid and the id inside "more".
        return data;
    }

	public boolean isContinuePlay() {
		return continuePlay;
	}

    /**
     * The holder is stored as the row's tag, which is also how createView recognises a reusable
     * convertView.
     */
    public static class ViewHolder{
		public ViewGroup emptyViewContainer;
	    public View headerContainer;
		public ImageView headerIcon;
		public TextView headerTitle;
        public TextView headerMore;
		public RecyclerView carouselView;
		public View divider;
        public ImageView brandLogo;
        public ImageView brandIcon;
	}
}
