/*
 * Flattens an audio device into a string-keyed map that a method channel can carry; String.valueOf
 * turns a null product name into the text "null".
 */
package devices;

import android.media.AudioDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public final class AudioDeviceMapper {
    /** The device's id, name (its product name), type and address. */
    public static Map describe(AudioDeviceInfo info) {
        HashMap description = new HashMap();
        description.put("id", info.getId());
        description.put("name", String.valueOf(info.getProductName()));
        description.put("type", info.getType());
        description.put("address", info.getAddress());
        return description;
    }
}
