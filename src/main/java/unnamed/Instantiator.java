/*
 * Abstract factory for creating instances of a given class; checkInstantiable throws
 * UnsupportedOperationException naming the class for interfaces and abstract classes and returns
 * for anything else.
 */
package unnamed;

import java.lang.reflect.Modifier;

public abstract class Instantiator {
	public abstract <T> T newInstance(Class<T> clazz) throws Exception;

	public static void checkInstantiable(Class<?> clazz) {
        int modifiers = clazz.getModifiers();
        // Interfaces also carry the abstract modifier, so testing them first gives them the
        // interface message.
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: " + clazz.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: " + clazz.getName());
        }
    }
}
