/*
 * Adapts a player to the listener set's iteration-finished callback, passing the held player and
 * the collected flags to each listener's onEvents.
 */
package unnamed;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.util.MutableFlags;

public final class PlayerEventInvoker implements ListenerSet.IterationFinishedEvent {
    public final Player player;

    @Override
    public final void invoke(Object listener, MutableFlags flags) {
        // The listener is cast to Player.EventListener and the flags to Player.Events, so both
        // must actually be those types.
        Player player = this.player;
        ((Player.EventListener) listener).onEvents(player, (Player.Events) flags);
    }

    public PlayerEventInvoker(Player player) {
        this.player = player;
    }
}
