/*
 * Holds one shared ye4 constant, built once from a string literal.
 */
package unnamed;

public final class ByteStringConstants {

    public static final ye4 hexConstant = ye4.f.a("000000ffff");
}
