package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;
import lombok.Getter;

/**
 * Payment data sent to online processing
 */
@Builder
@Getter
public class PaymentInfo {

    /* Amount in cents */
    private final int amount;
    private final Installment installment;
    private final String pan;
    private final String cvv;
}
