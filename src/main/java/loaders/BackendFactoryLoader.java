package loaders;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.datatransport.cct.CctBackendFactory;

/**
 * Finds the backend factory that the manifest's application meta-data "backend:NAME" names.
 */
public final class BackendFactoryLoader {
    public final Context context;

    public BackendFactoryLoader(Context context) {
        this.context = context;
    }

    /** The factory registered for the backend name, or null when none is or it can't be made. */
    public final CctBackendFactory load(String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String className = info.metaData == null ? null : info.metaData.getString("backend:" + name);
            if (className == null) {
                return null;
            }
            return (CctBackendFactory) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.w("BackendFactoryLoader", "Could not load the backend factory for " + name, e);
            return null;
        }
    }
}
