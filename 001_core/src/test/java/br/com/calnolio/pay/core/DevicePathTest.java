/*
 * Drives the public PAL providers end to end on the MOCK model. setUp initializes PAL, registers a
 * RecordingListener and loads two AIDs and one CAPK. Each test then plays the cardholder through
 * MockDependencyProvider's static insertCard and removeCard. Callbacks arrive on another thread,
 * so tests wait through listener.awaitStep and awaitResult, or through the reports queue that the
 * one-off listeners fill and next() drains.
 */
package br.com.calnolio.pay.core;

import static br.com.calnolio.pay.core.PalTest.assertResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.calnolio.payment.domain.datamodel.Aid;
import br.com.calnolio.payment.domain.datamodel.ApnInfo;
import br.com.calnolio.payment.domain.datamodel.CardInfo;
import br.com.calnolio.payment.domain.datamodel.Capk;
import br.com.calnolio.payment.domain.datamodel.KeyTableInfo;
import br.com.calnolio.payment.domain.datamodel.PrinterBuffer;
import br.com.calnolio.payment.domain.datamodel.Result;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.interfaces.DetectCardListener;
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener;
import br.com.calnolio.payment.domain.interfaces.RemoveCardListener;
import br.com.calnolio.posandroid.hal.mock.provider.MockDependencyProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * PAL on the MOCK model, as a payment app uses it
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePathTest {

    /**
     * Passes the Luhn check (digit sum 30); the detectCard test changes the last digit to 2, which
     * gives 31 and fails.
     */
    private static final String VISA = "4111111111111111";

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    private final BlockingQueue<Object> reports = new ArrayBlockingQueue<>(4);
    private PaymentProvider provider;

    @Before
    public void setUp() throws PalException {
        // The model must be set before PAL.initialize; the initializeByDevice test later switches
        // it away from MOCK.
        ShadowBuild.setModel("MOCK");
        assertEquals(0, PAL.initialize(context));
        provider = PAL.getPaymentProvider();
        provider.setPaymentFlowListener(listener);
        // The listener always picks the last candidate, so with these two AIDs it answers index 1
        // and the expected step is appSelected A0000000031010.
        provider.loadKeyTable(KeyTableInfo.builder()
                .aidList(Arrays.asList(Aid.builder().aid("A0000000041010").build(), Aid.builder().aid("A0000000031010").build()))
                .capkList(Arrays.asList(Capk.builder().rid("A000000003").index("92").build()))
                .build());
    }

    @After
    public void tearDown() {
        PAL.finish();
        // The inserted card lives in static state and would outlive this test without this call.
        MockDependencyProvider.removeCard();
    }

    @Test
    public void creditPaymentIsApproved() throws Exception {
        MockDependencyProvider.insertCard(VISA);
        provider.startPayment(1050, TransTypeEnum.CREDIT);
        assertResult(MockDependencyProvider.SUCCESS, 0, listener.awaitResult());
        assertEquals(2, listener.apps.size());
        // The quantity 3 is the listener's fixed answer to every installment request; only the
        // credit payment reaches that step, as the debit test checks.
        assertEquals(3, listener.paymentInfo.getInstallment().getQuantity());
        // The expected steps show the flow still waiting for the card to leave after its result;
        // removing the card here lets it finish.
        MockDependencyProvider.removeCard();
        listener.awaitStep("cardRemoved");
        assertEquals(Arrays.asList("cardDetection", "chipDetected", "appSelection", "appSelected A0000000031010",
                "pin", "installment", "online", "result", "removeCard", "cardRemoved"), listener.steps);
    }

    @Test
    public void declinedOnlineResultIsDeclined() throws Exception {
        // Replaces the listener's default online answer 00.
        listener.authorizationResponseCode = "51";
        MockDependencyProvider.insertCard(VISA);
        provider.startPayment(1050, TransTypeEnum.DEBIT);
        assertResult(MockDependencyProvider.DECLINED, 0, listener.awaitResult());
        assertFalse(listener.steps.contains("installment"));
    }

    @Test
    public void continuePaymentChangesTheAmount() throws Exception {
        // The hook runs inside onInstallmentSelection before the installment is answered, so 2000
        // is in place when online processing builds the PaymentInfo, not the starting 1050.
        listener.onInstallment = () -> provider.continuePayment(2000);
        MockDependencyProvider.insertCard(VISA);
        provider.startPayment(1050, TransTypeEnum.CREDIT);
        listener.awaitResult();
        assertEquals(2000, listener.paymentInfo.getAmount());
    }

    @Test
    public void stopPaymentEndsThePaymentAndRemovedCallbacksHearNothing() throws Exception {
        // No card is inserted, so the payment waits at card detection until stopPayment must end
        // it with CANCELLED.
        provider.startPayment(1050);
        listener.awaitStep("cardDetection");
        provider.stopPayment();
        assertResult(MockDependencyProvider.CANCELLED, 0, listener.awaitResult());
        // Cleared so the next awaitStep matches the second payment's cardDetection, not the first
        // one's.
        listener.steps.clear();
        provider.startPayment(1050);
        listener.awaitStep("cardDetection");
        provider.removeCallbacks();
        MockDependencyProvider.insertCard(VISA);
        // Gives any stray callback time to appear; after removeCallbacks, inserting the card must
        // add nothing to steps.
        Thread.sleep(200);
        assertEquals(Arrays.asList("cardDetection"), listener.steps);
    }

    @Test
    public void magneticTracksPayment() throws Exception {
        provider.startPaymentWithMagTracks(1050, new String[]{"", ";" + VISA + "=28121010000?"});
        assertResult(MockDependencyProvider.SUCCESS, 0, listener.awaitResult());
        // The CVV 123 is the listener's answer to onCvvInsertion.
        assertEquals("123", listener.paymentInfo.getCvv());
    }

    @Test
    public void chipCardTrackNeedsFallback() throws Exception {
        // Differs from the previous test's track only in the first service code digit, 2 instead
        // of 1, which marks a chip card; it must be refused until fallback is enabled.
        String[] tracks = {"", ";" + VISA + "=28122010000?"};
        provider.startPaymentWithMagTracks(1050, tracks);
        assertResult(MockDependencyProvider.REFUSED, 0, listener.awaitResult());
        // Without this, awaitResult would return at once on the first payment's leftover result
        // step.
        listener.steps.clear();
        provider.enableMagStripeFallback(true);
        provider.startPaymentWithMagTracks(1050, tracks);
        assertResult(MockDependencyProvider.SUCCESS, 0, listener.awaitResult());
    }

    @Test
    public void readCardInfoReportsTheInsertedCardOrTheCancel() throws Exception {
        ReadCardInfoListener reader = new ReadCardInfoListener() {
            @Override
            public void onCardRead(CardInfo cardInfo) {
                reports.add(cardInfo);
            }

            @Override
            public void onError(Result result) {
                reports.add(result);
            }
        };
        provider.readCardInfo(reader);
        MockDependencyProvider.insertCard(VISA);
        assertEquals(VISA, ((CardInfo) next()).getPan());
        // Removed so the second read finds no card and is still waiting when cancelReadCard
        // arrives.
        MockDependencyProvider.removeCard();
        provider.readCardInfo(reader);
        provider.cancelReadCard();
        assertResult(MockDependencyProvider.CANCELLED, 0, (Result) next());
    }

    @Test
    public void detectCardValidatesAndWaitsForRemoval() throws Exception {
        DetectCardListener detector = new DetectCardListener() {
            @Override
            public void onCardDetected(CardInfo cardInfo) {
                reports.add(cardInfo);
            }

            @Override
            public void onError(PalException e) {
                reports.add(e);
            }
        };
        MockDependencyProvider.insertCard("4111111111111112");
        provider.detectCard(detector, true);
        assertEquals(MockDependencyProvider.REFUSED, ((PalException) next()).getCode());
        // The invalid card stays in; without the validation flag it must be reported as CardInfo.
        provider.detectCard(detector);
        assertTrue(next() instanceof CardInfo);
        provider.waitForCardRemoval(new RemoveCardListener() {
            @Override
            public void onCardRemoved() {
                reports.add("removed");
            }

            @Override
            public void onError(PalException e) {
                reports.add(e);
            }
        });
        MockDependencyProvider.removeCard();
        assertEquals("removed", next());
    }

    @Test
    public void printWritesTheLines() throws Exception {
        PrinterProvider printer = PAL.getPrinterProvider();
        assertTrue(printer.isSupportedPrinting());
        PrintStream out = System.out;
        ByteArrayOutputStream paper = new ByteArrayOutputStream();
        // System.out is restored as soon as print returns, so the lines must be written before
        // then to land in paper.
        System.setOut(new PrintStream(paper, true));
        try {
            printer.print(PrinterBuffer.builder().line("TOTAL").line("10,50").build(), () -> reports.add("done"));
        } finally {
            System.setOut(out);
        }
        assertEquals("done", next());
        assertEquals(List.of("TOTAL", "10,50"), paper.toString().lines().toList());
    }

    @Test
    public void settings() throws Exception {
        SystemConfigProvider settings = PAL.getSystemConfigProvider();
        assertFalse(settings.configureApn(ApnInfo.builder().apn("").build()));
        assertTrue(settings.configureApn(ApnInfo.builder().apn("zap.vivo.com.br").build()));
        assertTrue(settings.enableMobileNetwork(true));
        assertTrue(settings.enableStatusBar(false));
        assertEquals("robolectric MOCK", settings.getDeviceInfo().getFullDeviceName());
        File apk = File.createTempFile("app", ".apk");
        assertEquals(MockDependencyProvider.SUCCESS, settings.installApk(apk.getPath()).getResultCode());
        assertTrue(apk.delete());
        // The same path must now be refused, so the result depends on the file existing.
        assertEquals(MockDependencyProvider.REFUSED, settings.installApk(apk.getPath()).getResultCode());
        assertEquals(MockDependencyProvider.SUCCESS, settings.uninstallApk(context.getPackageName()).getResultCode());
        assertEquals(MockDependencyProvider.REFUSED, settings.uninstallApk("br.com.missing").getResultCode());
    }

    @Test
    public void initializeByDeviceUsesTheHandedInProvider() throws Exception {
        // setUp already initialized PAL, so this call returns -107 and the existing providers keep
        // working.
        assertEquals(-107, PAL.initializeByDevice(context, null));
        assertTrue(PAL.getPrinterProvider().isSupportedPrinting());
        PAL.finish();
        ShadowBuild.setModel("robolectric");
        assertEquals(0, PAL.initializeByDevice(context, new MockDependencyProvider(context, null)));
        assertTrue(PAL.isInitialized());
        assertTrue(PAL.getPrinterProvider().isSupportedPrinting());
        assertTrue(PAL.getSystemConfigProvider().enableStatusBar(true));
    }

    @Test
    public void initializeAfterAFailedInitializeLoadsTheDeviceAgain() throws Exception {
        PAL.finish();
        assertEquals(-99, PAL.initialize(null, context));
        assertEquals(0, PAL.initialize(context));
        PAL.getPaymentProvider().setPaymentFlowListener(listener);
        PAL.getPaymentProvider().startPayment(1050);
        listener.awaitStep("cardDetection");
    }

    private Object next() throws InterruptedException {
        // Gives null after five seconds without a report, so the caller's cast or assertion fails
        // instead of hanging.
        return reports.poll(5, TimeUnit.SECONDS);
    }
}
