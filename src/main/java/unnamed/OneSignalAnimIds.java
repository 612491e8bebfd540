/*
 * Holds two consecutive ints, 2130772036 and 2130772037, assigned in a static initializer.
 */
package unnamed;

public final class OneSignalAnimIds {
   public static final int onesignal_fade_in;
   public static final int onesignal_fade_out;

   static {
      onesignal_fade_in = 2130772036;
      onesignal_fade_out = 2130772037;
   }
}
