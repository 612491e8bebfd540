// Stand-in for the Agora RTC SDK (io.agora.rtc, whose engine needs native Android libraries that
// cannot load here): only the members the live-room module calls. The engine carries no audio; it
// reports joining a channel to its handler.
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        handler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }
}
