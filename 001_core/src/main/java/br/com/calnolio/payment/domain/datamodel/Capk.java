package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;

/**
 * Certification authority public key
 */
@Builder
public class Capk {

    /* Registered application provider identifier, in hex */
    private final String rid;
    private final String index;
}
