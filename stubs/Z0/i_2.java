// Stand-in for Google data transport's batch of log requests for one upload.
package Z0;

import java.util.List;

public class i_2 {
    public final List<Object> logRequests;

    public i_2(List<Object> logRequests) {
        this.logRequests = logRequests;
    }
}
