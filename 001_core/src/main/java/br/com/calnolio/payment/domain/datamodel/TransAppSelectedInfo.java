package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;
import lombok.Getter;

/**
 * Application selected for the transaction
 */
@Builder
@Getter
public class TransAppSelectedInfo {

    private final String aid;
}
