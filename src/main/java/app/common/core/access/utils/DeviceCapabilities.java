package app.common.core.access.utils;

import android.os.Build;

public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * Whether this Android release lets an accessibility service take fingerprint-sensor gestures
     * (Android 8 on); the gesture screen also asks whether the device has the sensor.
     */
    public static boolean isFingerprintSupported() {
        // A release check only: true on every Android 8 device, with or without a sensor.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
