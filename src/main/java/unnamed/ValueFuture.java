/*
 * Final subclass of FutureBase.Trusted for value type V, adding no members of its own.
 */
package unnamed;

public final class ValueFuture<V> extends FutureBase.Trusted<V> {
}
