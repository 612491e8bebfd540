package lanmevia.mb32;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.AppBackend;

/**
 * The start command: starts the app backend stand-in, launches the launcher activity under
 * Robolectric as a new user would, follows each activity it starts until the main page shows,
 * then prints the screen (the view tree with its texts) and writes it to target/screen.png.
 */
public final class Launch {
    static AppBackend backend;

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            // The host's part: Android creates the Firebase, Picasso and WorkManager providers before the application runs.
            Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "lanmevia.mb32k.firebaseinitprovider");
            Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "lanmevia.mb32k.com.squareup.picasso");
            RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
            Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "lanmevia.mb32k.androidx-startup");
            // The host's part too: Android creates the player services the main page binds.
            PlayerTestSupport.startPlayerService();
            // A new user: the first start counts the open on the main page; onboarding shows on the next start.
            System.out.println("first start:");
            follow(Robolectric.buildActivity(LoginBridge.class).setup().get());
            System.out.println("second start:");
            Activity activity = follow(Robolectric.buildActivity(LoginBridge.class).setup().get());
            runStartedServices();
            View root = activity.getWindow().getDecorView();
            dump(root, "");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to target/screen.png");
        }

        /** Follows each activity the given one starts, doing what a new user does on it, until the main page. */
        private static Activity follow(Activity activity) throws Exception {
            System.out.println("-> " + activity.getClass().getSimpleName());
            for (int step = 0; step < 20 && !(activity instanceof MainPage); step++) {
                Intent next = waitForNextActivity(activity);
                if (next == null) {
                    break;
                }
                System.out.println("-> " + next.getComponent().getShortClassName());
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                if (!(activity instanceof MainPage)) {
                    advance(activity);
                }
            }
            return activity;
        }

        /** What a new user does on each onboarding screen: the main button, or the first trending playlist. */
        private static void advance(Activity activity) throws InterruptedException {
            if (activity instanceof lanmevia.mb32.onboarding.NewOnboardingActivity) {
                activity.findViewById(lanmevia.mb32k.R.id.tv_main_cta).performClick();
            } else if (activity instanceof lanmevia.mb32.onboarding.SplashOnboardingActivity) {
                activity.findViewById(lanmevia.mb32k.R.id.next_btn).performClick();
            } else if (activity instanceof lanmevia.mb32.onboarding.SearchOnboardingActivity) {
                androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(lanmevia.mb32k.R.id.recycleview);
                for (int i = 0; i < 200 && grid.getAdapter().getItemCount() == 0; i++) {
                    Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                    Thread.sleep(25);
                }
                grid.measure(1080, 1920);
                grid.layout(0, 0, 1080, 1920);
                grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            }
        }

        /**
         * The host's part: runs the services the app started (the remote settings, the coins), then lets
         * their answers arrive. The player's services are left out: the start plays nothing.
         */
        private static void runStartedServices() throws Exception {
            for (Intent service; (service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (service.getComponent().getClassName().startsWith("lanmevia.mb32.player.")) {
                    continue;
                }
                System.out.println("-> service " + service.getComponent().getShortClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            for (int i = 0; i < 40; i++) {
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }

        private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                Thread.sleep(50);
            }
            return null;
        }

        private static void dump(View view, String indent) {
            String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            if (view.getVisibility() == View.VISIBLE) {
                System.out.println(indent + view.getClass().getSimpleName() + id + text);
            }
            if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    dump(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        backend = new AppBackend();
        backend.start();
        System.setProperty("apiserver.url", backend.url());
        System.setProperty("commonlib.url", backend.url());
        stubs.server.LiveRoomBackend live = new stubs.server.LiveRoomBackend(backend);
        live.start();
        System.setProperty("liveserver.url", live.url());
        Result result = new JUnitCore().run(Request.method(Run.class, "run"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        backend.stop();
        live.stop();
        System.out.println("launch " + (result.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
