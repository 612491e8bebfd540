package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the item layout included in a page layout (PageLayoutBinding).
 */
public abstract class ItemBinding extends ViewDataBinding {

    protected ItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
