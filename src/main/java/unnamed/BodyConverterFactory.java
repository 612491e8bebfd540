/*
 * Chooses body converters by type: request parameters whose raw type is a RequestBody pass through
 * unchanged, while response bodies are buffered, returned open, or closed and mapped to null or
 * UnitValue. A null result from either factory method means no converter is offered for that type.
 * The nested converters are stateless singletons reached through INSTANCE, and the factory's only
 * mutable state is kotlinAvailable.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

public final class BodyConverterFactory extends ValueConverter.Factory {
    /**
     * Cleared once UnitValue fails to load, so later lookups skip that check.
     */
    public boolean kotlinAvailable = true;

    public BodyConverterFactory() {
        super();
    }

    @Override
    @Nullable
    public ValueConverter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, ApiClient retrofit) {
        // Compares the raw type, so subclasses of RequestBody also get the pass-through converter.
        return RequestBody.class.isAssignableFrom(ConverterUtils.getRawType(type)) ? PlainBodyConverter.INSTANCE : null;
    }

    @Override
    @Nullable
    public ValueConverter<HttpResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, ApiClient retrofit) {
        if (type == HttpResponseBody.class) {
            // With StreamResponse the body is returned open for the caller to read and close;
            // otherwise it is read fully into memory and closed.
            return ConverterUtils.isAnnotationPresent(annotations, StreamResponse.class) ? BodyConverterFactory.IdentityBodyConverter.INSTANCE : BodyConverterFactory.BufferedBodyConverter.INSTANCE;
        } else if (type == Void.class) {
            return VoidBodyConverter.INSTANCE;
        } else if (this.kotlinAvailable) {
            // Touching UnitValue throws NoClassDefFoundError when that class is absent at runtime;
            // the catch records this instead of failing the lookup.
            try {
                if (type == UnitValue.class) {
                    return DiscardBodyConverter.INSTANCE;
                }
            } catch (NoClassDefFoundError e) {
                this.kotlinAvailable = false;
            }

            return null;
        } else {
            return null;
        }
    }

    public static final class BufferedBodyConverter implements ValueConverter {
        public static final BufferedBodyConverter INSTANCE = new BufferedBodyConverter();

        @Override
        @Nullable
        public Object convert(Object value) throws IOException {
            HttpResponseBody body = (HttpResponseBody) value;
            // The finally block closes the body even when buffering throws.
            try {
                return ConverterUtils.buffer(body);
            } finally {
                body.close();
            }
        }
    }

    public static final class DiscardBodyConverter implements ValueConverter {
        public static final DiscardBodyConverter INSTANCE = new DiscardBodyConverter();

        /**
         * Closes the body unread and yields the UnitValue singleton.
         */
        @Override
        public Object convert(Object value) throws IOException {
            ((HttpResponseBody) value).close();
            return UnitValue.INSTANCE;
        }
    }

    public static final class IdentityBodyConverter implements ValueConverter {
        public static final IdentityBodyConverter INSTANCE = new IdentityBodyConverter();

        @Override
        public Object convert(Object value) throws IOException {
            return (HttpResponseBody) value;
        }

    }

    public static final class PlainBodyConverter implements ValueConverter {
        public static final PlainBodyConverter INSTANCE = new PlainBodyConverter();

        @Override
        @Nullable
        public Object convert(@Nullable Object value) throws IOException {
            return (RequestBody) value;
        }
    }

    public static final class ToStringBodyConverter implements ValueConverter {
        public static final ToStringBodyConverter INSTANCE = new ToStringBodyConverter();

        @Override
        @Nullable
        public Object convert(@Nullable Object value) throws IOException {
            return value.toString();
        }
    }

    public static final class VoidBodyConverter implements ValueConverter {
        public static final VoidBodyConverter INSTANCE = new VoidBodyConverter();

        /**
         * Closes the body unread and returns null, the only value of type Void.
         */
        @Override
        @Nullable
        public Object convert(Object value) throws IOException {
            ((HttpResponseBody) value).close();
            return null;

        }
    }
}
