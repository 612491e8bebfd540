/*
 * Holds a grid of bytes stored row-first as bytes[y][x], while every accessor takes x before y;
 * toString prints the grid one text line per row.
 */
package unnamed;

public final class ByteMatrix {

	public final byte[][] bytes;
	public final int width;
	public final int height;

	public ByteMatrix(int width, int height) {
		bytes = new byte[height][width];
		this.width = width;
		this.height = height;
	}

	public byte get(int x, int y) {
		return bytes[y][x];
	}

	public void set(int x, int y, int value) {
		bytes[y][x] = (byte) value;
	}


	public void setBoolean(int x, int y, boolean value) {
		bytes[y][x] = (byte) (value ? 1 : 0);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(2 * width * height + 2);
		for (int y = 0; y < height; ++y) {
			byte[] bytesY = bytes[y];
			for (int x = 0; x < width; ++x) {
				switch (bytesY[x]) {
					case 0:
						result.append(" 0");
						break;
					case 1:
						result.append(" 1");
						break;
					// Any value other than 0 or 1 prints as two spaces, so columns stay aligned
					// with the " 0" and " 1" cells.
					default:
						result.append("  ");
						break;
				}
			}
			result.append('\n');
		}
		return result.toString();
	}
}
