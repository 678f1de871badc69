// Stand-in for the platform's job scheduler that data transport uses: it keeps what it is asked to
// schedule.
package g1;

import java.util.ArrayList;
import java.util.List;

public class WorkScheduler {
    public final List<a1.j_2> scheduled = new ArrayList<>();

    public void a(a1.j_2 transportContext, int attempt, boolean force) {
        scheduled.add(transportContext);
    }
}
