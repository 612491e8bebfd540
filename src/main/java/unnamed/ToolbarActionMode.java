/*
 * Action mode backed by an ActionBarContextView. Title, subtitle and custom view are forwarded to
 * the context view. A MenuModel built in the constructor sends item selections and mode changes
 * back here, and they are passed on to the supplied callback. invalidate asks the callback to
 * prepare the menu again, and finish notifies it of destruction once.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuPresenter;

import java.lang.ref.WeakReference;

public class ToolbarActionMode extends ActionModeBase implements MenuModel.Callback {
    public ActionModeBase.Callback callback;
    public Context context;
    public ActionBarContextView contextView;
    public boolean finished;
    public MenuModel menu;
    public WeakReference<View> contentViewRef;

    public ToolbarActionMode(Context context, ActionBarContextView contextView, ActionModeBase.Callback callback, boolean z) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        MenuModel menuModel = new MenuModel(contextView.getContext());
        menuModel.showAsAction = 1;
        this.menu = menuModel;
        // Registering this object as the menu's callback routes onMenuItemSelected and
        // onMenuModeChange here.
        menuModel.callback = this;
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menuModel, MenuItem menuItem) {
        return this.callback.onActionItemClicked(this, menuItem);
    }

    @Override
    public void onMenuModeChange(MenuModel menuModel) {
        // The callback prepares the menu again before the presenter, if the context view has one,
        // gets its q() call.
        invalidate();
        ActionMenuPresenter actionMenuPresenter = this.contextView.e;
        if (actionMenuPresenter != null) {
            actionMenuPresenter.q();
        }
    }

    @Override
    public void finish() {
        // The finished flag makes repeated calls do nothing, so onDestroyActionMode fires at most
        // once.
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.contextView.sendAccessibilityEvent(32);
        this.callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        WeakReference<View> weakReference = this.contentViewRef;
        if (weakReference != null) {
            // Only a weak reference is kept, so this returns null if the view was never set or has
            // been garbage collected.
            return weakReference.get();
        }
        return null;
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new ModeMenuInflater(this.contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public void invalidate() {
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public boolean isTitleOptional() {
        return this.contextView.s;
    }

    @Override
    public void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // A null view clears the reference, so getCustomView then returns null.
        this.contentViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(int resId) {
        // Resource ids are resolved with the mode's own context before being passed on.
        String string = this.context.getString(resId);
        this.contextView.setSubtitle(string);
    }

    @Override
    public void setTitle(int resId) {
        String string = this.context.getString(resId);
        this.contextView.setTitle(string);
    }

    @Override
    public void setTitleOptional(boolean z) {
        // The flag is kept on the base class as well as on the view, but isTitleOptional reads the
        // view's field.
        this.titleOptional = z;
        this.contextView.setTitleOptional(z);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.contextView.setTitle(title);
    }
}
