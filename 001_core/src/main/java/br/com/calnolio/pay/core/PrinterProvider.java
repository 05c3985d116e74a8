package br.com.calnolio.pay.core;

import br.com.calnolio.payment.domain.datamodel.PrinterBuffer;
import br.com.calnolio.payment.domain.interfaces.PrintCallback;
import br.com.calnolio.payment.domain.interfaces.device.PrinterApi;

/**
 * Class responsible for printer control and information
 */
public class PrinterProvider {

    private PrinterApi printer;

    /**
     * Package-private; PAL builds it with the printer API read once from the device provider.
     * Calls are forwarded as they are, so a null API makes each call throw.
     */
    PrinterProvider(PrinterApi device) {
        this.printer = device;
    }

    /**
     * Check if the printer is supported
     * @return true if supported, false otherwise
     */
    public boolean isSupportedPrinting() {
        return this.printer.hasPrinterSupport();
    }

    /**
     * Print the given printer buffer
     * @param printerBuffer A valid PrintBuffer object
     * @param callback print callback
     */
    public void print(PrinterBuffer printerBuffer, PrintCallback callback) {
        this.printer.print(printerBuffer, callback);
    }
}
