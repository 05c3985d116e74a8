/*
 * Runs one credit payment on the MOCK model and prints each stage to standard output: initialize,
 * load one AID, insert a card, pay and await the result. It then removes the card, prints a
 * receipt carrying the result message, and finishes PAL. One test with no assertions, meant to be
 * read as sample use.
 */
package br.com.calnolio.pay.core;

import br.com.calnolio.payment.domain.datamodel.Aid;
import br.com.calnolio.payment.domain.datamodel.Capk;
import br.com.calnolio.payment.domain.datamodel.KeyTableInfo;
import br.com.calnolio.payment.domain.datamodel.PrinterBuffer;
import br.com.calnolio.payment.domain.datamodel.Result;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
import br.com.calnolio.posandroid.hal.mock.provider.MockDependencyProvider;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * A payment app's use of PAL on the MOCK terminal: run it with mvn -B -q test -Dtest=PalExample
 */
@RunWith(RobolectricTestRunner.class)
public class PalExample {

    @Test
    public void run() throws Exception {
        // Set before initialize so PAL is brought up on the MOCK model.
        ShadowBuild.setModel("MOCK");
        System.out.println("initialize: " + PAL.initialize(RuntimeEnvironment.getApplication()));
        PaymentProvider payment = PAL.getPaymentProvider();
        payment.loadKeyTable(KeyTableInfo.builder()
                .aidList(Arrays.asList(Aid.builder().aid("A0000000031010").build()))
                .capkList(Arrays.asList(Capk.builder().rid("A000000003").index("92").build()))
                .build());
        RecordingListener listener = new RecordingListener();
        payment.setPaymentFlowListener(listener);
        MockDependencyProvider.insertCard("4111111111111111");
        payment.startPayment(1050, TransTypeEnum.CREDIT);
        Result result = listener.awaitResult();
        System.out.println("payment steps: " + listener.steps);
        System.out.println("payment: " + result.getResultCode() + " " + result.getMessage());
        // The payment still waits for the card to leave after its result, so the card is removed
        // before printing.
        MockDependencyProvider.removeCard();
        PAL.getPrinterProvider().print(PrinterBuffer.builder().line("PAL EXAMPLE").line("CREDIT 10,50").line(result.getMessage()).build(),
                () -> System.out.println("print: done"));
        PAL.finish();
        System.out.println("finish: initialized " + PAL.isInitialized());
    }
}
