package unnamed;

/**
 * Marks the helper that an observable list or scroll view tells when a touch ends, so the toolbar
 * can settle shown or hidden (the view casts it back to ScrollListener and calls animateToggle).
 */
public interface TouchEndListener {
}
