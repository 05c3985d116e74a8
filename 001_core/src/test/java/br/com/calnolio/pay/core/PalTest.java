/*
 * Checks the PAL life cycle without the MOCK model. Initialize succeeds once and returns -107
 * until finish; the provider getters throw before any initialize. An unknown injected model gives
 * -108, and the default adapter blocks its payment thread at app selection until the test answers
 * or stops it. tearDown finishes PAL and drops any injected device info, so every test starts
 * uninitialized.
 */
package br.com.calnolio.pay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Handler;

import br.com.calnolio.payment.domain.datamodel.Result;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.interfaces.AndroidDeviceInfo;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Life-cycle of PAL and the default adapter, on the Robolectric model
 */
@RunWith(RobolectricTestRunner.class)
public class PalTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PAL.finish();
        // Undoes the device info injected by absentDeviceModuleGives108 so later tests don't see
        // its model.
        PAL.setAndroidDeviceInfo(null);
    }

    @Test
    public void initializeTakesTheDefaultBranchOnceUntilFinish() {
        assertEquals(0, PAL.initialize(context));
        assertTrue(PAL.isInitialized());
        assertEquals(-107, PAL.initialize(context));
        PAL.finish();
        assertFalse(PAL.isInitialized());
        assertEquals(0, PAL.initialize(context));
    }

    @Test
    public void gettersThrowBeforeInitialize() {
        // Callable lets each getter throw its checked PalException; a getter that returns, or
        // throws anything else, fails the test.
        for (Callable<?> getter : Arrays.<Callable<?>>asList(PAL::getPaymentProvider, PAL::getPrinterProvider, PAL::getSystemConfigProvider)) {
            try {
                getter.call();
                fail();
            } catch (PalException e) {
                assertEquals(-9, e.getCode());
                assertEquals(-106, e.getCategoryCode());
            } catch (Exception e) {
                fail(e.toString());
            }
        }
    }

    @Test
    public void absentDeviceModuleGives108() {
        PAL.setAndroidDeviceInfo(new AndroidDeviceInfo() {
            @Override
            public String getModel() {
                return "A920";
            }

            @Override
            public Handler getMainHandler() {
                return null;
            }
        });
        // A model with no device module must fail with -108 and leave PAL uninitialized.
        assertEquals(-108, PAL.initialize(context));
        assertFalse(PAL.isInitialized());
    }

    @Test
    public void defaultAdapterWaitsForTheAppSelection() throws Exception {
        RecordingListener listener = new RecordingListener();
        Thread payment = startWaitingPayment(listener);
        // The pause shows the payment thread takes no further step until an app is chosen.
        Thread.sleep(100);
        assertEquals(Arrays.asList("appSelection"), listener.steps);
        listener.callback.setSelectedAppIndex(0);
        payment.join(5000);
        assertEquals(Arrays.asList("appSelection", "cardDetection", "removeCard"), listener.steps);
    }

    @Test
    public void invalidAmountsAreReported() throws Exception {
        PAL.initialize(context);
        PaymentProvider provider = PAL.getPaymentProvider();
        RecordingListener listener = new RecordingListener();
        provider.setPaymentFlowListener(listener);
        provider.startPayment(-1);
        // No wait is used, so the invalid amount must be reported before startPayment returns.
        assertResult(-2, -204, listener.result);
        // Reset so the next assertion can't pass on the first result.
        listener.result = null;
        provider.startPaymentWithMagTracks(0, new String[]{"", ";4111111111111111=25121010000?"});
        assertResult(-2, -204, listener.result);
    }

    @Test
    public void stopPaymentReleasesAWaitingStep() throws Exception {
        Thread payment = startWaitingPayment(new RecordingListener());
        PAL.getPaymentProvider().stopPayment();
        payment.join(5000);
        assertFalse(payment.isAlive());
    }

    /* Starts a payment on the default adapter that waits for the app selection */
    private Thread startWaitingPayment(RecordingListener listener) throws Exception {
        PAL.initialize(context);
        PaymentProvider provider = PAL.getPaymentProvider();
        listener.answer = false;
        provider.setPaymentFlowListener(listener);
        // startPayment runs on its own thread because on the default adapter it blocks at app
        // selection.
        Thread payment = new Thread(() -> provider.startPayment(1050));
        payment.start();
        listener.awaitStep("appSelection");
        return payment;
    }

    /**
     * Shared with DevicePathTest to check both result code and category.
     */
    static void assertResult(int code, int category, Result result) {
        assertEquals(code, result.getResultCode());
        assertEquals(category, result.getCategoryCode());
    }
}
