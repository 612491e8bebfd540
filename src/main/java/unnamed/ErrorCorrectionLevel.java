package unnamed;

/**
 * The four error correction levels, each with its two-bit encoding.
 */
public enum ErrorCorrectionLevel {

	L(0x01),
	M(0x00),
	Q(0x03),
	H(0x02);

	// indexed by the two-bit encoding
	public static final ErrorCorrectionLevel[] FOR_BITS =
			{M, L, H, Q};

	public final int bits;

	ErrorCorrectionLevel(int bits) {
		this.bits = bits;
	}

	/**
	 * @return int containing the two bits encoding this enum
	 */
	public int getBits() {
		return bits;
	}

	/**
	 * @param bits int containing the two bits encoding a QR Code's error correction level
	 * @return ErrorCorrectionLevel representing the encoded error correction level
	 */
	public static ErrorCorrectionLevel forBits(int bits) {
		// Only 0..3 are valid; anything else throws.
		if (bits < 0 || bits >= FOR_BITS.length) {
			throw new IllegalArgumentException();
		}
		return FOR_BITS[bits];
	}
}
