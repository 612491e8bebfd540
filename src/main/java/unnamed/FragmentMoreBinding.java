package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout fragment_more (the settings page): SettingsBinding, its implementation, hands in
 * the views found by id or binding tag; the rows the code uses are kept, with the smallTabMode
 * variable that sets the tab spacer's height.
 */
public abstract class FragmentMoreBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout btnAnnounce;
    @NonNull
    public final LinearLayout btnNotification;
    @NonNull
    public final LinearLayout btnOverlaySettings;
    @NonNull
    public final LinearLayout btnRecognition;
    @NonNull
    public final LinearLayout settingsRow22;
    @NonNull
    public final LinearLayout btnSettingsCopyright;
    @NonNull
    public final LinearLayout btnSettingsCreatorWebsite;
    @NonNull
    public final LinearLayout btnSettingsEmail;
    @NonNull
    public final LinearLayout btnSettingsExport;
    @NonNull
    public final LinearLayout btnSettingsFacebook;
    @NonNull
    public final LinearLayout btnSettingsFiveStars;
    @NonNull
    public final LinearLayout btnSettingsLike;
    @NonNull
    public final LinearLayout settingsRow3;
    @NonNull
    public final LinearLayout btnSettingsMissingSongs;
    @NonNull
    public final LinearLayout btnSettingsChampion;
    @NonNull
    public final LinearLayout btnSettingsMusicAlarm;
    @NonNull
    public final LinearLayout btnSettingsPersonalized;
    @NonNull
    public final LinearLayout btnSettingsPromote;
    @NonNull
    public final LinearLayout btnSettingsRedeem;
    @NonNull
    public final LinearLayout btnSettingsReferralCode;
    @NonNull
    public final LinearLayout btnSettingsRemoveads;
    @NonNull
    public final LinearLayout btnSettingsReport;
    @NonNull
    public final LinearLayout btnSettingsSubscribeEmail;
    @NonNull
    public final LinearLayout btnSettingsSwitchLayout;
    @NonNull
    public final LinearLayout btnSettingsTermsofuse;
    @NonNull
    public final LinearLayout btnSettingsThemes;
    @NonNull
    public final LinearLayout settingsRow8;
    @NonNull
    public final LinearLayout btnSettingsYoutube;
    @NonNull
    public final LinearLayout btnYoutubeRevoke;
    @NonNull
    public final LinearLayout containerBackup;
    @NonNull
    public final LinearLayout settingsRow28;
    @NonNull
    public final LinearLayout containerSettingsEarnCoins;

    protected boolean mSmallTabMode;

    protected FragmentMoreBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout btnAnnounce
            , ImageView btnAnnounceIv
            , TextView btnAnnounceTv
            , LinearLayout btnNotification
            , ImageView btnNotificationIv
            , TextView btnNotificationTv
            , LinearLayout btnOverlaySettings
            , ImageView btnOverlaySettingsIv
            , TextView btnOverlaySettingsTv
            , LinearLayout btnRecognition
            , ImageView btnRecognitionIv
            , TextView btnRecognitionTv
            , LinearLayout btnSettingsAchievement
            , ImageView btnSettingsAchievementIv
            , TextView btnSettingsAchievementTv
            , LinearLayout btnSettingsCannotLogin
            , ImageView btnSettingsCannotLoginIv
            , TextView btnSettingsCannotLoginTv
            , LinearLayout settingsRow22
            , LinearLayout btnSettingsCopyright
            , ImageView btnSettingsCopyrightIv
            , TextView btnSettingsCopyrightTv
            , LinearLayout btnSettingsCreatorWebsite
            , ImageView btnSettingsCreatorWebsiteIv
            , TextView btnSettingsCreatorWebsiteTv
            , LinearLayout btnSettingsDataTransfer
            , ImageView btnSettingsDataTransferIv
            , TextView btnSettingsDataTransferTv
            , ImageView btnSettingsEmailIv
            , LinearLayout btnSettingsEmail
            , TextView btnSettingsEmailTv
            , LinearLayout btnSettingsExport
            , ImageView btnSettingsExportIv
            , TextView btnSettingsExportTv
            , LinearLayout btnSettingsFacebook
            , ImageView btnSettingsFacebookIv
            , TextView btnSettingsFacebookTv
            , LinearLayout btnSettingsFiveStars
            , ImageView btnSettingsFiveStarsIv
            , TextView btnSettingsFiveStarsTv
            , LinearLayout btnSettingsImport
            , ImageView btnSettingsImportIv
            , TextView btnSettingsImportTv
            , LinearLayout btnSettingsLike
            , ImageView btnSettingsLikeIv
            , TextView btnSettingsLikeTv
            , LinearLayout settingsRow3
            , LinearLayout btnSettingsMissingSongs
            , ImageView btnSettingsMissingSongsIv
            , TextView btnSettingsMissingSongsTv
            , LinearLayout btnSettingsChampion
            , ImageView btnSettingsMixerboxChampionIv
            , TextView btnSettingsMixerboxChampionTv
            , LinearLayout btnSettingsMusicAlarm
            , ImageView btnSettingsMusicAlarmIv
            , TextView btnSettingsMusicAlarmTv
            , LinearLayout btnSettingsPersonalized
            , TextView btnSettingsPersonalizedDividerTv
            , ImageView btnSettingsPersonalizedIv
            , TextView btnSettingsPersonalizedTv
            , LinearLayout btnSettingsPrivacy
            , ImageView btnSettingsPrivacyIv
            , TextView btnSettingsPrivacyTv
            , LinearLayout btnSettingsPromote
            , TextView btnSettingsPromoteTv
            , LinearLayout btnSettingsRedeem
            , TextView btnSettingsRedeemTv
            , LinearLayout btnSettingsReferralCode
            , ImageView btnSettingsReferralCodeIv
            , TextView btnSettingsReferralCodeTv
            , LinearLayout btnSettingsRemoveads
            , TextView btnSettingsRemoveadsCostTv
            , ImageView btnSettingsRemoveadsDescriptionIv
            , TextView btnSettingsRemoveadsSubtitleTv
            , TextView btnSettingsRemoveadsTitleTv
            , LinearLayout btnSettingsReport
            , ImageView btnSettingsReportIv
            , TextView btnSettingsReportTv
            , LinearLayout btnSettingsSleeptimer
            , ImageView btnSettingsSleeptimerIv
            , TextView btnSettingsSleeptimerTv
            , LinearLayout btnSettingsSubscribeEmail
            , ImageView btnSettingsSubscribeEmailIv
            , TextView btnSettingsSubscribeEmailTv
            , LinearLayout btnSettingsSwitchLayout
            , ImageView btnSettingsSwitchLayoutIv
            , TextView btnSettingsSwitchLayoutTv
            , LinearLayout btnSettingsTermsofuse
            , ImageView btnSettingsTermsofuseIv
            , TextView btnSettingsTermsofuseTv
            , LinearLayout btnSettingsThemes
            , ImageView btnSettingsThemesIv
            , TextView btnSettingsThemesTv
            , TextView btnSettingsVersionTv
            , LinearLayout settingsRow8
            , LinearLayout btnSettingsYoutube
            , ImageView btnSettingsYoutubeIv
            , TextView btnSettingsYoutubeTv
            , LinearLayout btnYoutubeRevoke
            , ImageView btnYoutubeRevokeIv
            , TextView btnYoutubeRevokeTv
            , LinearLayout containerBackup
            , LinearLayout settingsRow28
            , LinearLayout containerSettingsEarnCoins
            , TextView containerSettingsEarnCoinsTv
            , FrameLayout debugPanel
            , TextView helpAndMoreDividerTv
            , ImageView ivCoin
            , LinearLayout llAds
            , LinearLayout llEvent
            , LinearLayout llPromotion
            , RecyclerView rvAds
            , RecyclerView rvPromotion
            , TextView settingSleeptimerDividerTv
            , Switch swSwitchLayout
            , TextView textSettingsCoin
            , TextView textSettingsVcWarning
            , TextView tvBackup
            , TextView tvHeaderAppAd
            , TextView tvHeaderPromotion
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAnnounce = btnAnnounce;
        this.btnNotification = btnNotification;
        this.btnOverlaySettings = btnOverlaySettings;
        this.btnRecognition = btnRecognition;
        this.settingsRow22 = settingsRow22;
        this.btnSettingsCopyright = btnSettingsCopyright;
        this.btnSettingsCreatorWebsite = btnSettingsCreatorWebsite;
        this.btnSettingsEmail = btnSettingsEmail;
        this.btnSettingsExport = btnSettingsExport;
        this.btnSettingsFacebook = btnSettingsFacebook;
        this.btnSettingsFiveStars = btnSettingsFiveStars;
        this.btnSettingsLike = btnSettingsLike;
        this.settingsRow3 = settingsRow3;
        this.btnSettingsMissingSongs = btnSettingsMissingSongs;
        this.btnSettingsChampion = btnSettingsChampion;
        this.btnSettingsMusicAlarm = btnSettingsMusicAlarm;
        this.btnSettingsPersonalized = btnSettingsPersonalized;
        this.btnSettingsPromote = btnSettingsPromote;
        this.btnSettingsRedeem = btnSettingsRedeem;
        this.btnSettingsReferralCode = btnSettingsReferralCode;
        this.btnSettingsRemoveads = btnSettingsRemoveads;
        this.btnSettingsReport = btnSettingsReport;
        this.btnSettingsSubscribeEmail = btnSettingsSubscribeEmail;
        this.btnSettingsSwitchLayout = btnSettingsSwitchLayout;
        this.btnSettingsTermsofuse = btnSettingsTermsofuse;
        this.btnSettingsThemes = btnSettingsThemes;
        this.settingsRow8 = settingsRow8;
        this.btnSettingsYoutube = btnSettingsYoutube;
        this.btnYoutubeRevoke = btnYoutubeRevoke;
        this.containerBackup = containerBackup;
        this.settingsRow28 = settingsRow28;
        this.containerSettingsEarnCoins = containerSettingsEarnCoins;
    }

    public abstract void setSmallTabMode(boolean smallTabMode);
}
