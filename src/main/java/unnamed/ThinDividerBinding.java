package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout listitem_simple_divider_thin, a thin divider line; it binds nothing.
 */
public abstract class ThinDividerBinding extends ViewDataBinding {

    protected ThinDividerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
