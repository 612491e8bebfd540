/*
 * Abstract data binding base that holds a screen's content, scroll, progress, empty, error, footer
 * and title views for generated bindings. Subclasses supply setLoading to switch the screen's
 * loading state.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import lanmevia.mb32.classes.ObservableScrollView;

public abstract class ViewBindingBase extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final ObservableScrollView scrollView;
    public final ProgressBar progressBar;
    public final LinearLayout emptyLayout;
    public final TextView errorText;
    public final LinearLayout footerLayout;
    public final TextView titleText;
    /**
     * Not set anywhere in this class; subclasses own its meaning.
     */
    public boolean loaded;

    public ViewBindingBase(Object bindingComponent, View root, int localFieldCount, LinearLayout contentLayout, ObservableScrollView scrollView, ProgressBar progressBar, LinearLayout emptyLayout, TextView errorText, LinearLayout footerLayout, TextView titleText) {
        // The binding component, root and local field count pass straight to ViewDataBinding; the
        // seven views are stored as final fields.
        super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.progressBar = progressBar;
        this.emptyLayout = emptyLayout;
        this.errorText = errorText;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
    }

    public abstract void setLoading(boolean z);
}
