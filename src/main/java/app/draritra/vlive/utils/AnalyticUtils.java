/*
 * Builds the parameter maps for analytics events and sends them through log. A caller picks an
 * event name from the PATHNAME constants and fills a map with one of the get…Params builders. It
 * then passes both to log. log adds the current user's id and name, plus two launch counters read
 * from the SDK preferences, and hands everything to the analysis listener registered with
 * DraritraSDK. When no listener is registered, the event is dropped. The builders return new
 * mutable ArrayMaps, which matters because log writes into the map it receives.
 */
package app.draritra.vlive.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.ArrayMap;

import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.protocol.model.request.Request;

import java.util.Map;

public class AnalyticUtils {
  /**
   * Event names handed to log as its pathname argument; the listener receives them unchanged.
   */
  public static final String PATHNAME_FOLLOW_USER = "followUser";
  public static final String PATHNAME_UNFOLLOW_USER = "unfollowUser";
  public static final String PATHNAME_CREATE_ROOM = "createRoom";
  public static final String PATHNAME_JOIN_ROOM = "joinRoom";
  public static final String PATHNAME_LEAVE_ROOM = "leaveRoom";
  public static final String PATHNAME_RAISE_HAND = "raiseHand";
  public static final String PATHNAME_BECOME_SPEAKER = "becomeSpeaker";
  public static final String PATHNAME_BECOME_AUDIENCE = "becomeAudience";
  public static final String PATHNAME_BECOME_HOST = "becomeHost";
  public static final String PATHNAME_REPORT_USER = "reportUser";
  public static final String PATHNAME_PAGE_IMPRESSION = "pageImpression";
  public static final String PATHNAME_SEARCH_BUTTON_CLICK = "searchBtnClick";
  public static final String PATHNAME_EXCEPTION = "exception";
  public static final String PATHNAME_OWNER_NULL = "ownerNull";
  public static final String PATHNAME_ROOM_HEARTBEAT = "roomHeartbeat";
  public static final String PATHNAME_UPDATE_METADATA = "updateMetadata";
  public static final String PATHNAME_RESPONSE_ERROR = "responseError";
  public static final String PATHNAME_DIALOG_IMPRESSION = "dialogImpression";
  public static final String PATHNAME_DIALOG_CLICK = "dialogClick";
  public static final String PATHNAME_ONBOARDING_IMPRESSION = "onboardingImpression";
  public static final String PATHNAME_ONBOARDING_CLICK = "onboardingClick";
  public static final String PATHNAME_CLICK_BUTTON_IN_ROOM = "clickButtonInRoom";

  /**
   * Page values for getPageImpressionParams. PAGE_ROOM and the three user pages each add extra
   * keys there; any other page records only the page key.
   */
  public static final String PAGE_ROOM_LIST = "roomList";
  public static final String PAGE_SEARCH = "search";
  public static final String PAGE_USER_PROFILE = "userProfile";
  public static final String PAGE_USER_FOLLOWING = "userFollowing";
  public static final String PAGE_USER_FOLLOWERS = "userFollowers";
  public static final String PAGE_CREATE_ROOM_NAME = "createRoomName";
  public static final String PAGE_CREATE_ROOM_CATEGORY = "createRoomCategory";
  public static final String PAGE_CREATE_ROOM_OPTIONS = "createRoomOptions";
  public static final String PAGE_ROOM = "room";

  /**
   * Returns an empty string when context is null. Otherwise it returns the Settings.Secure
   * ANDROID_ID, prefixed with "emulator:" when isEmulator matches, so emulator ids stay in the
   * same field but carry a marker.
   */
  public static String getDeviceId(Context context) {
    String deviceId = "";
    if (context != null) {
      deviceId = Settings.Secure.getString(
          context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (isEmulator()) {
        deviceId = ("emulator:" + deviceId);
      }
    }
    return deviceId;
  }

  /**
   * Same keys as the three-argument form, without the "by" entry.
   */
  public static Map<String, Object> getRoomParams(String roomId, String roomName) {
    return getRoomParams(roomId, roomName, null);
  }

  public static Map<String, Object> getRoomParams(String roomId, String roomName, String targetUserId) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("roomId", roomId);
    params.put("roomName", roomName);
    // The "by" key is written only for a non-null, non-empty id, so null and "" both leave it out.
    if (targetUserId != null && !targetUserId.isEmpty() ) {
      params.put("by", targetUserId);
    }
    return params;
  }

  public static Map<String, Object> getFollowParams(String targetUserId) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("targetUserId", targetUserId);
    return params;
  }

  public static Map<String, Object> getReportUserParams(
      String type, String reason, String targetUserId, String targetUserName, String roomId, String roomName) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("type", type);
    params.put("reason", reason);
    params.put("targetUserId", targetUserId);
    params.put("targetUserName", targetUserName);
    // Null room values become empty strings, so both room keys are always present. The other four
    // values are stored as given, null included.
    params.put("roomId", roomId == null ? "" : roomId);
    params.put("roomName", roomName == null ? "" : roomName);
    return params;
  }

  public static Map<String, Object> getUpdateMetadataParams(String metaName, String value) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("metaName", metaName);
    params.put("value", value);
    return params;
  }

  public static Map<String, Object> getRoomHeartbeatParams(String roomId, String roomName, int speakerCount, int audienceCount, int minutes) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("roomId", roomId);
    params.put("roomName", roomName);
    params.put("speakerCount", speakerCount);
    params.put("audienceCount", audienceCount);
    params.put("minutes", minutes);
    return params;
  }

  public static Map<String, Object> getPageImpressionParams(String page, String id, String type) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("page", page);
    // page must not be null, since equals is called on it. For PAGE_ROOM the id goes under roomId
    // and the type argument is reused as roomName. For the profile, following and followers pages
    // the id goes under targetUserId and type is ignored.
    if (page.equals(PAGE_ROOM)) {
      params.put("roomId", id);
      params.put("roomName", type);
    } else if (page.equals(PAGE_USER_PROFILE) || page.equals(PAGE_USER_FOLLOWING) || page.equals(PAGE_USER_FOLLOWERS)) {
      params.put("targetUserId", id);
    }
    return params;
  }

  public static Map<String, Object> getDialogParams(String type, String action){
    Map<String, Object> params = new ArrayMap<>();
    params.put("type", type);
    // action is added only when non-null and non-empty; otherwise the map holds just type.
    if(action != null && !action.isEmpty())
      params.put("action", action);
    return params;
  }

  public static Map<String, Object> getOnboardingImpressionParams(String page){
    Map<String, Object> params = new ArrayMap<>();
    params.put("page", page);
    return params;
  }

  public static Map<String, Object> getOnboardingClickParams(String page, String button){
    Map<String, Object> params = new ArrayMap<>();
    params.put("page", page);
    params.put("button", button);
    return params;
  }

  public static Map<String, Object> getExceptionParams(Exception e) {
    Map<String, Object> params = new ArrayMap<>();
    // Stores the Class object itself, not its name, so e must be non-null. The message may be null
    // for exceptions created without one.
    params.put("errorClass", e.getClass());
    params.put("errorMessage", e.getMessage());
    return params;
  }

  public static Map<String, Object> getResponseErrorParams(int requestTypeCode, int errorCode, String errorMsg) {
    Map<String, Object> params = new ArrayMap<>();
    params.put("requestTypeCode", requestTypeCode);
    params.put("errorCode", errorCode);
    params.put("errorMsg", errorMsg);
    // Adds the readable name that Request gives for the same numeric code, so the listener gets
    // both forms.
    params.put("requestTypeName", Request.getRequestString(requestTypeCode));
    return params;
  }


  public static boolean isEmulator() {
    // Heuristic over Build fields that is true as soon as any one test matches. Because && binds
    // tighter than ||, the first test needs both BRAND and DEVICE to start with "generic", while
    // every later test stands alone.
    return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
        || Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.startsWith("unknown")
        || Build.HARDWARE.contains("goldfish")
        || Build.HARDWARE.contains("ranchu")
        || Build.MODEL.contains("google_sdk")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for x86")
        || Build.MANUFACTURER.contains("Genymotion")
        || Build.PRODUCT.contains("sdk_google")
        || Build.PRODUCT.contains("google_sdk")
        || Build.PRODUCT.contains("sdk")
        || Build.PRODUCT.contains("sdk_x86")
        || Build.PRODUCT.contains("vbox86p")
        || Build.PRODUCT.contains("emulator")
        || Build.PRODUCT.contains("simulator");
  }

  /**
   * params may be null, in which case a new map is used. A non-null map is written into, so it
   * must be mutable, and any existing userId, userName, sdkFirstLaunch or sdkShowCount keys in it
   * are overwritten.
   */
  public static void log(Context context, String pathname, Map<String, Object> params) {
    if (params == null) {
      params = new ArrayMap<>();
    }
    // These lookups need DraritraManager to have a config with a user profile. They run before the
    // listener check, so they happen even when nothing is sent.
    params.put("userId", DraritraManager.getInstance().config().getUserProfile().getUserId());
    params.put("userName", DraritraManager.getInstance().config().getUserProfile().getUserName());
    // Both counters default to 0 when the preference has never been written.
    long firstLaunch = DraritraManager.getInstance().preferences().getLong("key-first-launch", 0);
    int openTimeCount = DraritraManager.getInstance().preferences().getInt("key-open-time-count", 0);
    // The stored value is in milliseconds and is sent in whole seconds: 5999 becomes 5 through
    // long division.
    params.put("sdkFirstLaunch", firstLaunch/1000);
    params.put("sdkShowCount", openTimeCount);
    // The listener is looked up on every call, so one registered later still receives the events
    // that follow.
    if(DraritraSDK.getInstance().getAnalysisListener()!=null)
      DraritraSDK.getInstance().getAnalysisListener().sendLog(context, pathname, params);
  }
}
