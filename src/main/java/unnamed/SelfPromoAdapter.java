/*
 * RecyclerView adapter that shows a JSON array of app promotions followed by a trailing margin
 * row. getItemViewType maps each JSON object to a view type, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills only the promotion rows, with a name, an icon and a
 * click handler that opens the store. Missing or malformed JSON is absorbed throughout by falling
 * back to empty objects, empty strings or type 0.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// View types: 0 = empty, 5 = margin, 8 = app self-promotion
public class SelfPromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Holds the caller's array itself, so the margin object appended in the constructor also
     * appears in that array.
     */
    public JSONArray items;

    public SelfPromoAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        try {
            this.items = jsonArray;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "margin");
            // The margin entry goes after the given items, so getItemCount includes it and it
            // renders as view type 5.
            items.put(jsonObject);
        } catch (JSONException e) {
            // On a JSONException the adapter falls back to an empty array and shows no rows.
            items = new JSONArray();
        }
    }

    /**
     * Returns an empty object instead of throwing for a null list, an out-of-range index or a
     * non-object element, so callers can query it freely.
     */
    public final JSONObject getItem(int i) {
        try {
            if (items != null) {
                return items.getJSONObject(i);
            } else {
                return new JSONObject();
            }
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public int getItemCount() {
        try {
            if (items != null) {
                return items.length();
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null) {
            return 0;
        }
        try {
            // A "type" of "margin" gives 5, no "type" but an "appName" gives 8, and everything
            // else, including any other type string, gives 0.
            if (!getItem(position).isNull("type")) {
                if (getItem(position).getString("type").equals("margin")) {
                    return 5;
                }
            } else if (!getItem(position).isNull("appName")) {
                return 8;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObject;
        try {
            // items is read directly, not through getItem; any failure, including a null list,
            // yields an empty object.
            jsonObject = items.getJSONObject(position);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }
        if (holder instanceof AppPromoViewHolder) {
            AppPromoViewHolder appPromoViewHolder = (AppPromoViewHolder) holder;
            final LinearLayout root = appPromoViewHolder.root;
            final ImageView icon = appPromoViewHolder.icon;
            final TextView title = appPromoViewHolder.title;
            // Each field defaults to an empty string when it is missing, so a partial entry still
            // binds.
            String name = "";
            try {
                name = jsonObject.getString("appName");
            } catch (Exception e) {
            }
            final String _name = name;
            String icn = "";
            try {
                icn = jsonObject.getString("appIcon");
            } catch (Exception e) {
            }
            final String _icn = icn;
            String stUrl = "";
            try {
                stUrl = jsonObject.getString("storeUrl");
            } catch (Exception e) {
            }
            final String _stUrl = stUrl;
            String appId = "";
            try {
                appId = jsonObject.getString("appId");
            } catch (Exception e) {
            }
            final String _appId = appId;
            title.setText(_name);
            // 9 = image type "others"
            ImageLoader.loadImage(context, _icn, icon, 9, true);
            // The listener captures this row's store URL and app id, so a rebound holder gets a
            // new listener with the new values.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MixerBoxUtils.openAppStore(context, _stUrl, _appId);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Types 8 and 5 get their own layouts; 0 and any unknown type get the empty layout.
        if (i == 8) {
            View v = layoutInflater.inflate(R.layout.listitem_container_self_promote_app, viewGroup, false);
            return new AppPromoViewHolder(v);
        } else if (i == 5) {
            View v = layoutInflater.inflate(R.layout.listitem_container_margin, viewGroup, false);
            return new MarginViewHolder(v);
        } else {
            View v = layoutInflater.inflate(R.layout.listitem_empty, viewGroup, false);
            return new EmptyViewHolder(v);
        }
    }

    public static class AppPromoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView icon;
        public TextView title;

        /**
         * Looks up the three views once per holder, so binding does not repeat findViewById.
         */
        public AppPromoViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            icon = itemView.findViewById(R.id.iv);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    public static class MarginViewHolder extends RecyclerView.ViewHolder {
        public MarginViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
