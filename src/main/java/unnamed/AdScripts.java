/*
 * Holds two script file names and returns a host path that is guaranteed to end with a slash.
 */
package unnamed;

public class AdScripts {
    public static String[] scripts = new String[]{"aps-mraid.js", "dtb-m.js"};

    public static String getBaseUrl() {
        String baseURLPath = "c.amazon-adsystem.com/";
        if (!baseURLPath.endsWith("/")) {
            baseURLPath = AnalyticsLogger.concatTwo(baseURLPath, "/");
        }

        return baseURLPath;
    }
}
