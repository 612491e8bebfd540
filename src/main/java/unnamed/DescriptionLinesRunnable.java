package unnamed;

/**
 * Shows an episode's whole description (on the comments page), run after the row is laid out.
 */
public class DescriptionLinesRunnable implements Runnable {
    public final EpisodeItem owner;

    public DescriptionLinesRunnable(EpisodeItem owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.viewHolder.descriptionView.setMaxLines(Integer.MAX_VALUE);
    }
}
