// Stand-in for the Flutter plugin API's activity binding: the activity and the listener sets that
// the activity's permission and activity results are forwarded to.
package B4;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;

public class j_2 {
    public interface PermissionsListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public interface ResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public final Activity g;
    public final HashSet<PermissionsListener> h = new HashSet<>();
    public final HashSet<ResultListener> i = new HashSet<>();

    public j_2(Activity activity) {
        this.g = activity;
    }

    public void a(PermissionsListener listener) {
        h.add(listener);
    }

    public void b(ResultListener listener) {
        i.add(listener);
    }
}
