/*
 * Wraps one push payload. The constructor copies display and behaviour flags out of the JSON,
 * while buildBundle and the RemoteViews builders read the payload again when called. buildBundle
 * produces the launch extras and may rewrite the trace's onClick actions through the two argument
 * helpers before serializing them. The small and big layouts fetch a thumbnail synchronously with
 * Picasso and fall back to buildRemoteViews without a thumbnail URL. Callers assign notificationId
 * and alternateId.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import lanmevia.mb32.MyApplication;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotificationData {

	public Context context;
	/**
	 * -1 means "not computed yet"; getId fills it once and reuses it afterwards.
	 */
	public int hashCache = -1;
	public JSONObject payload;

	public String notificationId;
	public String thumbnailUrl;
	public String message;
	public String title;
	public String category;
	public String ctaText;
	public boolean showTitle;
	public String defaultBody;
	public String defaultTitle;
	public boolean debug;
	public String cancelTag;
	public boolean setLocalNotification;
	public String trace;
	public boolean pushVibration;
	public boolean pushSound;
	public String soundFile;
	public boolean reloadPlayer;
	public boolean shouldForceReloadPlayer;
	public String excludeAppId;
	public String alternateId;

	public PushNotificationData(Context context, JSONObject payload) {
		this.context = context;
		this.payload = payload;
		thumbnailUrl = payload.optString("thumbnail");
		message = payload.optString("message");
		title = payload.optString("title");
		category = payload.optString("category");
		ctaText = payload.optString("cta", context.getResources().getString(R.string.push_cta));
		// Flags are read as strings, so a JSON true or the text "true" in any case gives true. Any
		// other value, or a missing key, gives false.
		showTitle = Boolean.parseBoolean(payload.optString("showTitle", "false"));
		defaultBody = payload.optString("defaultBodyVal");
		defaultTitle = payload.optString("defaultTitleVal");
		debug = Boolean.parseBoolean(payload.optString("debug", "false"));
		cancelTag = payload.optString("cancel_tag", "");
		setLocalNotification = Boolean.parseBoolean(payload.optString("setLocalNotification", "false"));
		trace = payload.optString("trace");
		pushVibration = Boolean.parseBoolean(payload.optString("push_vibration", "false"));
		pushSound = Boolean.parseBoolean(payload.optString("push_sound", "false"));
		soundFile = payload.optString("sound_file");
		reloadPlayer = Boolean.parseBoolean(payload.optString("reloadPlayer", "false"));
		shouldForceReloadPlayer = Boolean.parseBoolean(payload.optString("shouldForceReloadPlayer", "false"));
		excludeAppId = payload.optString("excludeAppId", "");
	}

	/**
	 * Prefers alternateId's hash, otherwise uses notificationId's, and throws NullPointerException
	 * if neither is set. The first result is cached, so assigning either id after the first call
	 * has no effect.
	 */
	public int getId() {
		if (hashCache == -1 && alternateId != null) {
			hashCache = alternateId.hashCode();
		} else if (hashCache == -1) {
			hashCache = notificationId.hashCode();
		}
		return hashCache;
	}

	/**
	 * The constructor defaults cancelTag to "", which hashes to 0.
	 */
	public int getCancelTagHash() { return cancelTag.hashCode(); }

	/**
	 * Returns null only when "iaa" is present but can't be parsed as a JSON object. A non-numeric
	 * leaderboardRank throws NumberFormatException. Page, trace and leaderboardRank are added only
	 * when present, and data only for a non-empty url.
	 */
	public Bundle buildBundle() {
		String playlistId = payload.optString("playlist");
		String musicId = payload.optString("music");
		String playlistName = payload.optString("playlistName");
		String thumb = payload.optString("thumbnail");
		String linkPage = payload.optString("page");
		String url = payload.optString("url");
		int leaderboardRank = Integer.parseInt(payload.optString("leaderboardRank", "-1"));
		String iaaId = "";
		String iaaUrl = "";
		try {
			if (payload.has("iaa")) {
				// Using optString and then parsing again works whether iaa holds a nested object
				// or its JSON text.
				JSONObject iaa = new JSONObject(payload.optString("iaa"));
				iaaId = iaa.optString("id");
				iaaUrl = iaa.optString("link");
			}
		} catch (Exception e) {
			return null;
		}
		// Tab names map to fixed codes, e.g. "newsfeed" gives 2 and "lottery" gives 101. A missing
		// or unknown tab gives 1.
		int tab = 1;
		if (payload.has("tab")) {
			String tabString = payload.optString("tab");
			switch (tabString) {
				case "playlist":
					tab = 1;
					break;
				case "newsfeed":
					tab = 2;
					break;
				case "search":
					tab = 3;
					break;
				case "dj":
					tab = 4;
					break;
				case "setting":
					tab = 5;
					break;
				case "lottery":
					tab = 101;
					break;
				default:
					tab = 1;
					break;
			}
		}
		String traceData = null;
		if (tab == 0) return null;
		// The onClick array is edited in place by the helpers and then serialized. Any parse error
		// is printed and leaves traceData null, so no trace key is added.
		try {
			if (payload.has("trace")) {
				String pushTrace = payload.optString("trace");
				JSONObject traceObject = new JSONObject(pushTrace);
				if (!traceObject.isNull("onClick")) {
					JSONArray onClickArray = traceObject.getJSONArray("onClick");

					// Nickname arguments are added only when a default body or title exists.
					// Notification id arguments are added afterwards in every case.
					if (hasDefaultText()) {
						addOpenRemoteArguments(onClickArray);
					}
					addNotificationArguments(onClickArray);

					traceData = onClickArray.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bundle bundle = new Bundle();
		bundle.putInt("tab", tab);
		bundle.putInt("play", -1);
		bundle.putBoolean("subscribe", false);
		bundle.putString("playlistId", playlistId);
		bundle.putString("playlistName", playlistName);
		bundle.putString("musicId", musicId);
		bundle.putString("iaaId", iaaId);
		bundle.putString("iaaUrl", iaaUrl);
		bundle.putString("thumbnail", thumb);

		if (!url.isEmpty()) {
			bundle.putString("data", url);
			// Each bundle built for this sign-up URL increments the stored emspushcount, e.g. from
			// 0 to 1.
			if (url.equals("exampleapp://page/ems/signup")) {
				int pushCount = Preferences.getInt(context, "emspushcount", 0);
				Preferences.putInt(context, "emspushcount", ++pushCount);
			}
		}

		if (!linkPage.isEmpty()) bundle.putString("page", linkPage);
		if (traceData != null) bundle.putString("trace", traceData);
		if (leaderboardRank != -1) bundle.putInt("leaderboardRank", leaderboardRank);

		return bundle;
	}

	/**
	 * Passes the message and its default fallback to PushHelper.formatWithUsername; getTitle does
	 * the same for the title.
	 */
	public String getBody() {
		return PushHelper.formatWithUsername(context, message, defaultBody);
	}

	public String getTitle() {
		return PushHelper.formatWithUsername(context, title, defaultTitle);
	}

	/**
	 * Both defaults come from optString without a fallback, so they are "" rather than null when
	 * absent.
	 */
	public boolean hasDefaultText() {
		return !defaultBody.isEmpty() || !defaultTitle.isEmpty();
	}

	/**
	 * isExtend picks the extended or the original layout. The title shows only when showTitle is
	 * set, and the CTA shows only for non-empty ctaText.
	 */
	public RemoteViews buildRemoteViews(boolean isExtend) {
		String body = getBody();
		String title = getTitle();
		int layoutId = isExtend ? R.layout.layout_push_notification_extend : R.layout.layout_push_notification_original;
		RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), layoutId);
		notificationLayout.setTextViewText(R.id.notification_text, body);
		if (showTitle) {
			notificationLayout.setViewVisibility(R.id.notification_title, View.VISIBLE);
			notificationLayout.setTextViewText(R.id.notification_title, title);
		} else {
			notificationLayout.setViewVisibility(R.id.notification_title, View.GONE);
		}
		if (ctaText != null && !ctaText.isEmpty()) {
			notificationLayout.setViewVisibility(R.id.tv_cta, View.VISIBLE);
			notificationLayout.setTextViewText(R.id.tv_cta, ctaText);
		} else {
			notificationLayout.setViewVisibility(R.id.tv_cta, View.GONE);
		}
		return notificationLayout;
	}

	/**
	 * With a thumbnail URL, fills the small layout with a white background, black text and the
	 * image; without one, returns buildRemoteViews(false).
	 */
	public RemoteViews buildSmallRemoteViews() {
		RemoteViews notificationLayout;
		if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
			String body = getBody();
			String title = getTitle();
			notificationLayout = new RemoteViews(context.getPackageName(), R.layout.layout_push_notification_small);
			// the white thumbnail style is always in use
			AppConstants.ThumbnailStyle thumbnailStyle = AppConstants.ThumbnailStyle.THUMBNAIL_WHITE;
			if (thumbnailStyle == AppConstants.ThumbnailStyle.THUMBNAIL_WHITE) {
				notificationLayout.setTextColor(R.id.notification_text, Color.BLACK);
				notificationLayout.setTextColor(R.id.notification_title, Color.BLACK);
				notificationLayout.setInt(R.id.notification_remote_view, "setBackgroundColor", Color.WHITE);
			}
			notificationLayout.setTextViewText(R.id.notification_text, body);
			try {
				// Picasso's get() blocks the caller. Any failure, including a call from the main
				// thread, is printed and leaves the image view without a bitmap.
				Bitmap thumbnail = Picasso.get().load(thumbnailUrl).get();
				notificationLayout.setImageViewBitmap(R.id.notification_thumbnail, thumbnail);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// In this layout the title is only filled in, never hidden.
			if (showTitle && !title.isEmpty()) {
				notificationLayout.setTextViewText(R.id.notification_title, title);
			}
		} else {
			notificationLayout = buildRemoteViews(false);
		}

		return notificationLayout;
	}

	/**
	 * Works like the small variant but with the big layout and buildRemoteViews(true) as the
	 * fallback. The is_podcast flag decides which of the two image views is shown.
	 */
	public RemoteViews buildBigRemoteViews() {
		RemoteViews notificationLayout;
		if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
			String body = getBody();
			String title = getTitle();
			notificationLayout = new RemoteViews(context.getPackageName(), R.layout.layout_push_notification_big);
			// the white thumbnail style is always in use
			AppConstants.ThumbnailStyle thumbnailStyle = AppConstants.ThumbnailStyle.THUMBNAIL_WHITE;
			if (thumbnailStyle == AppConstants.ThumbnailStyle.THUMBNAIL_WHITE) {
				notificationLayout.setTextColor(R.id.notification_text, Color.BLACK);
				notificationLayout.setTextColor(R.id.notification_title, Color.BLACK);
				notificationLayout.setInt(R.id.notification_remote_view, "setBackgroundColor", Color.WHITE);
			}
			Bitmap thumbnail = null;
			boolean isPodcast = payload.optBoolean("is_podcast", false);
			if (isPodcast) {
				notificationLayout.setViewVisibility(R.id.notification_podcast_thumbnail, View.VISIBLE);
				notificationLayout.setViewVisibility(R.id.notification_thumbnail, View.GONE);
			} else {
				notificationLayout.setViewVisibility(R.id.notification_podcast_thumbnail, View.GONE);
				notificationLayout.setViewVisibility(R.id.notification_thumbnail, View.VISIBLE);
			}
			try {
				if (isPodcast) {
					// A width of 0 scales the image to 300 pixels high and keeps its aspect ratio.
					thumbnail = Picasso.get().load(thumbnailUrl).resize(0, 300).get();
					notificationLayout.setImageViewBitmap(R.id.notification_podcast_thumbnail, thumbnail);
				} else {
					thumbnail = Picasso.get().load(thumbnailUrl).resize(0, 300).get();
					notificationLayout.setImageViewBitmap(R.id.notification_thumbnail, thumbnail);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			notificationLayout.setTextViewText(R.id.notification_text, body);
			if (showTitle && !title.isEmpty()) {
				notificationLayout.setTextViewText(R.id.notification_title, title);
			}
		} else {
			notificationLayout = buildRemoteViews(true);
		}

		return notificationLayout;
	}

	/**
	 * For each OpenRemoteNotification action, adds debug, nicknamePush true and hasNickname. It
	 * creates the arguments object if absent; otherwise it fills only missing or null keys, so
	 * values from the payload win. An empty stored username gives hasNickname true.
	 */
	public final void addOpenRemoteArguments(JSONArray onClickArray) {
		try {
			for (int i = 0; i < onClickArray.length(); i++) {
				JSONObject action = onClickArray.getJSONObject(i);
				if (action.optString("id", "").equals("OpenRemoteNotification")) {
					boolean isValid = this.debug;
					String username = Preferences.getString(MyApplication.appContext, "username", "");
					boolean hasNickname = !username.startsWith("Mixer");
					JSONObject argument;
					if (action.isNull("arguments")) {
						argument = new JSONObject();
						argument.put("debug", isValid);
						argument.put("nicknamePush", true);
						argument.put("hasNickname", hasNickname);
						action.put("arguments", argument);
					} else {
						argument = action.getJSONObject("arguments");
						if (argument.isNull("debug")) {
							argument.put("debug", isValid);
						}
						if (argument.isNull("nicknamePush")) {
							argument.put("nicknamePush", true);
						}
						if (argument.isNull("hasNickname")) {
							argument.put("hasNickname", hasNickname);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches OpenRemoteNotification and ReceiveRemoteNotification actions. A new arguments object
	 * gets the id as notificationId, while an existing one gets it as pushId, overwritten every
	 * time. debug is added only where it is missing.
	 */
	public final void addNotificationArguments(JSONArray onClickArray) {
		try {
			for (int i = 0; i < onClickArray.length(); i++) {
				JSONObject action = onClickArray.getJSONObject(i);
				if (action.optString("id", "").equals("OpenRemoteNotification")
						|| action.optString("id", "").equals("ReceiveRemoteNotification")) {
					boolean isValid = this.debug;
					JSONObject argument;
					if (action.isNull("arguments")) {
						argument = new JSONObject();
						argument.put("debug", isValid);
						argument.put("notificationId", notificationId);
						action.put("arguments", argument);
					} else {
						argument = action.getJSONObject("arguments");
						if (argument.isNull("debug")) {
							argument.put("debug", isValid);
						}
						argument.put("pushId", notificationId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
