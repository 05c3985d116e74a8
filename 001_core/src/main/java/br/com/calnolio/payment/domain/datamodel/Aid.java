package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;
import lombok.Getter;

/**
 * Application identifier accepted by the terminal
 */
@Builder
@Getter
public class Aid {

    /* Application identifier, in hex */
    private final String aid;
}
