// Stand-in for the permissions plugin's method call handler: it answers checkPermissionStatus and
// requestPermissions through the permission manager.
package F0;

import android.content.Context;

import java.util.List;

import w4.m_2;

public class c_2 implements m_2 {
    public final Context context;
    public final V1.d_2 g;
    public final M0.c_2 h;
    public final o1.g_2 i;

    public c_2(Context context, V1.d_2 g, M0.c_2 permissionManager, o1.g_2 i) {
        this.context = context;
        this.g = g;
        this.h = permissionManager;
        this.i = i;
    }

    /**
     * Takes Android permission names where the plugin takes group numbers; openAppSettings and its
     * other methods get not-implemented.
     */
    @Override
    public void j(e_2 call, v4.f result) {
        if ("checkPermissionStatus".equals(call.g)) {
            if (call.h instanceof String) {
                result.b(h.checkPermissionStatus((String) call.h));
            } else {
                result.a("INVALID_ARGUMENT", "A permission name is required", null);
            }
        } else if ("requestPermissions".equals(call.g)) {
            if (call.h instanceof List) {
                h.requestPermissions((List<String>) call.h, result);
            } else {
                result.a("INVALID_ARGUMENT", "A list of permission names is required", null);
            }
        } else {
            result.c();
        }
    }
}
