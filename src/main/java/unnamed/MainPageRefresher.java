/*
 * A Runnable that calls refresh on the MainPage it was given each time it runs.
 */
package unnamed;

import lanmevia.mb32.MainPage;

public class MainPageRefresher implements Runnable {
	public final MainPage page;

	public MainPageRefresher(MainPage pages) {
		this.page = pages;
	}

	@Override
	public void run() {
		page.refresh();
	}
}
