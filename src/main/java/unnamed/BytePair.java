/*
 * Holds two byte array references, stored as given without copying.
 */
package unnamed;

public final class BytePair {

    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] f, byte[] s) {
        first = f;
        second = s;
    }
}
