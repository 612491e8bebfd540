/*
 * Adds no members to Closeable; implementers work with try-with-resources.
 */
package unnamed;

import java.io.Closeable;

public interface ResourceHandle extends Closeable {
}
