/*
 * Creates instances through a static factory method given at construction: once checkInstantiable
 * passes, it invokes that method with the class and Object.class.
 */
package unnamed;

import java.lang.reflect.Method;

public class ReflectiveCreator extends Instantiator {

    public final Method factoryMethod;

    public ReflectiveCreator(Method factoryMethod) {
        this.factoryMethod = factoryMethod;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T newInstance(Class<T> c) throws Exception {
        checkInstantiable(c);
        return (T)factoryMethod.invoke(null, c, Object.class);
    }
}
