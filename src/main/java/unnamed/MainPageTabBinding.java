/*
 * Binds a main-page tab layout whose toggled state sets the height of a vertical divider. The
 * public constructor maps the root's views into a six-slot array, and the private constructor
 * casts those slots to the scroll view, content layout, included divider binding and divider view.
 * setToggled or setVariable sets a dirty bit and requests a rebind. executeBindings then reads
 * mToggled, picks the small or regular tab-height dimension, applies it, and finally runs the
 * included divider binding.
 */
package unnamed;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import lanmevia.mb32.classes.ObservableScrollView;
import lanmevia.mb32k.R;

public class MainPageTabBinding extends ToggleItemBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the content layout, includes listitem_simple_divider, and its binding lands in
        // slot 3. Views found only by id go to slots 4 and 5 and are handed to the superclass.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(
            1
            , new String[] {"listitem_simple_divider"}
            , new int[] {3}
            , new int[] {R.layout.listitem_simple_divider});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(app.draritra.R.id.title, 4);
        sViewsWithIds.put(R.id.questions, 5);
    }
    // views
    public final ObservableScrollView scrollView;
    public final LinearLayout contentLayout;
    public final ListitemSimpleDividerBinding dividerBinding;
    public final View verticalDivider;

    public MainPageTabBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MainPageTabBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[5]
            , (TextView) bindings[4]
            );
        this.scrollView = (ObservableScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.dividerBinding = (ListitemSimpleDividerBinding) bindings[3];
        if (this.dividerBinding != null) {
            setContainedBinding(this.dividerBinding);
        }
        this.verticalDivider = (View) bindings[2];
        this.verticalDivider.setTag(null);
        setRootTag(root);
        // Marking everything dirty here makes the first executeBindings apply the divider height
        // even if setToggled is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full refresh and bit 0x1 is set by setToggled; either one passes
                // the 0x3 mask tested in executeBindings.
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated as well, and hasPendingBindings reports it too, so
        // both layouts are brought up to date together.
        dividerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (dividerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a setToggled that arrives during
            // binding sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean toggled = mToggled;
        float verticalDividerLayoutHeight = 0f;

        // For example, after setToggled(true) dirtyFlags is 0x1, the 0x3 mask matches, and
        // mainpage_tab_height_small is chosen. With no bits set, the divider height is left
        // untouched.
        if ((dirtyFlags & 0x3L) != 0) {

                dirtyFlags |= ((toggled) ? 8L : 4L);


            Resources resources;
            int dimenId;
            if (toggled) {
                resources = verticalDivider.getResources();
                dimenId = R.dimen.mainpage_tab_height_small;
            } else {
                resources = verticalDivider.getResources();
                dimenId = R.dimen.mainpage_tab_height;
            }
            verticalDividerLayoutHeight = resources.getDimension(dimenId);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImageLoader.setViewHeight(this.verticalDivider, verticalDividerLayoutHeight);
        }
        // The included divider binding runs after this layout's own values, whichever bits were
        // dirty.
        executeBindingsOn(dividerBinding);
    }

    @Override
    public void setToggled(boolean toggled) {
        // The field is written before the dirty bit is set, so the next executeBindings() sees the new value.
        this.mToggled = toggled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 is handled, and its value must be a Boolean. Any other id is reported
        // as not set by returning false.
        if (1 == variableId) {
            setToggled((Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so there is no field
        // change to react to.
        return false;
    }
}
