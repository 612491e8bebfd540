package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import java.util.Calendar;

import lanmevia.mb32.MyApplication;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.receivers.ScreenReceiver;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeTask implements Runnable {
    public final String action;
    public final String argument;
    public final WindowMusicService service;

    public JsBridgeTask(WindowMusicService service, String action, String argument) {
        this.service = service;
        this.action = action;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (action.equals("showTime")) {
            WindowMusicService.onProgressUpdate(service, argument);
        } else if (action.equals("notifyWatchDogIsWork")) {
            if (service.watchdogHandler != null) {
                service.watchdogHandler.watchdogAcked = true;
            }
        } else if (action.equals("playNext")) {
            // MSG_PLAYER_REQUEST_PLAY_NEXT
            WindowMusicService.sendToClient(service, 4, false);
        } else if (action.equals("postFBAction")) {
            WindowMusicService.incrementPlaySongCount(service);
            // MSG_PLAYER_SEND_LISTENING
            service.sendToClient(35, null);
        } else if (action.equals("onReady")) {
            if (!service.playerReady && service.playerLoaded) {
                MixerBoxUtils.logEvent(service, "PlayerInitializeSuccess", null);
            }
            service.playerReady = true;
            service.onPlayerReady();
            MixerBoxUtils.logEvent(service, "OnPlayerReady", null);
        } else if (action.equals("onReadyV2")) {
            if (!service.playerReady && service.playerLoaded) {
                MixerBoxUtils.logEvent(service, "PlayerInitializeSuccess", null);
            }
            service.playerReady = true;
            // PLAYER_TYPE_UNDEFINED
            if (service.playerType == 0) {
                service.setTapHintVisible(true);
                // PLAYER_TYPE_SHOULD_CLICK_ONCE
                service.playerType = 2;
                Preferences.putInt(service, "playertype", 2);
                service.loadSong(MixerBoxMusicPlayerService.UserTrigger.USER_TRIGGER_PLAY_SPEC, false);
            } else {
                service.onPlayerReady();
            }
            MixerBoxUtils.logEvent(service, "OnPlayerReady", null);
        } else if (action.equals("onPageLoaded")) {
            if (service.playerReady && !service.playerLoaded) {
                MixerBoxUtils.logEvent(service, "PlayerInitializeSuccess", null);
            }
            service.playerLoaded = true;
            service.onPlayerReady();
            MixerBoxUtils.logEvent(service, "OnPageLoaded", null);
        } else if (action.equals("sendError")) {
            WindowMusicService.reportPlayError(service, argument);
        } else if (action.equals("sendErrorCode")) {
            WindowMusicService.logPlayerErrorCode(service, argument);
        } else if (action.equals("log")) {
            // log messages are ignored
        } else if (action.equals("onStateChanged")) {
            final int code = Integer.parseInt(argument);

            // track buffering time
            if (!service.bufferTracking && code == 3) {
                service.bufferStartTime = Calendar.getInstance().getTimeInMillis();
                service.bufferTracking = true;
            } else if (service.bufferTracking && code != 3) {
                service.bufferDuration = Calendar.getInstance().getTimeInMillis() - service.bufferStartTime;
                service.bufferTracking = false;
            }

            // keep the last 15 player states, one char each
            String pb = Preferences.getString(service, "keyplayerstates", "");
            pb += (char) (code & 0xff);
            int len = pb.length();
            if (len > 15) {
                pb = pb.substring(len - 15, len);
                len = 15;
            }
            Preferences.putString(service, "keyplayerstates", pb);
            int bufferingCount = 0;
            int unstartedCount = 0;
            for (int i = 0; i < len; i++) {
                if (pb.charAt(i) == '\u0003') {
                    bufferingCount++;
                }
                if (pb.charAt(i) == '\u00ff') {
                    unstartedCount++;
                }
            }
            // the last 15 states only switch between these two states
            boolean ok = (bufferingCount + unstartedCount == 15) && (bufferingCount >= 5) && (unstartedCount >= 5);
            if (ok) {
                final long currentTime = Calendar.getInstance().getTimeInMillis();
                final long lastShowTime = Preferences.getLong(service, "lastupdateplayererroriaa", 0L);
                if (lastShowTime + 86400000L < currentTime) {
                    Preferences.putLong(service, "lastupdateplayererroriaa", currentTime);
                    final String url = Preferences.getString(service, "keyplayererrorimageurl", "");
                    if (!url.isEmpty()) {
                        final PlayerErrorDialogReporter iaaListener = new PlayerErrorDialogReporter(service);
                        final PlayerErrorDialogCancelListener cancelListener = new PlayerErrorDialogCancelListener(service);
                        final Dialog dialog = DialogUtils.createImageDialog(service, null, url, null, service.getResources().getString(R.string.dialog_yes),
                                service.getResources().getString(R.string.dialog_no), true, true, true, iaaListener, cancelListener);
                        dialog.getWindow().setType(ImageLoader.getErrorWindowType());
                        if (!MyApplication.isRegistered) {
                            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                            layoutParams.token = MyApplication.binderToken;
                            dialog.getWindow().setAttributes(layoutParams);
                        }
                        dialog.show();
                    }
                }
            }

            if (Preferences.getBoolean(service, "enableplayerstatemessage", false)) {
                JSONObject data = new JSONObject();
                try {
                    data.put("from", 1);
                    data.put("state", code);
                } catch (Exception ignored) {
                }
                MixerBoxUtils.logEvent(service, "PlayerStateChanged", data);
            }

            final int[] states = new int[]{service.playerStatus, code};
            // MSG_PLAYER_PLAY_STATE_CHANGED
            service.sendToClient(2, states);

            service.playerStatus = code;

            if (code == -1) {
                if (Preferences.getBoolean(service, "shouldreloadplayer", false)) {
                    Preferences.putBoolean(service, "shouldreloadplayer", false);
                    service.reloadPending = true;
                    service.reloadPlayer(AppConstants.ReloadReason.PUSH_RELOAD_PLAYER);
                }
            }

            // the video started playing
            if (code == 1) {
                if (service.songLoaded) {
                    service.songLoaded = false;
                    ApiClient.get(ApiClient.songDescriptionUrl(service.currentSong.id), new SongDescriptionRequest(service, service));
                }
                service.loadingView.setVisibility(View.GONE);
                if (!service.isPlayerVisible() && Preferences.getInt(service, "enablebackgroundplayv2", 2) != 2) {
                    // MSG_PLAYER_REQUEST_STOP
                    service.sendToClient(14, null);
                }
                // PLAYER_TYPE_SHOULD_CLICK_ONCE
                if (service.playerType == 2 && !service.fastBrowseDone) {
                    service.fastBrowseDone = true;
                    service.setTapHintVisible(false);
                }
                if (service.videoSwitch.getVisibility() == View.VISIBLE) {
                    service.hidePlayerOverlay(false);
                    // PLAYER_TYPE_NORMAL
                    service.playerType = 1;
                    Preferences.putInt(service, "playertype", 1);
                    if (service.powerSaveButton != null) {
                        service.powerSaveButton.setVisibility(View.VISIBLE);
                    }
                }
                if (service.autoPlayDone) {
                    service.autoPlayDone = false;
                    service.runScript("javascript:seekTo(" + service.playbackTick + ")");
                    service.playbackTick = 0;
                }

                if (service.stopRequested) {
                    service.stopRequested = false;
                    if (service.playerWebView != null) {
                        service.playerWebView.post(() -> service.loadUrl("javascript:pauseVideo()"));
                    }
                }
            } else if (code == 2) {
                if (ScreenReceiver.wasLocked) {
                    // MSG_PLAYER_RESUME_VOLUME
                    service.sendToClient(31, null);
                }
            }
        } else if (action.equals("onShouldPlayChange")) {
            service.extraState = Integer.parseInt(argument);
            if (service.extraState == 1) {
                service.updatePlayIcons(false);
            } else {
                service.updatePlayIcons(true);
            }
        } else if (action.equals("sendAvailableQualityLevels")) {
            // store the list of available quality levels for later use
            service.qualityOptions = argument.split(",");
        } else if (action.equals("updateClient")) {
            WindowMusicService.onPlayerStateMessage(service, argument);
        } else if (action.equals("reloadPage")) {
            WindowMusicService.reloadPlayer(service, AppConstants.ReloadReason.JAVASCRIPT);
        } else if (action.equals("sendTrace")) {
            MixerBoxUtils.logEvent(service, argument, null);
        } else if (action.equals("sendTraceWithParams")) {
            try {
                JSONObject jsonObject = new JSONObject(argument);
                MixerBoxUtils.logEvent(service, "PlayerTrace", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("sendPlayingInfoToCast")) {
            // not handled
        } else if (action.equals("setWebviewToCue")) {
            // call javascript function cueVideoById to cue video by current player's progress
            WindowMusicService.loadScript(service,
                    "javascript:cueVideoById('" + service.currentSong.id + "'," + service.currentProgress + ")");
        }
    }
}
