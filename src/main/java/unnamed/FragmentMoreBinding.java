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
 * Binding of layout fragment_more (the settings page): the rows found by id or binding tag, and the
 * smallTabMode variable that sets the tab spacer's height. SettingsBinding is its implementation.
 */
public abstract class FragmentMoreBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout btnAnnounce;
    @NonNull
    public final ImageView btnAnnounceIv;
    @NonNull
    public final TextView btnAnnounceTv;
    @NonNull
    public final LinearLayout btnNotification;
    @NonNull
    public final ImageView btnNotificationIv;
    @NonNull
    public final TextView btnNotificationTv;
    @NonNull
    public final LinearLayout btnOverlaySettings;
    @NonNull
    public final ImageView btnOverlaySettingsIv;
    @NonNull
    public final TextView btnOverlaySettingsTv;
    @NonNull
    public final LinearLayout btnRecognition;
    @NonNull
    public final ImageView btnRecognitionIv;
    @NonNull
    public final TextView btnRecognitionTv;
    @NonNull
    public final LinearLayout btnSettingsAchievement;
    @NonNull
    public final ImageView btnSettingsAchievementIv;
    @NonNull
    public final TextView btnSettingsAchievementTv;
    @NonNull
    public final LinearLayout btnSettingsCannotLogin;
    @NonNull
    public final ImageView btnSettingsCannotLoginIv;
    @NonNull
    public final TextView btnSettingsCannotLoginTv;
    @NonNull
    public final LinearLayout settingsRow22;
    @NonNull
    public final LinearLayout btnSettingsCopyright;
    @NonNull
    public final ImageView btnSettingsCopyrightIv;
    @NonNull
    public final TextView btnSettingsCopyrightTv;
    @NonNull
    public final LinearLayout btnSettingsCreatorWebsite;
    @NonNull
    public final ImageView btnSettingsCreatorWebsiteIv;
    @NonNull
    public final TextView btnSettingsCreatorWebsiteTv;
    @NonNull
    public final LinearLayout btnSettingsDataTransfer;
    @NonNull
    public final ImageView btnSettingsDataTransferIv;
    @NonNull
    public final TextView btnSettingsDataTransferTv;
    @NonNull
    public final ImageView btnSettingsEmailIv;
    @NonNull
    public final LinearLayout btnSettingsEmail;
    @NonNull
    public final TextView btnSettingsEmailTv;
    @NonNull
    public final LinearLayout btnSettingsExport;
    @NonNull
    public final ImageView btnSettingsExportIv;
    @NonNull
    public final TextView btnSettingsExportTv;
    @NonNull
    public final LinearLayout btnSettingsFacebook;
    @NonNull
    public final ImageView btnSettingsFacebookIv;
    @NonNull
    public final TextView btnSettingsFacebookTv;
    @NonNull
    public final LinearLayout btnSettingsFiveStars;
    @NonNull
    public final ImageView btnSettingsFiveStarsIv;
    @NonNull
    public final TextView btnSettingsFiveStarsTv;
    @NonNull
    public final LinearLayout btnSettingsImport;
    @NonNull
    public final ImageView btnSettingsImportIv;
    @NonNull
    public final TextView btnSettingsImportTv;
    @NonNull
    public final LinearLayout btnSettingsLike;
    @NonNull
    public final ImageView btnSettingsLikeIv;
    @NonNull
    public final TextView btnSettingsLikeTv;
    @NonNull
    public final LinearLayout settingsRow3;
    @NonNull
    public final LinearLayout btnSettingsMissingSongs;
    @NonNull
    public final ImageView btnSettingsMissingSongsIv;
    @NonNull
    public final TextView btnSettingsMissingSongsTv;
    @NonNull
    public final LinearLayout btnSettingsChampion;
    @NonNull
    public final ImageView btnSettingsMixerboxChampionIv;
    @NonNull
    public final TextView btnSettingsMixerboxChampionTv;
    @NonNull
    public final LinearLayout btnSettingsMusicAlarm;
    @NonNull
    public final ImageView btnSettingsMusicAlarmIv;
    @NonNull
    public final TextView btnSettingsMusicAlarmTv;
    @NonNull
    public final LinearLayout btnSettingsPersonalized;
    @NonNull
    public final TextView btnSettingsPersonalizedDividerTv;
    @NonNull
    public final ImageView btnSettingsPersonalizedIv;
    @NonNull
    public final TextView btnSettingsPersonalizedTv;
    @NonNull
    public final LinearLayout btnSettingsPrivacy;
    @NonNull
    public final ImageView btnSettingsPrivacyIv;
    @NonNull
    public final TextView btnSettingsPrivacyTv;
    @NonNull
    public final LinearLayout btnSettingsPromote;
    @NonNull
    public final TextView btnSettingsPromoteTv;
    @NonNull
    public final LinearLayout btnSettingsRedeem;
    @NonNull
    public final TextView btnSettingsRedeemTv;
    @NonNull
    public final LinearLayout btnSettingsReferralCode;
    @NonNull
    public final ImageView btnSettingsReferralCodeIv;
    @NonNull
    public final TextView btnSettingsReferralCodeTv;
    @NonNull
    public final LinearLayout btnSettingsRemoveads;
    @NonNull
    public final TextView btnSettingsRemoveadsCostTv;
    @NonNull
    public final ImageView btnSettingsRemoveadsDescriptionIv;
    @NonNull
    public final TextView btnSettingsRemoveadsSubtitleTv;
    @NonNull
    public final TextView btnSettingsRemoveadsTitleTv;
    @NonNull
    public final LinearLayout btnSettingsReport;
    @NonNull
    public final ImageView btnSettingsReportIv;
    @NonNull
    public final TextView btnSettingsReportTv;
    @NonNull
    public final LinearLayout btnSettingsSleeptimer;
    @NonNull
    public final ImageView btnSettingsSleeptimerIv;
    @NonNull
    public final TextView btnSettingsSleeptimerTv;
    @NonNull
    public final LinearLayout btnSettingsSubscribeEmail;
    @NonNull
    public final ImageView btnSettingsSubscribeEmailIv;
    @NonNull
    public final TextView btnSettingsSubscribeEmailTv;
    @NonNull
    public final LinearLayout btnSettingsSwitchLayout;
    @NonNull
    public final ImageView btnSettingsSwitchLayoutIv;
    @NonNull
    public final TextView btnSettingsSwitchLayoutTv;
    @NonNull
    public final LinearLayout btnSettingsTermsofuse;
    @NonNull
    public final ImageView btnSettingsTermsofuseIv;
    @NonNull
    public final TextView btnSettingsTermsofuseTv;
    @NonNull
    public final LinearLayout btnSettingsThemes;
    @NonNull
    public final ImageView btnSettingsThemesIv;
    @NonNull
    public final TextView btnSettingsThemesTv;
    @NonNull
    public final TextView btnSettingsVersionTv;
    @NonNull
    public final LinearLayout settingsRow8;
    @NonNull
    public final LinearLayout btnSettingsYoutube;
    @NonNull
    public final ImageView btnSettingsYoutubeIv;
    @NonNull
    public final TextView btnSettingsYoutubeTv;
    @NonNull
    public final LinearLayout btnYoutubeRevoke;
    @NonNull
    public final ImageView btnYoutubeRevokeIv;
    @NonNull
    public final TextView btnYoutubeRevokeTv;
    @NonNull
    public final LinearLayout containerBackup;
    @NonNull
    public final LinearLayout settingsRow28;
    @NonNull
    public final LinearLayout containerSettingsEarnCoins;
    @NonNull
    public final TextView containerSettingsEarnCoinsTv;
    @NonNull
    public final FrameLayout debugPanel;
    @NonNull
    public final TextView helpAndMoreDividerTv;
    @NonNull
    public final ImageView ivCoin;
    @NonNull
    public final LinearLayout llAds;
    @NonNull
    public final LinearLayout llEvent;
    @NonNull
    public final LinearLayout llPromotion;
    @NonNull
    public final RecyclerView rvAds;
    @NonNull
    public final RecyclerView rvPromotion;
    @NonNull
    public final TextView settingSleeptimerDividerTv;
    @NonNull
    public final Switch swSwitchLayout;
    @NonNull
    public final TextView textSettingsCoin;
    @NonNull
    public final TextView textSettingsVcWarning;
    @NonNull
    public final TextView tvBackup;
    @NonNull
    public final TextView tvHeaderAppAd;
    @NonNull
    public final TextView tvHeaderPromotion;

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
        this.btnAnnounceIv = btnAnnounceIv;
        this.btnAnnounceTv = btnAnnounceTv;
        this.btnNotification = btnNotification;
        this.btnNotificationIv = btnNotificationIv;
        this.btnNotificationTv = btnNotificationTv;
        this.btnOverlaySettings = btnOverlaySettings;
        this.btnOverlaySettingsIv = btnOverlaySettingsIv;
        this.btnOverlaySettingsTv = btnOverlaySettingsTv;
        this.btnRecognition = btnRecognition;
        this.btnRecognitionIv = btnRecognitionIv;
        this.btnRecognitionTv = btnRecognitionTv;
        this.btnSettingsAchievement = btnSettingsAchievement;
        this.btnSettingsAchievementIv = btnSettingsAchievementIv;
        this.btnSettingsAchievementTv = btnSettingsAchievementTv;
        this.btnSettingsCannotLogin = btnSettingsCannotLogin;
        this.btnSettingsCannotLoginIv = btnSettingsCannotLoginIv;
        this.btnSettingsCannotLoginTv = btnSettingsCannotLoginTv;
        this.settingsRow22 = settingsRow22;
        this.btnSettingsCopyright = btnSettingsCopyright;
        this.btnSettingsCopyrightIv = btnSettingsCopyrightIv;
        this.btnSettingsCopyrightTv = btnSettingsCopyrightTv;
        this.btnSettingsCreatorWebsite = btnSettingsCreatorWebsite;
        this.btnSettingsCreatorWebsiteIv = btnSettingsCreatorWebsiteIv;
        this.btnSettingsCreatorWebsiteTv = btnSettingsCreatorWebsiteTv;
        this.btnSettingsDataTransfer = btnSettingsDataTransfer;
        this.btnSettingsDataTransferIv = btnSettingsDataTransferIv;
        this.btnSettingsDataTransferTv = btnSettingsDataTransferTv;
        this.btnSettingsEmailIv = btnSettingsEmailIv;
        this.btnSettingsEmail = btnSettingsEmail;
        this.btnSettingsEmailTv = btnSettingsEmailTv;
        this.btnSettingsExport = btnSettingsExport;
        this.btnSettingsExportIv = btnSettingsExportIv;
        this.btnSettingsExportTv = btnSettingsExportTv;
        this.btnSettingsFacebook = btnSettingsFacebook;
        this.btnSettingsFacebookIv = btnSettingsFacebookIv;
        this.btnSettingsFacebookTv = btnSettingsFacebookTv;
        this.btnSettingsFiveStars = btnSettingsFiveStars;
        this.btnSettingsFiveStarsIv = btnSettingsFiveStarsIv;
        this.btnSettingsFiveStarsTv = btnSettingsFiveStarsTv;
        this.btnSettingsImport = btnSettingsImport;
        this.btnSettingsImportIv = btnSettingsImportIv;
        this.btnSettingsImportTv = btnSettingsImportTv;
        this.btnSettingsLike = btnSettingsLike;
        this.btnSettingsLikeIv = btnSettingsLikeIv;
        this.btnSettingsLikeTv = btnSettingsLikeTv;
        this.settingsRow3 = settingsRow3;
        this.btnSettingsMissingSongs = btnSettingsMissingSongs;
        this.btnSettingsMissingSongsIv = btnSettingsMissingSongsIv;
        this.btnSettingsMissingSongsTv = btnSettingsMissingSongsTv;
        this.btnSettingsChampion = btnSettingsChampion;
        this.btnSettingsMixerboxChampionIv = btnSettingsMixerboxChampionIv;
        this.btnSettingsMixerboxChampionTv = btnSettingsMixerboxChampionTv;
        this.btnSettingsMusicAlarm = btnSettingsMusicAlarm;
        this.btnSettingsMusicAlarmIv = btnSettingsMusicAlarmIv;
        this.btnSettingsMusicAlarmTv = btnSettingsMusicAlarmTv;
        this.btnSettingsPersonalized = btnSettingsPersonalized;
        this.btnSettingsPersonalizedDividerTv = btnSettingsPersonalizedDividerTv;
        this.btnSettingsPersonalizedIv = btnSettingsPersonalizedIv;
        this.btnSettingsPersonalizedTv = btnSettingsPersonalizedTv;
        this.btnSettingsPrivacy = btnSettingsPrivacy;
        this.btnSettingsPrivacyIv = btnSettingsPrivacyIv;
        this.btnSettingsPrivacyTv = btnSettingsPrivacyTv;
        this.btnSettingsPromote = btnSettingsPromote;
        this.btnSettingsPromoteTv = btnSettingsPromoteTv;
        this.btnSettingsRedeem = btnSettingsRedeem;
        this.btnSettingsRedeemTv = btnSettingsRedeemTv;
        this.btnSettingsReferralCode = btnSettingsReferralCode;
        this.btnSettingsReferralCodeIv = btnSettingsReferralCodeIv;
        this.btnSettingsReferralCodeTv = btnSettingsReferralCodeTv;
        this.btnSettingsRemoveads = btnSettingsRemoveads;
        this.btnSettingsRemoveadsCostTv = btnSettingsRemoveadsCostTv;
        this.btnSettingsRemoveadsDescriptionIv = btnSettingsRemoveadsDescriptionIv;
        this.btnSettingsRemoveadsSubtitleTv = btnSettingsRemoveadsSubtitleTv;
        this.btnSettingsRemoveadsTitleTv = btnSettingsRemoveadsTitleTv;
        this.btnSettingsReport = btnSettingsReport;
        this.btnSettingsReportIv = btnSettingsReportIv;
        this.btnSettingsReportTv = btnSettingsReportTv;
        this.btnSettingsSleeptimer = btnSettingsSleeptimer;
        this.btnSettingsSleeptimerIv = btnSettingsSleeptimerIv;
        this.btnSettingsSleeptimerTv = btnSettingsSleeptimerTv;
        this.btnSettingsSubscribeEmail = btnSettingsSubscribeEmail;
        this.btnSettingsSubscribeEmailIv = btnSettingsSubscribeEmailIv;
        this.btnSettingsSubscribeEmailTv = btnSettingsSubscribeEmailTv;
        this.btnSettingsSwitchLayout = btnSettingsSwitchLayout;
        this.btnSettingsSwitchLayoutIv = btnSettingsSwitchLayoutIv;
        this.btnSettingsSwitchLayoutTv = btnSettingsSwitchLayoutTv;
        this.btnSettingsTermsofuse = btnSettingsTermsofuse;
        this.btnSettingsTermsofuseIv = btnSettingsTermsofuseIv;
        this.btnSettingsTermsofuseTv = btnSettingsTermsofuseTv;
        this.btnSettingsThemes = btnSettingsThemes;
        this.btnSettingsThemesIv = btnSettingsThemesIv;
        this.btnSettingsThemesTv = btnSettingsThemesTv;
        this.btnSettingsVersionTv = btnSettingsVersionTv;
        this.settingsRow8 = settingsRow8;
        this.btnSettingsYoutube = btnSettingsYoutube;
        this.btnSettingsYoutubeIv = btnSettingsYoutubeIv;
        this.btnSettingsYoutubeTv = btnSettingsYoutubeTv;
        this.btnYoutubeRevoke = btnYoutubeRevoke;
        this.btnYoutubeRevokeIv = btnYoutubeRevokeIv;
        this.btnYoutubeRevokeTv = btnYoutubeRevokeTv;
        this.containerBackup = containerBackup;
        this.settingsRow28 = settingsRow28;
        this.containerSettingsEarnCoins = containerSettingsEarnCoins;
        this.containerSettingsEarnCoinsTv = containerSettingsEarnCoinsTv;
        this.debugPanel = debugPanel;
        this.helpAndMoreDividerTv = helpAndMoreDividerTv;
        this.ivCoin = ivCoin;
        this.llAds = llAds;
        this.llEvent = llEvent;
        this.llPromotion = llPromotion;
        this.rvAds = rvAds;
        this.rvPromotion = rvPromotion;
        this.settingSleeptimerDividerTv = settingSleeptimerDividerTv;
        this.swSwitchLayout = swSwitchLayout;
        this.textSettingsCoin = textSettingsCoin;
        this.textSettingsVcWarning = textSettingsVcWarning;
        this.tvBackup = tvBackup;
        this.tvHeaderAppAd = tvHeaderAppAd;
        this.tvHeaderPromotion = tvHeaderPromotion;
    }

    public abstract void setSmallTabMode(boolean smallTabMode);
}
