/*
 * Creates instances by invoking a static method reflectively with the requested class and a stored
 * index, once checkInstantiable accepts the class.
 */
package unnamed;

import java.lang.reflect.Method;

public class ReflectiveMethodFactory extends Instantiator {
    public final int index;

    public final Method method;

    public ReflectiveMethodFactory(Method method, int index) {
        this.method = method;
        this.index = index;
    }

    @Override
    public <T> T newInstance(Class<T> clazz) throws Exception {
        Instantiator.checkInstantiable(clazz);
        return (T) method.invoke(null, clazz, index);
    }
}
