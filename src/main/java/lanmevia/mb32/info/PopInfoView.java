/*
 * A RelativeLayout that shows one popup at a time, either an alert or an onboarding card, held in
 * currentView. The popup slides in with showAnimation and out with hideAnimation. Both
 * constructors call initAnimations, which creates the task stack, starts the layout invisible and
 * attaches listeners from other classes to both animations. showOnboarding runs a new card at once
 * when nothing is shown. Otherwise it pushes the card onto pendingTasks and starts hiding the
 * current view; the stack is only pushed here, never popped.
 */
package lanmevia.mb32.info;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Stack;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import unnamed.PopInfoDismissListener;
import unnamed.ShowAnimationListener;

public class PopInfoView extends RelativeLayout {
    public Context context;
    /**
     * Set true by showAlert and false by dismiss; the onboarding path leaves it unchanged.
     */
    public boolean visible = false;
    public Animation showAnimation;
    public Animation hideAnimation;
    public View currentView;

    public Stack<Runnable> pendingTasks;

    /**
     * The last card started while nothing was shown, kept so a later call can push it back under
     * the new card.
     */
    public Runnable pendingTask = null;

    public PopInfoView (Context context)
    {
        super(context);
        this.context = context;
        initAnimations();
    }

    public PopInfoView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }

    public void dismiss ()
    {
        visible = false;
        hideCurrentView();
    }

    public void hideCurrentView ()
    {
        if (currentView != null)
        {
            currentView.startAnimation(hideAnimation);
        }
    }

    public final void initAnimations ()
    {
        pendingTasks = new Stack<>();
        setVisibility(View.INVISIBLE);

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_search_dropdown_show);
        showAnimation.setAnimationListener(new ShowAnimationListener(this));

        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_search_dropdown_hide);
        hideAnimation.setAnimationListener(new PopInfoDismissListener(this));
    }

    public void showAlert (String alert, final Runnable onClick, boolean showAlternateRoute)
    {
        View alertContainer = LayoutInflater.from(context).inflate(R.layout.layout_popup_info_alert, null);
        alertContainer.setBackgroundResource(R.color.alert_red);
        TextView tvMsg = (TextView) alertContainer.findViewById(R.id.pop_msg);
        tvMsg.setText(alert);

        //Setting up close icon
        View close = alertContainer.findViewById(R.id.iv_close);
        // The close icon runs dismiss, which clears visible as well as hiding the alert.
        close.setOnClickListener(v -> PopInfoView.this.dismiss());

        TextView tvAlternateRoute = (TextView) alertContainer.findViewById(R.id.extra_msg);
        final SpannableString spannableString = new SpannableString(getResources().getString(R.string.use_offline_player));
        spannableString.setSpan(new UnderlineSpan(),0, spannableString.length(), 0);
        tvAlternateRoute.setText(spannableString);

        // The underlined offline-player text is always set, then hidden when showAlternateRoute is
        // false.
        if (!showAlternateRoute)
        {
            tvAlternateRoute.setVisibility(GONE);
        }

        // A tap anywhere on the alert runs onClick; a null onClick makes such taps do nothing.
        alertContainer.setOnClickListener(v -> {
            if (onClick != null) onClick.run();
        });

        addView(alertContainer);
        currentView = alertContainer;
        visible = true;
        showCurrentView();
    }

    /**
     * Shorthand for a dimmed onboarding card with no extra option and no callback.
     */
    public void showInfo (String title, Spannable info)
    {
        showOnboarding(title, info, true, null, null);
    }

    /**
     * Needs a non-null currentView. The whole layout is made visible first because initAnimations
     * started it invisible.
     */
    public final void showCurrentView ()
    {
        setVisibility(View.VISIBLE);
        currentView.startAnimation(showAnimation);
    }

    public void showOnboarding (String title, Spannable msg, boolean adjustAlpha, String extraOption, Runnable onExtraTap)
    {
        OnboardingTask task = new OnboardingTask(this, title, msg, adjustAlpha, extraOption, onExtraTap);

        if (currentView == null)
        {
            // The task runs on the UI thread, which requires context to be a MainPage.
            pendingTask = task;
            ((MainPage) context).runOnUiThread(task);
            return;
        }

        // Stack order example: if card A started while nothing was shown and card B arrives while
        // a view is up, A is pushed first and B second, so a pop yields B before A.
        if (pendingTask != null)
        {
            pendingTasks.push(pendingTask);
        }

        pendingTasks.push(task);

        hideCurrentView();
    }
}
