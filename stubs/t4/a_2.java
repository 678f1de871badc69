// Stand-in for the Flutter plugin API's activity-aware plugin.
package t4;

public interface a_2 {
    /** Attached to an activity. */
    void e(B4.j_2 binding);

    /** Detached for a configuration change. */
    void f();

    /** Reattached after a configuration change. */
    void a(B4.j_2 binding);

    /** Detached from the activity. */
    void d();
}
