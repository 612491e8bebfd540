/*
 * Stores a growable sequence of bits packed into 32-bit ints, with bit i in word i/32 at position
 * i%32 counted from the low end. Appends write at index size and then increment it, after
 * ensureCapacity has grown the backing array; equality, hashing, printing and cloning all read
 * this same layout.
 */
package unnamed;

import java.util.Arrays;

public final class BitArray implements Cloneable {

	public int[] bits;
	public int size;

	public BitArray() {
		this.size = 0;
		this.bits = new int[1];
	}

	public BitArray(int[] bits, int size) {
		this.bits = bits;
		this.size = size;
	}

	public int getSizeInBytes() {
		// Rounds up to whole bytes: 9 bits gives (9+7)/8 = 2.
		return (size + 7) / 8;
	}


	public final void ensureCapacity(int size) {
		// bits.length << 5 is the current capacity in bits, and the new length rounds up, so
		// asking for 33 bits yields 2 words with the old words copied in.
		if (size > bits.length << 5) {
			int[] newBits = new int[(size + 31) / 32];
			System.arraycopy(bits, 0, newBits, 0, bits.length);
			bits = newBits;
		}
	}

	
	public boolean getBit(int i) {
		return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
	}

	
	public void appendBit(boolean bit) {
		ensureCapacity(size + 1);
		if (bit) {
			bits[size / 32] |= (1 << (size & 0x1F));
		}
		size++;
	}

	
	public void appendBits(int value, int numBits) {
		if (numBits < 0 || numBits > 32) {
			throw new IllegalArgumentException("Num bits must be between 0 and 32");
		}
		ensureCapacity(size + numBits);
		for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--) {
			// Walks from the highest of the numBits low bits down, so appendBits(0b101, 3) appends
			// true, false, true.
			appendBit(((value >> (numBitsLeft - 1)) & 0x01) == 1);
		}
	}

	public void appendBitArray(BitArray other) {
		int otherSize = other.size;
		ensureCapacity(size + otherSize);
		for (int i = 0; i < otherSize; i++) {
			appendBit(other.getBit(i));
		}
	}


	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BitArray)) {
			return false;
		}
		BitArray other = (BitArray) o;
		return size == other.size && Arrays.equals(bits, other.bits);
	}

	@Override
	public int hashCode() {
		return 31 * size + Arrays.hashCode(bits);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(size + (size / 8) + 1);
		for (int i = 0; i < size; i++) {
			// A space comes before every group of eight bits, including the first, so ten bits
			// print as " XXXXXXXX XX" for all-set bits.
			if ((i & 0x07) == 0) {
				result.append(' ');
			}
			result.append(getBit(i) ? 'X' : '.');
		}
		return result.toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The word array is copied, so later appends to the clone do not change this array.
		return new BitArray(bits.clone(),size);
	}
}
