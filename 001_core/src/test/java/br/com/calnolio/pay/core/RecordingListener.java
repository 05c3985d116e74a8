/*
 * Records each flow callback as a step name and answers the steps that wait for input through the
 * PaymentFlowCallback, so onCallbackInstance must arrive before them. Callbacks run on the payment
 * thread while tests read on theirs, hence the synchronized list and volatile fields. Answers are
 * fixed: the last app, installment quantity 3, a default PIN layout, CVV 123 and
 * authorizationResponseCode.
 */
package br.com.calnolio.pay.core;

import static org.junit.Assert.assertTrue;

import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo;
import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.PaymentInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult;
import br.com.calnolio.payment.domain.datamodel.PinLayoutConfig;
import br.com.calnolio.payment.domain.datamodel.Result;
import br.com.calnolio.payment.domain.datamodel.TransAppSelectedInfo;
import br.com.calnolio.payment.domain.interfaces.PaymentFlowCallback;
import br.com.calnolio.payment.domain.interfaces.PaymentFlowListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the steps of a payment; with answer set, it answers each waiting step at once.
 */
class RecordingListener implements PaymentFlowListener {

    final List<String> steps = Collections.synchronizedList(new ArrayList<>());
    PaymentFlowCallback callback;
    boolean answer = true;
    /**
     * Answer sent to every online request; tests override it to get a decline.
     */
    String authorizationResponseCode = "00";
    /**
     * Runs inside installment selection before the installment is answered, so a test can change
     * the payment there.
     */
    Runnable onInstallment = () -> { };
    volatile List<CandidateAppInfo> apps;
    volatile PaymentInfo paymentInfo;
    volatile Result result;

    void awaitStep(String step) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds; any earlier occurrence of the step
        // counts, which is why tests clear steps between payments.
        for (int i = 0; i < 500 && !steps.contains(step); i++) {
            Thread.sleep(10);
        }
        assertTrue(step + " not in " + steps, steps.contains(step));
    }

    Result awaitResult() throws InterruptedException {
        // onResult stores result before adding the step, so the field is set once the step is
        // seen.
        awaitStep("result");
        return result;
    }

    @Override
    public void onCallbackInstance(PaymentFlowCallback paymentFlowCallback) {
        callback = paymentFlowCallback;
    }

    @Override
    public void onTransAppSelection(List<CandidateAppInfo> candidateAppInfoList) {
        apps = candidateAppInfoList;
        steps.add("appSelection");
        if (answer) {
            // With two candidates this answers index 1; with answer false nothing replies and the
            // flow waits for the test.
            callback.setSelectedAppIndex(candidateAppInfoList.size() - 1);
        }
    }

    @Override
    public void onInstallmentSelection() {
        steps.add("installment");
        onInstallment.run();
        callback.setSelectedInstallment(Installment.builder().quantity(3).build());
    }

    @Override
    public void onCardDetection() {
        steps.add("cardDetection");
    }

    @Override
    public void onCardReTap() {
        steps.add("cardReTap");
    }

    @Override
    public void onCardDetected(boolean isIccCard) {
        steps.add(isIccCard ? "chipDetected" : "magDetected");
    }

    @Override
    public void onInsertPassword(boolean isPinOffline, int remainingPinTries, boolean supportCustomAsteriskPosition) {
        steps.add("pin");
        // Replies with a default layout whatever the offline flag or remaining tries.
        callback.setSelectedPinLayoutConfig(new PinLayoutConfig());
    }

    @Override
    public void onCvvInsertion() {
        steps.add("cvv");
        callback.setSelectedCvv("123");
    }

    @Override
    public void onOnlineProcessing(PaymentInfo paymentInfo) {
        // Stored before the reply so the test sees the amount and installment actually sent
        // online.
        this.paymentInfo = paymentInfo;
        steps.add("online");
        callback.setPaymentOnlineResult(PaymentOnlineResult.builder().authorizationResponseCode(authorizationResponseCode).build());
    }

    @Override
    public void onResult(Result result) {
        this.result = result;
        steps.add("result");
    }

    @Override
    public void onTransAppSelected(TransAppSelectedInfo transAppSelectedInfo) {
        steps.add("appSelected " + transAppSelectedInfo.getAid());
    }

    @Override
    public void onRemoveCard() {
        steps.add("removeCard");
    }

    @Override
    public void onCardRemoved() {
        steps.add("cardRemoved");
    }
}
