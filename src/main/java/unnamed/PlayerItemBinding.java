/*
 * Abstract data-binding class for a view holding an image, two relative layouts and a title text,
 * with a public selected flag alongside an abstract setSelected that subclasses implement.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PlayerItemBinding extends ViewDataBinding {
    public boolean selected;
    public final ImageView imageView;
    public final RelativeLayout firstLayout;
    public final RelativeLayout secondLayout;
    public final TextView titleText;

    /**
     * Hands the binding component, root view and local field count to ViewDataBinding, then keeps
     * the four child views in final fields.
     */
    public PlayerItemBinding(Object bindingComponent, View view, int localFieldCount, ImageView imageView, RelativeLayout firstLayout, RelativeLayout secondLayout, TextView titleText) {
        super(bindingComponent, view, localFieldCount);
        this.imageView = imageView;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.titleText = titleText;
    }

    public abstract void setSelected(boolean selected);
}
