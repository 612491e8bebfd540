/*
 * Drives the audio recognition screen on top of the ACRCloud client and flags stored on MainPage,
 * so the client and its state outlive any one fragment. The start and restart buttons share one
 * listener that asks for the microphone permission or starts a run, cancel stops it, and
 * showResult fills the result area once the client answers. MainPage.recognizing is the shared
 * flag that start, cancel and the result callback keep in step, so a second run is not started
 * while one is active.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.acrcloud.rec.sdk.ACRCloudClient;
import com.acrcloud.rec.sdk.ACRCloudConfig;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

public class MusicRecognitionFragment extends Fragment {
    public TextView startButton = null;
    public TextView restartButton = null;
    public TextView cancelButton = null;
    public LinearLayout searchButton = null;
    public TextView descriptionView;
    public TextView artistView;
    public LinearLayout brandView;
    public RelativeLayout adContainer;
    public Context context;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast below requires the fragment to be hosted by MainPage.
        context = getActivity();
        // The page's recognizer client is made on the first visit; its answers go to the
        // recognition page shown at the time.
        final MainPage page = (MainPage) context;
        if (page.acrClient == null) {
            ACRCloudConfig config = new ACRCloudConfig();
            config.context = page.getApplicationContext();
            // The callback's work is posted to the UI thread since it touches views; recognizing
            // is cleared even when no recognition fragment is current.
            config.acrcloudListener = result -> page.runOnUiThread(() -> {
                page.recognizing = false;
                if (page.getCurrentFragment() instanceof MusicRecognitionFragment) {
                    ((MusicRecognitionFragment) page.getCurrentFragment()).showResult(result);
                }
            });
            page.acrClient = new ACRCloudClient();
            // A failed init is remembered in acrInitialized, after which start only shows an init
            // error; the client is not rebuilt on later visits because acrClient is no longer
            // null.
            page.acrInitialized = page.acrClient.initWithConfig(config);
        }
    }

    /**
     * Shows the answer of a run (the backend's "identifyAudio" JSON, "" on failure): a match
     * shows its title and artist with a search button for them, anything else the no-match text.
     * Restart is offered either way.
     */
    public void showResult(String result) {
        // A result arriving before the view exists is dropped.
        if (rootView == null) return;
        JSONObject match = null;
        // Any parse failure, including the empty string sent on failure, leaves match null and
        // falls to the no-match text.
        try {
            match = new JSONObject(result).optJSONObject("identifyAudio");
        } catch (Exception ignored) {
        }
        cancelButton.setVisibility(View.GONE);
        restartButton.setVisibility(View.VISIBLE);
        String title = match == null ? "" : match.optString("title");
        // A match without a title counts as no result; artist and search are not made visible
        // here.
        if (title.isEmpty()) {
            AppUtils.setTextViewString(context, R.string.recognition_no_result, descriptionView);
            return;
        }
        String artist = match.optString("artist");
        descriptionView.setText(title);
        artistView.setText(artist);
        artistView.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        // The search text joins title and artist with a space and trims it, so an empty artist
        // gives "Song" rather than "Song ".
        searchButton.setOnClickListener(new VectorSearchClickListener(this, (title + " " + artist).trim()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_musicrecognition, container, false);

        startButton = (TextView) rootView.findViewById(R.id.tv_settings_acr_start);
        restartButton = (TextView) rootView.findViewById(R.id.tv_settings_acr_restart);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_settings_acr_cancel);
        searchButton = (LinearLayout) rootView.findViewById(R.id.btn_settings_acr_search);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_des);
        artistView = (TextView) rootView.findViewById(R.id.tv_artist);
        adContainer = (RelativeLayout) rootView.findViewById(R.id.rl_native_ad);
        brandView = (LinearLayout) rootView.findViewById(R.id.ll_acr_brand);

        // Colors are applied after the views are found, since updateColors reads rootView and
        // descriptionView.
        updateColors();


        View.OnClickListener listener_acrstart = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without RECORD_AUDIO the click only asks for it with request code 4 and does
                // nothing else; the user must tap again after granting.
                if(!PermissionHelper.isStoragePermissionGranted(context, Manifest.permission.RECORD_AUDIO)) {
                    FragmentActivity activity = MusicRecognitionFragment.this.getActivity();

                    if (!PermissionHelper.isStoragePermissionGranted(activity, Manifest.permission.RECORD_AUDIO)) {
                        ActivityCompat.requestPermissions(activity, new String[]{
                                        Manifest.permission.RECORD_AUDIO},
                                4);
                    }
                }
                else {
                    // The ad area is hidden and the brand shown on every start, before the context
                    // check.
                    adContainer.setVisibility(View.GONE);
                    brandView.setVisibility(View.VISIBLE);
                    if (context != null) {
                        startButton.setVisibility(View.GONE);
                        searchButton.setVisibility(View.GONE);
                        artistView.setVisibility(View.GONE);
                        MainPage page = (MainPage) context;
                        // The buttons below are updated even when init failed or a run is already
                        // going, so the screen shows loading and cancel in those cases too.
                        if (!page.acrInitialized) {
                            Toast.makeText(page, "init error", Toast.LENGTH_SHORT).show();
                        } else if (!page.recognizing) {
                            // start a recognition run only when the client is fully configured
                            boolean started = false;
                            ACRCloudClient client = page.acrClient;
                            if (client != null) {
                                started = client.startRecognize();
                            }
                            // recognizing mirrors what startRecognize reported, so a refused start
                            // leaves it false and a later tap retries.
                            page.recognizing = started;
                        }
                        cancelButton.setVisibility(View.VISIBLE);
                        AppUtils.setTextViewString(context, R.string.recognition_loading, descriptionView);
                        MixerBoxUtils.logEvent(context, "clickStartRecognition", null);

                    }
                }
            }
        };


        // Restart reuses the start listener, so it reruns the same permission check and start.
        startButton.setOnClickListener(listener_acrstart);
        restartButton.setOnClickListener(listener_acrstart);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    // The client is cancelled only while a run is active; the UI reset below
                    // happens either way.
                    if (((MainPage) context).recognizing) {
                        ACRCloudClient client = ((MainPage) context).acrClient;
                        if (client != null) {
                            ((MainPage) context).recognizing = false;
                            client.cancel();
                        }
                    }

                    descriptionView.setText("");
                    artistView.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    MixerBoxUtils.logEvent(context, "clickCancelRecognition", null);
                }
            }
        });

        // Cancel, search, artist and the ad area start hidden; the first three are shown by later
        // runs and results.
        adContainer.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        artistView.setVisibility(View.GONE);


        ImageView iv = (ImageView) rootView.findViewById(R.id.iv_acr);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure to open the page, such as no app to handle the link, is ignored.
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acrcloud.com"));
                    startActivity(intent);
                } catch (Exception e) {}
            }
        });

        return rootView;
    }

    /**
     * Needs onCreateView to have run, as it reads rootView and descriptionView.
     */
    public void updateColors() {
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(context));
        descriptionView.setTextColor(ThemeManager.getHeaderTextColor(context));
    }
}
