// Stand-in for Google data transport's logging helper.
package x1;

import android.util.Log;

public final class a_2 {
    public static void v(String tag, String message, Throwable error) {
        Log.e("TRuntime." + tag, message, error);
    }

    public static void t(String tag, String format, Object arg) {
        Log.d("TRuntime." + tag, String.format(format, arg));
    }
}
