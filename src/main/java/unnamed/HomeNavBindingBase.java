package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the home navigation bar: HomeNavBinding, its implementation, hands in a button, icon and
 * label per section and the badges of some of them; the root layout is the one the code uses.
 */
public abstract class HomeNavBindingBase extends ViewDataBinding {
    public final LinearLayout rootLayout;

    protected HomeNavBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , RelativeLayout btnDraritra
            , RelativeLayout btnDiscover
            , RelativeLayout btnGenre
            , RelativeLayout btnHome
            , RelativeLayout btnMusicAndShow
            , RelativeLayout btnPlaylists
            , RelativeLayout btnSocialFeed
            , RelativeLayout btnSponsor
            , RelativeLayout btnSponsorOldUser
            , RelativeLayout btnTv
            , CardView ivBadgeDiscover
            , CardView ivBadgeMusicAndShow
            , CardView ivBadgePlaylists
            , CardView ivBadgeSponsor
            , CardView ivBadgeSponsorOldUser
            , ImageView ivDraritra
            , ImageView ivDiscover
            , ImageView ivGenre
            , ImageView ivHome
            , ImageView ivMusicAndShow
            , ImageView ivPlaylists
            , ImageView ivSocialFeed
            , ImageView ivSponsor
            , ImageView ivSponsorOldUser
            , ImageView ivTv
            , LinearLayout rootLayout
            , TextView tvDraritra
            , TextView tvDiscover
            , TextView tvGenre
            , TextView tvHome
            , TextView tvMusicAndShow
            , TextView tvPlaylists
            , TextView tvSocialFeed
            , TextView tvSponsor
            , TextView tvSponsorOldUser
            , TextView tvTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
