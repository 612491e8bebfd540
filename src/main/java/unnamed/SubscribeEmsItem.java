package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import app.draritra.vlive.utils.ViewUtils;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

/**
 * A list row that invites the user to subscribe to the music newsletter (EMS) with an email
 * address. ListItemAdapter binds its view: the typed text goes to email, "yes" signs up with it.
 */
public class SubscribeEmsItem implements ContainerItem {
    public final Context context;
    public final JSONObject json;
    /**
     * The address typed so far (trimmed).
     */
    public String email = "";

    public SubscribeEmsItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        return convertView != null ? convertView : inflater.inflate(R.layout.listitem_subscribe_ems, null);
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.SUBSCRIBE_EMS_ITEM.ordinal();
    }

    @Override
    public JSONObject toJson() {
        return json;
    }

    /**
     * "Yes" on the row at pos of the list parent: a valid address is sent for sign-up (a login link
     * is mailed) and the confirmation screen opens; otherwise a toast asks for a valid one.
     */
    public static void onYesClick(ViewGroup parent, int pos, View v) {
        if (!(parent instanceof AdapterView)) return;
        Object row = ((AdapterView<?>) parent).getAdapter().getItem(pos);
        if (!(row instanceof SubscribeEmsItem)) return;
        SubscribeEmsItem item = (SubscribeEmsItem) row;
        Context context = v.getContext();
        if (!ApiRequests.isValidEmail(item.email)) {
            ViewUtils.showToast(context, context.getString(R.string.enter_valid_email), Toast.LENGTH_LONG);
            return;
        }
        MixerBoxUtils.logEvent(context, "SubscribeEmsItemYes", null);
        if (context instanceof MainPage) {
            ApiRequests.saveUserEmail((Activity) context, item.email);
            ((MainPage) context).onEmailSignUp("subscribeEmsItem", item.email, null);
        }
    }
}
