package br.com.calnolio.payment.domain.utils;

import android.os.Build;

/**
 * Resolves the device's name
 */
public final class DeviceNameResolver {

    private DeviceNameResolver() {
    }

    /**
     * @return The manufacturer and model of the device
     */
    public static String resolve() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
