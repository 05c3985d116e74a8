/*
 * Three ExpressPay reader settings as strings; with no getters, they are set only through the
 * Lombok builder.
 */
package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;

/**
 * Contactless kernel parameters of ExpressPay
 */
@Builder
public class CtlsParametersExpressPay {

    private final String securityCapability;
    private final String contactlessReaderCapabilities;
    private final String enhancedContactlessReaderCapabilities;
}
