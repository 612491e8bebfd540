package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the player layout included in a page layout (PageLayoutBinding).
 */
public abstract class PlayerBinding extends ViewDataBinding {

    protected PlayerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
