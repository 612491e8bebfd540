/*
 * When run, builds one onboarding card inside a PopInfoView. A full-size black view at 0.64 alpha
 * is added first as a dim overlay, then the inflated card, which becomes currentView and starts
 * the show animation. Three touch listeners share this task and the overlay: the card closes on
 * finger lift, the overlay closes on finger press, and the extra option label, when present,
 * closes and runs onDismiss. All fields are set once in the constructor and only read afterwards.
 */
package lanmevia.mb32.info;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lanmevia.mb32k.R;

import unnamed.ThemeManager;

public class OnboardingTask implements Runnable {

    public final PopInfoView infoView;
    public final String title;
    public final Spannable content;

    /**
     * When false the content text is forced to full opacity; when true the alpha from the layout
     * is kept.
     */
    public final boolean dimmed;
    public final String extraOption;
    public final Runnable onDismiss;

    public OnboardingTask(final PopInfoView infoView, String title, Spannable content, final boolean dimmed, String extraOption, Runnable onDismiss) {
        this.infoView = infoView;
        this.title = title;
        this.content = content;
        this.dimmed = dimmed;
        this.extraOption = extraOption;
        this.onDismiss = onDismiss;
    }

    @Override
    public void run() {

        final View alphaView = new View(infoView.context);
        final ViewGroup.LayoutParams alphaViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alphaView.setLayoutParams(alphaViewParams);
        alphaView.setBackgroundColor(infoView.context.getResources().getColor(R.color.black));
        alphaView.setAlpha(0.64f);
        // Added before the card, so in the RelativeLayout's child order the card is drawn above
        // it.
        infoView.addView(alphaView);

        View onBoardContainer = LayoutInflater.from(infoView.context).inflate(R.layout.layout_popup_info_onboarding, null);
        onBoardContainer.findViewById(R.id.ll_onboarding).setBackgroundColor(ThemeManager.getActionBarColor(infoView.context));
        onBoardContainer.findViewById(R.id.divider).setBackgroundColor(infoView.getResources().getColor(R.color.white_onboarding));
        // Needed because the card was inflated without a parent: full width, height fitted to its
        // content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        onBoardContainer.setLayoutParams(layoutParams);

        // A null or empty title hides the title view rather than leaving a blank line.
        if (title != null && title.length() != 0)
        {
            ((TextView) onBoardContainer.findViewById(R.id.tv_onboarding_title)).setText(title);
        } else {
            onBoardContainer.findViewById(R.id.tv_onboarding_title).setVisibility(View.GONE);
        }


        TextView tvContent = (TextView) onBoardContainer.findViewById(R.id.tv_onboarding_content);
        tvContent.setText(content);

        if (!dimmed)
        {
            tvContent.setAlpha(1);
        }

        infoView.addView(onBoardContainer);

        // Must be set before showCurrentView, which animates currentView.
        infoView.currentView = onBoardContainer;
        infoView.showCurrentView();

        infoView.currentView.setOnTouchListener(new DismissOnTouchListener(this, alphaView));

        alphaView.setOnTouchListener(new OverlayTouchListener(this, alphaView));

        // Without an extra option, the dismiss label reads the got-it text. With one, it reads the
        // no-thanks text and the extra option label is made visible.
        if (extraOption == null)
        {
            ((TextView) infoView.currentView.findViewById(R.id.tv_onboarding_gotit)).setText(infoView.getResources().getString(R.string.got_it));
        }
        else
        {
            ((TextView) infoView.currentView.findViewById(R.id.tv_onboarding_gotit)).setText(infoView.getResources().getString(R.string.no_thanks));

            TextView tvExtraOption = (TextView) infoView.currentView.findViewById(R.id.tv_onboarding_extra_option);

            tvExtraOption.setVisibility(View.VISIBLE);
            tvExtraOption.setText(extraOption);

            // The same overlay is passed in, so this listener can hide it and detach its listener.
            tvExtraOption.setOnTouchListener(new ExtraOptionTouchListener(this, alphaView));
        }
    }
}
