/*
 * Holds one callback that receives a JSON result; the callback may be null.
 */
package unnamed;

import org.json.JSONObject;

public class ResultHolder {

    public Callback2 callback = null;

    public ResultHolder(Callback2 _callback) {
        this.callback = _callback;
    }

    public interface Callback2{
        void onResult(JSONObject result);
    }

}
