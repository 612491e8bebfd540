package unnamed;

/**
 * Follows the podcast at once when its header was opened with autoFollow (selected) and the
 * podcast is not followed yet; the follow button's tag holds the follow state.
 */
public class FollowButtonRunnable implements Runnable {
    public final PodcastHeaderItem owner;

    public FollowButtonRunnable(PodcastHeaderItem owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.selected && !(Boolean) owner.holder.followButton.getTag())
            owner.holder.followButton.performClick();
    }
}
