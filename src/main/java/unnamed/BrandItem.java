package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import lanmevia.mb32k.R;

import org.json.JSONObject;

/**
 * A list row showing the logo of the service the songs come from ("brand", e.g. youtube); a tap
 * opens its brandUrl.
 */
public class BrandItem implements ContainerItem {
    public final Context context;
    public final JSONObject json;
    public final String brand;
    public final String brandUrl;

    public BrandItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
        this.brand = json.optString("brand", "");
        this.brandUrl = json.optString("brandUrl", "");
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.listitem_brand, null);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_brand);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (brand.equals("youtube")) {
            holder.logo.setImageResource(R.drawable.ic_brand_youtube);
        }
        convertView.setOnClickListener(v -> {
            if (!brandUrl.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(brandUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.BRAND_ITEM.ordinal();
    }

    @Override
    public JSONObject toJson() {
        return json;
    }

    public static class ViewHolder {
        public ImageView logo;
        public View divider;
    }
}
