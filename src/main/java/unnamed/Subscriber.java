/*
 * Callback contract that receives a Provider of T through subscribe.
 */
package unnamed;

public interface Subscriber<T> {

  void subscribe(Provider<T> s);

}
