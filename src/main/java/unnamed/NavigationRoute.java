/*
 * Pairs a from and a to state and prints them as JSON under those two keys; on any failure it
 * prints the error and returns the partial JSON.
 */
package unnamed;

import org.json.JSONObject;

public class NavigationRoute
{
    public NotificationState from;
    public NotificationState to;

    @Override
    public String toString()
    {
        JSONObject routeJson = new JSONObject();
        try
        {
            routeJson.put("from", from.toJson());
            routeJson.put("to", to.toJson());
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return routeJson.toString();
    }
}
