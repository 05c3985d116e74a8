package br.com.calnolio.payment.domain.factory;

import br.com.calnolio.payment.domain.interfaces.FlowLocker;

import java.util.concurrent.CountDownLatch;

/**
 * Provides the lockers that hold a payment step until the app answers
 */
public class FlowLockProvider {

    /**
     * Get a new one-shot locker: lock blocks until unlock, and an unlock that comes first lets
     * lock return at once
     *
     * @return A new {@link FlowLocker}
     */
    public FlowLocker getFlowLocker() {
        CountDownLatch latch = new CountDownLatch(1);
        return new FlowLocker() {
            @Override
            public void lock() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void unlock() {
                latch.countDown();
            }
        };
    }
}
