/*
 * Publishes the running service in a static field for other code and owns an AudioController from
 * onCreate to onDestroy. Call operations find a Call in the telecom list by state or by composed
 * id, act on it and return whether one was found, so a missing call gives false instead of an
 * error. Audio routes map between string names and CallAudioState values. Removing the last call
 * notifies CallChannel and releases the proximity lock.
 */
package com.solvevex.os.dialer

import android.os.PowerManager
import android.telecom.Call
import android.telecom.CallAudioState
import android.telecom.InCallService
import android.util.Log
import audio.AudioController
import call.channel.CallChannel

/**
 * The app's InCallService. Telecom hands it the calls; a call's id is "<number>_<creation time in
 * ms>", the form of CallChannel's incoming-call ids.
 */
class CallService : InCallService() {
    companion object {
        @JvmField
        var instance: CallService? = null

        /** Milliseconds since the call connected; 0 when it has not, or is unknown. */
        @JvmStatic
        fun getCallDuration(callId: String): Long {
            // A missing service, an unknown id or absent details all fall back to 0.
            val connectTime = instance?.findCall(callId)?.details?.connectTimeMillis ?: 0L
            // Connect time stays 0 until the call connects; e.g. a connect time 5000 ms in the
            // past returns at least 5000.
            return if (connectTime > 0) System.currentTimeMillis() - connectTime else 0L
        }
    }

    val logTag = "CallService"
    var proximityWakeLock: PowerManager.WakeLock? = null
    var isCallMuted = false
    private var audioController: AudioController? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        audioController = AudioController(this)
    }

    override fun onDestroy() {
        audioController?.release()
        audioController = null
        releaseProximityLock()
        // Clears the static only while it still refers to this service, so a newer instance is
        // kept.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        Log.d(logTag, "Call removed: ${callId(call)}")
        // With two calls the first removal sends nothing; only the removal that empties the list
        // notifies and releases the lock.
        if (calls.isEmpty()) {
            CallChannel.instance?.notifyCallEnded()
            releaseProximityLock()
        }
    }

    /**
     * A call without a handle yields an id that starts with "null_".
     */
    private fun callId(call: Call) = "${call.details.handle?.schemeSpecificPart}_${call.details.creationTimeMillis}"

    private fun findCall(callId: String) = calls.firstOrNull { callId(it) == callId }

    /**
     * When several calls share a state, the first in list order wins.
     */
    @Suppress("DEPRECATION")
    private fun callInState(state: Int) = calls.firstOrNull { it.state == state }

    fun getActiveCallId(): String? = (callInState(Call.STATE_ACTIVE) ?: calls.firstOrNull())?.let { callId(it) }

    @Suppress("DEPRECATION")
    fun getCallDetails(): List<Map<String, Any?>> = calls.map {
        mapOf("callId" to callId(it), "phoneNumber" to it.details.handle?.schemeSpecificPart, "state" to it.state)
    }

    /**
     * true means hold was requested, not that Telecom has already held the call.
     */
    fun holdCall(): Boolean = callInState(Call.STATE_ACTIVE)?.let { it.hold(); true } ?: false

    fun unholdCall(): Boolean = callInState(Call.STATE_HOLDING)?.let { it.unhold(); true } ?: false

    /**
     * Both calls are found before acting, so nothing is held if either is missing.
     */
    fun swapCalls(): Boolean {
        val active = callInState(Call.STATE_ACTIVE) ?: return false
        val held = callInState(Call.STATE_HOLDING) ?: return false
        active.hold()
        held.unhold()
        return true
    }

    fun mergeCalls(): Boolean {
        val active = callInState(Call.STATE_ACTIVE) ?: return false
        val held = callInState(Call.STATE_HOLDING) ?: return false
        active.conference(held)
        return true
    }

    fun splitCall(callId: String): Boolean = findCall(callId)?.let { it.splitFromConference(); true } ?: false

    fun dropConferenceCall(callId: String): Boolean = findCall(callId)?.let { it.disconnect(); true } ?: false

    fun sendDtmfTone(digit: Char): Boolean {
        val active = callInState(Call.STATE_ACTIVE) ?: return false
        active.playDtmfTone(digit)
        active.stopDtmfTone()
        return true
    }

    fun toggleMute(): Boolean {
        isCallMuted = !isCallMuted
        setMuted(isCallMuted)
        return isCallMuted
    }

    fun setSpeakerOn(on: Boolean) {
        // Off uses ROUTE_WIRED_OR_EARPIECE, which getCurrentAudioDevice reads back as EARPIECE
        // unless the route becomes WIRED_HEADSET.
        setAudioRoute(if (on) CallAudioState.ROUTE_SPEAKER else CallAudioState.ROUTE_WIRED_OR_EARPIECE)
    }

    @Suppress("DEPRECATION")
    fun getCurrentAudioDevice(): String = when (callAudioState?.route) {
        CallAudioState.ROUTE_SPEAKER -> "SPEAKER"
        CallAudioState.ROUTE_BLUETOOTH -> "BLUETOOTH"
        CallAudioState.ROUTE_WIRED_HEADSET -> "WIRED_HEADSET"
        else -> "EARPIECE"
    }

    fun setAudioDevice(device: String) {
        val route = when (device) {
            "SPEAKER" -> CallAudioState.ROUTE_SPEAKER
            "BLUETOOTH" -> CallAudioState.ROUTE_BLUETOOTH
            "WIRED_HEADSET" -> CallAudioState.ROUTE_WIRED_HEADSET
            "EARPIECE" -> CallAudioState.ROUTE_EARPIECE
            else -> {
                Log.w(logTag, "Unknown audio device: $device")
                // Unknown names only log, leaving the route unchanged.
                return
            }
        }
        setAudioRoute(route)
    }

    fun checkWifiCallStatus(): Boolean =
        callInState(Call.STATE_ACTIVE)?.details?.hasProperty(Call.Details.PROPERTY_WIFI) ?: false

    fun releaseProximityLock() {
        // Released only while held, since releasing an unheld wake lock throws.
        proximityWakeLock?.let { if (it.isHeld) it.release() }
    }
}
