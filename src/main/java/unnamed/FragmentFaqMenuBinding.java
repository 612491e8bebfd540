package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout fragment_faq_menu. Its variable loading is set by FaqFragment.
 */
public abstract class FragmentFaqMenuBinding extends ViewDataBinding {
    protected boolean mLoading;

    protected FragmentFaqMenuBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setLoading(boolean loading);
}
