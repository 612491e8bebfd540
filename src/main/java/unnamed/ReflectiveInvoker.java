/*
 * Creates instances by invoking a stored reflective method on a fixed target with the requested
 * class, after Instantiator.checkInstantiable approves that class.
 */
package unnamed;

import java.lang.reflect.Method;

public class ReflectiveInvoker extends Instantiator
{
	public final Method method;

	public final Object arg0;

	public ReflectiveInvoker(Method method, Object obj)
	{
		this.method = method;
		this.arg0 = obj;
	}

	@Override
	public <T> T newInstance(Class<T> cls) throws Exception
	{
		Instantiator.checkInstantiable(cls);
		@SuppressWarnings("unchecked")
		T result = (T) method.invoke(arg0, cls);
		return result;
	}
}
