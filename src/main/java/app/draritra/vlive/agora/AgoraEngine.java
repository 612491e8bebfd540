package app.draritra.vlive.agora;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.draritra.vlive.agora.rtc.RtcEventHandler;
import app.draritra.vlive.agora.rtm.RtmMessageManager;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/**
 * Holds the RTC engine and the RTM client of one app id. RTC events go to every registered
 * RtcEventHandler; RTM client events go to RtmMessageManager.
 */
public class AgoraEngine {

    private static final String TAG = "AgoraEngine";

    private RtcEngine mRtcEngine;
    private RtmClient mRtmClient;
    private final List<RtcEventHandler> mRtcHandlers = new CopyOnWriteArrayList<>();

    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onRtcStats(RtcStats stats) {
            for (RtcEventHandler handler : mRtcHandlers) {
                handler.onRtcStats(stats);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            for (RtcEventHandler handler : mRtcHandlers) {
                handler.onRtcAudioVolumeIndication(speakers, totalVolume);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (RtcEventHandler handler : mRtcHandlers) {
                handler.onRtcJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onChannelMediaRelayEvent(int code) {
            for (RtcEventHandler handler : mRtcHandlers) {
                handler.onRtcChannelMediaRelayEvent(code);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            for (RtcEventHandler handler : mRtcHandlers) {
                handler.onRtcAudioRouteChanged(routing);
            }
        }

        @Override
        public void onChannelMediaRelayStateChanged(int state, int code) {
            for (RtcEventHandler handler : mRtcHandlers) {
                handler.onRtcChannelMediaRelayStateChanged(state, code);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            for (RtcEventHandler handler : mRtcHandlers) {
                handler.onRtcRemoteVideoStateChanged(uid, state, reason, elapsed);
            }
        }
    };

    private final RtmClientListener mRtmClientListener = new RtmClientListener() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            RtmMessageManager.instance().onConnectionStateChanged(state, reason);
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            RtmMessageManager.instance().onPeerMessageReceived(message, peerId);
        }

        @Override
        public void onTokenExpired() {
            RtmMessageManager.instance().onTokenExpired();
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
            RtmMessageManager.instance().onPeersOnlineStatusChanged(peersStatus);
        }
    };

    public AgoraEngine(Context context, String appId) {
        try {
            // create gives null when the engine's native libraries cannot be loaded.
            mRtcEngine = RtcEngine.create(context, appId, mRtcEventHandler);
            if (mRtcEngine != null) {
                // Live-broadcasting profile, so that rooms can switch users between host and audience.
                mRtcEngine.setChannelProfile(1);
            }
        } catch (Exception e) {
            Log.e(TAG, "RTC engine not created", e);
        }
        try {
            mRtmClient = RtmClient.createInstance(context, appId, mRtmClientListener);
        } catch (Exception e) {
            Log.e(TAG, "RTM client not created", e);
        }
    }

    public RtcEngine rtcEngine() {
        return mRtcEngine;
    }

    public RtmClient rtmClient() {
        return mRtmClient;
    }

    public void registerRtcHandler(RtcEventHandler handler) {
        if (!mRtcHandlers.contains(handler)) {
            mRtcHandlers.add(handler);
        }
    }

    public void removeRtcHandler(RtcEventHandler handler) {
        mRtcHandlers.remove(handler);
    }

    public void release() {
        mRtcHandlers.clear();
        if (mRtcEngine != null) {
            RtcEngine.destroy();
            mRtcEngine = null;
        }
        if (mRtmClient != null) {
            mRtmClient.release();
            mRtmClient = null;
        }
    }
}
