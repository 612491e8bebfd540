package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the list layout included in a page layout (PageLayoutBinding).
 */
public abstract class ListBinding extends ViewDataBinding {

    protected ListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
