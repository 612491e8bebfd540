package lanmevia.mb32;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.AppBackend;
import unnamed.ApiClient;
import unnamed.Preferences;

/**
 * Base of the tests that run the program: the app backend stand-in runs on a loopback port and the
 * app is pointed at it; the host's part (the content providers Android creates before the
 * application: Firebase's, Picasso's) is done before each test.
 */
public abstract class AppTestSupport {
    protected static AppBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new AppBackend();
        backend.start();
        System.setProperty("apiserver.url", backend.url());
        ApiClient.baseUrl = backend.url();
        System.setProperty("commonlib.url", backend.url());
        unnamed.CommonLib.serverUrl = backend.url();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "lanmevia.mb32k.firebaseinitprovider");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "lanmevia.mb32k.com.squareup.picasso");
        // WorkManager's startup provider; the device names the app's process after the package.
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "lanmevia.mb32k.androidx-startup");
    }

    /**
     * Each test is a new process: the settings cache, the local store, the push notifier, the ad
     * manager, the dialog queue's state, the in-app messages, the membership pictures read, the time of the last toast, Glide (its
     * loads in flight, caches and disk cache folder) and the event bus and WorkManager the app keeps
     * in statics go with the old one.
     */
    @After
    public void endProcess() throws InterruptedException {
        // The backend's answers still on their way belong to this test: they land before it ends.
        for (int i = 0; i < 200 && ApiClient.httpClient.dispatcher().runningCallsCount() + ApiClient.httpClient.dispatcher().queuedCallsCount() > 0; i++) {
            Thread.sleep(25);
        }
        // its worker thread, which lives as long as the process, ends with it (each thread's queue
        // would hear every move of the host's clock in all the tests after)
        if (Preferences.instance != null) Preferences.instance.worker.getLooper().quitSafely();
        Preferences.instance = null;
        unnamed.PlaylistDatabase.instance = null;
        app.draritra.vlive.utils.ViewUtils.lastToastTime = 0;
        unnamed.PushNotifier.sharedInstance = null;
        unnamed.AdManager.instance = null;
        unnamed.DialogManager.dialogShowing = false;
        unnamed.IaaAdManager.primary = null;
        unnamed.IaaAdManager.secondary = null;
        unnamed.MembershipPromoteConfig.config = null;
        com.bumptech.glide.Glide.tearDown();
        try {
            // and so do the event bus's subscribers (the pages of a test stay started)
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // and WorkManager with the startup provider that initialized it
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance", "sInstance"}) {
                Class<?> type = name.equals("sInstance") ? androidx.startup.AppInitializer.class : androidx.work.impl.WorkManagerImpl.class;
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds (answers of the stand-in arrive on OkHttp's
     * threads); fails when it does not within 15 s (a loaded machine answers slowly).
     */
    protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met within 15 s");
        }
    }

    /**
     * Answers the system's prompt for the permissions the page asked for last: Allow or Deny. The
     * answer comes back as the system's result of the prompt, so the page may ask again later.
     */
    protected static void answerPermissionPrompt(android.app.Activity page, boolean allow) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(page).getLastRequestedPermission();
        Intent prompt = Shadows.shadowOf(page).getNextStartedActivityForResult().intent; // the prompt answers and goes
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) Shadows.shadowOf(page.getApplication()).grantPermissions(asked.requestedPermissions);
        else Shadows.shadowOf(page.getApplication()).denyPermissions(asked.requestedPermissions);
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        Shadows.shadowOf(page).receiveResult(prompt, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Whether the words read clearly (4.5:1) on the plain colour of the button that holds them. */
    protected static boolean readsOn(android.widget.TextView words, android.view.View button) {
        return androidx.core.graphics.ColorUtils.calculateContrast(words.getCurrentTextColor(),
                ((android.graphics.drawable.GradientDrawable) button.getBackground()).getColor().getDefaultColor()) >= 4.5;
    }

    /** The next activity the given one started, once it has started one. */
    protected static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
