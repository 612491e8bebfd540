/*
 * List item that shows a login prompt whose trailing button text is a blue clickable link that
 * opens the login flow, and logs impression and click events. The view is inflated anew unless the
 * recycled one is tagged with this item's hash code. toJson returns the JSON given to the
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class LoginBannerItem implements ContainerItem {

    public Context context;
    public JSONObject json;

    public LoginBannerItem(Context context, JSONObject item) {
        this.context = context;
        json = item;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        // A recycled view is reused only if its tag equals this object's hashCode, so a view built
        // by any other item, even another login banner, is inflated anew.
        if (convertView == null || ((Integer) convertView.getTag()) != this.hashCode()) {
            convertView = inflater.inflate(R.layout.listitem_login, null);
            convertView.setTag(this.hashCode());
        }
        String message = context.getResources().getString(R.string.login_banner_message);
        String button = context.getResources().getString(R.string.login_banner_button);
        // The span runs from message.length() to the end, so only the button text after the
        // message is clickable; this relies on concatTwo putting the message first.
        SpannableString span = new SpannableString(AnalyticsLogger.concatTwo(message, button));
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // context must be a MainPage; any other Context makes this cast throw when the
                // link is tapped.
                ApiRequests.openLogin((MainPage) context, "loginBanner");
                MixerBoxUtils.logEvent(context, "ClickLoginBanner", null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.blue));
            }
        }, message.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) convertView.findViewById(R.id.tv)).setText(span);
        ((TextView) convertView.findViewById(R.id.tv)).setMovementMethod(LinkMovementMethod.getInstance());
        // Posted to the view's queue, so the impression is logged after the view is returned, once
        // per createView call, including rebinds of a reused view.
        convertView.post(new Runnable() {
            @Override
            public void run() {
                MixerBoxUtils.logEvent(context, "LoginBannerImpression", null);
            }
        });

        return convertView;
    }

    @Override
    public int getViewType() {
        // PROMPT_LOGIN_BANNER_ITEM
        return 100;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
