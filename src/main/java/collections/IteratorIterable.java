/*
 * Wraps an existing iterator as an iterable. Each iterator() call returns that same shared
 * iterator.
 */
package collections;

import java.util.Iterator;

public final class IteratorIterable implements IterableLike {

    public final Iterator iterator;

    public IteratorIterable(Iterator it) {
        this.iterator = it;
    }

    @Override
    public final Iterator iterator() {
        return this.iterator;
    }
}
