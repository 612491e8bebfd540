/*
 * Wires a click to DraritraLauncher.showSponsorDialog. The constructor stores the launcher, the
 * MainPage, the Context and four strings in final fields, and onClick forwards them in that order.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import lanmevia.mb32.MainPage;

/**
 * All launch arguments are fixed at construction, so every click passes the same values to
 * DraritraLauncher.showSponsorDialog.
 */
public class MainPageClickListener implements View.OnClickListener {

    public final DraritraLauncher actions;
    public final MainPage page;
    public final Context context;
    public final String label;
    public final String detail;
    public final String source;
    public final String target;

    public MainPageClickListener(DraritraLauncher actions, MainPage page, Context context, String label, String detail, String source, String target) {
        this.actions = actions;
        this.page = page;
        this.context = context;
        this.label = label;
        this.detail = detail;
        this.source = source;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The clicked View v is not used, so the same listener gives the same result on any view
        // it is attached to.
        actions.showSponsorDialog(
                page,
                context,
                label,
                detail,
                source,
                target
        );
    }
}
