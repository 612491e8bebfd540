/*
 * Captures a generic type at run time. The no-argument constructor reads the type argument from an
 * anonymous subclass's superclass; the other constructor takes a Type directly. Both canonicalize
 * the type, derive its raw class and cache its hash, and equality compares canonical types.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
  public final Type type;
  public final Class<? super T> rawType;
  public final int hash;

  public TypeToken() {
    Type superclass = this.getClass().getGenericSuperclass();
    // A direct new TypeToken() has a plain Class superclass and fails here; new
    // TypeToken<List<String>>() {} yields type List<String> and rawType List.
    if (superclass instanceof Class) {
      throw new RuntimeException("Missing type parameter.");
    } else {
      this.type = TypeUtils.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
      this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
      this.hash = this.type.hashCode();
    }
  }

  @Override
  public final boolean equals(Object other) {
    return other instanceof TypeToken && TypeUtils.typesEqual(this.type, ((TypeToken) other).type);
  }

  @Override
  public final int hashCode() {
    return this.hash;
  }

  @Override
  public final String toString() {
    return TypeUtils.typeToString(this.type);
  }

  public TypeToken(Type type) {
    if (type == null) {
      // A null type fails at once with a NullPointerException.
      throw null;
    } else {
      this.type = TypeUtils.canonicalize(type);
      this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
      this.hash = this.type.hashCode();
    }
  }
}
