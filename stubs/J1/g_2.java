// Stand-in for the Firebase app: its name and app id make its persistence key.
package J1;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class g_2 {
    public final String name;
    public final String appId;

    public g_2(String name, String appId) {
        this.name = name;
        this.appId = appId;
    }

    /** The persistence key: name and app id, each Base64 without padding, joined by "+". */
    public String c() {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8), flags) + "+"
                + Base64.encodeToString(appId.getBytes(StandardCharsets.UTF_8), flags);
    }
}
