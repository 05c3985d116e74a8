/*
 * Terminal settings built with the Lombok builder; only the fallback flag has a getter.
 */
package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;
import lombok.Getter;

/**
 * Terminal configuration handed to the adapter at initialization
 */
@Builder
public class TerminalInfo {

    /**
     * Lombok names this boolean's getter isMagStripeFallbackEnabled(), and the builder leaves it
     * false when unset.
     */
    @Getter
    private final boolean isMagStripeFallbackEnabled;
    /**
     * These settings are strings, and any that the builder leaves unset stay null.
     */
    private final String capabilities;
    private final String countryCode;
    private final String exCapabilities;
    private final String isForceOnline;
    private final String getDataPin;
    private final String merchantCategoryCode;
    private final String referCurrCode;
    private final String referCurrCon;
    private final String referCurrExp;
    private final String supportPSESelection;
    private final String terminalType;
    private final String transCurrCode;
    private final String transCurrExp;
    private final String transType;
    private final String merchantId;
    private final String terminalId;
    /**
     * Per-scheme contactless parameters, null when not given to the builder.
     */
    private final CtlsParametersPayPass ctlsParametersPayPass;
    private final CtlsParametersPaywave ctlsParametersPaywave;
    private final CtlsParametersExpressPay ctlsParametersExpressPay;
}
