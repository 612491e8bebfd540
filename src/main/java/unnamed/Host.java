package unnamed;

/**
 * The requester a Volley request and its listeners are created for (one object shared by the
 * request and its answer listeners).
 */
public class Host {
}
