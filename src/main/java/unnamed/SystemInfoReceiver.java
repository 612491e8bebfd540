/*
 * Reacts to the updateSysInfo broadcast by applying freshly stored settings to MainPage. It first
 * settles the login state: when local login is disabled it ends an existing local login, otherwise
 * a logged-out user gets a local account and a data sync. It then stamps the update time, copies
 * settings from preferences onto the page and its discover cache, refreshes the UI, and either
 * queues an update dialog or continues startup. It finishes by setting the page's sysInfoUpdated
 * flag.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Calendar;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.services.DataSyncJobService;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;

public class SystemInfoReceiver extends BroadcastReceiver {

    public final MainPage page;

    public SystemInfoReceiver(MainPage mainPage) {
        this.page = mainPage;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any other action returns at once, so none of the steps below run.
        if (intent.getAction().equals("updateSysInfo") == false)
            return;

        if (Preferences.getBoolean(page, "disablelocallogin", false)) {
            if ((Preferences.getBoolean(page, "keyislocallogin", false))) {
                page.disableLocalLogin();
            }
        } else {
            if ((!page.userState.loggedIn)) {
                // Log in with a local account and sync the data if it has not been synced yet
                Preferences.putBoolean(page, "keyisfacebooklogin", false);
                Preferences.putBoolean(page, "islogin", true);
                Preferences.putBoolean(page, "keyislocallogin", true);
                page.userState.loggedIn = true;
                AccountUtils.setLoginState(page, true);
                // Cleared just before the check below, so a new local login is treated as not yet
                // synced.
                Preferences.putBoolean(page, "hassyncdatafromdb", false);
                MixerBoxUtils.refreshLoginStatus(page, true);
                if (!Preferences.getBoolean(page, "hassyncdatafromdb", false)) {
                    // When sync should not run in this process, it goes to DataSyncJobService
                    // through JobScheduler; otherwise a SyncDataTask runs on a new thread.
                    if (!page.shouldSyncInProcess()) {
                        MixerBoxUtils.logEvent(page, "BeforeLaunchSyncJobService", null);
                        JobScheduler jobScheduler = (JobScheduler) page.getApplicationContext()
                                .getSystemService("jobscheduler");
                        ComponentName componentName = new ComponentName(page, DataSyncJobService.class);
                        // Scheduling again with the same job id replaces a pending job, and the
                        // zero override deadline lets it run without waiting on constraints.
                        jobScheduler.schedule(new JobInfo.Builder(1994, componentName).setOverrideDeadline(0L).build());
                    } else {
                        PlaylistSync syncHelper = PlaylistSync.getInstance(page);
                        new Thread(new SyncDataTask(syncHelper, false)).start();
                    }
                }
            }
        }

        // Stores this update's time in milliseconds since the epoch.
        Preferences.putLong(context, "lastupdatesysinfo", Calendar.getInstance().getTimeInMillis());
        ((MyApplication) page.getApplicationContext()).pendingText = Preferences.getString(page, "groupid", "");
        MainPage.onSysInfoUpdated(page);

        page.searchAutocompleteUrl = Preferences.getString(page, "searchautocompleteurl", "");

        page.showBannerWithPlayer = Preferences.getBoolean(page, "showbannerwithplayer", false);

        page.applySysInfoSettings();

        page.refresh();
        page.refreshMenu();
        page.refreshTabs();

        // The default is true, so the restore reminder shows unless the flag was stored as false.
        if (Preferences.getBoolean(page, "shouldremindrestore", true))
            page.remindRestore(false);
        page.discoverCache.emsDialogTriggerInterval = Preferences.getInt(page, "emsdialogtriggertimeinterval", 4);

        DiscoverCache discoverCache = page.discoverCache;
        discoverCache.loadUnsupportedEmailText();
        String str = Preferences.getString(discoverCache.getApplication(), "emsembeddedimage", "");
        // An empty stored value leaves the embedded image fields unchanged, and JSON that fails to
        // parse is skipped silently.
        if (TextUtils.isEmpty(str) == false) {
            try {
                discoverCache.emsEmbeddedImage = new JSONObject(str);
                discoverCache.emsEmbeddedImage.put("type", "banner");
                discoverCache.emsDisplayProbability = discoverCache.emsEmbeddedImage.optDouble("displayProbability", 1.0);
            } catch (Exception ignored) {
            }
        }

        // Until the app is marked started, a force-update version takes precedence over an
        // optional one, and either one shows its dialog instead of continuing startup; -1 means
        // the extra is absent.
        if (!MyApplication.isStarted) {
            int forceUpdateVersion = intent.getIntExtra("forceUpdateVersion", -1);
            if (forceUpdateVersion != -1) {
                DialogManager.queueDialog(page, DialogManager.DialogType.DIALOG_FORCE_UPDATE, 1, null);
                DialogManager.showPendingDialog(page, 1, true);
            } else {
                int optionalUpdateVersion = intent.getIntExtra("optionalUpdateVersion", -1);
                if (optionalUpdateVersion != -1) {
                    DialogManager.queueDialog(page, DialogManager.DialogType.DIALOG_OPTIONAL_UPDATE, 1, null);
                    DialogManager.showPendingDialog(page, 1, true);
                } else {
                    page.continueStartup();
                }
            }
        } else {
            page.continueStartup();
        }

        // The handler uses the looper of the thread running onReceive; the runnable reposts itself
        // every second while CommonLib.isIaaReady returns true and stops once it returns false.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Preferences.getString(context, "LoginFrom", "");
                if (!CommonLib.isIaaReady()) {
                    page.discoverCache.cachedKeys.isEmpty();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);

        // Defaults to true, so NewInstall is logged only when the flag was stored as false, and
        // setting it afterwards keeps it to one log.
        if (!Preferences.getBoolean(page, "hassentnewuser", true)) {
            MixerBoxUtils.logEvent(page, "NewInstall", null);
            Preferences.putBoolean(page, "hassentnewuser", true);
        }

        // Both binders are checked first, because either one can be null here.
        if (page.playerBinder != null && page.playerBinder.service.windowBinder != null) {
            WindowMusicService.ensureService(page.playerBinder.service.windowBinder.service);
        }

        AccountUtils.setLoginState(page, page.userState.loggedIn);

        // Set last, so the flag turns true only after every step above has run.
        page.sysInfoUpdated = true;
    }

}
