package br.com.calnolio.payment.domain.interfaces;

import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentInfo;
import br.com.calnolio.payment.domain.datamodel.Result;
import br.com.calnolio.payment.domain.datamodel.TransAppSelectedInfo;

import java.util.List;

/**
 * Payment flow steps reported to the app. A step that needs an answer waits until the app gives
 * it through the {@link PaymentFlowCallback} received in onCallbackInstance.
 */
public interface PaymentFlowListener {

    void onCallbackInstance(PaymentFlowCallback paymentFlowCallback);

    /* Answered by setSelectedAppIndex */
    void onTransAppSelection(List<CandidateAppInfo> candidateAppInfoList);

    /* Answered by setSelectedInstallment */
    void onInstallmentSelection();

    void onCardDetection();

    void onCardReTap();

    void onCardDetected(boolean isIccCard);

    /* Answered by setSelectedPinLayoutConfig */
    void onInsertPassword(boolean isPinOffline, int remainingPinTries, boolean supportCustomAsteriskPosition);

    /* Answered by setSelectedCvv */
    void onCvvInsertion();

    /* Answered by setPaymentOnlineResult */
    void onOnlineProcessing(PaymentInfo paymentInfo);

    void onResult(Result result);

    void onTransAppSelected(TransAppSelectedInfo transAppSelectedInfo);

    void onRemoveCard();

    void onCardRemoved();
}
