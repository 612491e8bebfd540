/*
 * Builds one feed row from a JSON description: a header with title, subtitle and an optional link
 * or refresh button, above a nested grid of items. The constructor copies settings and the items
 * list out of the JSON. createView inflates or reuses the row view, wires the grid and header, and
 * sizes the grid once after its first layout. refreshRecommendations fetches replacement items
 * into the same items list, and the grid picks them up on the next createView call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import app.draritra.vlive.utils.ViewUtils;

public class PodcastGridItem implements ContainerItem {
    public String title = "";
    public String subtitle = "";
    /**
     * When set, the header shows a link built from it, and the refresh button is never offered.
     */
    public JSONObject moreInfo = null;
    public JSONObject data;
    /**
     * The same list object is handed to the grid adapter and later filled by
     * refreshRecommendations.
     */
    public ArrayList<JSONObject> items;
    /**
     * Used both as the grid span count and as the divisor in the row count; 2 applies when data
     * has no columnCount.
     */
    public int columnCount = 2;
    public boolean showDivider = true;
    public boolean showBottomPadding = true;
    /**
     * Only set through setShowRefresh; consulted in createView when moreInfo is null.
     */
    public boolean showRefresh = false;
    public boolean portraitStyle = false;

    public PodcastGridItem(Context context, JSONObject data) {
        viewType = 53; // grid item view type
        this.data = data;
        this.context = context;
        this.items = new ArrayList<>();
        try {
            // Each key is read only when present and non-null, so absent keys keep the field
            // defaults. A JSONException on any key skips every later key, including items, leaving
            // the list empty.
            if (!data.isNull("columnCount")) {
                columnCount = data.getInt("columnCount");
            }

            if (!data.isNull("subText")) {
                subtitle = data.getString("subText");
            }

            if (!data.isNull("title")) {
                title = data.getString("title");
            }

            if (!data.isNull("more")) {
                moreInfo = data.getJSONObject("more");
            }

            if (!data.isNull("showDivider")) {
                // optBoolean falls back to true when the value cannot be read as a boolean.
                showDivider = data.optBoolean("showDivider", true);
            }

            if (!data.isNull("showBottomPadding")) {
                showBottomPadding = data.optBoolean("showBottomPadding", true);
            }

            if (!data.isNull("style")) {
                portraitStyle = data.optString("style", "").equals("portraitStandard");
            }


            // getJSONArray throws when items is missing or not an array; the catch below then
            // leaves items empty.
            JSONArray jsonArray = data.getJSONArray("items");
            MixerBoxUtils.copyJsonArrayToList(jsonArray, items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int viewType;
    public Context context;
    public RecyclerView recyclerView;
    public FeedAdapter adapter;
    public GridLayoutManager layoutManager;

    @Override
    public View createView(LayoutInflater inflater, View convertView, int pos) {
        View view;
        // A convertView is reused only when its tag is this item's hashCode, set at inflation, so
        // a view built for any other item is replaced with a fresh inflation.
        if (convertView == null || (int) convertView.getTag() != this.hashCode()) {
            view = LayoutInflater.from(this.context).inflate(R.layout.listitem_grid, null);
            view.setTag(this.hashCode());
            recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
            recyclerView.setHasFixedSize(true);
            // Nested scrolling is disabled; the grid's height is instead fixed to fit all rows by
            // the listener below.
            recyclerView.setNestedScrollingEnabled(false);
            adapter = new FeedAdapter(context, items, this.columnCount);
            layoutManager = new GridLayoutManager(context, this.columnCount);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed on first call, so the height is computed once per inflated view;
                    // reused views keep it.
                    recyclerView.removeOnLayoutChangeListener(this);
                    RecyclerView recycler = PodcastGridItem.this.recyclerView;
                    // An empty adapter or a first cell not yet laid out leaves the height
                    // unchanged.
                    int itemCount = adapter.getItemCount();
                    if (itemCount != 0) {
                        RecyclerView.ViewHolder holder = recycler.findViewHolderForLayoutPosition(0);

                        if (holder != null) {
                            View item = holder.itemView;

                            int height = recycler.getMeasuredHeight();
                            int itemHeight = item.getMeasuredHeight();
                            // Rows round up: 5 items in 2 columns give 5/2 = 2, plus 1 for the
                            // remainder, so 3 rows.
                            int rowNum = itemCount / columnCount;

                            if (itemCount % columnCount != 0) {
                                rowNum++;
                            }

                            int divider;

                            if (showBottomPadding) {
                                divider = itemHeight / 5;
                            } else {
                                divider = 0;
                            }

                            int max = rowNum * itemHeight + divider;
                            // Example: 3 rows of 100 px with bottom padding give 3*100 + 100/5 =
                            // 320; the grid keeps its measured height if that is larger.
                            int newHeight = Math.max(max, height);
                            ViewGroup.LayoutParams params = recycler.getLayoutParams();
                            params.height = newHeight;
                            recycler.setLayoutParams(params);
                        }
                    }
                }
            });
        } else {
            view = convertView;
        }
        // region Params/views
        TextView tvtitle = (TextView) view.findViewById(R.id.header_tv_title);
        // Header text is refilled on every call, for both new and reused views.
        tvtitle.setTextColor(ThemeManager.getHeaderTextColor(context));
        TextView tvsubtitle = (TextView) view.findViewById(R.id.header_tv_subtitle);
        tvtitle.setText(title);
        tvtitle.setVisibility(title.equals("") ? View.GONE : View.VISIBLE);
        tvsubtitle.setText(subtitle);
        tvsubtitle.setVisibility(subtitle.equals("") ? View.GONE : View.VISIBLE);
        // Notifying here makes the grid show any items refreshRecommendations wrote into the list
        // since the last bind.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // endregion
        // region Header

        TextView more = (TextView) view.findViewById(R.id.header_tv_more);

        // The more link wins over the refresh button; with neither, the header button is hidden.
        if (moreInfo != null) {
            if (!moreInfo.isNull("title")) {
                try {
                    // Shows the link title followed by " >"; any exception while reading it or
                    // wiring the click hides the link instead.
                    MixerBoxUtils.setSubtitleText(more, moreInfo.getString("title") + " >", 0.4f);
                    more.setVisibility(View.VISIBLE);
                    JSONObject actionData = new JSONObject();
                    more.setOnClickListener(new JsonActionClickListener(context, moreInfo, actionData, null));
                } catch (Exception e) {
                    more.setVisibility(View.GONE);
                }

            } else {
                more.setVisibility(View.GONE);
            }
        } else if (showRefresh) {
            String buttonText = "Refresh".toUpperCase();
            more.setLetterSpacing(0.080000006f);
            more.setText(buttonText);
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(v -> refreshRecommendations());
        } else {
            more.setVisibility(View.GONE);
        }
        View div = view.findViewById(R.id.divider);
        if (!showDivider) {
            div.setVisibility(View.GONE);
        }
        // endregion
        if (ThemeManager.isDarkTheme()) {
            AppUtils.setViewBackgroundColor(context, R.color.white3, view);
            div.setBackgroundColor(ThemeManager.getBackgroundColor(context));
        } else {
            AppUtils.setViewBackgroundColor(context, R.color.white, view);
            AppUtils.setViewBackgroundColor(context, R.color.darker_white, div);
        }

        return view;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public JSONObject toJson() {
        // Returns the constructor's JSON object itself; refreshed items and setShowRefresh are not
        // written back into it.
        return data;
    }

    public void refreshRecommendations() {
        // Shows the loading state only when hosted by MainPage; every outcome below clears it
        // under the same check.
        if (context instanceof MainPage) {
            ((MainPage) context).setLoading(true);
        }
        MixerBoxUtils.logEvent(context, "ClickRefreshRecommendation", null);
        // Issues a GET to the refreshRecommendPodcasts endpoint; both outcomes route their UI work
        // through postToHandler.
        ApiClient.get(ApiClient.getApiUrl("refreshRecommendPodcasts"), new NetworkResponseCallback(context, true, false) {
            @Override
            public void handleFailure(String error, Response info, Throwable throwable) {
                super.handleFailure(error, info, throwable);
                postToHandler(() -> {
                    Context context = PodcastGridItem.this.context;
                    if (context instanceof MainPage) {
                        ((MainPage) context).setLoading(false);
                    }
                    ViewUtils.showToast(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
                });
            }

            @Override
            public void handleSuccess(String body, Response info, Request result) {
                super.handleSuccess(body, info, result);
                try {

                    // Expects a body with an object under refreshRecommendPodcasts holding an
                    // items array; a missing key or any parse error ends in onRefreshFailed.
                    JSONObject response = new JSONObject(body);
                    if (response.has("refreshRecommendPodcasts")) {
                        JSONObject obj = response.getJSONObject("refreshRecommendPodcasts");

                        JSONArray arr = obj.optJSONArray("items");

                        // A missing or empty array keeps the current items and shows the retry
                        // toast.
                        if (arr != null && arr.length() > 0) {
                            JSONArray newArray = new JSONArray();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject o = arr.getJSONObject(i);
                                // Each entry is tagged as a podcast recommendation before it joins
                                // the list.
                                o.put("type", "podcast");
                                o.put("isRecommendation", true);
                                newArray.put(o);
                            }
                            // Copies the tagged entries into the shared items list; the visible
                            // grid updates when createView next calls notifyDataSetChanged.
                            MixerBoxUtils.copyJsonArrayToList(newArray, PodcastGridItem.this.items);

                            postToHandler(() -> {
                                if (PodcastGridItem.this.context instanceof MainPage) {
                                    // Posts color event 7 to the default EventBus and clears
                                    // loading, both only when hosted by MainPage.
                                    AppUtils.postColorEvent(7, EventBus.getDefault());
                                    ((MainPage) PodcastGridItem.this.context).setLoading(false);
                                }
                            });

                        } else {
                            postToHandler(() -> {
                                Context context = PodcastGridItem.this.context;
                                if (context instanceof MainPage) {
                                    ((MainPage) context).setLoading(false);
                                }
                                ViewUtils.showToast(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
                            });
                        }
                    } else {
                        postToHandler(() -> PodcastGridItem.this.onRefreshFailed());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    postToHandler(() -> PodcastGridItem.this.onRefreshFailed());
                }
            }
        });
    }

    /**
     * Shared failure path: clears loading under MainPage and shows the try-again toast.
     */
    private void onRefreshFailed() {
        if (context instanceof MainPage) {
            ((MainPage) context).setLoading(false);
        }
        ViewUtils.showToast(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
    }

    /**
     * Takes effect on the next createView call, and only while moreInfo is null.
     */
    public void setShowRefresh(boolean showRefresh) {
        this.showRefresh = showRefresh;
    }
}
