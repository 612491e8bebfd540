/*
 * Holds a ListView for a drag-sort list, plus fields for a bitmap, an ImageView and a background
 * color; only the ListView is set by the constructor.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;

public class DragSortFloatView implements DragSortListView.k {
    public Bitmap dragBitmap;
    public ImageView dragImage;
    public ListView listView;
    public int backgroundColor = -16777216;

    public DragSortFloatView(ListView lview) {
        this.listView = lview;
    }
}
