/*
 * Registers its device callback and requests focus in the constructor, so both are live from
 * creation until release(), which CallService calls from onDestroy. The callback and the focus
 * listener are each handed this controller. sendEvent reads CallChannel.instance afresh on every
 * call, so events raised while no channel exists are lost, not queued.
 */
package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import call.channel.CallChannel;

import plugin.MethodChannel;

/**
 * Created with the call service: it listens for audio devices, holds transient voice-call audio
 * focus and forwards both to Flutter through the shared CallChannel's method channel.
 */
public final class AudioController {

    public final AudioManager audioManager;

    public final AudioDeviceCallbackImpl deviceCallback;

    public final AudioFocusRequest focusRequest;

    public AudioController(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Built before registering so the field holds the very object that release() later
        // unregisters.
        this.deviceCallback = new AudioDeviceCallbackImpl(this);
        this.audioManager.registerAudioDeviceCallback(this.deviceCallback, null);
        this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .setOnAudioFocusChangeListener(new AudioFocusListener(this))
                .build();
        // Abandoning needs this same request object, which is why it is kept in a field.
        this.audioManager.requestAudioFocus(this.focusRequest);
    }

    /** Invokes the method on Flutter; dropped when no call channel reaches Flutter. */
    public final void sendEvent(String name, Object data) {
        CallChannel callChannel = CallChannel.instance;
        // A missing shared channel or a missing method channel both end with the event skipped.
        MethodChannel methodChannel = callChannel != null ? callChannel.methodChannel : null;
        if (methodChannel != null) {
            methodChannel.invokeMethod(name, data);
        }
    }

    public final void handleFocusLoss() {
        this.audioManager.abandonAudioFocusRequest(this.focusRequest);
    }

    public final void release() {
        this.audioManager.unregisterAudioDeviceCallback(this.deviceCallback);
        this.audioManager.abandonAudioFocusRequest(this.focusRequest);
    }
}
