/*
 * Routes named method calls from the Flutter side to Android telecom services and to the running
 * CallService, and answers each one through its result object with a success value, a coded error
 * or notImplemented. Outgoing calls go through placeCall, which checks the dialer role first and,
 * when the role is missing, starts the role request through requestDefaultDialerRole instead of
 * dialing. An incoming call goes through handleIncomingCall, which launches MainActivity, pushes
 * an event to eventSink and, after a short delay, invokes a navigation method on the methodChannel
 * of the companion instance. notifyCallEnded clears callInProgress, so handleIncomingCall acts
 * again on the next call only after that reset. The eventSink and methodChannel fields start as
 * null and are not assigned in this class; while they are null, events and navigation calls are
 * skipped without any error.
 */
package call.channel

import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.util.Log
import bridge.ChannelHelper
import bridge.MethodResult
import callbacks.CallbackResult
import callbacks.EventSink
import callbacks.MethodCallHandler
import com.solvevex.os.dialer.CallService
import com.solvevex.os.dialer.MainActivity
import io.flutter.embedding.engine.FlutterJNI
import java.util.concurrent.atomic.AtomicBoolean
import plugin.MethodCall
import plugin.MethodChannel
import state.SharedState

/**
 * Implements MethodCallHandler over a single Context, which serves both for system services and
 * for starting activities. Any activity started from a Context that is not an Activity needs
 * FLAG_ACTIVITY_NEW_TASK, which is why most intents here add that flag.
 */
class CallChannel(val context: Context) : MethodCallHandler {
    companion object {
        /**
         * Static handle read by the delayed navigation task in handleIncomingCall; that task uses
         * instance?.methodChannel rather than this object's field, so it does nothing while
         * instance is null, and this class never assigns instance.
         */
        @JvmField
        var instance: CallChannel? = null
        var sharedState: SharedState? = null
    }

    @JvmField
    var channelHelper: ChannelHelper? = null
    /**
     * Receives map events in two shapes: the dial event uses the key "type", while incomingCall
     * and callEnded use the key "event", so a listener has to check both keys.
     */
    var eventSink: EventSink? = null
    /**
     * Plain Boolean guard: it is set when handleIncomingCall begins handling a call and cleared
     * only by notifyCallEnded, so a second incoming call before that reset is ignored.
     */
    var callInProgress = false
    @JvmField
    var flutterJni: FlutterJNI? = null
    /**
     * Fetched once at construction; the non-null cast makes construction throw if the service
     * lookup returns null.
     */
    val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
    /**
     * Nullable cast, so a null lookup leaves this field null and the role checks fall back to
     * comparing TelecomManager.defaultDialerPackage with this package name.
     */
    val roleManager: RoleManager? = context.getSystemService(Context.ROLE_SERVICE) as RoleManager?
    val hasActiveCall = AtomicBoolean(false)
    @JvmField
    var methodChannel: MethodChannel? = null

    /**
     * Dispatches on call.method; each listed branch replies to result exactly once, and an unknown
     * method name gets notImplemented. The branches that use CallService.instance reply
     * SERVICE_ERROR when the service is not running, except getActiveCalls and
     * setIncomingCallMuted, which reply with success.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (call.method) {
            "makeCall" -> {
                // A missing or null argument produces INVALID_ARGUMENT without touching telecom.
                val phoneNumber = call.argument<String>("phoneNumber")
                if (phoneNumber != null) {
                    placeCall(phoneNumber, result)
                } else {
                    result.error("INVALID_ARGUMENT", "Phone number is required", null)
                }
            }
            "endCall" -> {
                try {
                    Log.d("CallChannel", "Ending call")
                    // TelecomManager.endCall throws a SecurityException without the
                    // phone-answering permission; the catch turns that into a CALL_ERROR reply.
                    telecomManager.endCall()
                    // Reached only if endCall returned without throwing, so a failed end leaves
                    // the flag unchanged.
                    hasActiveCall.set(false)
                    result.success(null)
                } catch (e: Exception) {
                    Log.e("CallChannel", "Error ending call", e)
                    result.error("CALL_ERROR", "Failed to end call: ${e.message}", null)
                }
            }
            "acceptCall" -> {
                try {
                    Log.d("CallChannel", "Accepting call")
                    // Answers the ringing call through TelecomManager; a permission failure is
                    // reported as CALL_ERROR.
                    telecomManager.acceptRingingCall()
                    result.success(null)
                } catch (e: Exception) {
                    Log.e("CallChannel", "Error accepting call", e)
                    result.error("CALL_ERROR", "Failed to accept call: ${e.message}", null)
                }
            }
            "rejectCall" -> {
                try {
                    Log.d("CallChannel", "Rejecting call")
                    // Rejecting is done by ending the call
                    telecomManager.endCall()
                    // Success is reported as soon as endCall returns, with no check that a ringing
                    // call existed.
                    result.success(null)
                } catch (e: Exception) {
                    Log.e("CallChannel", "Error rejecting call", e)
                    result.error("CALL_ERROR", "Failed to reject call: ${e.message}", null)
                }
            }
            "getCallState" -> {
                try {
                    // Looked up on every call rather than cached like telecomManager.
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    @Suppress("DEPRECATION")
                    result.success(when (telephonyManager.callState) {
                        TelephonyManager.CALL_STATE_RINGING -> "RINGING"
                        TelephonyManager.CALL_STATE_OFFHOOK -> "OFFHOOK"
                        else -> "IDLE"
                    })
                } catch (e: Exception) {
                    Log.e("CallChannel", "Error getting call state", e)
                    result.error("CALL_ERROR", "Failed to get call state: ${e.message}", null)
                }
            }
            "handleCallIntent" -> {
                val phoneNumber = call.argument<String>("phoneNumber")
                if (phoneNumber != null) {
                    Log.d("CallChannel", "Handling call intent for number: $phoneNumber")
                    // Check if we are the default dialer
                    val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                    // Unlike isDefaultDialer and placeCall, this check compares package names only
                    // and skips RoleManager; when it passes, placeCall still runs its own role
                    // check.
                    if (telecomManager.defaultDialerPackage != context.packageName) {
                        Log.d("CallChannel", "Not the default dialer, requesting to become default")
                        val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).apply {
                            putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.packageName)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        // The dialer-change screen is only launched; the user's choice is not
                        // awaited, so the caller gets NOT_DEFAULT_DIALER right away and must retry
                        // after the role is granted.
                        context.startActivity(intent)
                        result.error("NOT_DEFAULT_DIALER", "Not the default dialer", null)
                        // Returning here keeps placeCall from running and from replying to result
                        // a second time.
                        return
                    }
                    // If we are the default dialer, place the call
                    placeCall(phoneNumber, result)
                } else {
                    result.error("INVALID_ARGUMENT", "Phone number is required", null)
                }
            }
            "handleDialIntent" -> {
                // The number is only forwarded to Flutter as a "dial" event. When the event sink is
                // null, the number is silently dropped.
                val phoneNumber = call.argument<String>("phoneNumber")
                if (phoneNumber != null) {
                    Log.d("CallChannel", "Handling dial intent for number: $phoneNumber")
                    // Forward the number to Flutter
                    eventSink?.success(mapOf(
                        "type" to "dial",
                        "phoneNumber" to phoneNumber
                    ))
                    // Success is reported whether or not eventSink delivered the event.
                    result.success(null)
                } else {
                    result.error("INVALID_ARGUMENT", "Phone number is required", null)
                }
            }
            "isDefaultDialer" -> {
                // Same role check as in placeCall: RoleManager when present, otherwise the default
                // dialer package comparison.
                val isDefault = if (roleManager != null) {
                    roleManager.isRoleHeld(RoleManager.ROLE_DIALER)
                } else {
                    telecomManager.defaultDialerPackage == context.packageName
                }
                result.success(isDefault)
            }
            "requestDefaultDialer" -> {
                // Success means only that the role request screen was started, not that the role
                // was granted.
                requestDefaultDialerRole()
                result.success(null)
            }
            "handleIncomingCall" -> {
                val phoneNumber = call.argument<String>("phoneNumber")
                if (phoneNumber != null) {
                    // handleIncomingCall logs and swallows its own exceptions and does nothing
                    // while callInProgress is true, so this branch replies with success in every
                    // one of those cases.
                    handleIncomingCall(phoneNumber)
                    result.success(null)
                } else {
                    result.error("INVALID_ARGUMENT", "Phone number is required", null)
                }
            }
            "getCallDuration" -> {
                val callId = call.argument<String>("callId")
                if (callId != null) {
                    try {
                        // Called on the CallService type, not on instance, so this branch has no
                        // SERVICE_ERROR path; whatever value it returns is passed through
                        // unchanged.
                        val duration = CallService.getCallDuration(callId)
                        result.success(duration)
                    } catch (e: Exception) {
                        Log.e("CallChannel", "Error getting call duration", e)
                        result.error("CALL_ERROR", "Failed to get call duration: ${e.message}", null)
                    }
                } else {
                    result.error("INVALID_ARGUMENT", "Call ID is required", null)
                }
            }
            "splitCall" -> {
                val callId = call.argument<String>("callId")
                if (callId != null) {
                    try {
                        val service = CallService.instance
                        if (service != null) {
                            // The Boolean from splitCall is sent back as the reply value, so false
                            // arrives as a success and not as an error.
                            val success = service.splitCall(callId)
                            result.success(success)
                        } else {
                            result.error("SERVICE_ERROR", "Call service not available", null)
                        }
                    } catch (e: Exception) {
                        result.error("SPLIT_CALL_ERROR", "Failed to split call: ${e.message}", null)
                    }
                } else {
                    result.error("INVALID_ARGUMENT", "Call ID is required", null)
                }
            }
            "dropCall" -> {
                try {
                    // Here the argument is read inside the try, so an exception while reading it
                    // becomes DROP_CALL_ERROR.
                    val callId = call.argument<String>("callId")
                    if (callId != null) {
                        val service = CallService.instance
                        if (service != null) {
                            val success = service.dropConferenceCall(callId)
                            result.success(success)
                        } else {
                            result.error("SERVICE_ERROR", "Call service not available", null)
                        }
                    } else {
                        result.error("INVALID_ARGUMENT", "Call ID is required", null)
                    }
                } catch (e: Exception) {
                    result.error("DROP_CALL_ERROR", "Failed to drop call: ${e.message}", null)
                }
            }
            "swapCall" -> {
                try {
                    val service = CallService.instance
                    if (service != null) {
                        // swapCalls and mergeCalls take no id, so the service chooses which calls
                        // are affected.
                        val success = service.swapCalls()
                        result.success(success)
                    } else {
                        result.error("SERVICE_ERROR", "Call service not available", null)
                    }
                } catch (e: Exception) {
                    result.error("SWAP_CALL_ERROR", "Failed to swap calls: ${e.message}", null)
                }
            }
            "mergeCall" -> {
                try {
                    val service = CallService.instance
                    if (service != null) {
                        val success = service.mergeCalls()
                        result.success(success)
                    } else {
                        result.error("SERVICE_ERROR", "Call service not available", null)
                    }
                } catch (e: Exception) {
                    result.error("MERGE_CALL_ERROR", "Failed to merge calls: ${e.message}", null)
                }
            }
            "getCurrentAudioDevice" -> {
                val service = CallService.instance
                if (service != null) {
                    // This branch has no try, so an exception thrown by getCurrentAudioDevice
                    // leaves onMethodCall instead of being sent back as an error reply.
                    result.success(service.getCurrentAudioDevice())
                } else {
                    result.error("SERVICE_ERROR", "Call service not available", null)
                }
            }
            "unholdCall" -> {
                try {
                    val service = CallService.instance
                    if (service != null) {
                        val success = service.unholdCall()
                        result.success(success)
                    } else {
                        result.error("SERVICE_ERROR", "Call service not available", null)
                    }
                } catch (e: Exception) {
                    result.error("UNHOLD_CALL_ERROR", "Failed to unhold call: ${e.message}", null)
                }
            }
            "holdCall" -> {
                try {
                    val service = CallService.instance
                    if (service != null) {
                        val success = service.holdCall()
                        result.success(success)
                    } else {
                        result.error("SERVICE_ERROR", "Call service not available", null)
                    }
                } catch (e: Exception) {
                    result.error("HOLD_CALL_ERROR", "Failed to hold call: ${e.message}", null)
                }
            }
            "sendDtmf" -> {
                val digit = call.argument<String>("digit")
                if (digit != null) {
                    try {
                        val service = CallService.instance
                        if (service != null) {
                            // Only the first character of the argument is sent, so "12" sends '1';
                            // an empty string makes digit[0] throw, and the catch reports that as
                            // DTMF_ERROR.
                            val success = service.sendDtmfTone(digit[0])
                            result.success(success)
                        } else {
                            result.error("SERVICE_ERROR", "Call service not available", null)
                        }
                    } catch (e: Exception) {
                        result.error("DTMF_ERROR", "Failed to send DTMF: ${e.message}", null)
                    }
                } else {
                    result.error("INVALID_ARGUMENT", "DTMF digit is required", null)
                }
            }
            "enableProximitySensor" -> {
                try {
                    val service = CallService.instance
                    if (service != null) {
                        // The wake lock is created once and stored on the service, so later enable
                        // calls reuse the same instance.
                        if (service.proximityWakeLock == null) {
                            val powerManager = service.getSystemService(Context.POWER_SERVICE) as PowerManager
                            service.proximityWakeLock = powerManager.newWakeLock(
                                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                                "DialerMemeos:ProximityWakeLock"
                            )
                        }
                        // The timeout is 10 * 60 * 1000 = 600000 ms, which is ten minutes, after
                        // which the system releases the lock even if disable is never called.
                        service.proximityWakeLock?.acquire(10 * 60 * 1000L)
                        Log.d(service.logTag, "Proximity sensor enabled")
                        result.success(true)
                    } else {
                        result.error("SERVICE_ERROR", "Call service not available", null)
                    }
                } catch (e: Exception) {
                    result.error("PROXIMITY_ERROR", "Failed to enable proximity sensor: ${e.message}", null)
                }
            }
            "disableProximitySensor" -> {
                try {
                    val service = CallService.instance
                    if (service != null) {
                        // Releasing is left to the service, so the lock field stays on the service
                        // for later enable calls.
                        service.releaseProximityLock()
                        result.success(true)
                    } else {
                        result.error("SERVICE_ERROR", "Call service not available", null)
                    }
                } catch (e: Exception) {
                    result.error("PROXIMITY_ERROR", "Failed to disable proximity sensor: ${e.message}", null)
                }
            }
            "isProximitySensorEnabled" -> {
                try {
                    val service = CallService.instance
                    if (service != null) {
                        // Reports false both when no lock was ever created and when the lock
                        // exists but is not held, for example after the ten-minute timeout.
                        result.success(service.proximityWakeLock?.isHeld ?: false)
                    } else {
                        result.error("SERVICE_ERROR", "Call service not available", null)
                    }
                } catch (e: Exception) {
                    result.error("PROXIMITY_ERROR", "Failed to check proximity sensor status: ${e.message}", null)
                }
            }
            "getActiveCalls" -> {
                try {
                    val service = CallService.instance
                    if (service != null) {
                        // This branch never replies with an error: a missing service or a thrown
                        // exception both produce an empty list.
                        val calls = service.getCallDetails()
                        result.success(calls)
                    } else {
                        result.success(emptyList<Map<String, Any>>())
                    }
                } catch (e: Exception) {
                    Log.e("CallChannel", "Error getting active calls: ${e.message}")
                    result.success(emptyList<Map<String, Any>>())
                }
            }
            "setDefaultDialer" -> {
                try {
                    // Create an intent to request default dialer role
                    val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).apply {
                        // NEW_TASK together with CLEAR_TASK starts the chooser in a fresh, cleared
                        // task, and NO_HISTORY drops it from the back stack once the user leaves
                        // it.
                        putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.packageName)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    }
                    context.startActivity(intent)
                    // true means only that the chooser activity started, not that this app became
                    // the default dialer.
                    result.success(true)
                } catch (e: Exception) {
                    Log.e("CallChannel", "Error setting default dialer", e)
                    result.error("ERROR", "Failed to set default dialer: ${e.message}", null)
                }
            }
            "toggleMute" -> {
                try {
                    val service = CallService.instance
                    if (service != null) {
                        // Replies with whatever mute state toggleMute returns, so the caller
                        // learns the state after the toggle and not the state before it.
                        val isMuted = service.toggleMute()
                        result.success(isMuted)
                    } else {
                        result.error("SERVICE_ERROR", "Call service not available", null)
                    }
                } catch (e: Exception) {
                    result.error("TOGGLE_MUTE_ERROR", "Failed to toggle mute: ${e.message}", null)
                }
            }
            "setSpeakerOn" -> {
                // Speaker and audio-device requests report a missing service or a thrown
                // exception as an error.
                val isSpeakerOn = call.argument<Boolean>("isSpeakerOn")
                // A missing or null Boolean argument is rejected before the service is looked up.
                if (isSpeakerOn != null) {
                    try {
                        val service = CallService.instance
                        if (service != null) {
                            service.setSpeakerOn(isSpeakerOn)
                            result.success(null)
                        } else {
                            result.error("SERVICE_ERROR", "Call service not available", null)
                        }
                    } catch (e: Exception) {
                        Log.e("CallChannel", "Error setting speaker: ${e.message}")
                        result.error("SPEAKER_ERROR", "Failed to set speaker: ${e.message}", null)
                    }
                } else {
                    result.error("INVALID_ARGUMENT", "isSpeakerOn cannot be null", null)
                }
            }
            "isWifiCall" -> {
                try {
                    val service = CallService.instance
                    if (service != null) {
                        // The Boolean from checkWifiCallStatus is sent back as the reply value.
                        val isWifiCall = service.checkWifiCallStatus()
                        result.success(isWifiCall)
                    } else {
                        result.error("SERVICE_ERROR", "Call service not available", null)
                    }
                } catch (e: Exception) {
                    Log.e("CallChannel", "Error checking WiFi call status", e)
                    result.error("WIFI_CALL_ERROR", "Failed to check WiFi call status: ${e.message}", null)
                }
            }
            "setAudioDevice" -> {
                val deviceId = call.argument<String>("deviceId")
                if (deviceId != null) {
                    try {
                        val service = CallService.instance
                        if (service != null) {
                            // deviceId is passed through unvalidated, so the service decides how
                            // to handle an unknown id.
                            service.setAudioDevice(deviceId)
                            result.success(null)
                        } else {
                            result.error("SERVICE_ERROR", "Call service not available", null)
                        }
                    } catch (e: Exception) {
                        Log.e("CallChannel", "Error setting audio device: ${e.message}")
                        result.error("AUDIO_DEVICE_ERROR", "Failed to set audio device: ${e.message}", null)
                    }
                } else {
                    result.error("INVALID_ARGUMENT", "deviceId cannot be null", null)
                }
            }
            "setIncomingCallMuted" -> {
                // Reports success when the argument is present, even when the service is missing;
                // a thrown exception is reported as an error. The mute flag is stored on the
                // service before setMuted is called.
                val isMuted = call.argument<Boolean>("isMuted")
                if (isMuted != null) {
                    val service = CallService.instance
                    if (service != null) {
                        try {
                            Log.d(service.logTag, "Setting incoming call mute state to: $isMuted")
                            // The flag is stored before setMuted runs, so it holds the requested
                            // value even if setMuted throws.
                            service.isCallMuted = isMuted
                            service.setMuted(isMuted)
                            // Taken from the service context rather than from the telecomManager
                            // field, though both come from the same system service.
                            val telecomManager = service.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                            // The ringer is silenced only when muting.
                            if (isMuted) {
                                // The ringer is silenced but never restored here, so unmuting does
                                // not bring back a ringer that was already silenced.
                                telecomManager.silenceRinger()
                            }
                            Log.d(service.logTag, "Successfully set incoming call mute state to: $isMuted")
                        } catch (e: Exception) {
                            Log.e(service.logTag, "Error setting incoming call mute state: ${e.message}")
                            result.error("MUTE_ERROR", "Failed to set incoming call mute state: ${e.message}", null)
                            // Returning here skips the success reply below, so result is answered
                            // only once.
                            return
                        }
                    }
                    result.success(null) // Return success even if service is null
                } else {
                    result.error("INVALID_ARGUMENT", "isMuted cannot be null", null)
                }
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Places an outgoing call only when this app holds the dialer role. On API levels with
     * RoleManager the role is checked there; otherwise the default dialer package of
     * TelecomManager is compared. When the role is not held, the role request is started and
     * result gets a NOT_DEFAULT_DIALER error.
     */
    fun placeCall(phoneNumber: String, result: CallbackResult) {
        // Every exception thrown in this body, including one from requestDefaultDialerRole,
        // becomes a CALL_ERROR reply.
        try {
            Log.d("CallChannel", "Making call to: $phoneNumber")

            // Check if we're the default dialer
            val isDefault = if (roleManager != null) {
                roleManager.isRoleHeld(RoleManager.ROLE_DIALER)
            } else {
                telecomManager.defaultDialerPackage == context.packageName
            }

            if (!isDefault) {
                Log.d("CallChannel", "Not the default dialer, requesting to become default")
                requestDefaultDialerRole()
                // The role request is only started and not awaited, so the call is not placed on
                // this attempt, even if the user grants the role right away.
                result.error("NOT_DEFAULT_DIALER", "Not the default dialer", null)
                // Returning here avoids both dialing and a second reply.
                return
            }

            // fromParts encodes the number as the scheme-specific part of a tel URI, so characters
            // such as '#' stay in the number and are not read as a fragment.
            val uri = Uri.fromParts(android.telecom.PhoneAccount.SCHEME_TEL, phoneNumber, null)
            val extras = Bundle().apply {
                // The call starts on the earpiece; speaker routing is changed later through
                // setSpeakerOn.
                putBoolean(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, false)
            }
            // Throws a SecurityException without the call permission, which the catch reports as
            // CALL_ERROR; a successful return means the call was handed to telecom, not that it
            // connected.
            telecomManager.placeCall(uri, extras)

            // Only return success without returning the URI
            result.success(null)
        } catch (e: Exception) {
            Log.e("CallChannel", "Error making call", e)
            result.error("CALL_ERROR", "Failed to make call: ${e.message}", null)
        }
    }

    /**
     * Takes one of three paths: with RoleManager it starts the role request intent, and it falls
     * back to the ACTION_CHANGE_DEFAULT_DIALER intent when RoleManager is null or when starting
     * the role request throws.
     */
    fun requestDefaultDialerRole() {
        if (roleManager != null) {
            try {
                val intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER)
                // From an Activity, the outcome arrives in that Activity's onActivityResult with
                // request code 1; this class never reads that outcome.
                if (context is Activity) {
                    context.startActivityForResult(intent, 1)
                } else {
                    // A Context that is not an Activity cannot start an activity without NEW_TASK,
                    // because startActivity throws otherwise.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                // The fallback's own startActivity sits outside any try, so a failure there
                // reaches the caller; placeCall turns it into CALL_ERROR, while the
                // requestDefaultDialer branch does not catch it.
                Log.e("CallChannel", "Error requesting dialer role", e)
                val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).apply {
                    putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.packageName)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        } else {
            val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).apply {
                putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.packageName)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Handles at most one incoming call until notifyCallEnded resets the guard. It reaches Flutter
     * in three ways: an Activity intent, an eventSink event and a delayed method call.
     */
    fun handleIncomingCall(phoneNumber: String) {
        try {
            Log.d("CallChannel", "handleIncomingCall called with phoneNumber: $phoneNumber")
            if (!callInProgress) {
                // Set before any work is done, so an exception later in this block still leaves
                // the guard true and blocks later calls until notifyCallEnded.
                callInProgress = true
                // The id joins the number and the current milliseconds; for example, "+15550100"
                // at 1000 ms gives "+15550100_1000".
                val callId = "${phoneNumber}_${System.currentTimeMillis()}"
                // The number and the id are encoded for the route query, so characters such as
                // '&' or '+' in the number stay part of the value.
                val callRoute = "/incoming-call?phone_number=${Uri.encode(phoneNumber)}&call_id=${Uri.encode(callId)}"

                // Direct approach - launch MainActivity with intent
                val mainActivityIntent = Intent(context, MainActivity::class.java).apply {
                    // NEW_TASK is required when the context is not an Activity; NO_HISTORY removes
                    // this screen from the back stack once the user leaves it, and NO_ANIMATION
                    // skips the transition.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION
                    action = Intent.ACTION_VIEW
                    // The number goes out both as the tel data URI and as the phone_number extra,
                    // next to call_id and the encoded route.
                    data = Uri.fromParts("tel", phoneNumber, null)
                    putExtra("is_incoming_call", true)
                    putExtra("phone_number", phoneNumber)
                    putExtra("call_id", callId)
                    putExtra("route", callRoute)
                }
                context.startActivity(mainActivityIntent)

                // Send event to Flutter
                val event = mapOf(
                    "event" to "incomingCall",
                    "phoneNumber" to phoneNumber,
                    "callId" to callId,
                    "timestamp" to System.currentTimeMillis()
                )
                eventSink?.success(event)

                // Fallback: try to navigate using method channel after a delay
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        // Send navigation event to Flutter via method channel
                        instance?.methodChannel?.invokeMethod("navigateToIncomingCall", callRoute)
                        Log.d("CallChannel", "Sent navigateToIncomingCall method call to Flutter")
                    } catch (e: Exception) {
                        Log.e("CallChannel", "Failed to send navigateToIncomingCall method call", e)
                    }
                }, 333L)
            }
        } catch (e: Exception) {
            // Exceptions are only logged; no reply or event reports the failure.
            Log.e("CallChannel", "Error handling incoming call", e)
        }
    }

    /**
     * Resets both call flags, which lets handleIncomingCall act on the next call, and then emits a
     * callEnded event that carries no number or call id.
     */
    fun notifyCallEnded() {
        try {
            Log.d("CallChannel", "Call ended")
            // Both flags are cleared before the event is sent, so a failure while sending does not
            // leave the guard set.
            hasActiveCall.set(false)
            callInProgress = false

            // Send event to Flutter
            val event = mapOf(
                "event" to "callEnded",
                "timestamp" to System.currentTimeMillis()
            )
            eventSink?.success(event)
        } catch (e: Exception) {
            Log.e("CallChannel", "Error notifying call end", e)
        }
    }
}
