// Stand-in for Firebase messaging's queue of pending topic operations.
package e2;

import java.util.ArrayDeque;

public class TopicOperations {
    public final ArrayDeque<String> pending = new ArrayDeque<>();

    /** The next pending operation, or null. */
    public synchronized String a() {
        return pending.peek();
    }
}
