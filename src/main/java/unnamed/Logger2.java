/*
 * Logging front end with a lazily created shared instance and a helper that builds bounded tags.
 * getInstance creates a SimpleLogger at DEBUG on its first call under the class lock; the public
 * instance field can be replaced before that.
 */
package unnamed;

import android.util.Log;

public abstract class Logger2 {

    private static final String LOG_PREFIX = "WM-";

    public static Logger2 instance = null;

    public static synchronized Logger2 getInstance() {
        if (instance == null) {
            instance = new SimpleLogger(Log.DEBUG);
        }
        return instance;
    }

    // Prefixes the tag with "WM-" and keeps at most its first 20 characters.
    public static String tagFor(String workSpecId) {
        // For a 25-character id the result is "WM-" plus its first 20 characters, 23 in all, which
        // matches the builder's initial capacity.
        int length = workSpecId.length();
        StringBuilder builder = AppUtils.newStringBuilder(23, LOG_PREFIX);
        if (length >= 20) {
            builder.append(workSpecId.substring(0, 20));
        } else {
            builder.append(workSpecId);
        }
        return builder.toString();
    }


    public abstract void debug(String tag, String message, Throwable... throwable);

    public abstract void error(String tag, String message, Throwable... throwable);

    public abstract void info(String tag, String message, Throwable... throwable);

    public abstract void warn(String tag, String message, Throwable... throwable);

    public static class SimpleLogger extends Logger2 {

        /**
         * Threshold compared with the android.util.Log priorities DEBUG, INFO, WARN and ERROR,
         * which increase in that order.
         */
        public int level;

        public SimpleLogger(int level) {
            this.level = level;
        }

        @Override
        public void debug(String tag, String message, Throwable... throwable) {
            // Acts only when the level admits debug output and at least one throwable was passed,
            // and then takes only the first throwable.
            if (level <= Log.DEBUG && throwable.length >= 1) {
                Throwable throwable0 = throwable[0];
            }
        }

        @Override
        public void error(String tag, String message, Throwable... throwable) {
            if (level <= Log.ERROR && throwable.length >= 1) {
                Throwable throwable0 = throwable[0];
            }
        }

        @Override
        public void info(String tag, String message, Throwable... throwable) {
            if (level <= Log.INFO && throwable.length >= 1) {
                Throwable throwable0 = throwable[0];
            }
        }

        @Override
        public void warn(String tag, String message, Throwable... throwable) {
            if (level <= Log.WARN && throwable.length >= 1) {
                Throwable throwable0 = throwable[0];
            }
        }
    }
}
