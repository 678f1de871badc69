// Stand-in for Kotlin's charsets holder: a is UTF-8.
package c5;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class a_2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
