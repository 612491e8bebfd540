package app.draritra.vlive.protocol.model.request;

/**
 * Request 200: one page of the room feed of a region.
 */
public class FeedListRequest extends Request {

    public String region;
    public String token;
    public String nextId;

    public FeedListRequest(String region, String token, String nextId) {
        this.region = region;
        this.token = token;
        this.nextId = nextId;
    }

}
