/*
 * Keeps objects in an Object array that grows on demand, with nextIndex one past the highest index
 * stored so far; every scan, copy and lookup stops at nextIndex. elements, items, values and
 * toArray all return that backing array itself, which can be longer than nextIndex.
 */
package unnamed;

// The growable list the game keeps its objects, values and tables in.
// Callers store at nextIndex++ and read the elements below nextIndex.
public final class ByteQueue {
    public int nextIndex = 0;
    private Object[] data;
    private final int growth;

    public ByteQueue(byte kind, byte growth, int capacity) {
        // The kind argument is not kept. The step used when growing is twice growth: growth 4
        // leaves 8 spare slots past the stored index.
        this.growth = growth * 2;
        this.data = new Object[capacity];
    }

    // stores obj at index, growing the storage when needed
    public final void set(int index, Object obj) {
        if (index >= this.data.length) {
            // Example: with capacity 4 and a step of 8, set(6) makes an array of 14, copies the
            // old four slots and leaves the gap at index 4 and 5 null.
            Object[] tmp = new Object[index + this.growth];
            System.arraycopy(this.data, 0, tmp, 0, this.data.length);
            this.data = tmp;
        }
        this.data[index] = obj;
        // nextIndex only rises here, so writing below it replaces an element without changing the
        // count.
        if (index >= this.nextIndex) {
            this.nextIndex = index + 1;
        }
    }

    public final void insert(int index, Object obj) {
        set(index, obj);
    }

    public final void put(int index, Object obj) {
        set(index, obj);
    }

    public final void insertValue(int index, int value) {
        set(index, new Short((short)value));
    }

    public final Object[] elements() {
        return this.data;
    }

    public final Object[] items() {
        return this.data;
    }

    public final Object[] values() {
        return this.data;
    }

    public final Object[] toArray() {
        return this.data;
    }

    public final short[] toShorts() {
        short[] out = new short[this.nextIndex];
        for (int i = 0; i < this.nextIndex; ++i) {
            out[i] = ((Short)this.data[i]).shortValue();
        }
        return out;
    }

    public final int indexOf(Object obj) {
        for (int i = 0; i < this.nextIndex; ++i) {
            if (this.data[i] == obj) {
                return i;
            }
        }
        return -1;
    }

    public final void removeAt(int index) {
        if (index < 0 || index >= this.nextIndex) {
            return;
        }
        // Moves the elements above index down by one and nulls the freed last slot; out-of-range
        // indexes leave the list as it is.
        System.arraycopy(this.data, index + 1, this.data, index, this.nextIndex - index - 1);
        this.data[--this.nextIndex] = null;
    }

    public final void clear() {
        for (int i = 0; i < this.nextIndex; ++i) {
            this.data[i] = null;
        }
        this.nextIndex = 0;
    }

    // tables: the value stored for a type or kind
    public final Object objectAt(int index) {
        // Indexes outside 0..nextIndex-1 read as null, and intAt turns null into 0.
        return index >= 0 && index < this.nextIndex ? this.data[index] : null;
    }

    public final int intAt(int index) {
        Object value = objectAt(index);
        return value == null ? 0 : ((Integer)value).intValue();
    }

    public final int valueOf(int index) {
        return intAt(index);
    }

    public final int lookup(int index) {
        return intAt(index);
    }
}
