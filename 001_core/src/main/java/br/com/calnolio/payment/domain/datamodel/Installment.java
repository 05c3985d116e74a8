package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;
import lombok.Getter;

/**
 * Installment plan of a payment
 */
@Builder
@Getter
public class Installment {

    /* Number of installments */
    private final int quantity;
}
