package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the home navigation bar: a button, icon and label per section, and the badges shown on
 * some of them. HomeNavBinding is its implementation.
 */
public abstract class HomeNavBindingBase extends ViewDataBinding {
    public final RelativeLayout btnDraritra;
    public final RelativeLayout btnDiscover;
    public final RelativeLayout btnGenre;
    public final RelativeLayout btnHome;
    public final RelativeLayout btnMusicAndShow;
    public final RelativeLayout btnPlaylists;
    public final RelativeLayout btnSocialFeed;
    public final RelativeLayout btnSponsor;
    public final RelativeLayout btnSponsorOldUser;
    public final RelativeLayout btnTv;
    public final CardView ivBadgeDiscover;
    public final CardView ivBadgeMusicAndShow;
    public final CardView ivBadgePlaylists;
    public final CardView ivBadgeSponsor;
    public final CardView ivBadgeSponsorOldUser;
    public final ImageView ivDraritra;
    public final ImageView ivDiscover;
    public final ImageView ivGenre;
    public final ImageView ivHome;
    public final ImageView ivMusicAndShow;
    public final ImageView ivPlaylists;
    public final ImageView ivSocialFeed;
    public final ImageView ivSponsor;
    public final ImageView ivSponsorOldUser;
    public final ImageView ivTv;
    public final LinearLayout rootLayout;
    public final TextView tvDraritra;
    public final TextView tvDiscover;
    public final TextView tvGenre;
    public final TextView tvHome;
    public final TextView tvMusicAndShow;
    public final TextView tvPlaylists;
    public final TextView tvSocialFeed;
    public final TextView tvSponsor;
    public final TextView tvSponsorOldUser;
    public final TextView tvTv;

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
        this.btnDraritra = btnDraritra;
        this.btnDiscover = btnDiscover;
        this.btnGenre = btnGenre;
        this.btnHome = btnHome;
        this.btnMusicAndShow = btnMusicAndShow;
        this.btnPlaylists = btnPlaylists;
        this.btnSocialFeed = btnSocialFeed;
        this.btnSponsor = btnSponsor;
        this.btnSponsorOldUser = btnSponsorOldUser;
        this.btnTv = btnTv;
        this.ivBadgeDiscover = ivBadgeDiscover;
        this.ivBadgeMusicAndShow = ivBadgeMusicAndShow;
        this.ivBadgePlaylists = ivBadgePlaylists;
        this.ivBadgeSponsor = ivBadgeSponsor;
        this.ivBadgeSponsorOldUser = ivBadgeSponsorOldUser;
        this.ivDraritra = ivDraritra;
        this.ivDiscover = ivDiscover;
        this.ivGenre = ivGenre;
        this.ivHome = ivHome;
        this.ivMusicAndShow = ivMusicAndShow;
        this.ivPlaylists = ivPlaylists;
        this.ivSocialFeed = ivSocialFeed;
        this.ivSponsor = ivSponsor;
        this.ivSponsorOldUser = ivSponsorOldUser;
        this.ivTv = ivTv;
        this.rootLayout = rootLayout;
        this.tvDraritra = tvDraritra;
        this.tvDiscover = tvDiscover;
        this.tvGenre = tvGenre;
        this.tvHome = tvHome;
        this.tvMusicAndShow = tvMusicAndShow;
        this.tvPlaylists = tvPlaylists;
        this.tvSocialFeed = tvSocialFeed;
        this.tvSponsor = tvSponsor;
        this.tvSponsorOldUser = tvSponsorOldUser;
        this.tvTv = tvTv;
    }
}
