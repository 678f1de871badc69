package audio;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final AudioController controller;

    public AudioFocusListener(AudioController audioController) {
        this.controller = audioController;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        AudioController audioController = this.controller;
        // -1: focus lost
        if (i == -1) {
            audioController.handleFocusLoss();
        }
        // Every focus change, including a loss, is forwarded with its raw code, after any loss
        // handling has run.
        audioController.sendEvent("onAudioFocusChanged", Integer.valueOf(i));
    }
}
