/*
 * A data-binding class with no variables and a single dirty bit. invalidateAll sets dirtyFlags to
 * 1 and requests a rebind, executeBindings clears the flag to 0, and hasPendingBindings reports
 * whether it is non-zero.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RootViewBinding extends RootViewBindingBase {
  /**
   * Starts at -1, with every bit set, until the constructor's invalidateAll call replaces it with
   * 1.
   */
  public long dirtyFlags = -1L;
  public final View root;

  public RootViewBinding(DataBindingComponent bindingComponent, View view) {
    super(bindingComponent, view,0);
    // One binding slot is mapped, and slot 0 holds the root view.
    Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 1, null, null);
    this.root = (View) bindings[0];
    this.root.setTag(null);
    setRootTag(view);
    this.invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0L;
    }

  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 1L;
    }

    this.requestRebind();
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
