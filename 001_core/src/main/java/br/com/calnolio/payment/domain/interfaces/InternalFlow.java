/*
 * Links an adapter to PAL: PosAndroidWrapper forwards each device step to this listener unchanged,
 * and PaymentApi.EmvCallback extends it, so device and PAL share one set of steps.
 */
package br.com.calnolio.payment.domain.interfaces;

import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo;
import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.PaymentInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult;
import br.com.calnolio.payment.domain.datamodel.PinLayoutConfig;
import br.com.calnolio.payment.domain.datamodel.Result;
import br.com.calnolio.payment.domain.datamodel.TransAppSelectedInfo;

import java.util.List;

/**
 * Flow between an adapter and PAL
 */
public interface InternalFlow {

    /**
     * Steps an adapter reports during a payment; the steps that return a value block until the
     * app answers
     */
    interface InternalPaymentFlowListener {

        /**
         * Blocks until the app answers; the int is the selected application's index.
         */
        int onTransAppSelection(List<CandidateAppInfo> candidateAppInfoList);

        Installment onInstallmentSelection();

        void onCardDetection();

        void onCardReTap();

        void onCardDetected(boolean isIccCard);

        /**
         * Blocks until the app picks the layout of the PIN screen.
         */
        PinLayoutConfig onInsertPassword(boolean isPinOffline, int remainingPinTries, boolean supportCustomAsteriskPosition);

        String onCvvInsertion();

        /**
         * Blocks for the whole online round trip until the app supplies its result.
         */
        PaymentOnlineResult onOnlineProcessing(PaymentInfo paymentInfo);

        void onResult(Result result);

        void onTransAppSelected(TransAppSelectedInfo transAppSelectedInfo);

        void onRemoveCard();

        void onCardRemoved();
    }
}
