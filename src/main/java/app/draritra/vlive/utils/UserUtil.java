/*
 * Groups user-related helpers: locating the SDK's log files under the app's external documents
 * folder, reporting a user, and validating and formatting names in a locale-dependent order.
 * logFilePath relies on appLogFolder to create the folder. reportUser combines AnalyticUtils.log
 * with a ViewUtils toast. getUserCountry prefers the mobile network's country and falls back to
 * the device locale.
 */
package app.draritra.vlive.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import app.draritra.R;

import java.io.File;
import java.util.Locale;

/**
 * Helper to user.
 */

public class UserUtil {
  public static final String LOG_FOLDER_NAME = "logs";
  public static final String LOG_FILE_NAME_RTM = "draritra-rtm.log";
  public static final String LOG_FILE_NAME_RTC = "draritra-rtc.log";
  public static final String USER_REPORT_TYPE_CYBERBULLYING = "cyberbullying";
  public static final String USER_REPORT_TYPE_INCIDENT = "incident";

  /**
   * Returns the logs folder inside the app-specific external documents directory, creating it with
   * any missing parents. Null means the folder did not exist and could not be created.
   */
  public static File appLogFolder(Context context) {
    File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), LOG_FOLDER_NAME);
    return (!folder.exists() && !folder.mkdirs()) ? null : folder;
  }

  /**
   * Absolute path of fileName inside the log folder. Returns an empty string when the log folder
   * is unavailable or cannot be created.
   */
  public static String logFilePath(Context context, String fileName) {
    File folder = appLogFolder(context);
    if (folder == null) {
      return "";
    }
    if (!folder.exists()) {
      if (!folder.mkdir()) {
        return "";
      }
    }
    return new File(folder, fileName).getAbsolutePath();
  }

  public static String rtcLogFilePath(Context context) {
    return logFilePath(context, LOG_FILE_NAME_RTC);
  }

  public static String rtmLogFilePath(Context context) {
    return logFilePath(context, LOG_FILE_NAME_RTM);
  }

  /**
   * Records the report event first, then shows a short toast ending with the target's id. The
   * toast can be dropped by the throttle in ViewUtils.showToast; the event is not.
   */
  public static void reportUser(
      Activity activity, String type, String reason, String targetUserId, String targetUserName, String roomId, String roomName) {
    AnalyticUtils.log(
        activity, AnalyticUtils.PATHNAME_REPORT_USER, AnalyticUtils.getReportUserParams(type, reason, targetUserId, targetUserName, roomId, roomName));
    ViewUtils.showShortToast(activity, activity.getString(R.string.cr_toast_did_report_user) + " " + targetUserId);
  }

  /**
   * Null and the empty string count as valid. Any character that is neither a letter nor a plain
   * space rejects the name, so "Anne Lee" passes while "Anne-Lee" or "R2" fails.
   */
  public static boolean isValidName(String name) {
    if (name == null) {
      return true;
    }
    char[] charArray=name.toCharArray();
    for (char c : charArray) {
      if (!Character.isLetter(c) && c != ' ') {
        return false;//找出不是字母的字符
      }
    }
    return true;
  }

  /**
   * Both fields must hold something besides whitespace; the characters themselves are not checked
   * here.
   */
  public static boolean isValidName(EditText firstName, EditText lastName) {
    return !firstName.getText().toString().trim().isEmpty() && !lastName.getText().toString().trim().isEmpty();
  }

  /**
   * Decided from the default locale's language only: Japanese, Chinese or Korean.
   */
  public static boolean isLastNameFirstLanguage() {
    String lang = Locale.getDefault().getLanguage();
    return lang.equals("ja") || lang.equals("zh") || lang.equals("ko");
  }

  /**
   * Prefers the name and falls back to the id when the name is null or empty.
   */
  public static String getUserText(String userIdDefaultText, String userNameDefaultText) {
    return !TextUtils.isEmpty(userNameDefaultText) ? userNameDefaultText : userIdDefaultText;
  }

  /**
   * Both arguments must be non-null. "Ann" and "Lee" yield "Ann Lee", but in a last-name-first
   * language they yield "LeeAnn" with no separator. The outer trim removes the space left when one
   * part is empty.
   */
  public static String concatName(String firstName, String lastName) {
    firstName = firstName.trim();
    lastName = lastName.trim();
    return isLastNameFirstLanguage() ? (lastName + firstName).trim() : (firstName + " " + lastName).trim();
  }

  public static String getUserCountry(Context context) {
    String country;
    try {
      // Any failure here, including a null manager, falls through to the locale country.
      TelephonyManager telephonyManager   = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      country = telephonyManager.getNetworkCountryIso();
      if (country == null || country.length() == 0) {
        country = Locale.getDefault().getCountry();
      }
    } catch (Exception e) {
      country = Locale.getDefault().getCountry();
    }
    // Upper-cased, so a lower-case ISO code such as "jp" is returned as "JP".
    return country.toUpperCase();
  }

}
