// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by Maven Central): only the members the
// live-room module calls. Written from its callers; logging in and joining channels succeed at once,
// and messages arrive only through the deliver methods that a transport calls.
package io.agora.rtm;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RtmClient {

    final RtmClientListener listener;
    final Map<String, RtmChannel> joined = new ConcurrentHashMap<>();
    private String userId;
    private String token;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        return new RtmClient(listener);
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        this.token = token;
        this.userId = userId;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        this.token = token;
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        return new RtmChannel(this, channelId, channelListener);
    }

    public void release() {
        joined.clear();
    }

    /** The user id this client logged in with (null before login). */
    public String getUserId() {
        return userId;
    }

    /** Hands a peer message to this client's listener. */
    public void deliverPeerMessage(String text, String fromUserId) {
        listener.onMessageReceived(new RtmMessage(text), fromUserId);
    }

    /** Hands a channel message to the joined channel of that id, if any. */
    public void deliverChannelMessage(String channelId, String text, String fromUserId) {
        RtmChannel channel = joined.get(channelId);
        if (channel != null) {
            channel.deliver(text, fromUserId);
        }
    }
}
