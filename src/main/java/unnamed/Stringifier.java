package unnamed;

/**
 * @param <T> input
 */
public interface Stringifier<T> {
    /**
     *
     * @param t the value to convert to string
     * @return string
     */
    String convert(T t);
}
