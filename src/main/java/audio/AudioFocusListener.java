/*
 * Relays audio focus changes to the controller. On a permanent focus loss the controller's handler
 * runs first, and then every change code is sent as an event.
 */
package audio;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final AudioController controller;

    public AudioFocusListener(AudioController audioController) {
        this.controller = audioController;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            this.controller.handleFocusLoss();
        }
        this.controller.sendEvent("onAudioFocusChanged", focusChange);
    }
}
