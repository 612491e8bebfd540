/*
 * A list row that shows a "load more" prompt with a refresh icon and can switch to a loading
 * spinner. createView inflates or reuses the row and always resets it to the idle text. It also
 * remembers the row's holder, so that showLoadingState and showIdleState can later change that
 * same row. clickListener is set from outside and attached on each bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class LoadMoreItem implements ContainerItem {

    public String defaultText;

    public String loadingText;

    public View.OnClickListener clickListener;

    /**
     * Holder of the row most recently bound by createView; it is null until the first bind, and
     * the state methods do nothing while it is null.
     */
    public LoadMoreViewHolder holder;

    public final ViewGroup container;

    public final MainPage page;

    public LoadMoreItem(MainPage page, ViewGroup container, String defaultText, String loadingText) {
        this.page = page;
        this.container = container;
        this.defaultText = defaultText;
        this.loadingText = loadingText;
    }

    @Override
    public View createView(LayoutInflater inflater, View itemView, int pos) {
        // A new row stores its holder as the view tag; a recycled row gets its holder back from
        // that tag.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.listitem_load_more, container, false);
            itemView.setTag(holder = new LoadMoreViewHolder(itemView));
        } else {
            holder = (LoadMoreViewHolder) itemView.getTag();
        }

        // Colors are applied on every bind, so a recycled row picks up the current theme's
        // subtitle color.
        int subtitleColor = ThemeManager.getSubtitleColor(page);
        holder.textView.setTextColor(subtitleColor);
        holder.refreshIcon.setColorFilter(subtitleColor);

        // Each bind shows the idle state, even if showLoadingState was called on an earlier bind.
        holder.textView.setText(defaultText);
        holder.progressBar.setVisibility(View.GONE);
        holder.refreshIcon.setVisibility(View.VISIBLE);
        // A null listener leaves the row's existing click listener untouched.
        if (clickListener != null) {
            holder.root.setOnClickListener(clickListener);
        }

        return itemView;
    }

    @Override
    public int getViewType() {
        // ListItemAdapter.ItemViewType.LOAD_MORE_ITEM
        return 64;
    }

    public void showLoadingState() {
        // Calls made before the first createView are ignored.
        if(holder==null) return;
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.refreshIcon.setVisibility(View.INVISIBLE);

        holder.textView.setText(loadingText);
    }

    public void showIdleState() {
        if(holder==null) return;
        holder.progressBar.setVisibility(View.INVISIBLE);
        holder.refreshIcon.setVisibility(View.VISIBLE);

        holder.textView.setText(defaultText);
    }

    /**
     * Caches the row's icon, spinner and text views so that rebinding avoids repeated findViewById
     * lookups.
     */
    public class LoadMoreViewHolder {
        public View root;
        public ImageView refreshIcon;
        public TextView textView;
        public ProgressBar progressBar;
        public LoadMoreViewHolder(View vw) {
            this.root = vw;
            refreshIcon = vw.findViewById(R.id.refresh_icon);
            progressBar = vw.findViewById(app.draritra.R.id.progress_bar);
            textView = vw.findViewById(app.draritra.R.id.text);
        }
    }

    @Override
    public JSONObject toJson() {
        // The row carries no data, so it always serializes as an empty JSON object.
        return new JSONObject();
    }
}
