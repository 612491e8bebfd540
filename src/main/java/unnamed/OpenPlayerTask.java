/*
 * Opens the main page for a track. run takes the app-wide player opener, which must be a
 * DefaultPlayerOpener. It builds a launch request from the track's details and stores it on that
 * opener. It then starts MainPage with the request's bundle as extras.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;

public final class OpenPlayerTask implements Runnable {
    public final TrackBundle track;

    public OpenPlayerTask(TrackBundle trackBundle) {
        this.track = trackBundle;
    }

    @Override
    public void run() {
        Logger3.PlayerOpener opener = Logger3.instance.opener;
        TrackBundle track = this.track;
        DefaultPlayerOpener defaultOpener = (DefaultPlayerOpener) opener;
        if (defaultOpener == null) {
            // A missing opener makes this throw a NullPointerException.
            throw null;
        }
        TrackDetails details = track.stream.details;
        // Only open the main page when the track has a source to play
        if (details.source != null) {
            defaultOpener.request = LaunchRequest.create(MyApplication.appContext, details);
            Intent intent = new Intent(MyApplication.appContext, MainPage.class);
            Bundle bundle = defaultOpener.request.toBundle();
            // A null bundle just means the intent is started without extras.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // NEW_TASK is needed because the activity is started from the application context
            // rather than an Activity, and CLEAR_TOP reuses an existing MainPage and closes
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyApplication.appContext.startActivity(intent);
        }
    }
}
