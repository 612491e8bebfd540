/*
 * Wraps one radio entry from a JSON object as a list item. The constructor pulls out the title,
 * subtext, thumbnail URL, arguments and trace, falling back to defaults on bad input. createView
 * binds these values to a recycled row. A click turns the arguments into a query string, logs the
 * trace's onClick events and starts the radio on the hosting MainPage.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioDetailItem implements ContainerItem {
    public String               title;
    public String               subText;
    public String               thumbnailUrl;

    /**
     * Stays null when the key is absent or JSON null; it becomes an empty object only when present
     * but not an object.
     */
    public JSONObject arguments;
    public JSONObject trace;

    public Context context;

    public JSONObject json;

    public RadioDetailItem(Context context, JSONObject obj) {
        this.json = obj;
        this.context = context;
        try {
            // A missing or unreadable title becomes an empty string, so the view never shows null.
            this.title = obj.getString("title");
        } catch (JSONException e) {
            this.title = "";
        }
        try {
            // The isNull check makes an explicit JSON null give an empty string as well.
            if (!obj.isNull("subText"))
                this.subText = obj.getString("subText");
            else
                this.subText = "";
        } catch (JSONException e) {
            this.subText = "";
        }

        try {
            // The thumbnail comes from the thumbnailHQ key; it is empty when missing, which later
            // hides the image view.
            this.thumbnailUrl = obj.getString("thumbnailHQ");
        } catch (JSONException e) {
            this.thumbnailUrl = "";
        }

        if (!obj.isNull("arguments")) {
            try {
                this.arguments = obj.getJSONObject("arguments");
            } catch (JSONException e) {
                this.arguments = new JSONObject();
            }
        }
        if (!obj.isNull("trace")) {
            try {
                this.trace = obj.getJSONObject("trace");
            } catch (JSONException e) {
                this.trace = new JSONObject();
            }
        }
    }

    public static class ViewHolder {
        public TextView titleView;
        public TextView subTextView;
        public ImageView thumbnailView;
        public ImageView playButton;
        public View divider;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, int viewType) {
        ViewHolder holder;
        // A fresh view is inflated and its child lookups are cached in a tag holder; a recycled
        // view must come from this same layout, or the cast fails.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_radio, null);
            holder = new RadioDetailItem.ViewHolder();
            holder.divider = view.findViewById(R.id.divider);
            holder.titleView = view.findViewById(R.id.tv_maintext);
            holder.subTextView = view.findViewById(R.id.tv_subtext);
            holder.thumbnailView = view.findViewById(R.id.iv_thumbnail);
            holder.playButton = view.findViewById(R.id.iv_play_btn);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        holder.titleView.setText(this.title);
        holder.titleView.setTextColor(ThemeManager.getTextColor(context));

        // Empty subtext is set to GONE rather than left blank, so the row collapses that line.
        if (subText != null && subText.length() > 0) {
            holder.subTextView.setVisibility(View.VISIBLE);
            MixerBoxUtils.setTextWithStyle(holder.subTextView, this.subText);
        } else
            holder.subTextView.setVisibility(View.GONE);

        if (thumbnailUrl != null && thumbnailUrl.length() > 0) {
            holder.thumbnailView.setVisibility(View.VISIBLE);
            // 4 is the playlist thumbnail image type
            ImageLoader.loadCroppedImage(context, thumbnailUrl,
                    holder.thumbnailView, 4,
                    context.getResources().getColor(R.color.transparent), 0, 1);
        } else {
            holder.thumbnailView.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled view captures this item's
        // arguments and trace.
        view.setOnClickListener(v -> {
            MixerBoxUtils.onItemClicked((Activity) context);
            String arg = "";
            HashMap<String, String> extra = new HashMap<>();
            // With no arguments, the iterator is empty and arg stays an empty string.
            Iterator<String> ite = arguments != null ? arguments.keys() : new JSONObject().keys();
            while (ite.hasNext()) {
                try {
                    String key = ite.next();
                    String val = arguments.getString(key);
                    // vectorId and seedId are copied before URL encoding, so extra holds their raw
                    // values.
                    if (key.equals("vectorId")) {
                        extra.put("vectorId", val);
                    } else if (key.equals("seedId")) {
                        extra.put("seedId", val);
                    }
                    try {
                        key = URLEncoder.encode(key, "utf-8");
                        val = URLEncoder.encode(val, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    // Each pair is prefixed with an ampersand; for example, arguments {"q":"a b"}
                    // give "&q=a+b".
                    arg += "&" + key + "=" + val;
                } catch (Exception ex) {

                }
            }

            try {
                // A null trace throws here and is caught, so logging is skipped but the radio
                // still starts.
                if (!trace.isNull("onClick")) {
                    JSONArray jsArr = trace.getJSONArray("onClick");
                    MixerBoxUtils.logEvents(context, jsArr);
                }
            } catch (Exception x) {
            }

            MainPage mi = ((MainPage) context);
            mi.startRadio(arg);
        });
        // 1 means the light theme is active
        if (ThemeManager.lightThemeFlag == 1)
            holder.playButton.setImageResource(R.drawable.ic_notification_play);

        holder.divider.setVisibility(View.VISIBLE);
        // The cast assumes the divider sits in a LinearLayout; its margins are reset to zero on
        // every bind.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        holder.divider.setLayoutParams(params);
        return view;
    }

    @Override
    public int getViewType() {
        // view type id of radio detail items
        return 37;
    }

    @Override
    public JSONObject toJson() {
        // Returns the same object passed to the constructor, so changes made through it are shared
        // with this item.
        return this.json;
    }
}
