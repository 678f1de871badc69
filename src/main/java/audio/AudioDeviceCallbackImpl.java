/*
 * Forwards Android audio device connection changes to the controller. Each callback turns the
 * reported devices into descriptions through the mapper and sends them as one named event.
 */
package audio;

import checks.ParameterChecks;
import devices.AudioDeviceMapper;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import java.util.ArrayList;

public final class AudioDeviceCallbackImpl extends AudioDeviceCallback {

    public final AudioController controller;

    public AudioDeviceCallbackImpl(AudioController audioController) {
        this.controller = audioController;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        ParameterChecks.checkNotNull(addedDevices, "addedDevices");
        // The list is presized to the array length and keeps the devices' order. An empty array
        // still sends an event, with an empty list.
        ArrayList descriptions = new ArrayList(addedDevices.length);
        for (AudioDeviceInfo info : addedDevices) {
            descriptions.add(AudioDeviceMapper.describe(info));
        }
        this.controller.sendEvent("onAudioDevicesAdded", descriptions);
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        ParameterChecks.checkNotNull(removedDevices, "removedDevices");
        // This mirrors the added-devices path. Only the event name differs, so both handlers must
        // be changed together.
        ArrayList descriptions = new ArrayList(removedDevices.length);
        for (AudioDeviceInfo info : removedDevices) {
            descriptions.add(AudioDeviceMapper.describe(info));
        }
        this.controller.sendEvent("onAudioDevicesRemoved", descriptions);
    }
}
