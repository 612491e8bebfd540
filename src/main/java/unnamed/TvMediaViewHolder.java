package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lanmevia.mb32.classes.CustomLineSpaceTextView;
import lanmevia.mb32k.R;

/**
 * The views of one TV media row (layout listitem_tv_media).
 */
public class TvMediaViewHolder {
    public final View root;
    public final View background;
    public final ImageView thumbnailView;
    public final CustomLineSpaceTextView mainTitleView;
    public final TextView subTitleView;
    public final TextView subscriptView;

    public TvMediaViewHolder(View root) {
        this.root = root;
        this.background = root.findViewById(R.id.bg);
        this.thumbnailView = root.findViewById(R.id.iv);
        this.mainTitleView = root.findViewById(R.id.tv_title);
        this.subTitleView = root.findViewById(R.id.tv_subtitle);
        this.subscriptView = root.findViewById(R.id.tv_subscript);
    }

    public static TvMediaViewHolder from(View root) {
        return new TvMediaViewHolder(root);
    }
}
