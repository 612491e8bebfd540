package unnamed;

public class SparseObjectArray<E> implements Cloneable {
	public static final Object DELETED = new Object();
	public boolean needsCompact = false;

	public int[] keys;
	public Object[] values;
	public int size;

	/**
	 * Creates a new SparseObjectArray containing no mappings, with room
	 * for a default number of mappings.
	 */
	public SparseObjectArray() {
		int initialCapacity = ObjectUtils.idealIntArraySize(10);
		this.keys = new int[initialCapacity];
		this.values = new Object[initialCapacity];
	}

	/**
	 * Adds a mapping from the specified key to the specified value,
	 * replacing the previous mapping from the specified key if there
	 * was one.
	 */
	public void put(int key, E value) {
		// Keys stay sorted for binary search. Only a key larger than the last one is appended;
		// anything else goes through insert. E.g. with keys [2,5], 7 appends, 5 replaces and 3
		// shifts 5 right.
		if ((this.size != 0) && (key <= this.keys[(this.size - 1)])) {
			insert(key, value);
			return;
		}


		// Compaction runs only when the arrays are full, so dropping DELETED slots can avoid a
		// reallocation.
		if (this.needsCompact && (this.size >= this.keys.length)) {
			compact();
		}

		int pos = this.size;
		if (pos >= this.keys.length) {
			int n = ObjectUtils.idealIntArraySize(pos + 1);

			int[] nkeys = new int[n];
			Object[] nvalues = new Object[n];

			System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
			System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

			this.keys = nkeys;
			this.values = nvalues;
		}

		this.keys[pos] = key;
		this.values[pos] = value;
		this.size = (pos + 1);
	}

	@Override
	public SparseObjectArray<E> clone()
	{
		SparseObjectArray<E> clone = null;
		try
		{
			clone = (SparseObjectArray)super.clone();
			// Fresh arrays keep later puts on either copy apart. The value objects themselves are
			// shared.
			clone.keys = ((int[])this.keys.clone());
			clone.values = ((Object[])this.values.clone());
		}
		catch (CloneNotSupportedException cnse)
		{
			throw new AssertionError(cnse);
		}

		return clone;
	}


	public final void compact() {
		int n = this.size;
		int o = 0;
		int[] keys = this.keys;
		Object[] values = this.values;
		for (int i = 0; i < n; i++) {
			Object val = values[i];

			if (val != DELETED) {
				if (i != o) {
					keys[o] = keys[i];
					values[o] = val;
					// The vacated slot is nulled so it no longer holds a reference.
					values[i] = null;
				}

				o++;
			}
		}

		this.needsCompact = false;
		this.size = o;
	}

	public E get(int key) {
		return getOrDefault(key, null);
	}


	public E getOrDefault(int key, E valueIfKeyNotFound)
	{
		int i = ObjectUtils.binarySearch(this.keys, this.size, key);

		if ((i < 0) || (this.values[i] == DELETED)) {
			return valueIfKeyNotFound;
		}
		return (E)this.values[i];
	}

	/**
	 * Gets the key from the specified index.
	 */
	public int keyAt(int index) {
		// Index-based access compacts first, so indexes count live entries only.
		if (this.needsCompact) {
			compact();
		}

		return this.keys[index];
	}



	public void insert(int key, E value) {
		int i = ObjectUtils.binarySearch(this.keys, this.size, key);

		if (i >= 0) {
			this.values[i] = value;
		} else {
			// XOR with -1 is bitwise complement, turning a negative search result back into the
			// insertion index, e.g. -3 becomes 2.
			i ^= -1;

			// A DELETED slot at the insertion point is reused without shifting. The new key still
			// sits between its neighbours, so order holds.
			if ((i < this.size) && (this.values[i] == DELETED)) {
				this.keys[i] = key;
				this.values[i] = value;
				return;
			}

			if (this.needsCompact && (this.size >= this.keys.length)) {
				compact();
				// Compaction moves entries, so the insertion index is searched again.
				i = (ObjectUtils.binarySearch(this.keys, this.size, key) ^ 0xFFFFFFFF);
			}

			if (this.size >= this.keys.length) {
				int n = ObjectUtils.idealIntArraySize(this.size + 1);

				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];

				System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
				System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

				this.keys = nkeys;
				this.values = nvalues;
			}

			if (this.size - i != 0) {
				System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
				System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
			}

			this.keys[i] = key;
			this.values[i] = value;
			this.size += 1;
		}
	}

	/**
	 * Returns the number of key-value mappings that this SparseArray
	 * currently stores.
	 */
	public int count() {
		if (this.needsCompact) {
			compact();
		}

		return this.size;
	}

	/**
	 * Gets the value that corresponds to the specified index.
	 */
	public E valueAt(int index) {
		if (this.needsCompact) {
			compact();
		}

		return (E)this.values[index];
	}


	/**
	 * Returns a string representation of this SparseArray. The string
	 * will consist of a list of key-value mappings in the form
	 * {key1=value1, key2=value2, ...}
	 */
	@Override
	public String toString() {
		if (count() <= 0) {
			return "{}";
		}

		StringBuilder buffer = new StringBuilder(this.size * 28);
		buffer.append('{');
		for (int i = 0; i < this.size; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			int key = keyAt(i);
			buffer.append(key);
			buffer.append('=');
			Object value = valueAt(i);
			// A map stored inside itself prints as a placeholder instead of recursing.
			if (value != this) {
				buffer.append(value);
			} else {
				buffer.append("(this Map)");
			}
		}
		buffer.append('}');
		return buffer.toString();
	}
}
