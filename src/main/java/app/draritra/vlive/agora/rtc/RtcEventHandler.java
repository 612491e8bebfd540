package app.draritra.vlive.agora.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The RTC engine events a screen can register for through DraritraManager.registerRtcHandler.
 */
public interface RtcEventHandler {

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onRtcAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    void onRtcJoinChannelSuccess(String channel, int uid, int elapsed);

    void onRtcChannelMediaRelayEvent(int code);

    void onRtcAudioRouteChanged(int routing);

    void onRtcChannelMediaRelayStateChanged(int state, int code);

    void onRtcRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);
}
