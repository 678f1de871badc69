// Stand-in for Firebase messaging: e tells whether auto-init is on.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public static class AutoInit {
        public boolean enabled;

        public boolean c() {
            return enabled;
        }
    }

    public final AutoInit e = new AutoInit();
}
