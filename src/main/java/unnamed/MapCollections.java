package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Base class that exposes an indexed key/value data structure through
 * {@link Set} and {@link Collection} views of its keys, values and entries.
 * Subclasses supply the storage through the abstract accessors.
 *
 * @param <K> Type of keys in the underlying data structure
 * @param <V> Type of values in the underlying data structure
 */
public abstract class MapCollections<K, V> {
	public KeySetCollection keySet;

	public EntrySetCollection entrySet;
	public ValuesCollection values;

	/**
	 * Return an array of the values in the set.
	 *
	 * @param offset Which item to retrieve.  Will be either 0 for keys,
	 *               1 for values.
	 * @return Returns the array.
	 */
	public Object[] toArrayUntyped(int offset) {
		// Snapshot of the chosen column at call time; later changes to the structure are not
		// reflected.
		final int size = size2();
		final Object[] result = new Object[size];

		for (int i = 0; i < size; ++i) {
			result[i] = getAt(i, offset);
		}

		return result;
	}

	/**
	 * Return an array of the values in the set.
	 *
	 * @param array Array to copy entries into.
	 * @param offset Which item to retrieve.  Will be either 0 for keys,
	 *               1 for values.
	 * @return Returns the array.
	 */
	@SuppressWarnings("unchecked")
	public <T> T[] toArrayTyped(final T[] array, final int offset) {
		final int size = size2();

		final Object[] result;
		// Follows the Collection.toArray(T[]) rule. A too-small array is replaced by a new one of
		// the same runtime component type; otherwise the caller's array is filled in place.
		if (array.length < size) {
			final Class<?> componentType = array.getClass().getComponentType();
			result = (Object[])Array.newInstance(componentType, size);
		} else {
			result = array;
		}

		for (int i = 0; i < size; ++i) {
			result[i] = getAt(i, offset);
		}
		// Only the slot right after the last element is nulled. For example, size 3 copied into a
		// length-5 array sets index 3 to null and leaves index 4 as it was.
		if (result.length > size) {
			result[size] = null;
		}

		return (T[])result;
	}

	/**
	 * Set equality as the Set contract defines it: same size and every element of the other set
	 * contained in this one.
	 */
	public static <T> boolean setEquals(final Set<T> set, final Object object) {
		if (set == object) {
			return true;
		}
		if (object instanceof Set) {
			Set<?> s = (Set<?>) object;
			try {
				return set.size() == s.size() && set.containsAll(s);
			}
			// Catch any exceptions if the elements or collection are null
			catch(final NullPointerException ignored) {
				return false;
			}
			// Catch any exceptions if the elements are of the wrong type
			catch(final ClassCastException ignored) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Utility function to remove all keys from the map that are not contained
	 * in the specified collection.
	 *
	 * @param map The backing map data structure.
	 * @param collection The collection of keys to retain.
	 * @return Returns true if any keys were removed from the map.
	 */
	public static <K, V> boolean retainMapKeys(final Map<K, V> map, final Collection<?> collection) {
		// Removes through the key set's iterator. The result compares sizes, so it is true only
		// when at least one key went.
		int size = map.size();

		for (Iterator<K> iter = map.keySet().iterator(); iter.hasNext();) {
			if (!collection.contains(iter.next())) {
				iter.remove();
			}
		}

		return size != map.size();
	}

	/**
	 * Return the Map-like interface for this data structure.  Changes to the
	 * returned map should be reflected in the entries of the data structure,
	 * and vice-versa.
	 */
	public abstract Map<K, V> getMap();

	/**
	 * Clear all entries from the data structure.
	 */
	public abstract void clearAll();

	/**
	 * Return the number of entries in the data structure.
	 */
	public abstract int size2();

	/**
	 * Return the value of the data at the given row and column.
	 *
	 * @param index The row to retrieve.
	 * @param offset The column to retrieve.
	 * @return Returns the value stored in that field.
	 */
	public abstract Object getAt(int index, int offset);

	/**
	 * Return the index of the entry with the given key in the data structure,
	 * or < 0 if it does not exist.
	 */
	public abstract int indexOfKey(Object key);

	/**
	 * Return the index of the entry with the given value in the data structure,
	 * or < 0 if it does not exist.
	 */
	public abstract int indexOfValue(Object value);

	/**
	 * Add a new entry to the data structure.
	 */
	public abstract void putEntry(K key, V value);

	/**
	 * Replace the value of the entry at the given index.
	 *
	 * @param index The index of the element to be updated.
	 * @param value The value to use as the new value at this position.
	 */
	public abstract V setValueAt(int index, V value);

	/**
	 * Remove an item from the backing data structure.
	 *
	 * @param index The index of the element to be removed.
	 */
	public abstract void removeAt(int index);

	/**
	 * {@link Set} wrapper for the keys in the data structure.
	 * The methods implemented here reference the methods in the base class to
	 * perform their operations.
	 */
	public final class KeySetCollection implements Set<K> {

		@Override
		public boolean equals(Object object) {
			return setEquals(this, object);
		}

		/**
		 * Sum of element hashes with null counting as 0, as the Set contract requires, so it
		 * matches any other Set holding the same keys.
		 */
		@Override
		public int hashCode() {
			int result = 0;
			for (int i = size2() - 1; i >= 0; --i) {
				final K value = (K)getAt(i, 0);
				result += (value == null) ? 0 : value.hashCode();
			}
			return result;
		}

		/**
		 * A key alone has no value to store, so adding through the key view is refused.
		 */
		@Override
		public boolean add(K object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(final Collection<? extends K> collection) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void clear() {
			clearAll();
		}

		@Override
		public boolean contains(final Object object) {
			return MapCollections.this.indexOfKey(object) >= 0;
		}

		@Override
		public boolean containsAll(final Collection<?> collection) {
			final Map<K, V> map = getMap();
			final Iterator<?> iterator = collection.iterator();
			while (iterator.hasNext()) {
				if (!map.containsKey(iterator.next())) {
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean isEmpty() {
			return size2() == 0;
		}

		@Override
		public Iterator<K> iterator() {
			return new ColumnIterator<>(0);
		}

		@Override
		public boolean remove(final Object object) {
			int index = indexOfKey(object);
			if (index >= 0) {
				removeAt(index);
				return true;
			}
			return false;
		}

		@Override
		public boolean removeAll(final Collection<?> collection) {
			// Removes through getMap(); the result is true only when the map's size changed.
			final Map<K, V> map = getMap();
			int size = map.size();
			final Iterator<?> iterator = collection.iterator();
			while (iterator.hasNext()) {
				map.remove(iterator.next());
			}
			return size != map.size();
		}

		@Override
		public boolean retainAll(final Collection<?> collection) {
			return MapCollections.retainMapKeys(getMap(), collection);
		}

		@Override
		public int size() {
			return size2();
		}

		@Override
		public Object[] toArray() {
			return toArrayUntyped(0);
		}

		@Override
		public <T> T[] toArray(final T[] array) {
			return toArrayTyped(array, 0);
		}
	}

	/**
	 * {@link Set} wrapper for the entries in the data structure. The methods
	 * implemented here reference the methods in the base class to perform their
	 * operations.
	 */
	public final class EntrySetCollection implements Set<Map.Entry<K, V>> {

		@Override
		public boolean equals(final Object object) {
			return setEquals(this, object);
		}

		/**
		 * Each entry adds keyHash ^ valueHash, the Map.Entry hash. For example, a key hash of 5
		 * and a value hash of 3 add 6.
		 */
		@Override
		public int hashCode() {
			int result = 0;
			for (int i = size2() - 1; i >= 0; --i) {
				final K key = (K)getAt(i, 0);
				final V value = (V)getAt(i, 1);
				final int keyHash = (key == null) ? 0 : key.hashCode();
				final int valueHash = (value == null) ? 0 : value.hashCode();
				result += keyHash ^ valueHash;
			}
			return result;
		}

		@Override
		public boolean add(Map.Entry<K, V> object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(Collection<? extends Map.Entry<K, V>> collection) {
			// The result reflects only a change in entry count, not whether any value was
			// replaced.
			int oldSize = size2();

			for (Map.Entry<K, V> entry : collection) {
				putEntry(entry.getKey(), entry.getValue());
			}
			return oldSize != size2();
		}

		@Override
		public void clear() {
			clearAll();
		}

		@Override
		public boolean contains(Object object) {
			if (!(object instanceof Map.Entry)) {
				return false;
			}
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) object;
			// An entry is contained only when its key is present and the stored value equals the
			// entry's value.
			int index = indexOfKey(e.getKey());
			if (index < 0) {
				return false;
			}
			Object foundVal = getAt(index, 1);
			return ObjectUtils.equal(foundVal, e.getValue());
		}

		@Override
		public boolean containsAll(Collection<?> collection) {
			for (Object obj : collection) {
				if (!contains(obj)) {
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean isEmpty() {
			return size2() == 0;
		}

		@Override
		public Iterator<Map.Entry<K, V>> iterator() {
			return new MapEntryIterator();
		}

		@Override
		public boolean remove(Object object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean removeAll(Collection<?> collection) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean retainAll(Collection<?> collection) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int size() {
			return size2();
		}

		@Override
		public Object[] toArray() {
			throw new UnsupportedOperationException();
		}

		@Override
		public <T> T[] toArray(T[] array) {
			throw new UnsupportedOperationException();
		}

	}

	/**
	* {@link Collection} wrapper for the value entries in the data structure.
	* The methods implemented here reference the methods in the base class to
	* perform their operations.
	*/
	public final class ValuesCollection implements Collection<V> {

		@Override
		public boolean add(V object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(Collection<? extends V> collection) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void clear() {
			clearAll();
		}

		@Override
		public boolean contains(Object object) {
			return indexOfValue(object) >= 0;
		}

		@Override
		public boolean containsAll(Collection<?> collection) {
			for (Object obj : collection) {
				if (!contains(obj)) {
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean isEmpty() {
			return size2() == 0;
		}

		@Override
		public Iterator<V> iterator() {
			return new ColumnIterator<>(1);
		}

		@Override
		public boolean remove(Object object) {
			// Removes just the entry at the index indexOfValue returns, even if other entries hold
			// an equal value.
			int index = indexOfValue(object);
			if (index >= 0) {
				removeAt(index);
				return true;
			}
			return false;
		}

		@Override
		public boolean removeAll(Collection<?> collection) {
			int size = size2();
			boolean result = false;
			// After removeAt(i) the same index is checked again and the bound shrinks by one. This
			// relies on removeAt moving later entries down by one.
			for (int i = 0; i < size;) {
				if (collection.contains(getAt(i, 1))) {
					removeAt(i);
					--size;
					result = true;
				} else {
					++i;
				}
			}
			return result;
		}

		@Override
		public boolean retainAll(Collection<?> collection) {
			int size = size2();
			boolean result = false;
			for (int i = 0; i < size;) {
				if (!collection.contains(getAt(i, 1))) {
					removeAt(i);
					--size;
					result = true;
				} else {
					++i;
				}
			}
			return result;
		}

		@Override
		public int size() {
			return size2();
		}

		@Override
		public Object[] toArray() {
			return toArrayUntyped(1);
		}

		@Override
		public <T> T[] toArray(T[] array) {
			return toArrayTyped(array, 1);
		}
	}

	/**
	 * {@link Iterator} implementation which walks through a column of the data
	 * structure.
	 */
	public final class ColumnIterator<T> implements Iterator<T> {
		/**
		 * limit is read once when the iterator is created; removals outside this iterator are not
		 * tracked.
		 */
		public final int column;
		public int index;
		public boolean canRemove = false;
		public int limit;

		public ColumnIterator(int column) {
			this.column = column;
			limit = MapCollections.this.size2();
		}

		@Override
		public boolean hasNext() {
			return index < limit;
		}

		@Override
		public T next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			T res = (T) getAt(index, column);
			index++;
			canRemove = true;
			return res;
		}

		@Override
		public void remove() {
			if (!canRemove) {
				throw new IllegalStateException();
			}
			// Steps back onto the removed slot and shrinks the limit, so the next call returns the
			// entry that moved into that slot. canRemove allows one remove per next().
			int indexToRemove = --index;
			--limit;
			canRemove = false;
			MapCollections.this.removeAt(indexToRemove);
		}
	}

	/**
	 * {@link Iterator} implementation which walks through the data structure
	 * and returns itself as the current {@link Map.Entry}.
	 */
	public final class MapEntryIterator implements Iterator, Map.Entry<K, V> {
		public int index;
		public int end;
		// True after next() until remove(); the entry accessors require it.
		public boolean canRemove = false;

		MapEntryIterator() {
			// end is the last valid index and index starts before the first. For example, size 2
			// gives end 1, and next() moves index to 0, then to 1.
			end = MapCollections.this.size2() - 1;
			index = -1;
		}

		@Override
		public boolean hasNext() {
			return index < end;
		}

		@Override
		public Object next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			++index;
			canRemove = true;
			return this;
		}

		@Override
		public void remove() {
			if (!canRemove) {
				throw new IllegalStateException();
			}
			// Stepping index and end back by one makes the following next() land on the entry that
			// shifted into the removed position.
			MapCollections.this.removeAt(index);
			index--;
			end--;
			canRemove = false;
		}

		@Override
		public K getKey() {
			if (!canRemove) {
				throw new IllegalStateException(
					"This container does not support retaining Map.Entry objects");
			}
			return (K) MapCollections.this.getAt(index, 0);
		}

		@Override
		public V getValue() {
			if (!canRemove) {
				throw new IllegalStateException(
					"This container does not support retaining Map.Entry objects");
			}
			return (V) MapCollections.this.getAt(index, 1);
		}

		@Override
		public V setValue(V object) {
			if (!canRemove) {
				throw new IllegalStateException(
						"This container does not support retaining Map.Entry objects");
			}
			return MapCollections.this.setValueAt(index, object);
		}

		@Override
		public boolean equals(Object object) {
			if (!canRemove) {
				throw new IllegalStateException(
						"This container does not support retaining Map.Entry objects");
			}
			if (!(object instanceof Map.Entry)) {
				return false;
			}
			Map.Entry<?,?> e = (Map.Entry<?, ?>) object;
			return (ObjectUtils.equal(
				e.getKey(), MapCollections.this.getAt(index, 0)) &&
				ObjectUtils.equal(
					e.getValue(), MapCollections.this.getAt(index, 1)));
		}

		@Override
		public int hashCode() {
			if (!canRemove) {
				throw new IllegalStateException(
						"This container does not support retaining Map.Entry objects");
			}
			final Object key = MapCollections.this.getAt(index, 0);
			final Object value = MapCollections.this.getAt(index, 1);
			return ((key == null) ? 0 : key.hashCode()) ^
					((value == null) ? 0 : value.hashCode());
		}

		@Override
		public String toString() {
			// This uses the guarded accessors, so it also throws when the iterator is not
			// positioned on an entry.
			return getKey() + "=" + getValue();
		}
	}
}
