/*
 * Parses the settings response and caches the values found under sysinfo in Preferences, then
 * calls DialogUtils.showUpdateDialog. The constructor stores a second Context, used for every
 * preference write and for the dialog, and the Runnable that the dialog call receives.
 * handleSuccess and handleFailure both post an ErrorEvent with code 16 on the default EventBus
 * right before that dialog call, so listeners get the same event whichever way the request ends.
 * Inside handleSuccess most steps write their own keys. Two steps write askratesession in turn.
 * The version decision uses the lastVer and forceVer strings read at the start.
 */
package unnamed;

import android.content.Context;

import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;

/**
 * Applies the settings response to Preferences and always ends by calling
 * DialogUtils.showUpdateDialog with the completion runnable, on success and failure alike. Keys
 * absent from the response mostly keep their cached values, while some steps write a fixed default
 * instead.
 */
public class SettingsResponseHandler extends NetworkResponseCallback {
    /**
     * Passed unchanged to DialogUtils.showUpdateDialog by both handlers. This class never runs it
     * itself.
     */
    public final Runnable completion;
    /**
     * Every Preferences read and write and both dialog calls go through this Context. The
     * constructor's first Context goes only to the superclass.
     */
    public final Context context2;

    public SettingsResponseHandler(Context context, Context context2, Runnable runnable) {
        // The two flags are fixed here, so every instance of this handler is set up alike in the
        // superclass.
        super(context, true, false);
        this.context2 = context2;
        this.completion = runnable;
    }

    /**
     * Lets the superclass handle the failure first. It then posts the same event a parsed response
     * posts and shows the dialog with no survey and -1 for both versions.
     */
    @Override
    public void handleFailure(String str, Response requestInfo, Throwable th) {
        super.handleFailure(str, requestInfo, th);
        ErrorEvent errorEvent = new ErrorEvent(16);
        EventBus.getDefault().post(errorEvent);
        DialogUtils.showUpdateDialog(this.context2, false, -1, -1, completion);
    }

    /**
     * Writes every recognised sysinfo field to Preferences, then works out the survey flag and
     * the two version numbers for the dialog. Most fields sit in their own try, so one malformed
     * value loses only that field. A JSONException thrown outside those tries goes to the outer
     * handler instead. That handler keeps the writes already made but resets the dialog arguments
     * to false, -1, -1.
     */
    @Override
    public void handleSuccess(String str, Response requestInfo, Request responseInfo) {
        // Java's definite assignment needs this set on every path to the dialog call. The
        // null-sysinfo branch, the survey step and the outer catch each set it.
        boolean showUninstallSurvey;
        // Both versions start at -1. The null-sysinfo branch and the outer catch set -1 again, so
        // only the version decision near the end of the sysinfo branch can yield anything else.
        int forceVersion = -1;
        int lastVersion = -1;
        // Assigned and read only inside the lastAd step.
        boolean ignoreLastAd;
        try {
            // A body that isn't valid JSON throws here, before any write. The outer catch then
            // gives the dialog false, -1, -1 and no preference changes.
            JSONObject response = new JSONObject(str);
            // isNull is true for a missing key as well as for JSON null. So a response without
            // sysinfo changes no preference and offers no version.
            if (response.isNull("sysinfo")) {
                showUninstallSurvey = false;
                forceVersion = -1;
                lastVersion = -1;
            } else {
                // If sysinfo holds something other than an object, getJSONObject throws. That also
                // lands in the outer catch before any write.
                JSONObject sysInfo = response.getJSONObject("sysinfo");
                // Both version strings default to "0" when absent or null. "0" is not above 1417
                // in the version decision, so a missing field offers no version.
                String lastVer = "0";
                if (sysInfo.has("lastVer") && !sysInfo.isNull("lastVer")) {
                    lastVer = sysInfo.getString("lastVer");
                }
                String forceVer = "0";
                if (sysInfo.has("forceVer") && !sysInfo.isNull("forceVer")) {
                    forceVer = sysInfo.getString("forceVer");
                }
                // optBoolean without a default yields false for a missing or null value. So this
                // key is rewritten on every parse that reaches this line.
                Preferences.putBoolean(this.context2, "issearchlyricsenabled", sysInfo.optBoolean("isSearchLyricsEnabled"));
                // Unlike the lyrics flag above, an absent or null value removes the key instead of
                // storing false, so a later read finds no stored value at all.
                if (!sysInfo.isNull("isFloatingPlayerEnabled")) {
                    Preferences.putBoolean(this.context2, "isfloatingplayerenabled", sysInfo.optBoolean("isFloatingPlayerEnabled"));
                } else {
                    Preferences.remove(this.context2, "isfloatingplayerenabled");
                }
                // The three lyric search keys are written only when the object is present. Each
                // inner optBoolean or optString gives false or an empty string for a member it
                // lacks.
                if (!sysInfo.isNull("searchLyricConfig")) {
                    JSONObject searchLyricConfig = sysInfo.optJSONObject("searchLyricConfig");
                    Preferences.putBoolean(this.context2, "searchlyricusingmbbrowser", searchLyricConfig.optBoolean("mbBrowser"));
                    Preferences.putString(this.context2, "searchlyricpromotionaltext", searchLyricConfig.optString("promotionalText"));
                    Preferences.putString(this.context2, "searchlyricurl", searchLyricConfig.optString("url"));
                }
                // From here to the endPlayIAA step, each getX call is guarded by has and isNull,
                // so a field is stored only when present and non-null. A present value of the
                // wrong type still throws a JSONException. Nothing in these lines catches it, so
                // it goes to the outer handler and every later step is skipped.
                if (sysInfo.has("noFillIaa") && !sysInfo.isNull("noFillIaa")) {
                    Preferences.putJsonArray(this.context2, "nofilliaa", sysInfo.getJSONArray("noFillIaa"));
                }
                if (sysInfo.has("retryOnFailure") && !sysInfo.isNull("retryOnFailure")) {
                    Preferences.putBoolean(this.context2, "connectionretryonfailure", sysInfo.getBoolean("retryOnFailure"));
                }
                if (sysInfo.has("lowRamThreshold") && !sysInfo.isNull("lowRamThreshold")) {
                    Preferences.putLong(this.context2, "lowramthreshold", sysInfo.getLong("lowRamThreshold"));
                }
                // Always written: an absent or non-numeric crawlerRetryLimit stores 20.
                Preferences.putInt(this.context2, "crawlretrynum", sysInfo.optInt("crawlerRetryLimit", 20));
                if (sysInfo.has("userSettingsSchema") && !sysInfo.isNull("userSettingsSchema")) {
                    // Each response that carries a schema stores it and then calls fetchFcmTopics,
                    // even when the string matches what is already cached.
                    Preferences.putString(this.context2, "usersettings", sysInfo.getString("userSettingsSchema"));
                    // and the push topics the server keeps for this device, which the schema's topic switches show
                    PersonalizedFragment.fetchFcmTopics(this.context2);
                }
                if (sysInfo.has("shouldLoginFirst") && !sysInfo.isNull("shouldLoginFirst")) {
                    Preferences.putBoolean(this.context2, "shouldloginfirst", sysInfo.getBoolean("shouldLoginFirst"));
                }
                if (sysInfo.has("filterUpgradeUser") && !sysInfo.isNull("filterUpgradeUser")) {
                    Preferences.putBoolean(this.context2, "filterupgradeuser", sysInfo.getBoolean("filterUpgradeUser"));
                }
                if (sysInfo.has("recommendPlaylistToChampion") && !sysInfo.isNull("recommendPlaylistToChampion")) {
                    Preferences.putInt(this.context2, "recommendplaylistchampion", sysInfo.getInt("recommendPlaylistToChampion"));
                }
                if (sysInfo.has("logPodcastBannerImpression") && !sysInfo.isNull("logPodcastBannerImpression")) {
                    // The guard already rules out missing and null values, so the true fallback
                    // only applies to a value that optBoolean can't read as a boolean.
                    Preferences.putBoolean(this.context2, "logpodcastbannerimpression", sysInfo.optBoolean("logPodcastBannerImpression", true));
                }
                if (sysInfo.has("editNameDialogTitle") && !sysInfo.isNull("editNameDialogTitle")) {
                    Preferences.putString(this.context2, "editnamedialogtitle", sysInfo.optString("editNameDialogTitle"));
                }
                if (sysInfo.has("editNameDialogContent") && !sysInfo.isNull("editNameDialogContent")) {
                    Preferences.putString(this.context2, "editnamedialogcontent", sysInfo.optString("editNameDialogContent"));
                }
                // This step has its own catch. A failure here, such as a null endPlayIAA, a yt
                // member that isn't an object or a podcast member that isn't an object, stops only
                // the rest of this step. Keys written before the failure stay written.
                try {
                    if (sysInfo.has("endPlayIAA")) {
                        JSONObject endPlayIaa = sysInfo.getJSONObject("endPlayIAA");
                        if (endPlayIaa.has("yt")) {
                            JSONObject youtubeConfig = endPlayIaa.optJSONObject("yt");
                            // The yt batch is applied only when its settingLastUpdateTime is newer
                            // than the stored refresh time, which reads as -1 until first stored.
                            // With 100 stored, an incoming 150 stores 150 and writes the listed
                            // keys. An incoming 100 or 90 leaves all of them as cached.
                            if (youtubeConfig.has("settingLastUpdateTime")) {
                                // optLong gives 0 for a non-numeric value, and 0 still beats the
                                // -1 default, so the first such response applies the batch.
                                long lastUpdateTime = youtubeConfig.optLong("settingLastUpdateTime");
                                if (Preferences.getLong(this.context2, "closemusicsponsoriaasettingrefreshtime", -1L) < lastUpdateTime) {
                                    Preferences.putLong(this.context2, "closemusicsponsoriaasettingrefreshtime", lastUpdateTime);
                                    if (youtubeConfig.has("ids")) {
                                        // Within an applied batch, each member is written only if
                                        // present. An absent one keeps the value from an earlier
                                        // batch.
                                        Preferences.putJsonArray(this.context2, "closemusicsponsoriaaids", youtubeConfig.optJSONArray("ids"));
                                    }
                                    if (youtubeConfig.has("intervalMinutes")) {
                                        Preferences.putInt(this.context2, "closemusicsponsoriaatimeinterval", youtubeConfig.optInt("intervalMinutes"));
                                    }
                                    if (youtubeConfig.has("intervalCount")) {
                                        Preferences.putInt(this.context2, "closemusicsponsoriaainterval", youtubeConfig.optInt("intervalCount"));
                                    }
                                    if (youtubeConfig.has("impressionMaxCount")) {
                                        // A new impression limit also resets the impression count
                                        // to 0, so counting starts over whenever the limit is
                                        // refreshed.
                                        Preferences.putInt(this.context2, "closemusicsponsoriaaimpressions", 0);
                                        Preferences.putInt(this.context2, "closemusicsponsoriaaimpressionlimit", youtubeConfig.optInt("impressionMaxCount"));
                                    }
                                }
                            }
                            // This check sits outside the timestamp check, so the threshold is
                            // rewritten on every response that carries it, newer or not.
                            if (youtubeConfig.has("listeningSecondsThreshold")) {
                                Preferences.putInt(this.context2, "closemusiciaathresholdsec", youtubeConfig.optInt("listeningSecondsThreshold", 0));
                            }
                        }
                        if (endPlayIaa.has("podcast")) {
                            JSONObject podcastConfig = endPlayIaa.getJSONObject("podcast");
                            // Walks every member of the podcast object. Four member names map to
                            // fixed preference keys, each read with optInt and falling back to 0.
                            // Any other member is taken as an ad setting keyed by its own name.
                            Iterator<String> keys = podcastConfig.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (key.equals("impressionMaxCount")) {
                                    Preferences.putInt(this.context2, "closepodcastiaaimpressionlimits", podcastConfig.optInt("impressionMaxCount", 0));
                                } else if (key.equals("intervalCount")) {
                                    Preferences.putInt(this.context2, "closepodcastiaainterval", podcastConfig.optInt("intervalCount", 0));
                                } else if (key.equals("intervalMinutes")) {
                                    Preferences.putInt(this.context2, "closepodcastiaatimeinterval", podcastConfig.optInt("intervalMinutes"));
                                } else if (key.equals("listeningSecondsThreshold")) {
                                    Preferences.putInt(this.context2, "closepodcastiaathresholdsec", podcastConfig.optInt("listeningSecondsThreshold", 0));
                                } else {
                                    // optJSONObject gives null for a member that isn't an object,
                                    // and the check then skips it. So only objects holding both
                                    // ids and settingLastUpdateTime reach saveAdSettings, with the
                                    // member name as their key.
                                    JSONObject adConfig = podcastConfig.optJSONObject(key);
                                    if (adConfig != null && adConfig.has("ids") && adConfig.has("settingLastUpdateTime")) {
                                        DialogUtils.saveAdSettings(this.context2, key, adConfig);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                try {
                    // Stored as text through optString. An absent or null table keeps the cached
                    // text.
                    if (!sysInfo.isNull("podcast_category_table")) {
                        Preferences.putString(this.context2, "podcastcategorytable", sysInfo.optString("podcast_category_table"));
                    }
                } catch (Exception ignored) {
                }
                // One try covers this whole group, from the category id down to the comment prompt
                // title. A wrong-typed value read with getInt, getBoolean or getJSONArray skips
                // every later field in the group. The three promote steps have their own inner
                // tries, so their failures don't end the group.
                try {
                    if (!sysInfo.isNull("spreaker_podcast_category")) {
                        Preferences.putInt(this.context2, "spreakerpodcastcategory", sysInfo.getInt("spreaker_podcast_category"));
                    }
                    if (!sysInfo.isNull("emsEnabled")) {
                        Preferences.putBoolean(this.context2, "enableems", sysInfo.getBoolean("emsEnabled"));
                    }
                    if (!sysInfo.isNull("emsBlockDomain")) {
                        Preferences.putJsonArray(this.context2, "emsblockdomain", sysInfo.getJSONArray("emsBlockDomain"));
                    }
                    if (!sysInfo.isNull("emsDialogTriggerTimeInterval")) {
                        Preferences.putInt(this.context2, "emsdialogtriggertimeinterval", sysInfo.getInt("emsDialogTriggerTimeInterval"));
                    }
                    if (!sysInfo.isNull("emsEmbeddedImage")) {
                        Preferences.putString(this.context2, "emsembeddedimage", sysInfo.optString("emsEmbeddedImage"));
                    }
                    // Each login prompt setting is written only if its member is present. A
                    // promoteLoginSettings value that isn't an object makes optJSONObject return
                    // null and writes nothing.
                    if (!sysInfo.isNull("promoteLoginSettings")) {
                        try {
                            JSONObject loginSettings = sysInfo.optJSONObject("promoteLoginSettings");
                            if (loginSettings != null) {
                                if (loginSettings.has("enabled")) {
                                    Preferences.putBoolean(this.context2, "loginpromptenabled", loginSettings.optBoolean("enabled"));
                                }
                                if (loginSettings.has("onDay")) {
                                    Preferences.putInt(this.context2, "loginpromptonday", loginSettings.optInt("onDay"));
                                }
                                if (loginSettings.has("sessionsInterval")) {
                                    Preferences.putInt(this.context2, "loginpromptinterval", loginSettings.optInt("sessionsInterval"));
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (!sysInfo.isNull("promoteLoginContent")) {
                        try {
                            JSONObject loginContent = sysInfo.optJSONObject("promoteLoginContent");
                            if (loginContent != null) {
                                // Every text is written whenever the object is present. optString
                                // stores an empty string for a missing member, so a missing member
                                // clears its old text.
                                Preferences.putString(this.context2, "loginprompttitle", loginContent.optString("title"));
                                Preferences.putString(this.context2, "loginpromptsubtitle", loginContent.optString("subTitle"));
                                Preferences.putString(this.context2, "loginpromptbutton", loginContent.optString("button"));
                                Preferences.putString(this.context2, "loginpromptemailsubtitle", loginContent.optString("emailSubTitle"));
                                Preferences.putJsonArray(this.context2, "loginpromptlists", loginContent.optJSONArray("lists"));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (!sysInfo.isNull("settingPromotePage")) {
                        try {
                            JSONObject promotePage = sysInfo.optJSONObject("settingPromotePage");
                            if (promotePage != null) {
                                // The logged-in and logged-out pages are handled separately. A
                                // missing or non-object page leaves its own keys cached while the
                                // other page is written.
                                JSONObject loggedInPage = promotePage.optJSONObject("isLogin");
                                JSONObject notLoggedInPage = promotePage.optJSONObject("notLogin");
                                if (loggedInPage != null) {
                                    Preferences.putString(this.context2, "logintitle", loggedInPage.optString("title"));
                                    Preferences.putString(this.context2, "logincontent", loggedInPage.optString("content"));
                                    Preferences.putString(this.context2, "loginhint", loggedInPage.optString("hint"));
                                    Preferences.putString(this.context2, "loginnote", loggedInPage.optString("note"));
                                    Preferences.putString(this.context2, "loginimage", loggedInPage.optString("image"));
                                }
                                if (notLoggedInPage != null) {
                                    Preferences.putString(this.context2, "notlogintitle", notLoggedInPage.optString("title"));
                                    Preferences.putString(this.context2, "notlogincontent", notLoggedInPage.optString("content"));
                                    Preferences.putString(this.context2, "notloginhint", notLoggedInPage.optString("hint"));
                                    Preferences.putString(this.context2, "notloginokbuttontext", notLoggedInPage.optString("okButtonText"));
                                    Preferences.putJsonArray(this.context2, "notloginlist", notLoggedInPage.optJSONArray("lists"));
                                    Preferences.putString(this.context2, "notloginimage", notLoggedInPage.optString("image"));
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // Page content is written only while shouldShowNewPromptNewPage is true. A
                    // false or missing flag stores nothing, not even false, so the cached
                    // shouldshownewpage value stays.
                    if (sysInfo.optBoolean("shouldShowNewPromptNewPage")) {
                        Preferences.putBoolean(this.context2, "shouldshownewpage", sysInfo.optBoolean("shouldShowNewPromptNewPage"));
                        if (!sysInfo.isNull("promptNewPage")) {
                            JSONObject promptNewPage = sysInfo.optJSONObject("promptNewPage");
                            Preferences.putString(this.context2, "newlogintitle", promptNewPage.optString("title"));
                            Preferences.putString(this.context2, "newlogincontent", promptNewPage.optString("subTitle"));
                            Preferences.putString(this.context2, "newloginokbuttontext", promptNewPage.optString("okButtonText"));
                            Preferences.putString(this.context2, "newloginnobuttontext", promptNewPage.optString("noButtonText"));
                            Preferences.putString(this.context2, "edittexthine", promptNewPage.optString("editTextHint"));
                            Preferences.putJsonArray(this.context2, "newloginlist", promptNewPage.optJSONArray("lists"));
                        }
                    }
                    if (!sysInfo.isNull("forceEmsDialog")) {
                        // Every forceEmsDialog key is written whenever the object is present.
                        // Members it lacks are stored as false, 0 or an empty string through the
                        // optX defaults.
                        JSONObject forceEmsDialog = sysInfo.optJSONObject("forceEmsDialog");
                        Preferences.putBoolean(this.context2, "forcedialogenable", forceEmsDialog.optBoolean("enable"));
                        Preferences.putBoolean(this.context2, "forcedialogshouldshowclose", forceEmsDialog.optBoolean("shouldClose"));
                        Preferences.putInt(this.context2, "forcedialogclosedelay", forceEmsDialog.optInt("closeDelay"));
                        Preferences.putInt(this.context2, "forcedialogcloseonday", forceEmsDialog.optInt("onDay"));
                        Preferences.putString(this.context2, "forcedialogclosetitle", forceEmsDialog.optString("title"));
                        Preferences.putString(this.context2, "forcedialogcontent", forceEmsDialog.optString("content"));
                        Preferences.putString(this.context2, "forcedialogsubcontent", forceEmsDialog.optString("subContent"));
                        Preferences.putString(this.context2, "forcedialogcloseedittexttitle", forceEmsDialog.optString("editTextTitle"));
                        Preferences.putString(this.context2, "forcedialogcloseedittexthind", forceEmsDialog.optString("editTextHint"));
                        Preferences.putString(this.context2, "forcedialogcloseokbutton", forceEmsDialog.optString("okButtonText"));
                        Preferences.putBoolean(this.context2, "forcedialogcloseshouldshowimage", forceEmsDialog.optBoolean("isShouldImage"));
                        Preferences.putInt(this.context2, "forcedialogclosesessionsinterval", forceEmsDialog.optInt("sessionsInterval"));
                    }
                    if (!sysInfo.isNull("onBoardingLogin")) {
                        // Every onboarding key is written whenever onBoardingLogin is present.
                        // Missing members are stored as false, 0 or an empty string.
                        JSONObject onBoarding = sysInfo.optJSONObject("onBoardingLogin");
                        Preferences.putBoolean(this.context2, "onboardingenable", onBoarding.optBoolean("enable"));
                        Preferences.putBoolean(this.context2, "onboardingshouldshowclose", onBoarding.optBoolean("canShowSkip"));
                        Preferences.putString(this.context2, "onboardingtitle", onBoarding.optString("title"));
                        Preferences.putString(this.context2, "onboardingedittextsize", onBoarding.optString("editTextHint"));
                        Preferences.putString(this.context2, "onboardingcontent", onBoarding.optString("content"));
                        Preferences.putString(this.context2, "onboardingbuttontext", onBoarding.optString("buttonText"));
                        Preferences.putInt(this.context2, "onboardingcontinuedelay", onBoarding.optInt("continueDelay"));
                        Preferences.putInt(this.context2, "onboardingtitlesize", onBoarding.optInt("titleSize"));
                        // The four notification keys are written only when notification is an
                        // object. Otherwise they keep their cached values.
                        JSONObject notification = onBoarding.optJSONObject("notification");
                        if (notification != null) {
                            Preferences.putBoolean(this.context2, "onboardingnotificationenable", notification.optBoolean("enable"));
                            Preferences.putString(this.context2, "onboardingnotificationtitle", notification.optString("title"));
                            Preferences.putString(this.context2, "onboardingnotificationcontent", notification.optString("content"));
                            Preferences.putInt(this.context2, "onboardingnotificationdelay", notification.optInt("delay"));
                        }
                    }
                    if (!sysInfo.isNull("show_podcast_tab")) {
                        Preferences.putBoolean(this.context2, "showpodcasttab", sysInfo.getBoolean("show_podcast_tab"));
                    }
                    if (!sysInfo.isNull("show_alarm_clock_promotion_hour")) {
                        Preferences.putInt(this.context2, "showalarmpromotionhourbound", sysInfo.getInt("show_alarm_clock_promotion_hour"));
                    }
                    if (!sysInfo.isNull("show_youtube_player_ad")) {
                        Preferences.putBoolean(this.context2, "showyoutubeplayerad", sysInfo.getBoolean("show_youtube_player_ad"));
                    }
                    // Always written in this group: a missing or null show_draritra stores false.
                    Preferences.putBoolean(this.context2, "showclubroom", sysInfo.optBoolean("show_draritra", false));
                    // Guarded by isNull but read with optBoolean, so a value that can't be read as
                    // a boolean stores false instead of ending the group.
                    if (!sysInfo.isNull("show_user_agnet")) {
                        Preferences.putBoolean(this.context2, "showuseragent", sysInfo.optBoolean("show_user_agnet"));
                    }
                    if (!sysInfo.isNull("auto_download_podcast")) {
                        Preferences.putBoolean(this.context2, "podcastautodownload", sysInfo.optBoolean("auto_download_podcast"));
                    }
                    if (!sysInfo.isNull("show_related_podcast")) {
                        Preferences.putBoolean(this.context2, "showrelatedpodcast", sysInfo.getBoolean("show_related_podcast"));
                    }
                    if (!sysInfo.isNull("show_episode_comment")) {
                        Preferences.putBoolean(this.context2, "showepisodecomments", sysInfo.getBoolean("show_episode_comment"));
                    }
                    if (!sysInfo.isNull("ask_comment_prompt_msg")) {
                        sysInfo.optString("ask_comment_prompt_msg");
                        Preferences.putString(this.context2, "askcommentpromptmsg", sysInfo.optString("ask_comment_prompt_msg", ""));
                    }
                    if (!sysInfo.isNull("ask_comment_prompt_title")) {
                        Preferences.putString(this.context2, "askcommentprompttitle", sysInfo.optString("ask_comment_prompt_title"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    // First of a series of single-step tries. Each one stores its field only when
                    // present and readable, and a failure skips only that field.
                    if (!sysInfo.isNull("first_tab")) {
                        Preferences.putInt(this.context2, "firsttab", sysInfo.getInt("first_tab"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("close_review_exp")) {
                        Preferences.putBoolean(this.context2, "closereviewexp", sysInfo.getBoolean("close_review_exp"));
                    }
                    if (!sysInfo.isNull("review_exp_groupb_thres")) {
                        Preferences.putInt(this.context2, "reviewexpgroupbthers", sysInfo.getInt("review_exp_groupb_thres"));
                    }
                    if (!sysInfo.isNull("review_exp_groupc_thres")) {
                        Preferences.putInt(this.context2, "reviewexpgroupcthres", sysInfo.getInt("review_exp_groupc_thres"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    // The two flags share a try, so a non-boolean should_show_third_party_ad also
                    // skips should_show_banner_and_native.
                    if (!sysInfo.isNull("should_show_third_party_ad")) {
                        Preferences.putBoolean(this.context2, "shouldshow3rdpartyad", sysInfo.getBoolean("should_show_third_party_ad"));
                    }
                    if (!sysInfo.isNull("should_show_banner_and_native")) {
                        Preferences.putBoolean(this.context2, "shouldshownativeandbanner", sysInfo.getBoolean("should_show_banner_and_native"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("new_to_podcast_banner_idx")) {
                        Preferences.putInt(this.context2, "newtopodcastbanneridx", sysInfo.getInt("new_to_podcast_banner_idx"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("should_load_native_ad")) {
                        Preferences.putBoolean(this.context2, "canloadnativead", sysInfo.getBoolean("should_load_native_ad"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    // Each limit falls back to 0 when absent or null, so an older stored limit
                    // never outlives a response that omits it. A non-integer value ends this try,
                    // and the limits after it stay as cached.
                    if (!sysInfo.isNull("nimbus_limit_value_player")) {
                        Preferences.putInt(this.context2, "nimbuslimitcloseplayer", sysInfo.getInt("nimbus_limit_value_player"));
                    } else {
                        Preferences.putInt(this.context2, "nimbuslimitcloseplayer", 0);
                    }
                    if (!sysInfo.isNull("nimbus_limit_value_session")) {
                        Preferences.putInt(this.context2, "nimbuslimitsession", sysInfo.getInt("nimbus_limit_value_session"));
                    } else {
                        Preferences.putInt(this.context2, "nimbuslimitsession", 0);
                    }
                    if (!sysInfo.isNull("nimbus_limit_value_launch")) {
                        Preferences.putInt(this.context2, "nimbuslimitlaunch", sysInfo.getInt("nimbus_limit_value_launch"));
                    } else {
                        Preferences.putInt(this.context2, "nimbuslimitlaunch", 0);
                    }
                    if (!sysInfo.isNull("nimbus_limit_value_banner")) {
                        Preferences.putInt(this.context2, "nimbuslimitbanner", sysInfo.getInt("nimbus_limit_value_banner"));
                    } else {
                        Preferences.putInt(this.context2, "nimbuslimitbanner", 0);
                    }
                } catch (Exception ignored) {
                }
                try {
                    // Absence stores true here, unlike most flags in this method, which store
                    // false.
                    if (!sysInfo.isNull("should_show_review_item")) {
                        Preferences.putBoolean(this.context2, "shouldshowreviewitem", sysInfo.getBoolean("should_show_review_item"));
                    } else {
                        Preferences.putBoolean(this.context2, "shouldshowreviewitem", true);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("should_show_share_item")) {
                        Preferences.putBoolean(this.context2, "shouldshowshareitem", sysInfo.getBoolean("should_show_share_item"));
                    } else {
                        Preferences.putBoolean(this.context2, "shouldshowshareitem", true);
                    }
                } catch (Exception ignored) {
                }
                try {
                    // No else branch: an absent share_text keeps the cached text.
                    if (!sysInfo.isNull("share_text")) {
                        Preferences.putString(this.context2, "keysharetext", sysInfo.getString("share_text"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    // Cleared to an empty string when absent, so an older image URL doesn't
                    // persist.
                    if (!sysInfo.isNull("player_error_url")) {
                        Preferences.putString(this.context2, "keyplayererrorimageurl", sysInfo.getString("player_error_url"));
                    } else {
                        Preferences.putString(this.context2, "keyplayererrorimageurl", "");
                    }
                } catch (Exception ignored) {
                }
                try {
                    // -1 is stored when the value is absent or null. A present integer is stored
                    // as given.
                    if (!sysInfo.isNull("disable_crawler_limit")) {
                        Preferences.putInt(this.context2, "keycrawlersiablelimit", sysInfo.getInt("disable_crawler_limit"));
                    } else {
                        Preferences.putInt(this.context2, "keycrawlersiablelimit", -1);
                    }
                } catch (Exception ignored) {
                }
                try {
                    // The defaults 1000 and 60 apply only when crawl_settings is present but lacks
                    // a member. A missing crawl_settings leaves both keys as cached.
                    if (!sysInfo.isNull("crawl_settings")) {
                        JSONObject crawlSettings = sysInfo.getJSONObject("crawl_settings");
                        if (!crawlSettings.isNull("background_crawl_delay_milliseconds")) {
                            Preferences.putInt(this.context2, "crawlinterval", crawlSettings.getInt("background_crawl_delay_milliseconds"));
                        } else {
                            Preferences.putInt(this.context2, "crawlinterval", 1000);
                        }
                        if (!crawlSettings.isNull("background_crawl_limit")) {
                            Preferences.putInt(this.context2, "crawllimitnum", crawlSettings.getInt("background_crawl_limit"));
                        } else {
                            Preferences.putInt(this.context2, "crawllimitnum", 60);
                        }
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("show_new_faq")) {
                        Preferences.putBoolean(this.context2, "shownewfaq", sysInfo.getBoolean("show_new_faq"));
                    } else {
                        Preferences.putBoolean(this.context2, "shownewfaq", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    // The survey flag is true only for a present boolean true. Missing, null or
                    // non-boolean values, including a failed read caught below, give false.
                    if (!sysInfo.isNull("enableUninstallSurvey") && sysInfo.getBoolean("enableUninstallSurvey")) {
                        showUninstallSurvey = true;
                    } else {
                        showUninstallSurvey = false;
                    }
                } catch (Exception ignored) {
                    showUninstallSurvey = false;
                }
                try {
                    // Stored only when present. A missing packageName keeps the cached value.
                    if (sysInfo.has("packageName") && !sysInfo.isNull("packageName")) {
                        Preferences.putString(this.context2, "packagename", sysInfo.getString("packageName"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    // lastad ends as the serialized lastAd object, or as an empty string when
                    // lastAd is absent or an app it lists is installed. The session threshold and
                    // the player flag are written only when the ad is kept. They fall back to 3
                    // and false for a missing or unreadable member.
                    if (sysInfo.has("lastAd") && !sysInfo.isNull("lastAd")) {
                        // The ad is dropped when one of the listed apps is already installed
                        if (!sysInfo.getJSONObject("lastAd").isNull("ignore") && !sysInfo.getJSONObject("lastAd").getJSONObject("ignore").isNull("appInstalled")) {
                            // If appInstalled isn't an array, getJSONArray throws. The catch at
                            // the end of this step then leaves lastad and both related keys
                            // unchanged.
                            ignoreLastAd = MixerBoxUtils.isAnyAppInstalled(this.context2, sysInfo.getJSONObject("lastAd").getJSONObject("ignore").getJSONArray("appInstalled"));
                        } else {
                            ignoreLastAd = false;
                        }
                        if (!ignoreLastAd) {
                            Preferences.putString(this.context2, "lastad", sysInfo.getJSONObject("lastAd").toString());
                            try {
                                if (!sysInfo.getJSONObject("lastAd").isNull("sessionThreshold")) {
                                    Preferences.putInt(this.context2, "iaasessionthreshold", sysInfo.getJSONObject("lastAd").getInt("sessionThreshold"));
                                } else {
                                    Preferences.putInt(this.context2, "iaasessionthreshold", 3);
                                }
                            } catch (Exception ignored) {
                                Preferences.putInt(this.context2, "iaasessionthreshold", 3);
                            }
                            try {
                                if (!sysInfo.getJSONObject("lastAd").isNull("showWithPlayer")) {
                                    Preferences.putBoolean(this.context2, "showiaawithplayer", sysInfo.getJSONObject("lastAd").getBoolean("showWithPlayer"));
                                } else {
                                    Preferences.putBoolean(this.context2, "showiaawithplayer", false);
                                }
                            } catch (Exception ignored) {
                                Preferences.putBoolean(this.context2, "showiaawithplayer", false);
                            }
                        } else {
                            // An ignored ad clears lastad but leaves iaasessionthreshold and
                            // showiaawithplayer as cached.
                            Preferences.putString(this.context2, "lastad", "");
                        }
                    } else {
                        Preferences.putString(this.context2, "lastad", "");
                    }
                } catch (Exception ignored) {
                }
                try {
                    // The list is stored as its JSON text. An absent list stores an empty string,
                    // and a value that isn't an array throws and keeps the cached text.
                    if (!sysInfo.isNull("playerUrl")) {
                        Preferences.putString(this.context2, "playerwhitelist", sysInfo.getJSONArray("playerUrl").toString());
                    } else {
                        Preferences.putString(this.context2, "playerwhitelist", "");
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("sendResponseError")) {
                        // A present value that optBoolean can't read also stores true through its
                        // default, matching the absent case.
                        Preferences.putBoolean(this.context2, "sendresponseerror", sysInfo.optBoolean("sendResponseError", true));
                    } else {
                        Preferences.putBoolean(this.context2, "sendresponseerror", true);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("sendRequestError")) {
                        Preferences.putBoolean(this.context2, "sendrequesterror", sysInfo.optBoolean("sendRequestError", true));
                    } else {
                        Preferences.putBoolean(this.context2, "sendrequesterror", true);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("sendThirdPartyError")) {
                        // The third-party error flag defaults to false both when absent and when
                        // unreadable, unlike the two flags above.
                        Preferences.putBoolean(this.context2, "sendthirdpartyerror", sysInfo.optBoolean("sendThirdPartyError", false));
                    } else {
                        Preferences.putBoolean(this.context2, "sendthirdpartyerror", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    // Stored as JSON text, with an empty string when absent. A value that isn't an
                    // array keeps the cached text.
                    if (!sysInfo.isNull("bad_spreaker_podcaster")) {
                        Preferences.putString(this.context2, "badspreakerpodcaster", sysInfo.getJSONArray("bad_spreaker_podcaster").toString());
                    } else {
                        Preferences.putString(this.context2, "badspreakerpodcaster", "");
                    }
                } catch (Exception ignored) {
                }
                try {
                    // No else branch: an absent autocomplete URL keeps the cached one. faqUrl just
                    // below is cleared instead.
                    if (!sysInfo.isNull("searchAutoCompleteApi")) {
                        Preferences.putString(this.context2, "searchautocompleteurl", sysInfo.getString("searchAutoCompleteApi"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("faqUrl")) {
                        Preferences.putString(this.context2, "faqurl", sysInfo.getString("faqUrl"));
                    } else {
                        Preferences.putString(this.context2, "faqurl", "");
                    }
                } catch (Exception ignored) {
                }
                try {
                    // An absent groupId keeps the cached value.
                    if (!sysInfo.isNull("groupId")) {
                        Preferences.putString(this.context2, "groupid", sysInfo.getString("groupId"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("showHintMultitasking")) {
                        // Present values are stored as given. Absent ones store false.
                        Preferences.putBoolean(this.context2, "show1602abtesting", sysInfo.getBoolean("showHintMultitasking"));
                    } else {
                        Preferences.putBoolean(this.context2, "show1602abtesting", false);
                    }
                } catch (Exception ignored) {
                }
                // These two calls sit outside any inner try. If either throws, no later step runs,
                // and a JSONException goes to the outer handler with the dialog getting false, -1,
                // -1.
                DialogUtils.applyConfig(this.context2, sysInfo);
                DialogUtils.applyPromotion(this.context2, sysInfo);
                try {
                    // An absent storeUrl keeps the cached value.
                    if (!sysInfo.isNull("storeUrl")) {
                        Preferences.putString(this.context2, "storeurl", sysInfo.getString("storeUrl"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("showPlayerNote")) {
                        Preferences.putBoolean(this.context2, "showplayernote", sysInfo.getBoolean("showPlayerNote"));
                    } else {
                        Preferences.putBoolean(this.context2, "showplayernote", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    // Stores 15 when absent. The reviewPrompt step below writes askratesession
                    // again with its firstSession value or 15. So this value lasts only if that
                    // step throws before its own write.
                    if (!sysInfo.isNull("askRateSession")) {
                        Preferences.putInt(this.context2, "askratesession", sysInfo.getInt("askRateSession"));
                    } else {
                        Preferences.putInt(this.context2, "askratesession", 15);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("showMultitaskingWhenFirstLeave")) {
                        Preferences.putBoolean(this.context2, "shouldshowmultitaskingwhenfirstleave", sysInfo.getBoolean("showMultitaskingWhenFirstLeave"));
                    } else {
                        Preferences.putBoolean(this.context2, "shouldshowmultitaskingwhenfirstleave", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("enablePlayerStateMessage")) {
                        Preferences.putBoolean(this.context2, "enableplayerstatemessage", sysInfo.getBoolean("enablePlayerStateMessage"));
                    } else {
                        Preferences.putBoolean(this.context2, "enableplayerstatemessage", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("showTVTab")) {
                        // Stored only when present: no default is written for the TV tab flag.
                        Preferences.putBoolean(this.context2, "shouldshowtvtab", sysInfo.getBoolean("showTVTab"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    // A present reviewPrompt sets all seven keys, with an empty string or 15 for
                    // each missing member. An absent one resets five keys. The two upgrade texts
                    // keep their cached values in that case.
                    if (!sysInfo.isNull("reviewPrompt")) {
                        JSONObject reviewPrompt = sysInfo.getJSONObject("reviewPrompt");
                        if (!reviewPrompt.isNull("trace")) {
                            // The trace object is stored as its JSON text, not as separate keys.
                            Preferences.putString(this.context2, "reviewprompttrace", reviewPrompt.getJSONObject("trace").toString());
                        } else {
                            Preferences.putString(this.context2, "reviewprompttrace", "");
                        }
                        if (!reviewPrompt.isNull("firstSession")) {
                            Preferences.putInt(this.context2, "askratesession", reviewPrompt.getInt("firstSession"));
                        } else {
                            Preferences.putInt(this.context2, "askratesession", 15);
                        }
                        if (!reviewPrompt.isNull("sessionStep")) {
                            Preferences.putInt(this.context2, "askratesessionstep", reviewPrompt.getInt("sessionStep"));
                        } else {
                            Preferences.putInt(this.context2, "askratesessionstep", 15);
                        }
                        if (!reviewPrompt.isNull("message")) {
                            Preferences.putString(this.context2, "reviewpromptmessage", reviewPrompt.getString("message"));
                        } else {
                            Preferences.putString(this.context2, "reviewpromptmessage", "");
                        }
                        if (!reviewPrompt.isNull("title")) {
                            Preferences.putString(this.context2, "reviewprompttitle", reviewPrompt.getString("title"));
                        } else {
                            Preferences.putString(this.context2, "reviewprompttitle", "");
                        }
                        if (!reviewPrompt.isNull("messageUpgrade")) {
                            Preferences.putString(this.context2, "upgradereviewpromptmessage", reviewPrompt.getString("messageUpgrade"));
                        } else {
                            Preferences.putString(this.context2, "upgradereviewpromptmessage", "");
                        }
                        if (!reviewPrompt.isNull("titleUpgrade")) {
                            Preferences.putString(this.context2, "upgradereviewprompttitle", reviewPrompt.getString("titleUpgrade"));
                        } else {
                            Preferences.putString(this.context2, "upgradereviewprompttitle", "");
                        }
                    } else {
                        Preferences.putString(this.context2, "reviewprompttrace", "");
                        Preferences.putInt(this.context2, "askratesession", 15);
                        Preferences.putInt(this.context2, "askratesessionstep", 15);
                        Preferences.putString(this.context2, "reviewpromptmessage", "");
                        Preferences.putString(this.context2, "reviewprompttitle", "");
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("enableChromeCastFeature")) {
                        // Like the flags that follow, a missing value stores false, while a wrong
                        // type keeps the cached value.
                        Preferences.putBoolean(this.context2, "enableChromeCastFeature", sysInfo.getBoolean("enableChromeCastFeature"));
                    } else {
                        Preferences.putBoolean(this.context2, "enableChromeCastFeature", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("shouldAutoFinishInBackground")) {
                        Preferences.putBoolean(this.context2, "shouldautofinishinbackground", sysInfo.getBoolean("shouldAutoFinishInBackground"));
                    } else {
                        Preferences.putBoolean(this.context2, "shouldautofinishinbackground", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("shouldTraceForLowMemory")) {
                        Preferences.putBoolean(this.context2, "shouldtraceforlowmemory", sysInfo.getBoolean("shouldTraceForLowMemory"));
                    } else {
                        Preferences.putBoolean(this.context2, "shouldtraceforlowmemory", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("voteForFeaturesUrl")) {
                        // Cleared to an empty string when absent.
                        Preferences.putString(this.context2, "voteforfeaturesurl", sysInfo.getString("voteForFeaturesUrl"));
                    } else {
                        Preferences.putString(this.context2, "voteforfeaturesurl", "");
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("shouldShowFiveStarButton")) {
                        Preferences.putBoolean(this.context2, "showshowfivestarbutton", sysInfo.getBoolean("shouldShowFiveStarButton"));
                    } else {
                        Preferences.putBoolean(this.context2, "showshowfivestarbutton", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("enableMusicRecognition")) {
                        Preferences.putBoolean(this.context2, "enablemusicrecognition", sysInfo.getBoolean("enableMusicRecognition"));
                    } else {
                        Preferences.putBoolean(this.context2, "enablemusicrecognition", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("earlyDurationShowPush")) {
                        // Stores 0 when absent.
                        Preferences.putInt(this.context2, "earlydurationshowpush", sysInfo.getInt("earlyDurationShowPush"));
                    } else {
                        Preferences.putInt(this.context2, "earlydurationshowpush", 0);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("enableBackupRestore")) {
                        Preferences.putBoolean(this.context2, "enablebackuprestore", sysInfo.getBoolean("enableBackupRestore"));
                    } else {
                        Preferences.putBoolean(this.context2, "enablebackuprestore", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("shouldSendNotificationPlayerTrace")) {
                        Preferences.putBoolean(this.context2, "shouldsendnotificationplayertrace", sysInfo.getBoolean("shouldSendNotificationPlayerTrace"));
                    } else {
                        Preferences.putBoolean(this.context2, "shouldsendnotificationplayertrace", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("lockButtonsInLockMode")) {
                        Preferences.putBoolean(this.context2, "shouldlockbuttonsinlockmode", sysInfo.getBoolean("lockButtonsInLockMode"));
                    } else {
                        Preferences.putBoolean(this.context2, "shouldlockbuttonsinlockmode", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("leaveQuestionnaire")) {
                        // The URL is stored whenever sampleRate and url are both present. A
                        // uniform draw in [0, 1) above sampleRate marks the questionnaire as
                        // shown. With sampleRate 0.2, a draw of 0.5 sets the flag and a draw of
                        // 0.1 leaves it as it was. Nothing here sets the flag back to false, so
                        // once set it stays set across responses.
                        JSONObject questionnaire = sysInfo.getJSONObject("leaveQuestionnaire");
                        if (!questionnaire.isNull("sampleRate") && !questionnaire.isNull("url")) {
                            double sampleRate = questionnaire.getDouble("sampleRate");
                            String url = questionnaire.getString("url");
                            double nextDouble = new Random().nextDouble();
                            Preferences.putString(this.context2, "leavequestionniareurl", url);
                            // Outside the sample the questionnaire is marked as already shown
                            if (nextDouble > sampleRate) {
                                Preferences.putBoolean(this.context2, "hasshownleavequestionnaire", true);
                            }
                        } else {
                            Preferences.putString(this.context2, "leavequestionniareurl", "");
                        }
                    } else {
                        Preferences.putString(this.context2, "leavequestionniareurl", "");
                    }
                } catch (Exception ignored) {
                    // Any failure in this step, such as a non-numeric sampleRate, clears the
                    // stored URL.
                    Preferences.putString(this.context2, "leavequestionniareurl", "");
                }
                try {
                    if (!sysInfo.isNull("supportedBackupAppIds")) {
                        // An absent list stores an empty array rather than keeping the old list.
                        Preferences.putJsonArray(this.context2, "supportedbackupappids", sysInfo.getJSONArray("supportedBackupAppIds"));
                    } else {
                        Preferences.putJsonArray(this.context2, "supportedbackupappids", new JSONArray());
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("showACPSIaaWithPlayer")) {
                        Preferences.putBoolean(this.context2, "showacpsiaawithplayer", sysInfo.getBoolean("showACPSIaaWithPlayer"));
                    } else {
                        Preferences.putBoolean(this.context2, "showacpsiaawithplayer", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("autoFinishActivity")) {
                        Preferences.putBoolean(this.context2, "shouldautofinishactivity", sysInfo.getBoolean("autoFinishActivity"));
                    } else {
                        Preferences.putBoolean(this.context2, "shouldautofinishactivity", false);
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("shareInAppText")) {
                        // shareInAppText must be an object, stored as its JSON text. Any other
                        // type throws and keeps the cached text.
                        Preferences.putString(this.context2, "shareinapptext", sysInfo.getJSONObject("shareInAppText").toString());
                    } else {
                        Preferences.putString(this.context2, "shareinapptext", "");
                    }
                } catch (Exception ignored) {
                }
                // Only versions above 1417 are passed on; a forced version takes precedence, -1 means none
                if (forceVer != null && 1417 < Integer.valueOf(forceVer).intValue()) {
                    forceVersion = Integer.valueOf(forceVer);
                    lastVersion = -1;
                } else if (lastVer == null || 1417 >= Integer.valueOf(lastVer).intValue()) {
                    forceVersion = -1;
                    lastVersion = -1;
                } else {
                    forceVersion = -1;
                    lastVersion = Integer.valueOf(lastVer);
                }
                try {
                    // Stores true when absent and also when the read fails, since the catch writes
                    // the same default.
                    if (!sysInfo.isNull("setAddSongRecommendation")) {
                        Preferences.putBoolean(this.context2, "showaddsongrecommendation", sysInfo.getBoolean("setAddSongRecommendation"));
                    } else {
                        Preferences.putBoolean(this.context2, "showaddsongrecommendation", true);
                    }
                } catch (Exception ignored) {
                    Preferences.putBoolean(this.context2, "showaddsongrecommendation", true);
                }
                try {
                    // From here on the catch blocks also write the default. A wrong-typed value
                    // resets the key instead of keeping the cached one, as most earlier steps do.
                    if (!sysInfo.isNull("disableLocalLogin")) {
                        Preferences.putBoolean(this.context2, "disablelocallogin", sysInfo.getBoolean("disableLocalLogin"));
                    } else {
                        Preferences.putBoolean(this.context2, "disablelocallogin", false);
                    }
                } catch (Exception ignored) {
                    Preferences.putBoolean(this.context2, "disablelocallogin", false);
                }
                try {
                    // An absent or unreadable userAgent clears the stored string.
                    if (!sysInfo.isNull("userAgent")) {
                        Preferences.putString(this.context2, "useragent", sysInfo.getString("userAgent"));
                    } else {
                        Preferences.putString(this.context2, "useragent", "");
                    }
                } catch (Exception ignored) {
                    Preferences.putString(this.context2, "useragent", "");
                }
                try {
                    if (!sysInfo.isNull("shouldInitAllTab")) {
                        Preferences.putBoolean(this.context2, "shouldinitalltab", sysInfo.getBoolean("shouldInitAllTab"));
                    } else {
                        Preferences.putBoolean(this.context2, "shouldinitalltab", false);
                    }
                } catch (Exception ignored) {
                    Preferences.putBoolean(this.context2, "shouldinitalltab", false);
                }
                try {
                    if (!sysInfo.isNull("personalizedLocalPush")) {
                        // The titles are picked by the device language code from
                        // Locale.getDefault().getLanguage(), such as "en". If localizedTitles
                        // lacks that language, getJSONArray throws after shouldschedulelocalpush
                        // may already be stored as true. The catch then writes false, so
                        // scheduling is off whenever no titles for the language came.
                        JSONObject localPush = sysInfo.getJSONObject("personalizedLocalPush");
                        Preferences.putBoolean(this.context2, "shouldschedulelocalpush", localPush.getBoolean("shouldSchedule"));
                        Preferences.putJsonArray(this.context2, "localpushtitles", localPush.getJSONObject("localizedTitles").getJSONArray(Locale.getDefault().getLanguage()));
                    } else {
                        Preferences.putBoolean(this.context2, "shouldschedulelocalpush", false);
                    }
                } catch (Exception ignored) {
                    Preferences.putBoolean(this.context2, "shouldschedulelocalpush", false);
                }
                // Both flags are written on every parse that gets here, defaulting to true when
                // the value is missing or null.
                Preferences.putBoolean(this.context2, "isemailloginenabled", sysInfo.optBoolean("isEmailLoginEnabled", true));
                Preferences.putBoolean(this.context2, "issearchpodcastenabled", sysInfo.optBoolean("isSearchPodcastEnabled", true));
                try {
                    if (!sysInfo.isNull("playerPodcastMembershipPromoteInfo")) {
                        // No else branch: an absent value keeps the cached promote info.
                        Preferences.putString(this.context2, "playerPodcastMembershipPromoteInfo", sysInfo.optString("playerPodcastMembershipPromoteInfo"));
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (!sysInfo.isNull("playerPodcastMembershipPromotePlayThreshold")) {
                        // -1 is stored when the threshold is absent or unreadable.
                        Preferences.putInt(this.context2, "playerPodcastMembershipPromoteThreshold", sysInfo.optInt("playerPodcastMembershipPromotePlayThreshold"));
                    } else {
                        Preferences.putInt(this.context2, "playerPodcastMembershipPromoteThreshold", -1);
                    }
                } catch (Exception ignored) {
                    Preferences.putInt(this.context2, "playerPodcastMembershipPromoteThreshold", -1);
                }
                try {
                    // optBoolean gives false when the value is missing, so the sponsor tab flag is
                    // written on every parse that reaches this last step.
                    Preferences.putBoolean(this.context2, "showsponsortab", sysInfo.optBoolean("show_sponsor_tab"));
                } catch (Exception ignored) {
                }
            }
        } catch (JSONException e) {
            // Any JSONException thrown outside the inner tries lands here. Writes made before it
            // stay in Preferences.
            e.printStackTrace();
            showUninstallSurvey = false;
            forceVersion = -1;
            lastVersion = -1;
        }
        // Posted only after this parse has made all of its preference writes, with the same code
        // handleFailure uses.
        ErrorEvent errorEvent = new ErrorEvent(16);
        EventBus.getDefault().post(errorEvent);
        // The completion runnable is handed to the dialog call instead of being run here. Whatever
        // follows the settings fetch therefore runs through showUpdateDialog.
        DialogUtils.showUpdateDialog(this.context2, showUninstallSurvey, forceVersion, lastVersion, completion);
    }
}
