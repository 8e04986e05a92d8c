/*
 * Keeps a set as two parallel arrays: hashes sorted ascending, and the elements at matching
 * positions. Lookups binary-search the hash array and then scan neighbours with the same hash.
 * Adding or removing shifts both arrays together. Growth and shrinking go through allocate, and
 * recycle hands arrays of length 4 or 8 back to shared static pools for reuse. Iteration goes
 * through an ArraySetCollections view.
 */
package app.collections;

import app.crypto.tink.AppUtils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet<E> implements Collection<E>, Set<E>
{
	public static final int[] emptyHashes = new int[0];
	public static final Object[] emptyArray = new Object[0];
	/**
	 * Heads of the static free lists for size-4 and size-8 arrays. They are shared by all
	 * instances and changed only while holding the ArraySet class lock.
	 */
	public static Object[] pool4;
	public static int poolSize4;
	public static Object[] pool8;
	public static int poolSize8;
	/**
	 * Entries past count are unused capacity, and array[i] holds the element whose hash is
	 * hashes[i].
	 */
	public int[] hashes;
	public Object[] array;
	public int count;
	public ArraySetCollections collectionsView;

	public ArraySet()
	{
		this(0);
	}

	public ArraySet(int capacity)
	{
		// Zero capacity shares the static empty arrays instead of allocating, so the first add
		// grows the set to 4.
		if (capacity == 0) {
			hashes = emptyHashes;
			array = emptyArray;
		} else {
			allocate(capacity);
		}

		count = 0;
	}

	/**
	 * Reuses a pooled pair when size is exactly 4 or 8 and that pool is non-empty, unlinking the
	 * head and clearing its link and hash slots. Any other size, or an empty pool, gets fresh
	 * arrays. Old contents are not copied here, so callers keep the old arrays and copy them
	 * afterwards.
	 */
	public void allocate(int size)
	{
		Object[] pooled;
		if (size == 8) {
			synchronized (ArraySet.class) {
				pooled = pool8;
				if (pooled != null) {
					array = pooled;
					pool8 = (Object[])pooled[0];
					hashes = (int[])pooled[1];
					pooled[1] = null;
					pooled[0] = null;
					poolSize8--;
					return;
				}
			}
		} else if (size == 4) {
			synchronized (ArraySet.class) {
				pooled = pool4;
				if (pooled != null) {
					array = pooled;
					pool4 = (Object[])pooled[0];
					hashes = (int[])pooled[1];
					pooled[1] = null;
					pooled[0] = null;
					poolSize4--;
					return;
				}
			}
		}

		hashes = new int[size];
		array = new Object[size];
	}

	// Keeps up to 10 spare arrays each of sizes 4 and 8; slot 0 links to the next pooled array, slot 1 holds its hashes.
	public static void recycle(int[] hashArray, Object[] objectArray, int size)
	{
		// Only arrays of length 4 or 8 are pooled, and only while that pool holds fewer than 10;
		// any other array is simply dropped.
		if (hashArray.length == 8) {
			synchronized (ArraySet.class) {
				if (ArraySet.poolSize8 < 10) {
					objectArray[0] = ArraySet.pool8;
					objectArray[1] = hashArray;
					// Slots 0 and 1 are overwritten with links, so only slots 2 through size-1 are
					// cleared to drop element references.
					for (int i = size - 1; i >= 2; --i) {
						objectArray[i] = null;
					}

					ArraySet.pool8 = objectArray;
					ArraySet.poolSize8++;
				}
			}
		} else if (hashArray.length == 4) {
			synchronized (ArraySet.class) {
				if (ArraySet.poolSize4 < 10) {
					objectArray[0] = ArraySet.pool4;
					objectArray[1] = hashArray;
					for (int i = size - 1; i >= 2; --i) {
						objectArray[i] = null;
					}

					ArraySet.pool4 = objectArray;
					ArraySet.poolSize4++;
				}
			}
		}
	}

	/**
	 * Binary search finds some index with the matching hash. Equal hashes can sit in a run, so the
	 * method checks that slot and then scans forward and backward through the run for an equal
	 * key. On a miss it returns ~end, the complement of the slot just after the run, which add
	 * turns back into the insertion point. A negative search result is passed through unchanged.
	 */
	public int indexOfHashed(Object key, int hash)
	{
		int size;
		if ((size = count) == 0) {
			return -1;
		}
		else {
			int index = AppUtils.binarySearchInts(hashes, size, hash);
			if (index < 0) {
				return index;
			} else if (key.equals(array[index])) {
				return index;
			} else {
				int end;
				for (end = index + 1; end < size && hashes[end] == hash; ++end) {
					if (key.equals(array[end])) {
						return end;
					}
				}

				for (int i = index - 1; i >= 0 && hashes[i] == hash; --i) {
					if (key.equals(array[i])) {
						return i;
					}
				}

				// With hashes [3,5,5,9] and a key of hash 5 equal to neither, the forward scan
				// stops at end 3, so this returns ~3 = -4 and add inserts at 3.
				return ~end;
			}
		}
	}

	/**
	 * Same lookup as indexOfHashed, but for null, which is stored with hash 0 and matched by
	 * identity.
	 */
	public int indexOfNull()
	{
		int size;
		if ((size = count) == 0) {
			return -1;
		}
		else {
			int index = AppUtils.binarySearchInts(hashes, size, 0);
			if (index < 0) {
				return index;
			} else if (array[index] == null) {
				return index;
			} else {
				int end;
				for (end = index + 1; end < size && hashes[end] == 0; ++end) {
					if (array[end] == null) {
						return end;
					}
				}

				for (int i = index - 1; i >= 0 && hashes[i] == 0; --i) {
					if (array[i] == null) {
						return i;
					}
				}

				return ~end;
			}
		}
	}

	public boolean add(E value)
	{
		int hash;
		int index;
		if (value == null) {
			index = indexOfNull();
			hash = 0;
		} else {
			hash = value.hashCode();
			index = indexOfHashed(value, hash);
		}

		if (index >= 0) {
			return false;
		}
		else {
			index = ~index;
			int size = count;
			int[] oldHashes = hashes;
			// When the set is full, it grows to 4 from below 4, to 8 from 4 through 7, and by half
			// again otherwise: size 8 becomes 12, and 12 becomes 18.
			if (size >= oldHashes.length) {
				int newSize = 4;
				if (size >= 8) {
					newSize = (size >> 1) + size;
				} else if (size >= 4) {
					newSize = 8;
				}

				Object[] oldArray = array;
				allocate(newSize);
				if (hashes.length > 0) {
					System.arraycopy(oldHashes, 0, hashes, 0, oldHashes.length);
					System.arraycopy(oldArray, 0, array, 0, oldArray.length);
				}

				// The old arrays go to a pool only if their length is 4 or 8.
				recycle(oldHashes, oldArray, count);
			}

			// Shifts the tail of both arrays one slot right to open the insertion slot, keeping
			// hashes sorted.
			if (index < count) {
				int[] currentHashes = hashes;
				int next = index + 1;
				System.arraycopy(currentHashes, index, currentHashes, next, count - index);
				Object[] currentArray = array;
				System.arraycopy(currentArray, index, currentArray, next, count - index);
			}

			hashes[index] = hash;
			array[index] = value;
			++count;
			return true;
		}
	}

	public boolean addAll(Collection<? extends E> collection)
	{
		// Pre-grows once to the exact total, so the per-element adds below do not resize
		// repeatedly. Duplicates can leave the total larger than what ends up used.
		int required = count + collection.size();
		int[] oldHashes = hashes;
		boolean changed = false;
		if (oldHashes.length < required) {
			Object[] oldArray = array;
			allocate(required);
			int size = count;
			if (size > 0) {
				System.arraycopy(oldHashes, 0, hashes, 0, size);
				System.arraycopy(oldArray, 0, array, 0, count);
			}

			recycle(oldHashes, oldArray, count);
		}

		Iterator<? extends E> iterator = collection.iterator();

		// changed becomes true if any single add inserted a new element.
		for (; iterator.hasNext(); changed |= this.add(iterator.next())) {
		}

		return changed;
	}

	public void clear()
	{
		if (count != 0) {
			// The current arrays go back to the pool before the fields point at the shared empty
			// arrays.
			recycle(hashes, array, count);
			hashes = emptyHashes;
			array = emptyArray;
			count = 0;
		}
	}

	public boolean contains(Object value)
	{
		return indexOf(value) >= 0;
	}

	public boolean containsAll(Collection<?> collection)
	{
		Iterator<?> iterator = collection.iterator();

		do {
			if (!iterator.hasNext()) {
				return true;
			}
		} while (contains(iterator.next()));

		return false;
	}

	/**
	 * Equal to any Set of the same size that contains each element here. A ClassCastException or
	 * NullPointerException from the other set's contains counts as not equal instead of
	 * propagating.
	 */
	public boolean equals(Object other)
	{
		if (this == other) {
			return true;
		}
		else if (other instanceof Set) {
			Set<?> set = (Set<?>)other;
			if (count != set.size()) {
				return false;
			}
			else {
				int i = 0;

				while (true) {
					try {
						if (i >= count) {
							break;
						}

						if (!set.contains(array[i])) {
							return false;
						}

						++i;
					} catch (ClassCastException e) {
						return false;
					} catch (NullPointerException e) {
						return false;
					}
				}

				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Sums the stored element hashes, with null counted as 0, so the result agrees with other Set
	 * implementations holding the same elements.
	 */
	public int hashCode()
	{
		int[] hashArray = hashes;
		int size = count;
		int result = 0;

		for (int i = 0; i < size; ++i) {
			result += hashArray[i];
		}

		return result;
	}

	public int indexOf(Object value)
	{
		int index;
		if (value == null) {
			index = indexOfNull();
		} else {
			index = indexOfHashed(value, value.hashCode());
		}

		return index;
	}

	public boolean isEmpty()
	{
		return count <= 0;
	}

	/**
	 * Iteration is served by the key-set view of a lazily created ArraySetCollections, cached in
	 * collectionsView, whose colGet reads this set's array.
	 */
	public Iterator<E> iterator()
	{
		if (collectionsView == null) {
			collectionsView = new ArraySetCollections(this);
		}

		MapCollections<Object, Object> collections = collectionsView;
		if (collections.keySet == null) {
			collections.keySet = collections.new KeySetView();
		}

		return (Iterator<E>) collections.keySet.iterator();
	}

	public E removeAt(int index)
	{
		Object removed = array[index];
		int size = count;
		// Removing the only element recycles the arrays and switches back to the shared empty
		// arrays.
		if (size <= 1) {
			recycle(hashes, array, size);
			hashes = emptyHashes;
			array = emptyArray;
			count = 0;
		} else {
			int[] oldHashes = hashes;
			// Shrinks when capacity exceeds 8 and less than a third is used, to 1.5 times the
			// current count or to 8. For example, capacity 30 with count 9 reallocates to 13,
			// copying around the removed index.
			if (oldHashes.length > 8 && size < oldHashes.length / 3) {
				Object[] oldArray = array;
				allocate(size > 8 ? size + (size >> 1) : 8);
				// count is decremented before copying, so count - index below is the length of the
				// tail after the removed slot.
				count--;
				if (index > 0) {
					System.arraycopy(oldHashes, 0, hashes, 0, index);
					System.arraycopy(oldArray, 0, array, 0, index);
				}

				if (index < count) {
					int next = index + 1;
					System.arraycopy(oldHashes, next, hashes, index, count - index);
					System.arraycopy(oldArray, next, array, index, count - index);
				}
			} else {
				--size;
				count = size;
				if (index < size) {
					int next = index + 1;
					System.arraycopy(oldHashes, next, oldHashes, index, count - index);
					Object[] currentArray = array;
					System.arraycopy(currentArray, next, currentArray, index, count - index);
				}

				// Clears the vacated last slot so the removed reference is not kept.
				array[count] = null;
			}
		}

		return (E)removed;
	}

	public boolean remove(Object value)
	{
		int index = indexOf(value);
		if (index >= 0) {
			removeAt(index);
			return true;
		} else {
			return false;
		}
	}

	public boolean removeAll(Collection<?> collection)
	{
		boolean changed = false;

		Iterator<?> iterator;
		for (iterator = collection.iterator(); iterator.hasNext(); changed |= remove(iterator.next())) {
		}

		return changed;
	}

	public boolean retainAll(Collection<?> collection)
	{
		boolean changed = false;

		// Walks backwards so the shifting done by removeAt only moves slots already checked.
		for (int i = count - 1; i >= 0; --i) {
			if (!collection.contains(array[i])) {
				removeAt(i);
				changed = true;
			}
		}

		return changed;
	}

	public int size()
	{
		return count;
	}

	public Object[] toArray()
	{
		int size = count;
		Object[] result = new Object[size];
		System.arraycopy(array, 0, result, 0, size);
		return result;
	}

	public <T> T[] toArray(T[] target)
	{
		Object[] result = target;
		if (target.length < count) {
			result = (Object[])Array.newInstance(target.getClass().getComponentType(), count);
		}

		System.arraycopy(array, 0, result, 0, count);
		int length = result.length;
		int size = count;
		// When the caller's array has spare room, the slot right after the last element is set to
		// null to mark the end.
		if (length > size) {
			result[size] = null;
		}

		return (T[])result;
	}

	public String toString()
	{
		if (isEmpty()) {
			return "{}";
		}
		else {
			// Reserves 14 characters per element; an element that is this set itself prints as a
			// placeholder to avoid endless recursion.
			StringBuilder builder = new StringBuilder(count * 14);
			builder.append('{');

			for (int i = 0; i < count; ++i) {
				if (i > 0) {
					builder.append(", ");
				}

				Object value = array[i];
				if (value != this) {
					builder.append(value);
				} else {
					builder.append("(this Set)");
				}
			}

			builder.append('}');
			return builder.toString();
		}
	}
}
