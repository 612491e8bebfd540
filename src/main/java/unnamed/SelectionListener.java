/*
 * Callbacks for a changed selection index and for a result delivered with a ScrollListener.
 */
package unnamed;

public interface SelectionListener {
   void onIndexChanged(int index);

   void onResult(ScrollListener helper);
}
