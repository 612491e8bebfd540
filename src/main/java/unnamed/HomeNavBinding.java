/*
 * Binds a home navigation bar of buttons, icons, labels and badge cards to typed fields. The
 * constructor gathers the views into a 36-slot array by id and passes each slot, cast, to the base
 * class. It then tags the root and invalidates. With no variables or observed fields, mDirtyFlags
 * is set only by the constructor and invalidateAll() and cleared only by executeBindings().
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import lanmevia.mb32k.R;

public class HomeNavBinding extends HomeNavBindingBase {
    // Maps view ids to their index in the bindings array
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    /**
     * Guarded by this object's monitor; nonzero means a rebind is still pending.
     */
    public long mDirtyFlags;

    static {
        // No id maps to slot 0; the constructor reads slot 0 as the root LinearLayout.
        viewIdToIndex.put(R.id.btn_home, 1);
        viewIdToIndex.put(R.id.iv_home, 2);
        viewIdToIndex.put(R.id.tv_home, 3);
        viewIdToIndex.put(R.id.btn_music_and_show, 4);
        viewIdToIndex.put(R.id.iv_music_and_show, 5);
        viewIdToIndex.put(R.id.tv_music_and_show, 6);
        viewIdToIndex.put(R.id.iv_badge_music_and_show, 7);
        viewIdToIndex.put(R.id.btn_social_feed, 8);
        viewIdToIndex.put(R.id.iv_social_feed, 9);
        viewIdToIndex.put(R.id.tv_social_feed, 10);
        viewIdToIndex.put(R.id.btn_draritra, 11);
        viewIdToIndex.put(R.id.iv_draritra, 12);
        viewIdToIndex.put(R.id.tv_draritra, 13);
        viewIdToIndex.put(R.id.btn_sponsor, 14);
        viewIdToIndex.put(R.id.iv_sponsor, 15);
        viewIdToIndex.put(R.id.tv_sponsor, 16);
        viewIdToIndex.put(R.id.iv_badge_sponsor, 17);
        viewIdToIndex.put(R.id.btn_playlists, 18);
        viewIdToIndex.put(R.id.iv_playlists, 19);
        viewIdToIndex.put(R.id.tv_playlists, 20);
        viewIdToIndex.put(R.id.iv_badge_playlists, 21);
        viewIdToIndex.put(R.id.btn_discover, 22);
        viewIdToIndex.put(R.id.iv_discover, 23);
        viewIdToIndex.put(R.id.tv_discover, 24);
        viewIdToIndex.put(R.id.iv_badge_discover, 25);
        viewIdToIndex.put(R.id.btn_genre, 26);
        viewIdToIndex.put(R.id.iv_genre, 27);
        viewIdToIndex.put(R.id.tv_genre, 28);
        viewIdToIndex.put(R.id.btn_sponsor_old_user, 29);
        viewIdToIndex.put(R.id.iv_sponsor_old_user, 30);
        viewIdToIndex.put(R.id.tv_sponsor_old_user, 31);
        viewIdToIndex.put(R.id.iv_badge_sponsor_old_user, 32);
        viewIdToIndex.put(R.id.btn_tv, 33);
        viewIdToIndex.put(R.id.iv_tv, 34);
        viewIdToIndex.put(R.id.tv_tv, 35);
    }

    public HomeNavBinding(DataBindingComponent bindingComponent, View view) {
        // 36 is the slot count, indexes 0 to 35 as in the table above. A new view needs a table
        // entry, a larger count here and its slot in the base constructor call.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 36, null, viewIdToIndex));
    }

    private HomeNavBinding(DataBindingComponent bindingComponent, View view, Object[] tags) {
        // The 0 is the number of observed local fields. The views follow the base constructor's
        // parameter order, not slot order: the first RelativeLayout is slot 11 and the root
        // LinearLayout is slot 0. A wrong slot or cast gives a field the wrong view or throws
        // ClassCastException.
        super(bindingComponent, view, 0, (RelativeLayout) tags[11], (RelativeLayout) tags[22], (RelativeLayout) tags[26], (RelativeLayout) tags[1], (RelativeLayout) tags[4], (RelativeLayout) tags[18], (RelativeLayout) tags[8], (RelativeLayout) tags[14], (RelativeLayout) tags[29], (RelativeLayout) tags[33], (CardView) tags[25], (CardView) tags[7], (CardView) tags[21], (CardView) tags[17], (CardView) tags[32], (ImageView) tags[12], (ImageView) tags[23], (ImageView) tags[27], (ImageView) tags[2], (ImageView) tags[5], (ImageView) tags[19], (ImageView) tags[9], (ImageView) tags[15], (ImageView) tags[30], (ImageView) tags[34], (LinearLayout) tags[0], (TextView) tags[13], (TextView) tags[24], (TextView) tags[28], (TextView) tags[3], (TextView) tags[6], (TextView) tags[20], (TextView) tags[10], (TextView) tags[16], (TextView) tags[31], (TextView) tags[35]);
        // -1 sets every bit; invalidateAll() below narrows it to 1, so the flag stays nonzero
        // until the first executeBindings().
        this.mDirtyFlags = -1;
        this.rootLayout.setTag(null);
        // Attaches this binding to the inflated view once the root's own tag has been cleared.
        setRootTag(view);
        invalidateAll();
    }

    // Marks the bindings dirty and requests a rebind
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Called after the lock is released, so the monitor is not held while the rebind is
        // requested.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll() and executeBindings() use to write them.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // Nothing to bind; only clears the dirty flags
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change is ever handled.
        return false;
    }
}
