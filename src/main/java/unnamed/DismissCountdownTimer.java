package unnamed;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DismissCountdownTimer extends CountDownTimer {
    public final TextView label;
    public final FrameLayout container;
    public final Context context;
    public final CommonLib.IaaWebViewClient callback;
    public final ImageIaaDialog owner;

    public DismissCountdownTimer(ImageIaaDialog owner, long millisInFuture, long countDownInterval, TextView label, FrameLayout container, Context context, CommonLib.IaaWebViewClient callback) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.label = label;
        this.container = container;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        label.setText("X");
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                owner.dismissDialog();
            }
        });
        if (owner.config.autoRedirect) {
            ImageIaaDialog.redirectToMarket(owner, context, callback);
        }
    }

    @Override
    public void onTick(long ms) {
        label.setText(""+((ms+1000-1)/1000));
    }
}
