// Stand-in for the Agora RTM SDK (io.agora.rtm, not served by Maven Central): only the members the
// live-room module calls. Written from its callers; messages travel through the live-room stand-in
// server named by the system property "liveserver.url" (RtmClient's transport); without it, logging
// in and joining channels succeed and no message arrives.
package io.agora.rtm;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One logged-in user. The transport: after login a thread asks the server for what waits for this
 * user (GET rtm/v1/messages, the server holds the call up to a second) and hands each item on:
 * {"kind": "peer" | "channel" | "joined" | "left", "channel", "from", "text"}. Joining and leaving a
 * channel are PUT / DELETE rtm/v1/channel/{id}/members; the server tells the other members.
 */
public class RtmClient {

    final RtmClientListener listener;
    final Map<String, RtmChannel> joined = new ConcurrentHashMap<>();
    private final String server = System.getProperty("liveserver.url");
    private volatile String userId;
    private volatile String token;
    private Thread receiver;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        return new RtmClient(listener);
    }

    public synchronized void login(String token, String userId, ResultCallback<Void> callback) {
        this.token = token;
        this.userId = userId;
        if (server != null && receiver == null) {
            receiver = new Thread(this::receive, "RtmClient " + userId);
            receiver.setDaemon(true);
            receiver.start();
        }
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

    public synchronized void release() {
        joined.clear();
        if (receiver != null) {
            receiver.interrupt();
            receiver = null;
        }
    }

    /** Tells the server that this client joined (PUT) or left (DELETE) a channel; false when it could not. */
    boolean membership(String channelId, String method) {
        if (server == null || userId == null) {
            return server == null;
        }
        try {
            return call(method, "rtm/v1/channel/" + URLEncoder.encode(channelId, "UTF-8") + "/members") != null;
        } catch (IOException e) {
            return false;
        }
    }

    private void receive() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                String text = call("GET", "rtm/v1/messages");
                if (text == null) {
                    Thread.sleep(500);
                    continue;
                }
                JSONArray items = new JSONArray(text);
                for (int i = 0; i < items.length(); i++) {
                    hand(items.getJSONObject(i));
                }
            } catch (InterruptedException e) {
                return;
            } catch (IOException | JSONException e) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    private void hand(JSONObject item) {
        String kind = item.optString("kind");
        String from = item.optString("from");
        if (kind.equals("peer")) {
            listener.onMessageReceived(new RtmMessage(item.optString("text")), from);
            return;
        }
        RtmChannel channel = joined.get(item.optString("channel"));
        if (channel == null) {
            return;
        }
        RtmChannelMember member = new RtmChannelMember(from, channel.getId());
        if (kind.equals("channel")) {
            channel.listener.onMessageReceived(new RtmMessage(item.optString("text")), member);
        } else if (kind.equals("joined")) {
            channel.listener.onMemberJoined(member);
        } else if (kind.equals("left")) {
            channel.listener.onMemberLeft(member);
        }
    }

    /** The body of a 2xx answer, or null. The caller is named by the headers userId and token. */
    private String call(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("userId", userId);
        connection.setRequestProperty("token", token);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
