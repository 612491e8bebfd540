/*
 * Forwards an action, label and value unchanged to Prefs.sendEvent.
 */
package unnamed;

public class EventLogger {
    public void logEvent(String actionName, String labelName, int value){
        Prefs.sendEvent(actionName, labelName, value);
    }
}
