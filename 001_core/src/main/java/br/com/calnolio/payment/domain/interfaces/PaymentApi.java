package br.com.calnolio.payment.domain.interfaces;

import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.KeyTableInfo;
import br.com.calnolio.payment.domain.datamodel.TerminalInfo;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;

/**
 * Payment operations of the terminal's hardware. The payment steps are reported to the
 * {@link EmvCallback} the device was built with.
 */
public interface PaymentApi {

    void init(TerminalInfo terminalInfo);

    void pay(int amount, TransTypeEnum transType, Installment installment);

    void payWithTracks(int amount, TransTypeEnum transType, Installment installment, String[] tracks);

    void readCardInfo(ReadCardInfoListener readCardInfoListener);

    void detectCard(DetectCardListener detectCardListener, boolean validateCard);

    void handleRemoveCard(RemoveCardListener removeCardListener);

    void updateAmount(int newAmount);

    void stopPayment();

    void removeCallbacks();

    void enableMagStripeFallback(boolean enableFallback);

    void cancelCardRead();

    void loadTables(KeyTableInfo keyTableInfo);

    /**
     * Steps the device asks for during a payment
     */
    interface EmvCallback extends InternalFlow.InternalPaymentFlowListener {
    }
}
