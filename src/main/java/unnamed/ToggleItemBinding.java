/*
 * Abstract data-binding base for a toggle row: it keeps the toggled flag and the bound container
 * and label views, and leaves setToggled to subclasses.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ToggleItemBinding extends ViewDataBinding {
  public boolean mToggled;

  public final LinearLayout container;
  public final TextView label;

  public ToggleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.label = label;
  }

  public abstract void setToggled(boolean toggled);
}
