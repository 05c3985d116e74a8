package br.com.calnolio.payment.domain.interfaces;

import android.os.Handler;

/**
 * Information about the device PAL runs on
 */
public interface AndroidDeviceInfo {

    /**
     * @return The device model, which decides the adapter and device provider PAL loads
     */
    String getModel();

    /**
     * @return A handler bound to the main looper
     */
    Handler getMainHandler();
}
