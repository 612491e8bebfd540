// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by Maven Central): only the members the
// live-room module calls. Written from its callers; messages travel through the live-room stand-in
// server named by the system property "liveserver.url" (RtmClient's transport); without it, logging
// in and joining channels succeed and no message arrives.
package io.agora.rtm;

/** A channel of one client; its listener gets what the server passes on to its members. */
public class RtmChannel {

    private final RtmClient client;
    private final String id;
    final RtmChannelListener listener;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void join(ResultCallback<Void> callback) {
        client.joined.put(id, this);
        boolean joined = client.membership(id, "PUT");
        if (callback != null) {
            if (joined) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(new ErrorInfo(1, "channel not joined"));
            }
        }
    }

    public void leave(ResultCallback<Void> callback) {
        if (client.joined.remove(id, this)) {
            client.membership(id, "DELETE");
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void release() {
        client.joined.remove(id, this);
    }
}
