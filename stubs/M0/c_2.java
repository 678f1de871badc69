// Stand-in for the permissions plugin's permission manager: it reads permission states and asks
// the attached activity for permissions, answering when the activity's result reaches it.
package M0;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import B4.j_2;

import java.util.HashMap;
import java.util.List;

import v4.f;

public class c_2 implements j_2.PermissionsListener, j_2.ResultListener {
    public static final int REQUEST_CODE = 24;

    private final Context context;
    /** The attached activity, or null. */
    public m4.d_2 h;
    private f pendingResult;

    public c_2(Context context) {
        this.context = context;
    }

    /** 1 when granted, 0 when denied. */
    public int checkPermissionStatus(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    public void requestPermissions(List<String> permissions, f result) {
        if (h == null) {
            result.a("PermissionHandler.PermissionManager", "Unable to detect current Android Activity.", null);
            return;
        }
        // A second pending request replaces the first here; the plugin answers it with an error.
        pendingResult = result;
        h.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingResult == null) {
            return false;
        }
        HashMap<String, Integer> statuses = new HashMap<>();
        for (int index = 0; index < permissions.length; index++) {
            statuses.put(permissions[index], grantResults[index] == PackageManager.PERMISSION_GRANTED ? 1 : 0);
        }
        f result = pendingResult;
        pendingResult = null;
        result.b(statuses);
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false here; the plugin handles results from the settings screens it opens.
        return false;
    }
}
