package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout fragment_personalized. Its variable flag is set by PersonalizedFragment.
 */
public abstract class FragmentPersonalizedBinding extends ViewDataBinding {
    protected boolean mFlag;

    protected FragmentPersonalizedBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setFlag(boolean flag);
}
