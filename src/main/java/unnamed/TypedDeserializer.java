package unnamed;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Converts a parsed JsonValue into T, given the target type and a context for nested values.
 */
public interface TypedDeserializer<T> {

    /** Converts a parsed JSON value into an object of type T.
     *
     * @param json The parsed JSON value
     *
     * @param typeOfT The type that is to be returned
     *
     * @param context The deserialization context
     *
     * @return A T instance
     *
     * @throws JsonParseException if the value cannot be converted into a T
     */
    T deserialize( JsonValue json, Type typeOfT, DeserializeContext context) throws JsonParseException;
}
