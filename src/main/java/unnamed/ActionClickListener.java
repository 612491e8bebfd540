/*
 * Click handler that, on any click, passes its stored dialog, context and web view client to
 * ImageIaaDialog.redirectToMarket; all three are fixed when the listener is built.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final ImageIaaDialog dialog;
    public final Context context;
    public final CommonLib.IaaWebViewClient listener;

    public ActionClickListener(ImageIaaDialog imageIaaDialog, Context context, CommonLib.IaaWebViewClient iaaWebViewClient) {
        this.dialog = imageIaaDialog;
        this.context = context;
        this.listener = iaaWebViewClient;
    }

    @Override
    public void onClick(View view) {
        ImageIaaDialog.redirectToMarket(this.dialog, context, this.listener);
    }
}
