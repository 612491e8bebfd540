/*
 * Logs the string a WebView script evaluation returns, together with the script name given at
 * construction. Nothing is logged when the value is null or the literal text "null".
 */
package unnamed;

import android.webkit.ValueCallback;

/**
 * A callback for results received from JavaScript execution.
 */
public class ScriptResultCallback implements ValueCallback<String> {

    public final String scriptName;

    public ScriptResultCallback(ScriptExecutor executor, final String script) {
        this.scriptName = script;
    }

    @Override
    public void onReceiveValue(final String value) {
        if (value != null && !"null".equals(value)) {
            String tag = ScriptExecutor.TAG;
            DebugLogger.logDebugTagged("u60",
                    "Value received:"+value+" for script "+scriptName);
        }
    }

}
