package br.com.calnolio.payment.domain.pin;

import android.content.Context;
import android.os.Handler;

/**
 * Holds what the PIN entry screen is shown with: the application context and the main handler
 */
public class PinLayoutHandler {

    private final Context context;
    private final Handler handler;

    public PinLayoutHandler(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
}
