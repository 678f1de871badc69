// Stand-in for Google data transport's client metrics builder: window (a), per-log-source metrics
// (b), global metrics (c), app namespace (d).
package F0;

import java.util.List;

public class n_2 {
    public Object a;
    public List<d1.b_2> b;
    public Object c;
    public String d;
}
