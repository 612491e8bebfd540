/*
 * Taps the owner fragment's follow button when the page is in compact mode and the button's
 * Boolean tag is false.
 */
package unnamed;

public class AutoClickTask implements Runnable {
    public final PodcastPageFragment owner;

    public AutoClickTask(PodcastPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The tag must already hold a Boolean; a null tag fails on unboxing.
        if (owner.compactMode && !(Boolean)owner.followButton.getTag())
            owner.followButton.performClick();
    }
}
