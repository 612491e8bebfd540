/*
 * Runs one of two tooltip actions chosen by kind: 0 marks the target Tooltip as activated and 1
 * dismisses it. The target must be a Tooltip, and any other kind throws NullPointerException.
 */
package unnamed;

import it.sephiroth.android.library.xtooltip.Tooltip;

public final class TooltipRunnable implements Runnable {
	public final int kind;
	public final Object target;

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				((Tooltip) this.target).activated = true;
				return;
			case 1:
				((Tooltip) this.target).dismiss();
				return;
			default:
				throw null;
		}
	}

	public TooltipRunnable(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}
}
