package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class CloseableCache {
	public final Map<String, Object> values = new HashMap<>();
	public volatile boolean closed = false;

	/**
	 * Returns the value already stored for the key, or stores and returns the given one.
	 *
	 * If the cache was already closed and the returned value is {@link Closeable}, it is
	 * closed immediately.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getOrPut(String key, T value) {
		Object _value;

		// Lookup and insert share one lock, so two callers never both store a value for one key.
		synchronized (values) {
			_value = values.get(key);

			// A stored null counts as absent and is overwritten.
			if (_value == null) {
				values.put(key, value);
			}
		}
		// When the key was present, the stored value wins and the given one is not kept.
		_value = _value != null ? _value : value;

		if (closed) {
			if (_value instanceof Closeable) {
				try {
					((Closeable) _value).close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return (T) _value;
	}

	public void clear() {
	}
}
