package unnamed;

/**
 * One query parameter (name and value) added to a URL the app calls.
 */
public class RequestParam {
    public final String name;
    public final String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
