package collections;

import java.util.Iterator;

/**
 * Something that hands out an iterator over its elements.
 */
public interface IterableLike {
    Iterator iterator();
}
