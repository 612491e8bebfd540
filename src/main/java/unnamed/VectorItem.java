package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A VECTOR_ITEM row (an entry that opens a vector page): ItemStyler restyles its views through
 * the holder kept in the row view's tag.
 */
public class VectorItem {
    public static class ViewHolder {
        public View divider;
        public TextView titleView;
        public ImageView icon;
    }
}
