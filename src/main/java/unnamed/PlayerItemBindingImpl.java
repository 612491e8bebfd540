package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import lanmevia.mb32k.R;

/**
 * Implementation of PlayerItemBinding for layout_new_window_player_close, the drop target that
 * closes the window player: selected shows its red layer instead of the black one.
 */
public class PlayerItemBindingImpl extends PlayerItemBinding {
    private long mDirtyFlags = -1L;

    public PlayerItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, (ImageView) root.findViewById(R.id.iv_player_close),
                (RelativeLayout) root.findViewById(R.id.player_close_view_black),
                (RelativeLayout) root.findViewById(R.id.player_close_view_red),
                (TextView) root.findViewById(R.id.tv_player_close));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != 1) return false;
        setSelected((Boolean) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        firstLayout.setVisibility(selected ? View.GONE : View.VISIBLE);
        secondLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
