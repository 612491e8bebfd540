/*
 * Rebuilds a host's dialog content when the device orientation changes. The orientation read at
 * construction is compared on every layout pass. Only a change updates it, clears the HostView's
 * container and refills it through DialogUtils.fillContainer, so ordinary relayouts do nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class LayoutChangeListener implements View.OnLayoutChangeListener {
	public Context context;
	public Host callback;
	public int orientation;
	
	public LayoutChangeListener(Context context, Host callback) {
		this.context = context;
		this.callback = callback;
		orientation = context.getResources().getConfiguration().orientation;
	}
	
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if(context.getResources().getConfiguration().orientation != orientation) {
			orientation = context.getResources().getConfiguration().orientation;
			HostView viewCallback = (HostView) callback;
			if(viewCallback.view.getChildCount() > 0) viewCallback.view.removeAllViews();
			DialogUtils.fillContainer(viewCallback.context, viewCallback.view);
		}
	}
}
