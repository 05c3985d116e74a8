/*
 * Reads the model from Build on each call and keeps one main-looper handler.
 */
package br.com.calnolio.payment.domain.wrapper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import br.com.calnolio.payment.domain.interfaces.AndroidDeviceInfo;

/**
 * Device information read from the Android system
 */
public class AndroidDeviceInfoWrapper implements AndroidDeviceInfo {

    private final Handler mainHandler;

    public AndroidDeviceInfoWrapper(Context context) {
        // Built on Looper.getMainLooper(), so this works from any thread, and getMainHandler
        // returns the same handler each time.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public Handler getMainHandler() {
        return mainHandler;
    }
}
