/*
 * Screens each incoming call by reading the number from the call's handle, passing it to the
 * process-wide CallChannel instance, and then allowing the call with no change to blocking, the
 * call log or notifications. If the activity has not yet created the CallChannel, it is created
 * here with the service as context.
 */
package com.solvevex.os.dialer;

import android.net.Uri;
import android.telecom.Call;
import android.util.Log;

import call.channel.CallChannel;

public final class CallScreeningService extends android.telecom.CallScreeningService {
    public final String logTag = "CallScreeningService";

    @Override
    public final void onScreenCall(Call.Details callDetails) {
        Uri handle = callDetails.getHandle();
        Log.d(this.logTag, "Screening call: " + (handle != null ? handle.getSchemeSpecificPart() : null));
        // For a handle such as tel:5551234 the scheme-specific part is 5551234. A missing handle
        // leaves the number null, so the hand-off is skipped and only an error is logged.
        String phoneNumber = handle != null ? handle.getSchemeSpecificPart() : null;
        if (phoneNumber != null) {
            Log.d(this.logTag, "Notifying CallChannel about incoming call: " + phoneNumber);
            if (CallChannel.instance == null) {
                CallChannel.instance = new CallChannel(this);
            }
            CallChannel callChannel = CallChannel.instance;
            callChannel.handleIncomingCall(phoneNumber);
        } else {
            Log.e(this.logTag, "Failed to get phone number from call details");
        }
        // Every call is let through unchanged; screening only forwards the number.
        respondToCall(callDetails, new CallResponse.Builder()
                .setDisallowCall(false)
                .setRejectCall(false)
                .setSkipCallLog(false)
                .setSkipNotification(false)
                .build());
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d(this.logTag, "CallScreeningService created");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.d(this.logTag, "CallScreeningService destroyed");
    }
}
