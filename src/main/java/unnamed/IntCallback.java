/*
 * Callback contract that receives a single int value through onValue.
 */
package unnamed;

public interface IntCallback {

    public abstract void onValue(int value);
}
