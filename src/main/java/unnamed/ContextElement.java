/*
 * Abstract coroutine context element that stores its key at construction and returns it from
 * getKey. fold, get, minusKey and plus all delegate to CoroutineContext.Element.DefaultImpls, so a
 * subclass only supplies the key and its own data.
 */
package unnamed;

public abstract class ContextElement implements CoroutineContext.Element {
  
  /**
   * Fixed for the element's lifetime; the default get and minusKey compare the requested key
   * against it through getKey.
   */
  public final CoroutineContext.Key<?> key;
  
  public ContextElement(CoroutineContext.Key<?> key) {
    Intrinsics.e(key, "key");
    this.key = key;
  }
  
  @Override
  public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
    return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
  }
  
  @Override
  public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
    return CoroutineContext.Element.DefaultImpls.get(this, key);
  }
  
  @Override
  public CoroutineContext.Key<?> getKey() {
    return key;
  }
  
  @Override
  public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
    return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
  }
  
  @Override
  public CoroutineContext plus(CoroutineContext context) {
    return CoroutineContext.Element.DefaultImpls.plus(this, context);
  }
  
}
