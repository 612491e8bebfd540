package app.draritra.vlive.protocol.model.body;

import java.util.List;

/**
 * The user ids to follow at once.
 */
public class BatchFollowRequestBody {

    public List<String> ids;

    public BatchFollowRequestBody(List<String> ids) {
        this.ids = ids;
    }

}
