// Stand-in for the Play services task completion source: it completes its task.
package H1;

public class TaskCompletionSource {
    public final p_2 task = new p_2();

    /** Completes the task with the value. */
    public void c(Object value) {
        synchronized (task.a) {
            task.e = value;
            task.c = true;
        }
    }
}
