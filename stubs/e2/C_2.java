// Stand-in for Firebase messaging's wake lock holder: a wake lock is held for each wakeful intent
// until b finishes that intent.
package e2;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public final class C_2 {
    private static final String EXTRA_WAKEFUL_ID = "e2.C_2.wakeful_id";
    private static final Map<Integer, PowerManager.WakeLock> locks = new HashMap<>();
    private static int nextId;

    /** Holds a wake lock for the intent, for at most a minute. */
    public static synchronized void a(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + intent.getAction());
        lock.acquire(60_000L);
        nextId++;
        intent.putExtra(EXTRA_WAKEFUL_ID, nextId);
        locks.put(nextId, lock);
    }

    /** Releases the wake lock held for the intent, if any. */
    public static synchronized void b(Intent intent) {
        PowerManager.WakeLock lock = locks.remove(intent.getIntExtra(EXTRA_WAKEFUL_ID, 0));
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }
}
