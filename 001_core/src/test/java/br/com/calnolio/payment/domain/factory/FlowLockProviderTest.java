/*
 * Checks FlowLocker as a one-shot gate: an unlock before lock lets lock return, and each
 * getFlowLocker call gives a new locker, unaffected by unlocking an earlier one.
 */
package br.com.calnolio.payment.domain.factory;

import static org.junit.Assert.assertTrue;

import br.com.calnolio.payment.domain.interfaces.FlowLocker;

import org.junit.Test;

public class FlowLockProviderTest {

    @Test(timeout = 5000)
    public void unlockBeforeLockDoesNotBlock() {
        FlowLocker locker = new FlowLockProvider().getFlowLocker();
        locker.unlock();
        locker.lock();
    }

    @Test(timeout = 5000)
    public void eachLockerIsNew() throws InterruptedException {
        FlowLockProvider provider = new FlowLockProvider();
        provider.getFlowLocker().unlock();
        Thread waiting = new Thread(provider.getFlowLocker()::lock);
        waiting.start();
        waiting.join(200);
        assertTrue(waiting.isAlive());
        // Frees the thread still blocked in lock.
        waiting.interrupt();
    }
}
