package unnamed;

/**
 * Supplies instances of T by calling the given Creator.
 */
public interface Provider2 {

    /** Obtains an instance of T using the given creator.
     *
     * @param creator Creates an instance of T.
     *
     * @return An instance of T.
     */
    <T> T provide (Creator<T> creator);

    interface Creator<T> {
        T create();
    }
}
