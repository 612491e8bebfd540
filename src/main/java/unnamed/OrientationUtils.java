/*
 * Returns the app context's orientation as 1 or 2, the Configuration values for portrait and
 * landscape, and 0 for anything else.
 */
package unnamed;

public class OrientationUtils {
   public static int getScreenOrientation() {
      int orientation = AppContextHolder.appContext.getResources().getConfiguration().orientation;
      if (orientation == 1) {
         return 1;
      } else {
         return orientation == 2 ? 2 : 0;
      }
   }
}
