/*
 * Fetches the virtual-currency settings from the server once per start command, copies the reply
 * into preferences and SubscriptionUtils, then broadcasts the outcome and stops itself. The start
 * intent supplies "hasInit", which only picks the broadcast action. The failure path and the
 * success path both end in notifyResult, which calls sendResultBroadcast, which calls stopSelf.
 * The success path does its parsing and storing inside postToHandler, so the broadcast follows the
 * writes.
 */
package lanmevia.mb32.virtualcurrency;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.NetworkResponseCallback;
import unnamed.Preferences;
import unnamed.SubscriptionUtils;
import okhttp3.Request;
import okhttp3.Response;

public class VirtualCurrencyInitService extends Service {

    /**
     * hasInit starts false, but onStartCommand overwrites it from every start intent, so the
     * constructor value only matters if a broadcast is sent before any start.
     */
    public VirtualCurrencyInitService()
    {
        hasInit = false;
    }

    /**
     * One field for the whole instance: a later start overwrites it, and any reply still in flight
     * then broadcasts with the newer value.
     */
    public boolean hasInit;

    public final void sendResultBroadcast(boolean success)
    {
        Intent intent = new Intent();
        // The action is "initVirtualCurrency" only for a success while hasInit is false. A
        // failure, or any result when hasInit is true, sends "updateVirtualCurrency". Receivers
        // tell the outcome apart by the "success" extra.
        if(success && !hasInit)
        {
            intent.setAction("initVirtualCurrency");
        } else
        {
            intent.setAction("updateVirtualCurrency");
        }
        intent.putExtra("success", success);
        sendBroadcast(intent);
        // Stopping here, after the broadcast, ends the service on every path that reports a
        // result.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service only works through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is no "hasInit" to read, so failure is reported at once and no
        // request is made.
        if(intent == null)
        {
            sendResultBroadcast(false);
            // START_NOT_STICKY keeps the system from recreating the service after it is killed, so
            // an unfinished fetch is simply dropped.
            return START_NOT_STICKY;
        }
        hasInit = intent.getBooleanExtra("hasInit", false);

        ApiClient.get(ApiClient.getApiUrl(this, "getVirtualCurrencyInfo"),
                new NetworkResponseCallback(null, true, false) {
            @Override
            public void handleFailure(String response, Response requestInfo, Throwable throwable) {
                super.handleFailure(response, requestInfo, throwable);
                // The base handler runs first; the service then reports failure and stops.
                notifyResult(VirtualCurrencyInitService.this, false);
            }

            @Override
            public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
                // The state is stored, and told, on the main thread, which reads it: two replies
                // in flight are not stored mixed.
                postToHandler(() -> { try {
                    JSONObject object = new JSONObject(response);
                    object = object.getJSONObject("getVirtualCurrencyInfo");
                    if(!object.isNull("enabled"))
                    {
                        boolean enabled = object.getBoolean("enabled");
                        SharedPreferences.Editor ed = Preferences.getPreferences(VirtualCurrencyInitService.this).edit();
                        ed.putBoolean("enabled", enabled);
                        ed.apply();
                        // When enabled is false, only the flag is written; deposit, promotions and
                        // the other stored values keep their earlier contents.
                        if(enabled)
                        {
                            // A missing deposit leaves the previously stored deposit in place
                            // instead of resetting it.
                            if(!object.isNull("deposit"))
                            {
                                int deposit = object.getInt("deposit");
                                SharedPreferences.Editor ed1 = Preferences.getPreferences(VirtualCurrencyInitService.this).edit();
                                ed1.putInt("deposit", deposit);
                                ed1.apply();
                            }

                            // A missing block is stored as "{}", so readers still get an empty
                            // JSON object instead of old data.
                            if(!object.isNull("promotions"))
                                Preferences.setPromotions(VirtualCurrencyInitService.this, object.getJSONObject("promotions").toString());
                            else
                                Preferences.setPromotions(VirtualCurrencyInitService.this, "{}");

                            if(!object.isNull("achievements"))
                                SubscriptionUtils.setAchievements(object.getJSONObject("achievements"));
                            else
                                SubscriptionUtils.setAchievements(new JSONObject("{}"));

                            if(!object.isNull("expenditures"))
                            {
                                // getJSONObject throws when the value is not an object, for
                                // example a string or an array; the catch stores "{}" instead.
                                try {
                                    Preferences.setExpenditures(VirtualCurrencyInitService.this, object.getJSONObject("expenditures").toString());
                                } catch (Exception e)
                                {
                                    Preferences.setExpenditures(VirtualCurrencyInitService.this, "{}");
                                }
                            }
                            else
                                Preferences.setExpenditures(VirtualCurrencyInitService.this, "{}");

                            // Each purchase-derived setting has its own try block, so a bad value
                            // in one does not skip the others.
                            if(!object.isNull("boughtExpenditures")) {
                                try {
                                    Preferences.setBoughtExpenditures(VirtualCurrencyInitService.this, object.getJSONObject("boughtExpenditures").toString());
                                }catch (Exception e)
                                {
                                    Preferences.setBoughtExpenditures(VirtualCurrencyInitService.this, "{}");
                                }

                                try {
                                    // Any non-null value under "removeBannerAd" counts as bought;
                                    // the value itself is not read.
                                    if(!object.getJSONObject("boughtExpenditures").isNull("removeBannerAd"))
                                        Preferences.setRemoveBannerAd(VirtualCurrencyInitService.this, true);
                                    else
                                        Preferences.setRemoveBannerAd(VirtualCurrencyInitService.this, false);
                                }catch (Exception e)
                                {
                                    Preferences.setRemoveBannerAd(VirtualCurrencyInitService.this, false);
                                }

                                try {
                                    // The theme stored under "apptabtheme" must be a key of
                                    // boughtExpenditures.appTheme. For example, with "x" stored
                                    // and appTheme {"y":1}, isNull("x") is true and the default
                                    // theme is written back.
                                    if (!object.getJSONObject("boughtExpenditures").isNull("appTheme")) {
                                        // fall back to the default theme if the current one was not bought
                                        if (object.getJSONObject("boughtExpenditures").getJSONObject("appTheme").isNull(Preferences.getString(VirtualCurrencyInitService.this, "apptabtheme", "appThemeDefault")))
                                            Preferences.putString(VirtualCurrencyInitService.this, "apptabtheme", "appThemeDefault");
                                    } else
                                        Preferences.putString(VirtualCurrencyInitService.this, "apptabtheme", "appThemeDefault");
                                } catch (Exception e)
                                {
                                    // malformed theme data leaves the current theme unchanged
                                }
                            }
                            else
                            {
                                // Without boughtExpenditures, the banner flag is cleared but
                                // "apptabtheme" is not touched, unlike the branch above.
                                Preferences.setBoughtExpenditures(VirtualCurrencyInitService.this, "{}");
                                Preferences.setRemoveBannerAd(VirtualCurrencyInitService.this, false);
                            }

                            try {
                                if (!object.isNull("spamWarn"))
                                    SubscriptionUtils.spamWarn = object.getBoolean("spamWarn");
                                else
                                    SubscriptionUtils.spamWarn = false;
                            }catch (Exception e)
                            {
                                // keep the previous spam warning flag
                            }
                        }
                    }
                }catch (Exception e)
                {
                    // a malformed response still counts as a finished request
                }
                // This runs after the try, so an exception part way through leaves earlier writes
                // in place, skips the later ones, and still reports success.
                notifyResult(VirtualCurrencyInitService.this, true); });
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * Static entry point so the anonymous callback can report through a given service instance.
     */
    public static void notifyResult(VirtualCurrencyInitService service, boolean success)
    {
        service.sendResultBroadcast(success);
    }
}
