/*
 * Copies an iterable's elements into a list, returning the shared empty list for no elements.
 */
package collections;

import collections.EmptyList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class IterableUtils extends BaseSession {
    public static List toList(IterableLike iterableLike) {
        Iterator it = iterableLike.iterator();
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object next = it.next();
        // A single element gets its own list. Two or more elements fall through to an ArrayList,
        // where the first element, already consumed, is added before the rest.
        if (!it.hasNext()) {
            return lists.ListHelpers.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
