package unnamed;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

/*
 * Fragment that exposes a LinkedHashSet of Listener objects.
 * */
public abstract class ListenerFragment<S> extends Fragment {

    /**
     * Keeps the order listeners were added in and ignores duplicates.
     */
    public final LinkedHashSet<Listener<S>> listeners = new LinkedHashSet<>();
}
