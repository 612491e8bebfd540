package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * A theme's preview button: shows the theme's preview image in a dialog (kept in item.dialog).
 */
public class PreviewClickListener implements View.OnClickListener {
    public final ThemeListItem item;

    public PreviewClickListener(ThemeListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.thumbnail == null || item.thumbnail.isEmpty()) return;
        Dialog dialog = new Dialog(item.context);
        ImageView image = new ImageView(item.context);
        image.setAdjustViewBounds(true);
        image.setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(image);
        Picasso.get().load(item.thumbnail).into(image);
        item.dialog = dialog;
        dialog.show();
    }
}
