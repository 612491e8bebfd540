package unnamed;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

import lanmevia.mb32k.R;

/**
 * Answer of the client register request: records that the client is registered, so that
 * CommonLib.fetchConfig does not register it again.
 */
public class RegisterSuccessListener implements Response.Listener<JSONObject> {
    public final MarkerHolder holder;

    public RegisterSuccessListener(MarkerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(JSONObject response) {
        Context context = VolleyManager.appContext;
        context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE)
                .edit()
                .putBoolean(context.getString(R.string.pref_key_IsSuccessRegister), true)
                .apply();
    }
}
