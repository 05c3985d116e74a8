package br.com.calnolio.payment.domain.interfaces;

/**
 * Result of a print
 */
public interface PrintCallback {

    void onPrintDone();
}
