/*
 * Ten PayPass kernel settings held as strings, built through the Lombok builder and exposing no
 * getters.
 */
package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;

/**
 * Contactless kernel parameters of PayPass
 */
@Builder
public class CtlsParametersPayPass {

    private final String magStripeApplicationVersion;
    private final String terminalCapabilities;
    private final String kernelConfiguration;
    private final String readerContactlessTransactionLimit;
    /**
     * This and the next field pair the mag-stripe CVM capability for when a CVM is required and
     * when it is not.
     */
    private final String magStripeCvmCapabilityCvmRequired;
    private final String magStripeCvmCapabilityNoCvmRequired;
    private final String securityCapability;
    private final String cardDataInputCapability;
    private final String cvmCapabilityCvmRequired;
    private final String cvmCapabilityNoCvmRequired;
}
