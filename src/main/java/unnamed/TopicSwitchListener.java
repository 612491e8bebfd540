/*
 * Handles a notification topic switch: the topic comes from the switch's tag, and only a real
 * change is stored in the owner's settings and sent to the subscribe or unsubscribe endpoint.
 */
package unnamed;

import android.widget.CompoundButton;

import org.json.JSONObject;

public class TopicSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final PersonalizedFragment owner;
    public TopicSwitchListener (PersonalizedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        final String topic = (String) buttonView.getTag();
        try {
            // The stored Boolean is unboxed, so a topic with no entry throws NullPointerException,
            // which the empty catch swallows, and nothing is sent.
            boolean lastValue = owner.fcmTopicSettings.get(topic);
            if (lastValue != isChecked) {
                // persist the value first
                owner.fcmTopicSettings.put(topic, isChecked);
                // send request
                String subscribeUrl = ApiClient.getApiUrl("fcm/subscribeTopic");
                String url = !isChecked ? ApiClient.getApiUrl("fcm/unsubscribeTopic") : subscribeUrl;
                JSONObject body = new JSONObject();
                body.put("topic", topic);
                ApiClient.postJson(url, body, new TopicSubscribeCallback(owner, owner.getActivity(), topic, isChecked));
            }
        } catch (Exception ignored) { }
    }
}
