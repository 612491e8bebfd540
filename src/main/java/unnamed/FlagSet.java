/*
 * Groups four boolean flags and reports whether any of them calls for an update.
 */
package unnamed;

public class FlagSet {
   public boolean active;
   public boolean locked;
   public boolean hidden;
   public boolean dirty;

   public boolean needsUpdate() {
      return !this.active || this.locked || this.hidden || this.dirty;
   }
}
