package unnamed;

import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Writes through the adapter for the value's runtime type where the declared type allows it. Reads
 * always use the declared delegate.
 */
public final class TypeAdapterDelegate<T> extends JsonTypeAdapter<T> {

    public final JsonSerializer registry;
    public final JsonTypeAdapter<T> delegate;
    public final Type declaredType;

    public TypeAdapterDelegate(JsonSerializer registry, JsonTypeAdapter<T> delegate, Type declaredType) {
        this.registry = registry;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        return delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, T value) throws IOException {
        JsonTypeAdapter typeAdapter = this.delegate;
        Type matchType = this.declaredType;
        // An Object, type-variable or plain Class declared type is replaced by the runtime class.
        // A null value keeps the declared delegate.
        if(value != null &&
                (matchType == Object.class || matchType instanceof TypeVariable || matchType instanceof Class)) {
            matchType = value.getClass();
        }

        // Class objects are canonical, so a runtime class equal to the declared one skips the
        // lookup.
        if(matchType != this.declaredType) {
            typeAdapter = this.registry.getAdapter(new TypeToken<>(matchType));
            // A reflective adapter for the runtime type loses to a non-reflective declared one
            if(typeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter && !(this.delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                typeAdapter = this.delegate;
            }
        }

        typeAdapter.write(writer, value);
    }

}
