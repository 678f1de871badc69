// Stand-in for Google data transport's worker initializer: b is the store, c the scheduler.
package g1;

public class k_2 {
    public final h1.d_2 b;
    public final WorkScheduler c;

    public k_2(h1.d_2 store, WorkScheduler scheduler) {
        this.b = store;
        this.c = scheduler;
    }
}
