// Stand-in for Firebase messaging's pending request: b completes its task.
package e2;

import H1.TaskCompletionSource;

public class E_2 {
    public final TaskCompletionSource b = new TaskCompletionSource();
}
