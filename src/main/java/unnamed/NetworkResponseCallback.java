/*
 * Receives OkHttp call results and sends them down a success path or a failure path. onResponse
 * reads the body once, passes 2xx codes to handleSuccess and every other code to reportError and
 * then handleFailure, while onFailure sends transport exceptions down the same two methods without
 * a response. reportError picks its analytics events by whether the host looks like the app's own
 * server. handleFailure may fetch a backup server config or refresh a login. Work that touches
 * MainPage is posted through the shared handler, and the three reporting flags are read from
 * preferences once, in the constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求的回调
 */
public class NetworkResponseCallback implements Callback {
    /**
     * Every handler returns early when context is null, except that handleFailure first starts the
     * backup-config fetch.
     */
    public Context context;
    public Handler handler;
    /**
     * True for login calls: a failed login then logs AuthLoginFailure instead of trying a 401
     * token refresh.
     */
    public boolean loginRequest;
    public boolean sendRequestErrors;
    public boolean sendResponseErrors;
    public boolean sendThirdPartyErrors;
    /**
     * When true, a socket timeout makes handleFailure fetch the backup server config.
     */
    public boolean useBackupConfig;

    /**
     * Defaults to a non-login request that may fall back to the backup config.
     */
    public NetworkResponseCallback(Context context) {
        this(context, true, false);
    }

    public NetworkResponseCallback(Context context, boolean useBackupConfig, boolean loginRequest) {
        this.context = context;
        this.useBackupConfig = useBackupConfig;
        this.handler = MyApplication.mainHandler;
        this.loginRequest = loginRequest;
        // The flags are snapshotted here, so preference changes made after construction do not
        // affect this callback. Third-party reporting stays off unless its preference is set.
        this.sendRequestErrors = Preferences.getBoolean(context, "sendrequesterror", true);
        this.sendResponseErrors = Preferences.getBoolean(context, "sendresponseerror", true);
        this.sendThirdPartyErrors = Preferences.getBoolean(context, "sendthirdpartyerror", false);
    }

    /**
     * Null runnables are ignored; the others run later on the handler's thread, not on the thread
     * that called back.
     */
    public void postToHandler(Runnable runnable) {
        if (runnable != null) {
            this.handler.post(runnable);
        }
    }

    //失败的回调
    public void handleFailure(String body, Response info, Throwable tr) {
        // Only a timeout starts the backup fetch, and it runs before the context check, so it
        // happens even when context is null.
        if (this.useBackupConfig && tr != null && (tr instanceof SocketTimeoutException)) {
            ApiClient.get("https://config.appvendor.example/client-conf/server-backup.json", new ServerConfigCallback(this, this.context, false));
        }
        if (this.context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        // This record is only used for AuthLoginFailure on the tr == null branch, which onResponse
        // always reaches with a non-null response. With a null info, info.code() throws before any
        // put, and the catch leaves the object empty.
        try {
            String accessToken = Preferences.getString(this.context, "facebooktoken", "");
            int statusCode = info.code();
            object.put("accessToken", accessToken);
            object.put("statusCode", statusCode);
            object.put("message", info.message());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // A null tr means an HTTP error status rather than a transport failure.
        if (tr == null) {
            try {
                // A 401 on an ordinary request tries a refresh, Facebook login first and then
                // email login, each only when the context is a MainPage. A login request with any
                // error code, 401 included, logs AuthLoginFailure instead.
                if (info.code() == 401 && !this.loginRequest) {
                    if (this.context != null) {
                        if (Preferences.getBoolean(this.context, "keyisfacebooklogin", false) && (this.context instanceof MainPage)) {
                            postToHandler(() -> {
                                MainPage mainPage = (MainPage) NetworkResponseCallback.this.context;
                                DialogUtils.refreshFacebookLogin(mainPage, mainPage.facebookCallbackManager);
                            });
                        } else if (Preferences.getBoolean(this.context, "isemaillogin", false) && (this.context instanceof MainPage)) {
                            postToHandler(() -> {
                                ApiRequests.refreshEmailLogin((MainPage) NetworkResponseCallback.this.context, "CallBackFailure");
                            });
                        }
                    }
                } else if (this.loginRequest) {
                    MixerBoxUtils.logEvent(this.context, "AuthLoginFailure", object);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Runs for every failure with a non-null context, whichever branch was taken above.
        MixerBoxUtils.onRequestFailed(this.context);
    }

    /**
     * Either info or tr may be null: onResponse passes only info and onFailure passes only tr.
     */
    public void reportError(Response info, Throwable tr, Call call) {
        String str;
        String host = "";
        if (this.context == null) {
            return;
        }
        String cfuncName = "";
        try {
            // The last path segment serves as the function name, so a path /v2/user/profile gives
            // "profile". Any exception leaves the name empty.
            cfuncName = call.request().url().pathSegments().get(call.request().url().pathSegments().size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // a host that cannot be read counts as our own server
        boolean ownServer = true;
        try {
            host = call.request().url().host();
            // This is a substring test: any host containing appvendor or aws counts as the own
            // server, and every other readable host is treated as third-party.
            if (!host.contains("appvendor") && !host.contains("aws")) {
                ownServer = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ownServer) {
            if (info != null) {
                try {
                    // This flag gates only the custom event. The ErrorReporter report and the
                    // Firebase event below are sent for every own-server response error.
                    if (this.sendResponseErrors) {
                        JSONObject response = new JSONObject();
                        int statusCode = info.code();
                        String accessToken = Preferences.getString(this.context, "facebooktoken", "");
                        response.put("token", accessToken);
                        response.put("statusCode", statusCode);
                        response.put("function", cfuncName);
                        response.put("host", host);
                        MixerBoxUtils.logEvent(this.context, "ResponseError", response);
                    }

                    int statusCode = info.code();
                    ErrorReporter.getInstance().report(new JSONException("ResponseError"));
                    Bundle bundle = new Bundle();
                    bundle.putInt("statusCode", statusCode);
                    bundle.putString("host", host);
                    bundle.putString("function", cfuncName);
                    FirebaseAnalytics.getInstance(this.context).logEvent("ResponseError", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Own-server transport failures go only to the custom event log, and only when
            // sendRequestErrors is set.
            if (tr != null && this.sendRequestErrors) {
                try {
                    JSONObject request = new JSONObject();
                    request.put("message", tr.getMessage());
                    request.put("function", cfuncName);
                    request.put("host", host);
                    MixerBoxUtils.logEvent(this.context, "RequestError", request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            String url;
            int statusCode;
            if (info != null) {
                try {
                    url = call.request().url().toString();
                    statusCode = info.code();
                    // Third-party events carry the full URL instead of the access token.
                    if (this.sendThirdPartyErrors) {
                        JSONObject param = new JSONObject();
                        param.put("statusCode", statusCode);
                        param.put("host", host);
                        param.put("url", url);
                        MixerBoxUtils.logEvent(this.context, "3rdPartyResponseError", param);
                    }
                    ErrorReporter.getInstance().report(new JSONException("3rdPartyResponseError"));
                    Bundle bundle = new Bundle();
                    // Here the status code goes to Firebase as a string, while the own-server
                    // branch sends it as an int.
                    bundle.putString("statusCode", statusCode + "");
                    bundle.putString("host", host);
                    bundle.putString("function", cfuncName);
                    // Firebase Analytics event names must begin with a letter, so these events use
                    // ThirdParty where the custom log uses 3rdParty.
                    FirebaseAnalytics.getInstance(this.context).logEvent("ThirdPartyResponseError", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (tr != null) {
                try {
                    // A null message becomes empty, so the JSON and Bundle entries always hold a
                    // string.
                    if (tr.getMessage() != null) {
                        str = tr.getMessage();
                    } else {
                        str = "";
                    }
                    url = call.request().url().toString();
                    if (this.sendThirdPartyErrors) {
                        JSONObject param = new JSONObject();
                        param.put("message", str);
                        param.put("url", url);
                        param.put("host", host);
                        MixerBoxUtils.logEvent(this.context, "3rdPartyRequestError", param);
                    }
                    ErrorReporter.getInstance().report(new JSONException("3rdPartyRequestError"));
                    Bundle bundle = new Bundle();
                    bundle.putString("message", str);
                    bundle.putString("host", host);
                    bundle.putString("function", cfuncName);
                    FirebaseAnalytics.getInstance(this.context).logEvent("ThirdPartyRequestError", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //成功
    public void handleSuccess(String responseBody, Response info, Request request) {
        if (this.context == null) {
            return;
        }
        // Only a MainPage context gets any handling; a success on any other context does nothing.
        if (this.context instanceof MainPage) {
            // This is posted before parsing, so onServerResponse runs even when the body is not
            // valid JSON.
            postToHandler(((MainPage) this.context)::onServerResponse);
            try {
                // Every top-level value is expected to be an object. For example,
                // {"song":{"trace":{"onReceiveResponse":[...]}}} logs that array. A non-object
                // value throws, and the catch skips every key not yet visited.
                JSONObject result = new JSONObject(responseBody);
                Iterator<String> iter = result.keys();
                while (iter.hasNext()) {
                    JSONObject data = result.getJSONObject(iter.next());
                    if (!data.isNull("trace")) {
                        JSONObject trace = data.getJSONObject("trace");
                        if (!trace.isNull("onReceiveResponse")) {
                            JSONArray jsonArray = trace.getJSONArray("onReceiveResponse");
                            MixerBoxUtils.logEvents(this.context, jsonArray);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        // Transport failures are reported first, then go through the shared failure handling with
        // no response or body.
        reportError(null, exception, call);
        handleFailure(null, null, exception);
    }

    @Override
    public void onResponse(Call call, Response response) {
        String responseBody;
        int code = response.code();
        try {
            // An OkHttp body can be read only once, so it is kept as a string. If reading fails,
            // the status code still chooses the path, with an empty body.
            responseBody = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            responseBody = "";
        }
        // Only 200 through 299 counts as success; a 304 or a 401 takes the failure path.
        if (code >= 200 && code < 300) {
            handleSuccess(responseBody, response, call.request());
        } else {
            reportError(response, null, call);
            handleFailure(responseBody, response, null);
        }
    }
}
