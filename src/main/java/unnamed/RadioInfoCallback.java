/*
 * Handles the radio-info response for a RadioStationFragment. It copies the stream url, company,
 * title and thumbnail into the fragment and rebuilds its item list. Binding the header, replacing
 * the adapter's items and clearing the MainPage loading indicator then run in a Runnable passed to
 * postToHandler. A request failure and a parsing error each end the same way, turning loading off
 * only when the fragment's activity is a MainPage.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class RadioInfoCallback extends NetworkResponseCallback {
    public final RadioStationFragment fragment;

    public RadioInfoCallback(RadioStationFragment radioStationFragment, Context context) {
        super(context, true, false);
        this.fragment = radioStationFragment;
    }

    @Override
    public void handleFailure(String response, Response requestInfo, Throwable call) {
        super.handleFailure(response, requestInfo, call);
        postToHandler(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                RadioInfoCallback.this.hideLoadingOnFailure();
            }
        });
    }

    private void hideLoadingOnFailure() {
        if (this.fragment.getActivity() instanceof MainPage) {
            ((MainPage) this.fragment.getActivity()).setLoading(false);
        }
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
        super.handleSuccess(response, requestInfo, responseInfo);
        try {
            // If the body lacks the "radio/getRadioInfo" object, this throws and control goes to
            // the error path.
            JSONObject responseBody = new JSONObject(response).getJSONObject("radio/getRadioInfo");
            // When "items" is absent this is null, and the loop's length call throws after the
            // fields below are already assigned, so the error path runs with the fragment partly
            // updated.
            JSONArray items = responseBody.optJSONArray("items");
            this.fragment.streamUrl = responseBody.optString("source");
            this.fragment.subtitle = responseBody.optString("company");
            this.fragment.title = responseBody.optString("title");
            this.fragment.thumbnailUrl = responseBody.optString("thumbnail");
            // The list is cleared before refilling so a repeated response does not add rows twice.
            this.fragment.items.clear();
            for (int i = 0; i < items.length(); i++) {
                JSONObject path = items.getJSONObject(i);
                if (path.optString("type").equals("text")) {
                    // Text rows are marked for left alignment before they are added.
                    path.put("alignLeft", true);
                }
                // Each row receives its index and the number of rows after it. For example, with 3
                // items, row 0 gets 2 and row 2 gets 0.
                MixerBoxUtils.addContainerItems(this.fragment.items, path, this.fragment.getActivity(), i, (items.length() - i) - 1);
            }
            postToHandler(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    RadioInfoCallback.this.showRadioInfo();
                }
            });
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            postToHandler(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    RadioInfoCallback.this.hideLoadingOnError();
                }
            });
        }
    }

    /**
     * The header is bound from the fields set in handleSuccess, and the adapter's items are
     * replaced with the rebuilt list.
     */
    private void showRadioInfo() {
        RadioStationFragment.bindHeader(this.fragment);
        this.fragment.adapter.replaceItems(this.fragment.items);
        if (this.fragment.getActivity() instanceof MainPage) {
            ((MainPage) this.fragment.getActivity()).setLoading(false);
        }
    }

    private void hideLoadingOnError() {
        if (this.fragment.getActivity() instanceof MainPage) {
            ((MainPage) this.fragment.getActivity()).setLoading(false);
        }
    }
}
