package unnamed;

import android.app.Activity;
import android.widget.Toast;

import java.io.IOException;

import app.draritra.vlive.utils.ViewUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer of a push-topic subscribe or unsubscribe request: when it fails, the topic's setting
 * goes back to its old value and the user is told; else the device's topics are fetched again.
 */
public class TopicSubscribeCallback implements Callback {
    public final PersonalizedFragment owner;
    public final Activity activity;
    public final String topic;
    public final boolean isChecked;

    public TopicSubscribeCallback(PersonalizedFragment owner, Activity activity, String topic, boolean isChecked) {
        this.owner = owner;
        this.activity = activity;
        this.topic = topic;
        this.isChecked = isChecked;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        revert();
    }

    @Override
    public void onResponse(Call call, Response response) {
        boolean ok = response.isSuccessful();
        response.close();
        if (!ok) {
            revert();
        } else {
            // The device's topics as the server now keeps them, for the page's next opening.
            PersonalizedFragment.fetchFcmTopics(lanmevia.mb32.MyApplication.appContext);
        }
    }

    private void revert() {
        owner.fcmTopicSettings.put(topic, !isChecked);
        if (activity != null) {
            ViewUtils.showToast(activity, "Could not change this setting", Toast.LENGTH_SHORT);
        }
    }
}
