/*
 * Wraps a single View as a GhostView: setVisibility goes straight to that view, and
 * reserveEndViewTransition does nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public class ViewWrapper implements GhostView {
    public static boolean viewClassFetched;
    public static Class<?> viewClass;
    public static boolean setVisibilityMethodFetched;

    public static Method setVisibilityMethod;

    public static boolean transformMethodFetched;

    public static Method transformMethod;
    /**
     * The view that every setVisibility call acts on, fixed at construction.
     */
    public final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    @Override
    public void setVisibility(int value) {
        view.setVisibility(value);
    }

    @Override
    public void reserveEndViewTransition(@NonNull ViewGroup sceneRoot, @NonNull View view) {

    }

}
