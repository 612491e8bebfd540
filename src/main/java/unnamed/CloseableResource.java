/*
 * Closing casts this object to ResourceHolder and closes the ResourceHandle obtained from its
 * resourceRef.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public abstract class CloseableResource implements Closeable {

    @Override
    public void close() throws IOException {
        ResourceHandle db = (ResourceHandle) ((ResourceHolder) this).resourceRef.get();
        db.close();
    }
}
