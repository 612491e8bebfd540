package unnamed;

import org.json.JSONObject;

/**
 * A topic that social posts can be filed under (from the "socialTopics" setting): its id and
 * its shown name.
 */
public class SocialTopic {
    public String id;
    public String name;

    public SocialTopic(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
    }
}
