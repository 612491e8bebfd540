// Stand-in for the Agora RTC SDK (io.agora.rtc, whose engine needs native Android libraries that
// cannot load here): only the members the live-room module calls. The engine carries no audio; it
// reports joining a channel to its handler.
package io.agora.rtc;

/** The engine's callbacks; each does nothing unless overridden. */
public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onChannelMediaRelayEvent(int code) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onChannelMediaRelayStateChanged(int state, int code) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }
}
