/*
 * Abstract data-binding base for a divider item; it forwards the binding component, root view and
 * local field count to ViewDataBinding.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ListitemSimpleDividerBinding extends ViewDataBinding {

    public ListitemSimpleDividerBinding(Object _bindingComponent,
                View _root,int _localFieldCount
                ) {
        super(_bindingComponent,_root,_localFieldCount);
    }
}
