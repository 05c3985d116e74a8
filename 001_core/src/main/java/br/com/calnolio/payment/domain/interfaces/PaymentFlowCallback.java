/*
 * Handed to the app in onCallbackInstance; each setter carries the value that one waiting step of
 * InternalPaymentFlowListener returns, such as the String of onCvvInsertion.
 */
package br.com.calnolio.payment.domain.interfaces;

import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult;
import br.com.calnolio.payment.domain.datamodel.PinLayoutConfig;

/**
 * Answers of the app to the waiting steps of {@link PaymentFlowListener}
 */
public interface PaymentFlowCallback {

    /**
     * Index into the list given to onTransAppSelection.
     */
    void setSelectedAppIndex(int selectedAppIndex);

    void setSelectedInstallment(Installment selectedInstallment);

    void setSelectedPinLayoutConfig(PinLayoutConfig selectedPinLayoutConfig);

    void setSelectedCvv(String selectedCvv);

    void setPaymentOnlineResult(PaymentOnlineResult paymentOnlineResult);
}
