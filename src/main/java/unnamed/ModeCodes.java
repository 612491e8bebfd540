package unnamed;

/**
 * Holds a fixed table of ten integer ids, kept in the order listed, not sorted.
 */
public final class ModeCodes extends BaseCodec {
    public static final int[] modeIds = new int[]{
            0,
            11,
            13,
            14,
            19,
            25,
            28,
            21,
            22,
            26
    };
}
