package unnamed;

import android.util.Log;

/**
 * This class represents the logger implementation for DTB
 */
public class DtbLog {
    /**
     * Every log method returns early unless the probe below succeeded.
     */
    public static boolean loggable = false;
    public static final Object lock = new Object();
    public static boolean enabled = false;
    /**
     * A call goes ahead only when this level's intValue is not above the message level's. Whether
     * the Warn default lets Debug or Info through depends on LogLevel's intValue order.
     */
    public static LogLevel level = LogLevel.Warn;

    static {
        try {
            // Any Throwable from this probe, including a missing or unusable android.util.Log,
            // leaves logging off.
            Log.isLoggable("1234", Log.ASSERT);
            loggable = true;
        } catch (Throwable t) {
            loggable = false;
        }

    }

    /**
     * Debug level entry; resolves the caller information when the level allows it.
     *
     * @param message the message
     */
    public static void logDebug(String message) {
        // The checks run before the stack walk, so filtered calls cost almost nothing.
        if (level.intValue() > LogLevel.Debug.intValue() || !loggable) {
            return;
        }

        getCallerInfo();
    }

    /**
     * Debug level entry with a tag.
     *
     * @param tag A tag associated with this message
     * @param message the message
     */
    public static void logDebugTagged(String tag, String message) {
        if (level.intValue() > LogLevel.Debug.intValue() || !loggable) {
            return;
        }

        LogLevel messageLevel = LogLevel.Debug;
    }


    public static void logDebugMessage(String message) {

        if (level.intValue() > LogLevel.Debug.intValue() || !loggable) {
            return;
        }
        String tag = getCallerInfo();


    }

    /**
     * Error level entry; resolves the caller information when the level allows it.
     *
     * @param message the message
     */
    public static void logError(String message) {
        if (level.intValue() > LogLevel.Error.intValue() || !loggable) {
            return;
        }

        getCallerInfo();
    }

    /**
     * Error level entry with a tag.
     *
     * @param tag A tag associated with this message
     * @param message the message
     */
    public static void logErrorTagged(String tag, String message) {
        if (level.intValue() > LogLevel.Error.intValue() || !loggable) {
            return;
        }

        LogLevel messageLevel = LogLevel.Error;
    }

    /**
     * Get the caller class information
     *
     * @return the caller class information
     */
    public static String getCallerInfo() {
        // Returned when enabled is false or no non-platform frame is found.
        String callerInfo = "Amazon DTB Ads API";

        // Walking the stack is costly, so it only happens when enabled.
        if (enabled) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

            StackTraceElement loggerElement = null;
            if (stackTraceElements != null && stackTraceElements.length > 0) {
                for (int i = 0; i < stackTraceElements.length; i++) {
                    String className = stackTraceElements[i].getClassName();
                    // Skips the leading dalvik and java frames, then goes two frames further. For
                    // example, with [VMStack, Thread.getStackTrace, DtbLog.getCallerInfo,
                    // DtbLog.logDebug, Caller.run], index 2 is the first match and index 4,
                    // Caller.run, is picked. This only holds when the call passes through exactly
                    // one DtbLog method. Near the end of the stack it falls back to the matched
                    // frame itself.
                    if (!(className.startsWith("dalvik") || className.startsWith("java"))) {
                        loggerElement = stackTraceElements[(i + 2) >= stackTraceElements.length ? i : i + 2];
                        break;
                    }
                }
            }

            if (loggerElement != null) {
                // Format is Class:method:line.
                callerInfo = loggerElement.getClassName() + ":" + loggerElement.getMethodName() + ":" + loggerElement.getLineNumber();
            }
        }
        return callerInfo;
    }


    /**
     * Info level entry; resolves the caller information when the level allows it.
     *
     * @param message the message
     */
    public static void logInfo(String message) {
        if (level.intValue() > LogLevel.Info.intValue() || !loggable) {
            return;
        }

        getCallerInfo();
    }

    /**
     * Info level entry with a tag.
     *
     * @param tag A tag associated with this message
     * @param message the message
     */
    public static void logInfoTagged(String tag, String message) {
        if (level.intValue() > LogLevel.Info.intValue() || !loggable) {
            return;
        }

        LogLevel messageLevel = LogLevel.Info;
    }

    /**
     * Warning level entry; resolves the caller information when the level allows it.
     *
     * @param message the message
     */
    public static void logWarn(String message) {
        if (level.intValue() > LogLevel.Warn.intValue() || !loggable) {
            return;
        }

        String tag = getCallerInfo();
    }

    /**
     * Warning level entry with a tag.
     *
     * @param tag A tag associated with this message
     * @param message the message
     */
    public static void logWarnTagged(String tag, String message) {
        if (level.intValue() > LogLevel.Warn.intValue() || !loggable) {
            return;
        }

        LogLevel messageLevel = LogLevel.Warn;
    }
}
