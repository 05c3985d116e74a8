package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;

/**
 * Contactless kernel parameters of payWave
 */
@Builder
public class CtlsParametersPaywave {

    private final String terminalTransactionQualifiers;
}
