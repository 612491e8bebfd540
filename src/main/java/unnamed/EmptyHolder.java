/*
 * Declares a marker interface with one shared, memberless instance.
 */
package unnamed;

public interface EmptyHolder {

    final static EmptyHolder EMPTY = new EmptyHolder () {
    };
}
