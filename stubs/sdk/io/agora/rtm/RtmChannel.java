// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by Maven Central): only the members the
// live-room module calls. Written from its callers; logging in and joining channels succeed at once,
// and messages arrive only through the deliver methods that a transport calls.
package io.agora.rtm;

/** A channel of one client; its listener gets what is delivered to it. */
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
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void leave(ResultCallback<Void> callback) {
        client.joined.remove(id, this);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void release() {
        client.joined.remove(id, this);
    }

    /** Hands a message from another member to this channel's listener. */
    public void deliver(String text, String fromUserId) {
        listener.onMessageReceived(new RtmMessage(text), new RtmChannelMember(fromUserId, id));
    }
}
