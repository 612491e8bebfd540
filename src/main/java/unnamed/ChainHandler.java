package unnamed;

/**
 * A handler in a chain; each handler keeps a reference to its parent.
 */
public abstract class ChainHandler {

    /**
     * Created once when the class loads and shared by every user.
     */
    public static final ChainHandler EMPTY = new SimpleChainHandler(null, 0, 0);

    public abstract void handle( BitArray x, byte[] y );

    /**
     * Fixed at construction and never reassigned.
     */
    public final ChainHandler parent;
    
    public ChainHandler(ChainHandler parent) {
        this.parent = parent;
    }
}
