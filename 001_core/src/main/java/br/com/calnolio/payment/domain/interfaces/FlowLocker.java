package br.com.calnolio.payment.domain.interfaces;

/**
 * Holds a payment step until it is released
 */
public interface FlowLocker {

    /* Blocks until unlock is called, or returns at once if it already was */
    void lock();

    void unlock();
}
