/*
 * Factory that builds each object by reflectively calling a stored no-argument constructor.
 * Instantiation and invocation failures become RuntimeExceptions naming the constructor, and
 * access failures become AssertionErrors.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ConstructorInstanceCreator implements Factory {
    public final Constructor constructor;

    public ConstructorInstanceCreator(TypeAdapterResolver typeAdapterResolver, Constructor constructor) {
        this.constructor = constructor;
    }

    @Override
    public Object createInstance() {
        try {
            return this.constructor.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke " + this.constructor + " with no args", e);
        } catch (InvocationTargetException e) {
            // getTargetException unwraps the reflection wrapper, so the cause reported is the
            // exception thrown inside the constructor body.
            throw new RuntimeException("Failed to invoke " + this.constructor + " with no args", e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
