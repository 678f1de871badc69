package com.solvevex.os.dialer;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.telecom.Call;
import android.util.Log;

import call.channel.CallChannel;

/**
 * Screening service that hands each incoming caller's number to the shared CallChannel before
 * letting the call through.
 */
public final class CallScreeningService extends android.telecom.CallScreeningService {
    public final String logTag = "CallScreeningService";

    @Override
    public final void onScreenCall(Call.Details callDetails) {
        StringBuilder builder = new StringBuilder("Screening call: ");
        Uri handle = callDetails.getHandle();
        Log.d(this.logTag, builder.append(handle != null ? handle.getSchemeSpecificPart() : null).toString());
        Uri handle2 = callDetails.getHandle();
        String schemeSpecificPart = handle2 != null ? handle2.getSchemeSpecificPart() : null;
        if (schemeSpecificPart != null) {
            Log.d(this.logTag, "Notifying CallChannel about incoming call: ".concat(schemeSpecificPart));
            // The shared CallChannel is created on first use, with this service as its context,
            // and reused afterwards.
            if (CallChannel.instance == null) {
                CallChannel.instance = new CallChannel(this);
            }
            CallChannel callChannel = CallChannel.instance;
            Intrinsics.checkNotNull(callChannel);
            callChannel.handleIncomingCall(schemeSpecificPart);
        } else {
            // With no number the call is still answered below as allowed; only the hand-off to
            // CallChannel is skipped.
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
