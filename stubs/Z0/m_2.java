// Stand-in for Google data transport's upload response body: the wait before the next request.
package Z0;

import java.io.BufferedReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class m_2 {
    /** The wait before the next request, in ms. */
    public final long a;

    public m_2(long nextRequestWaitMillis) {
        this.a = nextRequestWaitMillis;
    }

    /** Parses {"nextRequestWaitMillis": n}; a body without it gives 0. */
    public static m_2 a(BufferedReader reader) throws IOException {
        StringBuilder body = new StringBuilder();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            body.append(line);
        }
        try {
            return new m_2(new JSONObject(body.toString()).optLong("nextRequestWaitMillis", 0L));
        } catch (JSONException e) {
            throw new IOException("Malformed response: " + body, e);
        }
    }
}
