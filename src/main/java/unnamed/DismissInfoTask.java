package unnamed;

import lanmevia.mb32.info.PopInfoView;

/**
 * A task that dismiss an info displayed in PopInfoView
 *
 */
public class DismissInfoTask implements Runnable {

	public final PopInfoView infoView;

	public DismissInfoTask(PopInfoView view)
	{
		infoView = view;
	}

	/**
	 * Hides the view, then clears currentView so the view no longer counts as showing.
	 */
	@Override
	public void run() {
		infoView.hideCurrentView();
		infoView.currentView = null;
	}
}
