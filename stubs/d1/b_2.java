// Stand-in for Google data transport's metrics of one log source: its dropped counts by reason.
package d1;

import java.util.Map;

public class b_2 {
    public final String logSource;
    public final Map<c_2, Long> dropped;

    public b_2(String logSource, Map<c_2, Long> dropped) {
        this.logSource = logSource;
        this.dropped = dropped;
    }
}
