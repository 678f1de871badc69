// Stand-in for the Flutter embedding's activity type that plugins see; FlutterActivity extends it.
package m4;

import android.app.Activity;

public class d_2 extends Activity {
}
