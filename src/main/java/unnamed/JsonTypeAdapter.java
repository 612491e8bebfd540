/*
 * Base for converters that write a value of T as JSON and read it back.
 */
package unnamed;

import java.io.IOException;

public abstract class JsonTypeAdapter<T>
{
	public abstract void write(JsonWriter writer, T value) throws IOException;

	public abstract T read(JsonReader reader) throws IOException;
}
