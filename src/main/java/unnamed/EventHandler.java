package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps a single-argument 'handler' method on a specific object.
 */
public class EventHandler {

    /** Object invoked when dispatching events. */
    public final Object target;
    /** Method invoked when dispatching events. */
    public final Method method;
    public final int hash;

    /** Once {@code false}, this handler refuses to dispatch events. */
    public boolean valid = true;

  /**
   * Creates a handler that invokes {@code method} on {@code target}.
   *
   * @param target object the method is invoked on
   * @param method single-argument method receiving the events, must not be null
   */
  public EventHandler(Object target, Method method) {
    if (method == null) {
      throw new NullPointerException("EventHandler method cannot be null.");
    }
    this.target = target;
    this.method = method;
    // Lets non-public handler methods be invoked, so dispatch can treat IllegalAccessException as
    // impossible.
    method.setAccessible(true);

    final int prime = 31;
    // Cached because both inputs are final. A null target throws NullPointerException here.
    // Example: method hash 7 and target hash 5 give (31 + 7) * 31 + 5 = 1183.
    hash = (prime + method.hashCode()) * prime + target.hashCode();
  }

  /**
   * Invokes the handler method with the given event; errors thrown by it are rethrown unwrapped.
   */
  public void dispatch(Object event) throws InvocationTargetException {
    if (!valid) {
      throw new IllegalStateException(
          this + " has been invalidated and can no longer handle events.");
    }
    try {
      method.invoke(target, event);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    } catch (InvocationTargetException e) {
      // Errors escape unwrapped; checked and runtime exceptions from the handler stay wrapped in
      // InvocationTargetException.
      if (e.getCause() instanceof Error) {
        throw (Error) e.getCause();
      }
      throw e;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Requires the exact class, so a subclass instance is never equal to an EventHandler.
    if (EventHandler.class != obj.getClass()) {
      return false;
    }
    EventHandler that = (EventHandler) obj;
    // Targets are compared by identity.
    return this.method.equals(that.method) && this.target == that.target;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return AnalyticsLogger.newBuilder("[EventHandler ").append(method).append("]").toString();
  }
}
