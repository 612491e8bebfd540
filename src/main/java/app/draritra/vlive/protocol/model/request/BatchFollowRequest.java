package app.draritra.vlive.protocol.model.request;

import java.util.List;

/**
 * Request 20: follow several users at once.
 */
public class BatchFollowRequest extends Request {

    public String token;
    public List<String> ids;

    public BatchFollowRequest(String token, List<String> ids) {
        this.token = token;
        this.ids = ids;
    }

}
