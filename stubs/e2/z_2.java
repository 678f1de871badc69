// Stand-in for Firebase messaging's topic subscriber: h the pending operations, g whether a sync
// runs, f starts one.
package e2;

public class z_2 {
    public final TopicOperations h = new TopicOperations();
    public boolean g;
    public long syncDelayMillis = -1L;

    /** Starts the topic sync after the delay. */
    public synchronized void f(long delayMillis) {
        g = true;
        syncDelayMillis = delayMillis;
    }
}
