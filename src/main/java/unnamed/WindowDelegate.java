/*
 * Abstract window delegate for an activity or a dialog. The factories build an AppCompatHolder for
 * either one. A static set of weak references, guarded by lock, holds delegates, and
 * removeDelegate prunes it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class WindowDelegate {
    public static final DelegateSet<WeakReference<WindowDelegate>> delegates = new DelegateSet<>(0);
    public static final Object lock = new Object();

    public static WindowDelegate createForActivity(Activity activity, DelegateCallback callback) {
        // An activity passes a null window, while a dialog supplies its own window and context.
        return new AppCompatHolder(activity, null, callback, activity);
    }

    public static WindowDelegate createForDialog(Dialog dialog, DelegateCallback callback) {
        return new AppCompatHolder(dialog.getContext(), dialog.getWindow(), callback, dialog);
    }

    public static void removeDelegate(WindowDelegate delegate) {
        synchronized (lock) {
            // Holding lock keeps this pass from racing other code that synchronizes on it, and
            // iterator.remove lets entries be dropped without breaking the loop.
            Iterator<WeakReference<WindowDelegate>> iterator = delegates.iterator();
            // drop the given delegate and any that were garbage collected
            while (iterator.hasNext()) {
                WindowDelegate delegate2 = iterator.next().get();
                if (delegate2 == delegate || delegate2 == null) {
                    iterator.remove();
                }
            }
        }
    }

    public static void setDefaultNightMode(boolean mode) {
        // The value goes into a static field of NightModeState, so it is shared by all delegates.
        NightModeState.defaultNightMode = mode;
    }

    public abstract void addContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void onCreate(Bundle bundle);

    public abstract void onDestroy();

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean requestWindowFeature(int i);

    public abstract void setContentView(View view);

    public abstract void setContentViewWithParams(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void setTheme(int i);

    public abstract void setTitle(CharSequence charSequence);

    public abstract ActionModeBase startSupportActionMode(ActionModeBase.Callback callback);
}
