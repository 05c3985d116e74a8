package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;
import lombok.Getter;

/**
 * Answer of the online processing
 */
@Builder
@Getter
public class PaymentOnlineResult {

    /* Authorization response code; "00" approves the payment */
    private final String authorizationResponseCode;
}
