package unnamed;

/**
 * A sponsor-only post was sent with no plan chosen: opens the plan checklist so the poster picks
 * who may see it.
 */
public class NoAudienceRunnable implements Runnable {
    public final SocialFeedNewPostFragment fragment;

    public NoAudienceRunnable(SocialFeedNewPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.audienceSetting != null && fragment.audienceSetting.getVisibility() == android.view.View.VISIBLE) {
            fragment.audienceSetting.performClick();
        }
    }
}
