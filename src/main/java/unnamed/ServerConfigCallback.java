/*
 * After the base success handling, parses the response as JSON and points ApiClient.baseUrl either
 * at the returned "url" or at a fixed default, depending on "toUse".
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class ServerConfigCallback extends NetworkResponseCallback {

    public ServerConfigCallback(NetworkResponseCallback callback, Context context, boolean on) {
        super(context, on, false);
    }
    @Override
    public void handleSuccess(String successString, Response requestInfo, Request responseInfo) {
        super.handleSuccess(successString, requestInfo, responseInfo);
        try {
            JSONObject response = new JSONObject(successString);
            String appServerUrl = "";
            // isNull is true both for a missing key and for JSON null, so either case keeps the
            // defaults: an empty URL and toUse false.
            if (!response.isNull("url")) {
                appServerUrl = response.getString("url");
            }
            boolean toUse = false;
            if (!response.isNull("toUse")) {
                toUse = response.getBoolean("toUse");
            }
            // If toUse is true but no url was sent, baseUrl becomes the empty string.
            if (toUse) {
                //use server from config
                ApiClient.baseUrl = appServerUrl;
            } else {
                //use released server
                ApiClient.baseUrl = "https://server.example/";
            }
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
    }
};
