/*
 * Chooses how to instantiate a type, in a fixed order. It tries a creator registered for the exact
 * type, then one for the raw class, then the class's no-argument constructor, then a default
 * collection or map factory chosen by interface, and finally ReflectiveFactory. The first match
 * wins. Every constructor or factory it builds after the two registered-creator wrappers receives
 * this resolver.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;

public final class TypeAdapterResolver {
  public final ReflectionAccessor accessor = ReflectionAccessor.instance;
  /**
   * Keyed by Type, so a key can be a full generic type such as List<String> or a plain class such
   * as List.class.
   */
  public final Map<Type, InstanceCreator<?>> creators;

  public TypeAdapterResolver(Map<Type, InstanceCreator<?>> creators) {
    this.creators = creators;
  }

  public <T> ObjectConstructor<T> create(TypeToken<T> typeToken) {
    final Type type = typeToken.type;
    final Class<? super T> rawType = typeToken.rawType;

    //type为java.lang.reflect.Type,对应java的类型
    final InstanceCreator<T> creator = (InstanceCreator<T>) creators.get(type);
    if (creator != null) {
      return new ObjectConstructor<T>() {
        @Override
        public T construct() {
          return creator.createInstance(type);
        }
      };
    }
    // A raw-class creator still receives the full generic type, so one creator for List.class
    // serves both List<String> and List<Integer>.
    final InstanceCreator<T> rawTypeCreator = (InstanceCreator<T>) creators.get(rawType);
    if (rawTypeCreator != null) {
      return new ObjectConstructor<T>() {
        @Override
        public T construct() {
          return rawTypeCreator.createInstance(type);
        }
      };
    }

    // java.lang.reflect.Constructor
    ConstructorInstanceCreator constructorInstanceCreator = null;
    try {
      // Interfaces, and classes without a no-argument constructor, throw here and fall through to
      // the factories: ArrayList takes this path, List does not.
      final Constructor<? super T> cons = rawType.getDeclaredConstructor();
      // Made accessible so that private no-argument constructors can be used.
      if (!cons.isAccessible()) {
        accessor.makeAccessible(cons);
      }
      constructorInstanceCreator = new ConstructorInstanceCreator(this,cons);

    } catch (NoSuchMethodException ignored) {
    }
    if (constructorInstanceCreator != null){
      return constructorInstanceCreator;
    }

    ObjectConstructor factory = null;

    if (Collection.class.isAssignableFrom(rawType)) {
      // Subtypes are tested before Set, since a SortedSet or an EnumSet would also pass the Set
      // test; any other Collection gets ListFactory.
      if (SortedSet.class.isAssignableFrom(rawType)) {
        factory = new SortedSetFactory(this);
      } else if (EnumSet.class.isAssignableFrom(rawType)) {
        factory = new EnumSetFactory(this,type);
      } else if (Set.class.isAssignableFrom(rawType)) {
        factory = new LinkedHashSetProvider(this);
      } else if (Queue.class.isAssignableFrom(rawType)) {
        factory = new ArrayDequeFactory(this);
      } else {
        factory = new ListFactory(this);
      }
    } else if (Map.class.isAssignableFrom(rawType)) {
      // ConcurrentNavigableMap extends both ConcurrentMap and SortedMap, so it must be tested
      // first.
      if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
        factory = new SkipListMapFactory(this);
      } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
        factory = new ConcurrentMapFactory(this);
      } else if (SortedMap.class.isAssignableFrom(rawType)) {
        factory = new SortedMapFactory(this);
      } else if (type instanceof ParameterizedType && !(String.class.isAssignableFrom(
              TypeUtils.getRawType(TypeUtils.canonicalize(((ParameterizedType) type).getActualTypeArguments()[0]))))) {
        // maps whose key type is not a String
        factory = new LinkedHashMapFactory(this);
      } else {
        // Reached by String-keyed maps such as Map<String, V> and by a raw Map, whereas
        // Map<Integer, V> takes the branch above.
        factory = new ProviderFactory(this);
      }
    }

    if (factory != null) {
      return factory;
    }

    // Used for any type that is neither a collection nor a map and has no registered creator and
    // no no-argument constructor.
    return new ReflectiveFactory(this, rawType,type);
  }

  @Override
  public String toString() {
            return creators.toString();
  }
}
