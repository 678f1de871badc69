// Stand-in for Google data transport's upload response: status code, redirect URL and the wait
// before the next request.
package Y0;

import java.net.URL;

public class b_2 {
    public final int a;
    public final URL b;
    public final long c;

    public b_2(int code, URL redirectUrl, long nextRequestWaitMillis) {
        this.a = code;
        this.b = redirectUrl;
        this.c = nextRequestWaitMillis;
    }
}
