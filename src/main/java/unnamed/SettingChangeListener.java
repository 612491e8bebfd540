/*
 * Callback reporting a boolean setting change by key and new value.
 */
package unnamed;

public interface SettingChangeListener {
    void onSettingChanged(String key, boolean value);
}
