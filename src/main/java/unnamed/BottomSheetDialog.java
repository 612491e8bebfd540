/*
 * A dialog that puts whatever content is set into an inflated bottom-sheet container and cancels
 * itself in three ways: a tap outside the sheet, an accessibility action, or the sheet behavior
 * reporting state 5 through behaviorCallback. ensureContainer inflates the container lazily and
 * attaches the callback. wrapContent places the content in the sheet frame and wires the
 * listeners, and each setContentView overload routes through it. The setters and the listeners
 * share the cancelable and canceledOnTouchOutside flags. Unless a setter ran first, the
 * touch-outside default is read from the theme on the first outside tap.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetDialog
		extends AppDialog
{
	/**
	 * Both behavior and container stay null until ensureContainer runs, which is why cancel,
	 * onStart and setCancelable check for null.
	 */
	public BottomSheetBehavior<FrameLayout> behavior;
	public FrameLayout container;
	/**
	 * Set once canceledOnTouchOutside has been given explicitly or read from the theme, so the
	 * theme attribute is read at most once.
	 */
	public boolean canceledOnTouchOutsideSet;
	public boolean cancelable = true;
	public boolean canceledOnTouchOutside = true;
	/**
	 * Only b acts: when it receives state 5, the dialog is cancelled, and a ignores its arguments.
	 */
	public BottomSheetBehavior.d behaviorCallback = new BottomSheetBehavior.d()
	{
		@Override
		public void a(View paramAnonymousView, float paramAnonymousFloat) {}

		@Override
		public void b(View paramAnonymousView, int paramAnonymousInt)
		{
			if (paramAnonymousInt == 5) {
				BottomSheetDialog.this.cancel();
			}
		}
	};

	public BottomSheetDialog(Context paramContext, int paramInt)
	{
		super(paramContext, resolveTheme(paramContext, paramInt));

		// Requested in the constructor, before any content is set on the dialog.
		supportRequestWindowFeature(1);
	}

	// a theme of 0 falls back to the bottom sheet dialog theme of the context
	private static int resolveTheme(Context paramContext, int paramInt)
	{
		// Resolution order is a nonzero argument first, then the resource id of the context's
		// bottomSheetDialogTheme attribute (references resolved), then the fixed light style; for
		// example resolveTheme(ctx, 0) with the attribute unset returns
		// Theme_Design_Light_BottomSheetDialog.
		if (paramInt != 0) {
			return paramInt;
		}
		TypedValue localTypedValue = new TypedValue();
		if (paramContext.getTheme().resolveAttribute(MaterialAttr.bottomSheetDialogTheme, localTypedValue, true)) {
			return localTypedValue.resourceId;
		}
		return MaterialStyle.Theme_Design_Light_BottomSheetDialog;
	}

	public final FrameLayout ensureContainer()
	{
		// The null check makes inflation happen once, and later calls return the same container.
		if (this.container == null)
		{
			this.container = ((FrameLayout)View.inflate(getContext(), MaterialLayout.design_bottom_sheet_dialog, null));
			this.behavior = BottomSheetBehavior.H((FrameLayout)this.container.findViewById(MaterialId.design_bottom_sheet));
			BottomSheetBehavior.d localD = this.behaviorCallback;
			// The contains check keeps behaviorCallback from being added twice.
			if (!this.behavior.J.contains(localD)) {
				this.behavior.J.add(localD);
			}
			// Passes the current flag so that a setCancelable call made before inflation, when
			// behavior was still null, still takes effect.
			this.behavior.K(this.cancelable);
		}
		return this.container;
	}

	public final View wrapContent(int paramInt, View paramView, ViewGroup.LayoutParams paramLayoutParams)
	{
		// Returns the outer container rather than the content, and setContentView hands that
		// container to the superclass.
		ensureContainer();
		ViewGroup localCoordinator = (CoordinatorLayout)this.container.findViewById(MaterialId.coordinator);
		View localObject1 = paramView;
		// A nonzero layout id is inflated only when no view was given; with id 0 the given view is
		// used as is.
		if (paramInt != 0)
		{
			localObject1 = paramView;
			if (paramView == null) {
				// The coordinator is passed as parent with attach false, so the inflated root gets
				// layout params from it without being attached.
				localObject1 = getLayoutInflater().inflate(paramInt, localCoordinator, false);
			}
		}
		FrameLayout localObject2 = (FrameLayout)this.container.findViewById(MaterialId.design_bottom_sheet);
		// Clearing the sheet frame first means a second setContentView call replaces the content
		// instead of adding to it.
		localObject2.removeAllViews();
		if (paramLayoutParams == null) {
			localObject2.addView(localObject1);
		} else {
			localObject2.addView(localObject1, paramLayoutParams);
		}
		localCoordinator.findViewById(MaterialId.touch_outside).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramAnonymousView)
			{
				// Outside taps do nothing unless the dialog is cancelable and showing.
				if ((BottomSheetDialog.this.cancelable) && (BottomSheetDialog.this.isShowing())) {
					if (!BottomSheetDialog.this.canceledOnTouchOutsideSet)
					{
						// Reads the single attribute at index 0, defaults to true when the theme
						// lacks it, and recycles the array after reading.
						TypedArray localTypedArray = BottomSheetDialog.this.getContext().obtainStyledAttributes(new int[] { android.R.attr.windowCloseOnTouchOutside });
						BottomSheetDialog.this.canceledOnTouchOutside = localTypedArray.getBoolean(0, true);
						localTypedArray.recycle();
						BottomSheetDialog.this.canceledOnTouchOutsideSet = true;
					}
					if (BottomSheetDialog.this.canceledOnTouchOutside) {
						BottomSheetDialog.this.cancel();
					}
				}
			}
		});
		// While cancelable, the sheet's node gets action 1048576 and is marked dismissable;
		// performing that action cancels the dialog, and any other action goes to the superclass.
		ViewUtils2.setAccessibilityDelegate(localObject2, new ViewAccessibilityDelegate()
		{
			@Override
			public void onInitializeNodeInfo(View paramAnonymousView, NodeInfoWrapper paramAnonymousEc)
			{
				platformDelegate.onInitializeAccessibilityNodeInfo(paramAnonymousView, paramAnonymousEc.info);
				if (BottomSheetDialog.this.cancelable)
				{
					paramAnonymousEc.info.addAction(1048576);
					paramAnonymousEc.info.setDismissable(true);
				}
				else
				{
					paramAnonymousEc.info.setDismissable(false);
				}
			}

			@Override
			public boolean performAction(View paramAnonymousView, int paramAnonymousInt, Bundle paramAnonymousBundle)
			{
				if ((paramAnonymousInt == 1048576) && (BottomSheetDialog.this.cancelable))
				{
					BottomSheetDialog.this.cancel();
					return true;
				}
				return super.performAction(paramAnonymousView, paramAnonymousInt, paramAnonymousBundle);
			}
		});
		// Returning true consumes each touch that reaches the sheet frame.
		localObject2.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
			{
				return true;
			}
		});
		return this.container;
	}

	@Override
	public void cancel()
	{
		BottomSheetBehavior localBottomSheetBehavior = this.behavior;
		// Inflates the container when none exists yet, then cancels through the superclass.
		if (localBottomSheetBehavior == null) {
			ensureContainer();
		}
		super.cancel();
	}

	@Override
	public void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		Window localWindow = getWindow();
		if (localWindow != null)
		{
			// Skipped when there is no window; otherwise it changes the two flags and sets both
			// layout dimensions to -1.
			localWindow.clearFlags(67108864);
			localWindow.addFlags(-2147483648);
			localWindow.setLayout(-1, -1);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Object localObject = this.behavior;
		// The null check covers a dialog started before any content was set; M is called only when
		// z equals 5.
		if ((localObject != null) && (((BottomSheetBehavior)localObject).z == 5))
		{
			localObject = this.behavior;
			((BottomSheetBehavior)localObject).M(4);
		}
	}

	@Override
	public void setCancelable(boolean paramBoolean)
	{
		super.setCancelable(paramBoolean);
		// The superclass is always updated, but the local flag and behavior change only when the
		// value differs; if behavior is still null, ensureContainer applies the flag later.
		if (cancelable != paramBoolean)
		{
			cancelable = paramBoolean;
			if (behavior != null) {
				behavior.K(paramBoolean);
			}
		}
	}

	@Override
	public void setCanceledOnTouchOutside(boolean paramBoolean)
	{
		super.setCanceledOnTouchOutside(paramBoolean);
		// Enabling outside-tap cancel forces cancelable on, because the outside listener requires
		// it; disabling leaves cancelable as it is and stops any later theme lookup.
		if ((paramBoolean) && (!cancelable)) {
			cancelable = true;
		}
		canceledOnTouchOutside = paramBoolean;
		canceledOnTouchOutsideSet = true;
	}

	@Override
	public void setContentView(int paramInt)
	{
		// All three overloads pass the wrapped container, not the raw content, to the superclass.
		super.setContentView(wrapContent(paramInt, null, null));
	}

	@Override
	public void setContentView(View paramView)
	{
		super.setContentView(wrapContent(0, paramView, null));
	}

	@Override
	public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
	{
		super.setContentView(wrapContent(0, paramView, paramLayoutParams));
	}
}
