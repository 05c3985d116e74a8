/*
 * Callers can check hasPrinterSupport before print, which reports completion through the
 * callback's onPrintDone.
 */
package br.com.calnolio.payment.domain.interfaces.device;

import br.com.calnolio.payment.domain.datamodel.PrinterBuffer;
import br.com.calnolio.payment.domain.interfaces.PrintCallback;

/**
 * Receipt printer of the terminal
 */
public interface PrinterApi {

    boolean hasPrinterSupport();

    void print(PrinterBuffer printerBuffer, PrintCallback printCallback);
}
