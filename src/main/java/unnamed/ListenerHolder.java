/*
 * Holds one mutable EventLogger reference that callers can read or replace.
 */
package unnamed;

public class ListenerHolder {
   public EventLogger listener;

   public ListenerHolder(EventLogger listener) {
      this.listener = listener;
   }
}
