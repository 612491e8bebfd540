/*
 * Gathers device and app details, sends them to one backend over a shared Volley request queue,
 * and runs the in-app ad (IAA) flow on the replies. fetchConfig is the usual entry point: it
 * stamps the install time once, may look up the install referrer and then call registerClient, and
 * always posts for remote config. uploadAppInfo and fetchIaaById ask the server for ad data, while
 * loadIaa builds a dialog from stored preferences into IaaAdManager.secondary and showIaa attaches
 * whatever sits in IaaAdManager.primary. Most state is kept in one private SharedPreferences file
 * (install time, UTM string, run counts, the list of app ids to check), so these calls depend on
 * each other's writes. IaaWebViewClient routes store, mail and deep-link URLs clicked inside ad
 * pages to other apps.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import com.android.volley.toolbox.JsonObjectRequest;
import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import lanmevia.mb32k.R;

/**
 * Every member is static and nothing is instantiated; shared state lives in static fields here and
 * in IaaAdManager, plus the preferences file named by lib_shared_pref_name.
 */
public class CommonLib {

	/**
	 * The library's server (client registration, config, in-app ads). The system property
	 * "commonlib.url" points the app at another server, e.g. a local stand-in.
	 */
	public static String serverUrl = System.getProperty("commonlib.url", "https://api.backend.example/prod/");

	//for registering client
	public static Boolean isRegistering = false;


	/**
	 * Builds the registration body from getConfigData plus install time, stored UTM string, origin
	 * tag and attempt count, then queues one POST whose outcome goes to RegisterSuccessListener or
	 * VolleyErrorListener.
	 */
	public static void registerClient(Context context, String utmFrom)
	{
		// The flag is set before any work and this method never clears it, so while it stays true
		// a second call in the same process returns at once without sending anything.
		if (!CommonLib.isRegistering) {
			CommonLib.isRegistering = true;

			// One marker object is wrapped in a single MarkerHolder that both the success and the
			// error listener receive, so they share the same holder.
			MarkerHolder.Marker marker = new MarkerHolder.Marker(){};

			int retryTime = 0;

			SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
			// The attempt counter is read first and written back incremented before the request
			// goes out, so the body carries the count of earlier attempts: the first call sends 0
			// and stores 1, the next sends 1 and stores 2.
			retryTime = sp.getInt(context.getString(R.string.pref_key_retryTime), 0);
			sp.edit().putInt(context.getString(R.string.pref_key_retryTime), retryTime + 1).apply();

			Map<String, Object> data = getConfigData(context);

			JSONObject registerPostBody = new JSONObject(data);

			//add more data
			sp = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
			// -1 means fetchConfig has not stored an install time yet; the current time is used in
			// the body instead and is not written back.
			long installedTime = sp.getLong(context.getString(R.string.pref_key_Installed_Time), -1);
			String utmString = null;
			if(installedTime==-1) installedTime = System.currentTimeMillis();
			// A missing UTM string stays null and the utmString field is left out of the body
			// entirely rather than sent as null.
			utmString = sp.getString(context.getString(R.string.pref_key_UTM_String), null);

			// A JSONException here is only logged; the request is still sent with whichever fields
			// were added before the failure.
			try {
				registerPostBody.put("installedTime", installedTime);
				if(utmString!=null) registerPostBody.put("utmString", utmString);
				registerPostBody.put("utmFrom", utmFrom);
				registerPostBody.put("retryTime", retryTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			//make a request
			{
				// serverUrl must end with a slash for this concatenation to form a valid path, as
				// the default value does.
				String url = serverUrl + "client/register";

				MarkerHolder markerHolder = new MarkerHolder(marker);

				// method 1 = POST
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, url, registerPostBody, new RegisterSuccessListener(markerHolder), new VolleyErrorListener(markerHolder));

				// The application context is passed rather than the caller's, so nothing tied to
				// an Activity is handed to the shared queue.
				VolleyManager.getInstance(context.getApplicationContext()).getRequestQueue().add(jsonObjectRequest);
			}
		}
	}
	/**
	 * Scales by the display density without rounding; 16 dp at density 2.0 gives 32.0 px, and at
	 * 1.5 gives 24.0 px.
	 */
	public static float dpToPx(float dp, Context context){
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Dismisses the dialogs in both IaaAdManager slots when present; the slot fields themselves
	 * keep their references.
	 */
	public static void releaseIaaAds()
	{
		DialogHolder primary = IaaAdManager.primary;
		if (primary != null) {
			primary.dismissDialog();
		}
		DialogHolder secondary = IaaAdManager.secondary;
		if (secondary != null) {
			secondary.dismissDialog();
		}
	}

	/**
	 * Returns a new HashMap on each call so callers can add their own keys, as registerClient,
	 * uploadAppInfo and fetchConfig do.
	 */
	public static Map<String, Object> getConfigData(Context context) {
		String packageName = context.getPackageName();
		String language = Locale.getDefault().getLanguage();
		// With a default locale of en_US this gives language "en" and locale "en-US"; a locale
		// without a country gives "en-".
		String locale = language + "-" + Locale.getDefault().getCountry();
		// -1 is the fallback when the package lookup fails, and it is sent as the string "-1"
		// because versionCode is stored as text below.
		int versionCode = getVersionCode(context, -1);

		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		String versionName = "";
		// A failed lookup leaves versionName as the empty string; a package that declares no
		// version name yields null instead.
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The map is created with the platform pair and the other keys are added one by one, so
		// the key order in the JSON is not fixed.
		HashMap<String, Object> data = MapsKt.hashMapOf(TuplesKt.to("platform", "android"));
		data.put("platformVersion", Build.VERSION.SDK_INT);
		data.put("appId", packageName);
		data.put("uuid", id);
		data.put("language", language);
		data.put("locale", locale);
		data.put("country", getCountryCode(context));
		data.put("versionName", versionName);
		data.put("versionCode", Integer.toString(versionCode));
		// The library version is a fixed constant in this code, sent as an integer rather than as
		// a version string.
		data.put("commonLibVersion", 10600);
		data.put("manufacturer", Build.MANUFACTURER);
		data.put("model", Build.MODEL);

		return data;
	}

	/**
	 * Tries four sources in order and returns the first non-empty one, always lower-cased with the
	 * English locale: network country, SIM country, a time-zone lookup, then the default locale's
	 * country.
	 */
	public static String getCountryCode(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null TelephonyManager, as on devices without telephony, skips both radio checks and
		// goes straight to the time zone.
		if (tm != null) {

			// check network
			if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && !networkCountry.isEmpty()) {
					return networkCountry.toLowerCase(Locale.ENGLISH);
				}
			}

			// network not provide, check sim card
			String simCountry = tm.getSimCountryIso();
			if (simCountry != null && !simCountry.isEmpty()) {
				return simCountry.toLowerCase(Locale.ENGLISH);
			}
		}

		// use timezone id
		String tzh = TimeZone.getDefault().getID();
		if (tzh != null)
		{
			// The table is rebuilt on every call that reaches this point; several zone ids share
			// one country code, and ids not listed, such as "UTC", fall through to the locale.
			HashMap<String, String> timezones = MapsKt.hashMapOf(TuplesKt.to("Europe/Andorra", "AD"), TuplesKt.to("Asia/Dubai", "AE"));
			timezones.put("Asia/Kabul", "AF");
			timezones.put("America/Antigua", "AG");
			timezones.put("America/Anguilla", "AI");
			timezones.put("Europe/Tirane", "AL");
			timezones.put("Asia/Yerevan", "AM");
			timezones.put("Africa/Luanda", "AO");
			timezones.put("Antarctica/McMurdo", "AQ");
			timezones.put("Antarctica/Rothera", "AQ");
			timezones.put("Antarctica/Palmer", "AQ");
			timezones.put("Antarctica/Mawson", "AQ");
			timezones.put("Antarctica/Davis", "AQ");
			timezones.put("Antarctica/Casey", "AQ");
			timezones.put("Antarctica/Vostok", "AQ");
			timezones.put("Antarctica/DumontDUrville", "AQ");
			timezones.put("Antarctica/Syowa", "AQ");
			timezones.put("Antarctica/Troll", "AQ");
			timezones.put("America/Argentina/Buenos_Aires", "AR");
			timezones.put("America/Argentina/Cordoba", "AR");
			timezones.put("America/Argentina/Salta", "AR");
			timezones.put("America/Argentina/Jujuy", "AR");
			timezones.put("America/Argentina/Tucuman", "AR");
			timezones.put("America/Argentina/Catamarca", "AR");
			timezones.put("America/Argentina/La_Rioja", "AR");
			timezones.put("America/Argentina/San_Juan", "AR");
			timezones.put("America/Argentina/Mendoza", "AR");
			timezones.put("America/Argentina/San_Luis", "AR");
			timezones.put("America/Argentina/Rio_Gallegos", "AR");
			timezones.put("America/Argentina/Ushuaia", "AR");
			timezones.put("Pacific/Pago_Pago", "AS");
			timezones.put("Europe/Vienna", "AT");
			timezones.put("Australia/Lord_Howe", "AU");
			timezones.put("Antarctica/Macquarie", "AU");
			timezones.put("Australia/Hobart", "AU");
			timezones.put("Australia/Currie", "AU");
			timezones.put("Australia/Melbourne", "AU");
			timezones.put("Australia/Sydney", "AU");
			timezones.put("Australia/Broken_Hill", "AU");
			timezones.put("Australia/Brisbane", "AU");
			timezones.put("Australia/Lindeman", "AU");
			timezones.put("Australia/Adelaide", "AU");
			timezones.put("Australia/Darwin", "AU");
			timezones.put("Australia/Perth", "AU");
			timezones.put("Australia/Eucla", "AU");
			timezones.put("America/Aruba", "AW");
			timezones.put("Europe/Mariehamn", "AX");
			timezones.put("Asia/Baku", "AZ");
			timezones.put("Europe/Sarajevo", "BA");
			timezones.put("America/Barbados", "BB");
			timezones.put("Asia/Dhaka", "BD");
			timezones.put("Europe/Brussels", "BE");
			timezones.put("Africa/Ouagadougou", "BF");
			timezones.put("Europe/Sofia", "BG");
			timezones.put("Asia/Bahrain", "BH");
			timezones.put("Africa/Bujumbura", "BI");
			timezones.put("Africa/Porto-Novo", "BJ");
			timezones.put("America/St_Barthelemy", "BL");
			timezones.put("Atlantic/Bermuda", "BM");
			timezones.put("Asia/Brunei", "BN");
			timezones.put("America/La_Paz", "BO");
			timezones.put("America/Kralendijk", "BQ");
			timezones.put("America/Noronha", "BR");
			timezones.put("America/Belem", "BR");
			timezones.put("America/Fortaleza", "BR");
			timezones.put("America/Recife", "BR");
			timezones.put("America/Araguaina", "BR");
			timezones.put("America/Maceio", "BR");
			timezones.put("America/Bahia", "BR");
			timezones.put("America/Sao_Paulo", "BR");
			timezones.put("America/Campo_Grande", "BR");
			timezones.put("America/Cuiaba", "BR");
			timezones.put("America/Santarem", "BR");
			timezones.put("America/Porto_Velho", "BR");
			timezones.put("America/Boa_Vista", "BR");
			timezones.put("America/Manaus", "BR");
			timezones.put("America/Eirunepe", "BR");
			timezones.put("America/Rio_Branco", "BR");
			timezones.put("America/Nassau", "BS");
			timezones.put("Asia/Thimphu", "BT");
			timezones.put("Africa/Gaborone", "BW");
			timezones.put("Europe/Minsk", "BY");
			timezones.put("America/Belize", "BZ");
			timezones.put("America/St_Johns", "CA");
			timezones.put("America/Halifax", "CA");
			timezones.put("America/Glace_Bay", "CA");
			timezones.put("America/Moncton", "CA");
			timezones.put("America/Goose_Bay", "CA");
			timezones.put("America/Blanc-Sablon", "CA");
			timezones.put("America/Toronto", "CA");
			timezones.put("America/Nipigon", "CA");
			timezones.put("America/Thunder_Bay", "CA");
			timezones.put("America/Iqaluit", "CA");
			timezones.put("America/Pangnirtung", "CA");
			timezones.put("America/Resolute", "CA");
			timezones.put("America/Atikokan", "CA");
			timezones.put("America/Rankin_Inlet", "CA");
			timezones.put("America/Winnipeg", "CA");
			timezones.put("America/Rainy_River", "CA");
			timezones.put("America/Regina", "CA");
			timezones.put("America/Swift_Current", "CA");
			timezones.put("America/Edmonton", "CA");
			timezones.put("America/Cambridge_Bay", "CA");
			timezones.put("America/Yellowknife", "CA");
			timezones.put("America/Inuvik", "CA");
			timezones.put("America/Creston", "CA");
			timezones.put("America/Dawson_Creek", "CA");
			timezones.put("America/Vancouver", "CA");
			timezones.put("America/Whitehorse", "CA");
			timezones.put("America/Dawson", "CA");
			timezones.put("Indian/Cocos", "CC");
			timezones.put("Africa/Kinshasa", "CD");
			timezones.put("Africa/Lubumbashi", "CD");
			timezones.put("Africa/Bangui", "CF");
			timezones.put("Africa/Brazzaville", "CG");
			timezones.put("Europe/Zurich", "CH");
			timezones.put("Africa/Abidjan", "CI");
			timezones.put("Pacific/Rarotonga", "CK");
			timezones.put("America/Santiago", "CL");
			timezones.put("Pacific/Easter", "CL");
			timezones.put("Africa/Douala", "CM");
			timezones.put("Asia/Shanghai", "CN");
			timezones.put("Asia/Harbin", "CN");
			timezones.put("Asia/Chongqing", "CN");
			timezones.put("Asia/Urumqi", "CN");
			timezones.put("Asia/Kashgar", "CN");
			timezones.put("America/Bogota", "CO");
			timezones.put("America/Costa_Rica", "CR");
			timezones.put("America/Havana", "CU");
			timezones.put("Atlantic/Cape_Verde", "CV");
			timezones.put("America/Curacao", "CW");
			timezones.put("Indian/Christmas", "CX");
			timezones.put("Asia/Nicosia", "CY");
			timezones.put("Europe/Prague", "CZ");
			timezones.put("Europe/Berlin", "DE");
			timezones.put("Europe/Busingen", "DE");
			timezones.put("Africa/Djibouti", "DJ");
			timezones.put("Europe/Copenhagen", "DK");
			timezones.put("America/Dominica", "DM");
			timezones.put("America/Santo_Domingo", "DO");
			timezones.put("Africa/Algiers", "DZ");
			timezones.put("America/Guayaquil", "EC");
			timezones.put("Pacific/Galapagos", "EC");
			timezones.put("Europe/Tallinn", "EE");
			timezones.put("Africa/Cairo", "EG");
			timezones.put("Africa/El_Aaiun", "EH");
			timezones.put("Africa/Asmara", "ER");
			timezones.put("Europe/Madrid", "ES");
			timezones.put("Africa/Ceuta", "ES");
			timezones.put("Atlantic/Canary", "ES");
			timezones.put("Africa/Addis_Ababa", "ET");
			timezones.put("Europe/Helsinki", "FI");
			timezones.put("Pacific/Fiji", "FJ");
			timezones.put("Atlantic/Stanley", "FK");
			timezones.put("Pacific/Chuuk", "FM");
			timezones.put("Pacific/Pohnpei", "FM");
			timezones.put("Pacific/Kosrae", "FM");
			timezones.put("Atlantic/Faroe", "FO");
			timezones.put("Europe/Paris", "FR");
			timezones.put("Africa/Libreville", "GA");
			timezones.put("Europe/London", "GB");
			timezones.put("America/Grenada", "GD");
			timezones.put("Asia/Tbilisi", "GE");
			timezones.put("America/Cayenne", "GF");
			timezones.put("Europe/Guernsey", "GG");
			timezones.put("Africa/Accra", "GH");
			timezones.put("Europe/Gibraltar", "GI");
			timezones.put("America/Godthab", "GL");
			timezones.put("America/Danmarkshavn", "GL");
			timezones.put("America/Scoresbysund", "GL");
			timezones.put("America/Thule", "GL");
			timezones.put("Africa/Banjul", "GM");
			timezones.put("Africa/Conakry", "GN");
			timezones.put("America/Guadeloupe", "GP");
			timezones.put("Africa/Malabo", "GQ");
			timezones.put("Europe/Athens", "GR");
			timezones.put("Atlantic/South_Georgia", "GS");
			timezones.put("America/Guatemala", "GT");
			timezones.put("Pacific/Guam", "GU");
			timezones.put("Africa/Bissau", "GW");
			timezones.put("America/Guyana", "GY");
			timezones.put("Asia/Hong_Kong", "HK");
			timezones.put("America/Tegucigalpa", "HN");
			timezones.put("Europe/Zagreb", "HR");
			timezones.put("America/Port-au-Prince", "HT");
			timezones.put("Europe/Budapest", "HU");
			timezones.put("Asia/Jakarta", "ID");
			timezones.put("Asia/Pontianak", "ID");
			timezones.put("Asia/Makassar", "ID");
			timezones.put("Asia/Jayapura", "ID");
			timezones.put("Europe/Dublin", "IE");
			timezones.put("Asia/Jerusalem", "IL");
			timezones.put("Europe/Isle_of_Man", "IM");
			timezones.put("Asia/Kolkata", "IN");
			timezones.put("Indian/Chagos", "IO");
			timezones.put("Asia/Baghdad", "IQ");
			timezones.put("Asia/Tehran", "IR");
			timezones.put("Atlantic/Reykjavik", "IS");
			timezones.put("Europe/Rome", "IT");
			timezones.put("Europe/Jersey", "JE");
			timezones.put("America/Jamaica", "JM");
			timezones.put("Asia/Amman", "JO");
			timezones.put("Asia/Tokyo", "JP");
			timezones.put("Africa/Nairobi", "KE");
			timezones.put("Asia/Bishkek", "KG");
			timezones.put("Asia/Phnom_Penh", "KH");
			timezones.put("Pacific/Tarawa", "KI");
			timezones.put("Pacific/Enderbury", "KI");
			timezones.put("Pacific/Kiritimati", "KI");
			timezones.put("Indian/Comoro", "KM");
			timezones.put("America/St_Kitts", "KN");
			timezones.put("Asia/Pyongyang", "KP");
			timezones.put("Asia/Seoul", "KR");
			timezones.put("Asia/Kuwait", "KW");
			timezones.put("America/Cayman", "KY");
			timezones.put("Asia/Almaty", "KZ");
			timezones.put("Asia/Qyzylorda", "KZ");
			timezones.put("Asia/Aqtobe", "KZ");
			timezones.put("Asia/Aqtau", "KZ");
			timezones.put("Asia/Oral", "KZ");
			timezones.put("Asia/Vientiane", "LA");
			timezones.put("Asia/Beirut", "LB");
			timezones.put("America/St_Lucia", "LC");
			timezones.put("Europe/Vaduz", "LI");
			timezones.put("Asia/Colombo", "LK");
			timezones.put("Africa/Monrovia", "LR");
			timezones.put("Africa/Maseru", "LS");
			timezones.put("Europe/Vilnius", "LT");
			timezones.put("Europe/Luxembourg", "LU");
			timezones.put("Europe/Riga", "LV");
			timezones.put("Africa/Tripoli", "LY");
			timezones.put("Africa/Casablanca", "MA");
			timezones.put("Europe/Monaco", "MC");
			timezones.put("Europe/Chisinau", "MD");
			timezones.put("Europe/Podgorica", "ME");
			timezones.put("America/Marigot", "MF");
			timezones.put("Indian/Antananarivo", "MG");
			timezones.put("Pacific/Majuro", "MH");
			timezones.put("Pacific/Kwajalein", "MH");
			timezones.put("Europe/Skopje", "MK");
			timezones.put("Africa/Bamako", "ML");
			timezones.put("Asia/Rangoon", "MM");
			timezones.put("Asia/Ulaanbaatar", "MN");
			timezones.put("Asia/Hovd", "MN");
			timezones.put("Asia/Choibalsan", "MN");
			timezones.put("Asia/Macau", "MO");
			timezones.put("Pacific/Saipan", "MP");
			timezones.put("America/Martinique", "MQ");
			timezones.put("Africa/Nouakchott", "MR");
			timezones.put("America/Montserrat", "MS");
			timezones.put("Europe/Malta", "MT");
			timezones.put("Indian/Mauritius", "MU");
			timezones.put("Indian/Maldives", "MV");
			timezones.put("Africa/Blantyre", "MW");
			timezones.put("America/Mexico_City", "MX");
			timezones.put("America/Cancun", "MX");
			timezones.put("America/Merida", "MX");
			timezones.put("America/Monterrey", "MX");
			timezones.put("America/Matamoros", "MX");
			timezones.put("America/Mazatlan", "MX");
			timezones.put("America/Chihuahua", "MX");
			timezones.put("America/Ojinaga", "MX");
			timezones.put("America/Hermosillo", "MX");
			timezones.put("America/Tijuana", "MX");
			timezones.put("America/Santa_Isabel", "MX");
			timezones.put("America/Bahia_Banderas", "MX");
			timezones.put("Asia/Kuala_Lumpur", "MY");
			timezones.put("Asia/Kuching", "MY");
			timezones.put("Africa/Maputo", "MZ");
			timezones.put("Africa/Windhoek", "NA");
			timezones.put("Pacific/Noumea", "NC");
			timezones.put("Africa/Niamey", "NE");
			timezones.put("Pacific/Norfolk", "NF");
			timezones.put("Africa/Lagos", "NG");
			timezones.put("America/Managua", "NI");
			timezones.put("Europe/Amsterdam", "NL");
			timezones.put("Europe/Oslo", "NO");
			timezones.put("Asia/Kathmandu", "NP");
			timezones.put("Pacific/Nauru", "NR");
			timezones.put("Pacific/Niue", "NU");
			timezones.put("Pacific/Auckland", "NZ");
			timezones.put("Pacific/Chatham", "NZ");
			timezones.put("Asia/Muscat", "OM");
			timezones.put("America/Panama", "PA");
			timezones.put("America/Lima", "PE");
			timezones.put("Pacific/Tahiti", "PF");
			timezones.put("Pacific/Marquesas", "PF");
			timezones.put("Pacific/Gambier", "PF");
			timezones.put("Pacific/Port_Moresby", "PG");
			timezones.put("Asia/Manila", "PH");
			timezones.put("Asia/Karachi", "PK");
			timezones.put("Europe/Warsaw", "PL");
			timezones.put("America/Miquelon", "PM");
			timezones.put("Pacific/Pitcairn", "PN");
			timezones.put("America/Puerto_Rico", "PR");
			timezones.put("Asia/Gaza", "PS");
			timezones.put("Asia/Hebron", "PS");
			timezones.put("Europe/Lisbon", "PT");
			timezones.put("Atlantic/Madeira", "PT");
			timezones.put("Atlantic/Azores", "PT");
			timezones.put("Pacific/Palau", "PW");
			timezones.put("America/Asuncion", "PY");
			timezones.put("Asia/Qatar", "QA");
			timezones.put("Indian/Reunion", "RE");
			timezones.put("Europe/Bucharest", "RO");
			timezones.put("Europe/Belgrade", "RS");
			timezones.put("Europe/Kaliningrad", "RU");
			timezones.put("Europe/Moscow", "RU");
			timezones.put("Europe/Volgograd", "RU");
			timezones.put("Europe/Samara", "RU");
			timezones.put("Europe/Simferopol", "RU");
			timezones.put("Asia/Yekaterinburg", "RU");
			timezones.put("Asia/Omsk", "RU");
			timezones.put("Asia/Novosibirsk", "RU");
			timezones.put("Asia/Novokuznetsk", "RU");
			timezones.put("Asia/Krasnoyarsk", "RU");
			timezones.put("Asia/Irkutsk", "RU");
			timezones.put("Asia/Yakutsk", "RU");
			timezones.put("Asia/Khandyga", "RU");
			timezones.put("Asia/Vladivostok", "RU");
			timezones.put("Asia/Sakhalin", "RU");
			timezones.put("Asia/Ust-Nera", "RU");
			timezones.put("Asia/Magadan", "RU");
			timezones.put("Asia/Kamchatka", "RU");
			timezones.put("Asia/Anadyr", "RU");
			timezones.put("Africa/Kigali", "RW");
			timezones.put("Asia/Riyadh", "SA");
			timezones.put("Pacific/Guadalcanal", "SB");
			timezones.put("Indian/Mahe", "SC");
			timezones.put("Africa/Khartoum", "SD");
			timezones.put("Europe/Stockholm", "SE");
			timezones.put("Asia/Singapore", "SG");
			timezones.put("Atlantic/St_Helena", "SH");
			timezones.put("Europe/Ljubljana", "SI");
			timezones.put("Arctic/Longyearbyen", "SJ");
			timezones.put("Europe/Bratislava", "SK");
			timezones.put("Africa/Freetown", "SL");
			timezones.put("Europe/San_Marino", "SM");
			timezones.put("Africa/Dakar", "SN");
			timezones.put("Africa/Mogadishu", "SO");
			timezones.put("America/Paramaribo", "SR");
			timezones.put("Africa/Juba", "SS");
			timezones.put("Africa/Sao_Tome", "ST");
			timezones.put("America/El_Salvador", "SV");
			timezones.put("America/Lower_Princes", "SX");
			timezones.put("Asia/Damascus", "SY");
			timezones.put("Africa/Mbabane", "SZ");
			timezones.put("America/Grand_Turk", "TC");
			timezones.put("Africa/Ndjamena", "TD");
			timezones.put("Indian/Kerguelen", "TF");
			timezones.put("Africa/Lome", "TG");
			timezones.put("Asia/Bangkok", "TH");
			timezones.put("Asia/Dushanbe", "TJ");
			timezones.put("Pacific/Fakaofo", "TK");
			timezones.put("Asia/Dili", "TL");
			timezones.put("Asia/Ashgabat", "TM");
			timezones.put("Africa/Tunis", "TN");
			timezones.put("Pacific/Tongatapu", "TO");
			timezones.put("Europe/Istanbul", "TR");
			timezones.put("America/Port_of_Spain", "TT");
			timezones.put("Pacific/Funafuti", "TV");
			timezones.put("Asia/Taipei", "TW");
			timezones.put("Africa/Dar_es_Salaam", "TZ");
			timezones.put("Europe/Kiev", "UA");
			timezones.put("Europe/Uzhgorod", "UA");
			timezones.put("Europe/Zaporozhye", "UA");
			timezones.put("Africa/Kampala", "UG");
			timezones.put("Pacific/Johnston", "UM");
			timezones.put("Pacific/Midway", "UM");
			timezones.put("Pacific/Wake", "UM");
			timezones.put("America/New_York", "US");
			timezones.put("America/Detroit", "US");
			timezones.put("America/Kentucky/Louisville", "US");
			timezones.put("America/Kentucky/Monticello", "US");
			timezones.put("America/Indiana/Indianapolis", "US");
			timezones.put("America/Indiana/Vincennes", "US");
			timezones.put("America/Indiana/Winamac", "US");
			timezones.put("America/Indiana/Marengo", "US");
			timezones.put("America/Indiana/Petersburg", "US");
			timezones.put("America/Indiana/Vevay", "US");
			timezones.put("America/Chicago", "US");
			timezones.put("America/Indiana/Tell_City", "US");
			timezones.put("America/Indiana/Knox", "US");
			timezones.put("America/Menominee", "US");
			timezones.put("America/North_Dakota/Center", "US");
			timezones.put("America/North_Dakota/New_Salem", "US");
			timezones.put("America/North_Dakota/Beulah", "US");
			timezones.put("America/Denver", "US");
			timezones.put("America/Boise", "US");
			timezones.put("America/Phoenix", "US");
			timezones.put("America/Los_Angeles", "US");
			timezones.put("America/Anchorage", "US");
			timezones.put("America/Juneau", "US");
			timezones.put("America/Sitka", "US");
			timezones.put("America/Yakutat", "US");
			timezones.put("America/Nome", "US");
			timezones.put("America/Adak", "US");
			timezones.put("America/Metlakatla", "US");
			timezones.put("Pacific/Honolulu", "US");
			timezones.put("America/Montevideo", "UY");
			timezones.put("Asia/Samarkand", "UZ");
			timezones.put("Asia/Tashkent", "UZ");
			timezones.put("Europe/Vatican", "VA");
			timezones.put("America/St_Vincent", "VC");
			timezones.put("America/Caracas", "VE");
			timezones.put("America/Tortola", "VG");
			timezones.put("America/St_Thomas", "VI");
			timezones.put("Asia/Ho_Chi_Minh", "VN");
			timezones.put("Pacific/Efate", "VU");
			timezones.put("Pacific/Wallis", "WF");
			timezones.put("Pacific/Apia", "WS");
			timezones.put("Asia/Aden", "YE");
			timezones.put("Indian/Mayotte", "YT");
			timezones.put("Africa/Johannesburg", "ZA");
			timezones.put("Africa/Lusaka", "ZM");
			timezones.put("Africa/Harare", "ZW");

			// Lookup is an exact string match on the full zone id, so an alias that is not listed
			// finds nothing.
			String code = timezones.get(tzh);
			if(code!=null) return code.toLowerCase(Locale.ENGLISH);
		}

		// use global default
		return Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
	}
	/**
	 * Counts this run, seeds the app-id list on first use, checks which listed apps are installed,
	 * and posts all of it with the stored ad history to client/getiaa; the reply goes to
	 * IaaResponseHandler, which receives webViewHandler and the activity.
	 */
	public static void uploadAppInfo(Activity activity, boolean fewIaa, JSONObject extra, IaaWebViewClient webViewHandler)
	{
		SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
		// The run count is bumped here with apply; apply updates the in-memory preferences at
		// once, so the read of the same key further down already sees the new value (stored 4
		// becomes 5 and 5 is sent).
		int runTime = preferences.getInt(activity.getResources().getString(R.string.pref_key_Run_Count), 0);
		preferences.edit().putInt(activity.getResources().getString(R.string.pref_key_Run_Count), runTime + 1).apply();

		preferences = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
		boolean isProcessInstallApps = preferences.getBoolean(activity.getResources().getString(R.string.pref_key_IsProcessInstallApps), false);

		// The app-id list from resources is copied into preferences only once, guarded by the flag
		// set in the same edit; after that the stored copy is used even if the resource array
		// changes.
		if (!isProcessInstallApps) {

			JSONArray needCheckInstallAppIds = new JSONArray(Arrays.asList(activity.getResources().getStringArray(R.array.need_check_app_ids)));

			SharedPreferences.Editor preferenceEditor = preferences.edit();
			preferenceEditor.putBoolean(activity.getResources().getString(R.string.pref_key_IsProcessInstallApps), true);
			preferenceEditor.putString(activity.getResources().getString(R.string.iaa_app_ids), needCheckInstallAppIds.toString());
			preferenceEditor.apply();
		}

		IaaResponseHandler callback = new IaaResponseHandler(webViewHandler, activity);

		preferences = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
		// An empty string stands for "no history yet"; it is sent under the same key name that
		// stores it.
		String historyJsonStr = preferences.getString(activity.getString(R.string.iaa_history_json_name), "");

		long lastShowAdTime = preferences.getLong(activity.getString(R.string.pref_key_Last_IAA_Time), 0);
		// -1 marks "no setting IAA id", and in that case settingIaaId is left out of the body.
		int settingIaaDialogId = preferences.getInt(activity.getString(R.string.pref_key_setting_iaa_id), -1);
		JSONArray installedApps = new JSONArray();
		// "[]" is the default so parsing still succeeds, giving an empty list, when the seeding
		// step has never run.
		String needCheckInstallAppIdsStr = preferences.getString(activity.getString(R.string.iaa_app_ids), "[]");
		long installedTime = preferences.getLong(activity.getString(R.string.pref_key_Installed_Time), -1);

		JSONArray needCheckInstallAppIds = null;
		// Only apps with a launcher activity are found, since the query is for MAIN/LAUNCHER
		// intents.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		try {
			needCheckInstallAppIds = new JSONArray(needCheckInstallAppIdsStr);
			List<ResolveInfo> pkgAppsList = activity.getPackageManager().queryIntentActivities(mainIntent, 0);

			// For each wanted id the launcher list is scanned and the inner loop stops at the
			// first match, so an app with several launcher activities is added once; installedApps
			// keeps the order of the wanted list.
			for (int appCheckIndex = 0, len = needCheckInstallAppIds.length(); appCheckIndex < len; ++appCheckIndex) {

				for (ResolveInfo resolveInfo : pkgAppsList) {

					String processName = resolveInfo.activityInfo.processName;
					// The wanted id is compared with the activity's process name, which equals the
					// package name unless an app declares a custom process.
					if (Intrinsics.areEqual(needCheckInstallAppIds.getString(appCheckIndex), processName)) {
						installedApps.put(processName);
						break;
					}
				}
			}
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		int totalRunTime = preferences.getInt(activity.getString(R.string.pref_key_Run_Count), 0);
		int lastRunTime = preferences.getInt(activity.getString(R.string.pref_key_Last_IAA_Run_Count), 0);

		// The map from getConfigData is a HashMap, which is why the raw casts below can add the
		// extra keys.
		Map<String, Object> map = CommonLib.getConfigData(activity);
		((HashMap) map).put("lastIAATime", java.lang.Long.valueOf(lastShowAdTime));
		((HashMap) map).put("fewIAA", java.lang.Boolean.valueOf(fewIaa));
		((HashMap) map).put("installedApps", installedApps);
		((HashMap) map).put("installedTime", java.lang.Long.valueOf(installedTime));
		// The size is sent only when the stored list parsed, so the server can tell an empty list
		// from an unreadable one.
		if (needCheckInstallAppIds != null) {
			((HashMap) map).put("needCheckInstallAppsSize", Integer.valueOf(needCheckInstallAppIds.length()));
		}
		((HashMap) map).put(activity.getString(R.string.iaa_history_json_name), historyJsonStr);
		((HashMap) map).put("runCount", Integer.valueOf(totalRunTime));
		((HashMap) map).put("lastIAARunCount", Integer.valueOf(lastRunTime));
		((HashMap) map).put("extra", extra.toString());

		if (settingIaaDialogId >= 0) {
			((HashMap) map).put("settingIaaId", Integer.valueOf(settingIaaDialogId));
		}

		// installedApps is a JSONArray inside the map, so it is nested as an array in the body.
		JSONObject requestBody = new JSONObject(map);

		//make a request
		{
			String url = serverUrl + "client/getiaa";

			// One holder wraps the response handler and is shared by the success and error
			// listeners.
			JsonCallbackHolder iaaDataCallback = new JsonCallbackHolder(callback);

			// method 1 = POST
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, url, requestBody,
					new IaaDataSuccessListener(iaaDataCallback),
					new IaaDataErrorListener(iaaDataCallback)
			);

			VolleyManager.getInstance(activity.getApplicationContext()).getRequestQueue().add(jsonObjectRequest);
		}

	}


	/**
	 * Requests one ad by id with a GET to client/getiaa/{id}; for id 42 the path ends in
	 * "client/getiaa/42", followed by the device's ANDROID_ID and the package name as query values
	 * appended as plain text.
	 */
	public static void fetchIaaById(Activity activity,int iaaId ,IaaWebViewClient webViewHandler)
	{
		// IaaIdCallback, given webViewHandler and the activity, receives the result through the
		// holder shared by both listeners.
		IaaIdCallback callback = new IaaIdCallback(webViewHandler, activity);
		JsonCallbackHolder callbackHolder = new JsonCallbackHolder(callback);

		String url = serverUrl + "client/getiaa/" + iaaId;
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		url += "?uuid=" + id + "&appId=" + activity.getPackageName();

		// method 0 = GET
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, url, null,
				new JsonCallbackAdapter2(callbackHolder),
				new VolleyErrorLogger2(callbackHolder)
		);

		VolleyManager.getInstance(activity.getApplicationContext()).getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * Returns null when the field is absent and the field's string form when present, so callers
	 * can tell "missing" from an empty value; a number such as 5 comes back as "5".
	 */
	public static String getOptString(JSONObject jsonObject, String fieldName)
	{
		String result = null;

		if (jsonObject.has(fieldName))
			result = jsonObject.optString(fieldName);

		return result;
	}

	/**
	 * Reads the per-device ANDROID_ID setting, the same value getConfigData sends as uuid.
	 */
	public static String getAndroidId(Context cont)
	{
		return Settings.Secure.getString(cont.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	/**
	 * Reads the installed version code of this app; from API 28 the long code is cast to int,
	 * keeping only its low 32 bits, and older releases use the int field.
	 */
	public static int getVersionCode(Context cont, int defaultVersionCode)
	{
		try {
			PackageInfo pInfo = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				return (int) pInfo.getLongVersionCode();
			} else {
				return pInfo.versionCode;
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return defaultVersionCode;
	}

	/**
	 * Delegates to the IaaAdManager singleton, which must already exist when this is called.
	 */
	public static boolean canShowIaa(Context context){
		return IaaAdManager.instance.isAvailable(context);
	}

	/**
	 * Has no methods; fetchConfig only passes it through to UpdateAndRateHandler.
	 */
	public static interface ConfigCallback
	{
	}


	/**
	 * WebViewClient used by the ad dialogs; handleUrl decides which links leave the WebView, and
	 * onPageEvent is an empty hook for subclasses to receive page events.
	 */
	public static class IaaWebViewClient extends WebViewClient
	{


		/**
		 * Returns true when the URL was handed to another app and the WebView should not load it,
		 * and false for null or ordinary URLs; the checks run in order and the first match wins.
		 */
		public boolean handleUrl(Activity activity, WebView view, String url){

			if (url == null) return false;

			// Deep links of this scheme are rewritten to plain web URLs when the matching app is
			// missing or older than a version threshold, then opened with ACTION_VIEW.
			if (url.contains("fb://")) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);

				PackageManager pm = activity.getPackageManager();

				try {
					PackageInfo pinfo = pm.getPackageInfo("com.facebook.katana", 0);

					// The int version field is read first and replaced by the long code on API 28
					// and later, which is cast to int.
					int fbAppVersionCode = pinfo.versionCode;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						fbAppVersionCode = (int) pinfo.getLongVersionCode();
					}

					// Versions below the threshold get the same rewrite as a missing app; at or
					// above it the deep link is opened unchanged.
					if (fbAppVersionCode < 3002850) {
						if (url.contains("fb://page")) {
							url = "https://www.facebook.com/" + url.substring(10);
						} else if (url.contains("fb://facewebmodal")) {
							// Drops the first 25 characters and keeps the remainder as the URL to
							// open.
							url = url.substring(25);
						}
					}

				} catch (PackageManager.NameNotFoundException e) {

					// Same rewrite as for outdated versions, applied when the package is not
					// installed.
					if (url.contains("fb://page")) {
						url = "https://www.facebook.com/" + url.substring(10);
					} else if (url.contains("fb://facewebmodal")) {
						url = url.substring(25);
					}
				}

				intent.setData(Uri.parse(url));
				// A launch failure is swallowed here, and the method still returns true, so the
				// WebView does not load the link either.
				try {
					activity.startActivity(intent);

				} catch (Exception ex) {
				}

			} else if (url.contains("://play.google.com/store/apps/details?id=")) {

				try {
					// Takes the text after the first "id=", including any later parameters:
					// "...details?id=com.example.app&hl=en" yields "com.example.app&hl=en".
					String packageName = url.split("id=")[1];

					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + packageName));
					activity.startActivity(intent);

				} catch (Exception e) {

					final Intent intent = new Intent(Intent.ACTION_VIEW);
					// The fallback launch is not wrapped, so an exception from it reaches the
					// caller of handleUrl.
					intent.setData(Uri.parse(url));
					activity.startActivity(intent);
				}

			}
			else if (url.contains("market://"))
			{
				// market: links are opened directly; if no app takes them, a web store URL is
				// built from the text after "id=".
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					activity.startActivity(intent);

				} catch (Exception e) {

					String[] parts = url.split("id=");
					// Without an "id=" part there is nothing to rebuild from, so the link is
					// dropped but still reported as handled.
					if (parts.length < 2) return true;
					String packageName = parts[1];
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
					activity.startActivity(intent);
				}
			}
			else if (url.contains("http://line.naver.jp")) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			}
			else if (url.startsWith("mailto:")) {
				// Only the recipient is passed on; any subject or body in the mailto URL is not
				// copied into the send intent.
				MailTo mt = MailTo.parse(url);
				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
				i.setType("message/rfc822");
				activity.startActivity(i);
			}
			else {

				// Everything else is left for the WebView to load itself.
				return false;
			}

			return true;
		}
		/**
		 * Empty by default; subclasses override it to react to page events, each given by an event
		 * name, an IAA id and one string parameter.
		 */
		public void onPageEvent(String event, String iaaId, String strParam){

		}


	}

	/**
	 * Opens the store page for a package, or for this app when the name is null or empty, trying a
	 * market: link first.
	 */
	public static void openAppStore(Context context, String packageName){
		if(packageName == null || packageName.isEmpty()) packageName = context.getPackageName();
		String url = String.format("market://details?id=%s", packageName);
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

		} catch (ActivityNotFoundException anf) {
			// When no app handles market: links, the web store page is opened instead, and only if
			// some activity can show it; otherwise nothing happens.
			url = String.format("https://play.google.com/store/apps/details?id=%s", packageName);

			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (i.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(i);
			}
		}

	}

	/**
	 * An activity counts as alive only while it is neither finishing nor destroyed; both checks
	 * are made so either one alone makes it false.
	 */
	public static boolean isActivityAlive(Activity activity)
	{
		boolean isAlive = true;

		if (activity.isFinishing()) isAlive = false;

		if (activity.isDestroyed()) isAlive = false;

		return isAlive;
	}

	/**
	 * Returns true if the primary holder exists and reports its dialog showing, otherwise if the
	 * secondary one does; with both holders null the result is false.
	 */
	public static boolean isIaaReady(){
		boolean isReady = false;

		DialogHolder dialogHolder = IaaAdManager.primary;

		if (dialogHolder == null || !dialogHolder.isDialogShowing())
		{
			dialogHolder = IaaAdManager.secondary;

			if (dialogHolder != null && dialogHolder.isDialogShowing())
			{
				isReady = true;
			}

		}
		else{
			isReady = true;

		}

		return isReady;
	}

	/**
	 * Dismisses the dialogs in both slots, then re-attaches only the one in the primary slot; the
	 * secondary slot is only dismissed here.
	 */
	public static void showIaa(Context context, IaaWebViewClient webViewClient, boolean preloadPage){
		DialogHolder dialogHolder = IaaAdManager.primary;
		if (dialogHolder != null) {
			dialogHolder.dismissDialog();
		}

		dialogHolder = IaaAdManager.secondary;
		if (dialogHolder != null) {
			dialogHolder.dismissDialog();
		}

		dialogHolder = IaaAdManager.primary;
		if (null != dialogHolder) {

			// Only the two known dialog types are attached; any other DialogHolder in the primary
			// slot stays dismissed.
			if (dialogHolder instanceof ImageIaaDialog)
			{
				String testUrl = ((ImageIaaDialog)dialogHolder).config.imageUrl;

				try {
					// An exception while attaching is logged and the dialog dismissed, so no error
					// escapes showIaa.
					dialogHolder.attach(context, webViewClient);

				} catch (Exception ex) {
					ex.printStackTrace();
					dialogHolder.dismissDialog();
				}
			}
			else if (dialogHolder instanceof HtmlInAppDialog)
			{
				HtmlInAppDialog.InAppConfig config = ((HtmlInAppDialog)dialogHolder).config;
				String testUrl = config.url;

				// preloadPage is copied into the stored config before attach, so it also affects
				// later uses of that same config object.
				config.loadInline = preloadPage;

				try {
					((HtmlInAppDialog)dialogHolder).attach(context, webViewClient);

				} catch (Exception ex) {
					ex.printStackTrace();
					dialogHolder.dismissDialog();
				}
			}
		}
	}

	/**
	 * Resets the manager, then, if ads are available, builds either an image or an HTML dialog
	 * from the stored preferences and puts it in the secondary slot.
	 */
	public static void loadIaa(Context context, IaaWebViewClient webViewClient, boolean preloadPage) {

		IaaAdManager iaaMgr = IaaAdManager.instance;

		// reset runs on every call, even when isAvailable then returns false and nothing is built.
		iaaMgr.reset();
		boolean isImageIaa = false;

		if (iaaMgr.isAvailable(context)) {
			SharedPreferences sharedPref = iaaMgr.getPreferences(context);
			// The stored flag picks the dialog type; when absent, the HTML dialog is used.
			isImageIaa = sharedPref.getBoolean(context.getString(R.string.pref_key_IsImageIaa), false);

			if (isImageIaa) {
				ImageIaaDialog.Config2 config = new ImageIaaDialog.Config2(context, sharedPref);

				// A config that is not valid leaves the secondary slot as it was.
				if (config.valid) {

					ImageIaaDialog imageIaaDialog = new ImageIaaDialog(config);

					try
					{
						imageIaaDialog.attach(context, webViewClient);

					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						imageIaaDialog.dismissDialog();
					}

					// The dialog is stored in the secondary slot whether or not attach succeeded;
					// after a failure it has already been dismissed.
					IaaAdManager.secondary = imageIaaDialog;
				}
			}
			else
			{
				HtmlInAppDialog.InAppConfig config = new HtmlInAppDialog.InAppConfig(context, sharedPref);

				if (config.valid)
				{
					HtmlInAppDialog inAppHtml = new HtmlInAppDialog(config);

					// The preload choice is set before attach so the dialog is set up with it.
					inAppHtml.config.loadInline = preloadPage;

					try
					{
						inAppHtml.attach(context, webViewClient);

					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						inAppHtml.dismissDialog();
					}

					IaaAdManager.secondary = inAppHtml;
				}
			}
		}
	}


	/**
	 * Stamps the install time once, starts client registration when it has not succeeded yet, and
	 * always posts the device data to client/getconfig, whose reply goes to UpdateAndRateHandler
	 * along with the two flags and the callback.
	 */
	public static void fetchConfig(Activity activity, boolean isCheckUpdates, boolean isSupportRateApp, final ConfigCallback callback)
	{
		{
			SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);

			long installedTime = preferences.getLong(activity.getString(R.string.pref_key_Installed_Time), -1);
			long currentTime = System.currentTimeMillis();

			// -1 means no install time has been stored, so only the first call writes it; later
			// calls keep the original time that registerClient and the one-day check read.
			if (installedTime == -1) {
				SharedPreferences.Editor preferenceEditor = preferences.edit();
				preferenceEditor.putLong(activity.getResources().getString(R.string.pref_key_Installed_Time), currentTime);

				preferenceEditor.apply();
			}
		}

		{
			SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);

			boolean isSuccessRegister = preferences.getBoolean(activity.getString(R.string.pref_key_IsSuccessRegister), false);

			// Whether a UTM string has been stored decides between registering right away and
			// asking the install referrer first.
			boolean hasUtmString = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE).contains(activity.getString(R.string.pref_key_UTM_String));


			// Once the success flag is true none of the registration steps run, and the call only
			// fetches config.
			if (!isSuccessRegister) {

				if (hasUtmString) {

					if (!preferences.contains(activity.getString(R.string.pref_key_UTM_String))) {

						//check installed time
						{
							SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
							long installedTime = sp.getLong(activity.getString(R.string.pref_key_Installed_Time), -1);

							boolean isInstalledTimePass = false;

							if (installedTime != -1) {
								// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; registration on
								// this path waits until the stored install time is more than a day
								// old, and a missing time (-1) never passes.
								if (System.currentTimeMillis() - installedTime > (24 * 60 * 60 * 1000)) {
									isInstalledTimePass = true;
								}
							}

							if (isInstalledTimePass) {
								CommonLib.registerClient(activity, "app");
							}
						}

					} else {

						// A UTM string is already stored but registration has not succeeded, so it
						// is retried with origin "app".
						CommonLib.registerClient(activity, "app");
					}


				} else {
					// no UTM string stored yet: ask the install referrer first
					final ReferrerCallback referrerCallback = new ReferrerCallback() {
						// Both outcomes store the referrer result first and then register with
						// origin "service", so registration goes ahead even when the referrer
						// lookup fails.
						@Override
						public void onReferrerReceived(String refer) {
							ApiRequests.saveReferrerResult(activity, refer, true);
							CommonLib.registerClient(activity, "service");
						}

						@Override
						public void onError(String error) {
							ApiRequests.saveReferrerResult(activity, error, false);
							CommonLib.registerClient(activity, "service");
						}
					};

					final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
					final int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);

					// The name is only used to build an error message; a status not listed leaves
					// it empty, giving "no_play_services_".
					String statusStr = "";
					switch (status) {
						case ConnectionResult.SUCCESS: {
							statusStr = "SUCCESS";
							break;
						}
						case ConnectionResult.SERVICE_MISSING: {
							statusStr = "SERVICE_MISSING";
							break;
						}
						case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: {
							statusStr = "SERVICE_VERSION_UPDATE_REQUIRED";
							break;
						}
						case ConnectionResult.SERVICE_DISABLED: {
							statusStr = "SERVICE_DISABLED";
							break;
						}
						case ConnectionResult.SERVICE_INVALID: {
							statusStr = "SERVICE_INVALID";
							break;
						}
						case ConnectionResult.SERVICE_UPDATING: {
							statusStr = "SERVICE_UPDATING";
							break;
						}
					}

					// The referrer client is kept in a static field of ApiRequests, and
					// InstallReferrerCallback forwards the result to referrerCallback.
					if (status == ConnectionResult.SUCCESS) {
						try {

							ApiRequests.client = InstallReferrerClient.newBuilder(activity).build();
							ApiRequests.client.startConnection(new InstallReferrerCallback(referrerCallback));

						} catch (SecurityException e) {
							// A SecurityException is handled the same way as onError but with a
							// fixed message instead of the exception name.
							ApiRequests.saveReferrerResult(activity, "install_referrer_SecurityException", false);
							CommonLib.registerClient(activity, "service");
						} catch (Exception e) {
							// Other exceptions go through onError with the class name, e.g.
							// "install_referrer_IllegalStateException".
							referrerCallback.onError("install_referrer_" + e.getClass().getSimpleName());
						}

					} else if (status != ConnectionResult.SERVICE_UPDATING) {
						// Missing or broken Play services skip the referrer and register at once;
						// for SERVICE_MISSING the stored result is
						// "no_play_services_SERVICE_MISSING".
						referrerCallback.onError("no_play_services_" + statusStr);
					}

				}
			}
		}

		//get system query
		Map<String, Object> data = getConfigData(activity);


		// The config request is built whatever happened with registration above, since that runs
		// on its own callbacks.
		JSONObject systemQueryRequestBody = new JSONObject(data);

		UpdateAndRateHandler updateAndRateHandler = new UpdateAndRateHandler(isCheckUpdates, activity, callback, isSupportRateApp);
		// One ResultHolder is shared by the success and error listeners so both outcomes reach the
		// same handler.
		ResultHolder resultHolder = new ResultHolder(updateAndRateHandler);

		//make a request
		{
			// Posted to the same server as registration and ad data, through the same shared
			// queue.
			String url = serverUrl + "client/getconfig";

			// method 1 = POST
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, url, systemQueryRequestBody, new JsonCallbackAdapter(resultHolder), new ConfigErrorListener(resultHolder));

			VolleyManager.getInstance(activity.getApplicationContext()).getRequestQueue().add(jsonObjectRequest);
		}
	}
}
