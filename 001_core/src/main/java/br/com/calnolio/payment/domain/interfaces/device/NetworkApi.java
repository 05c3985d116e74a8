/*
 * Both settings report their outcome only as a boolean; enableMobileNetwork switches mobile data
 * on or off.
 */
package br.com.calnolio.payment.domain.interfaces.device;

import br.com.calnolio.payment.domain.datamodel.ApnInfo;

/**
 * Network settings of the terminal
 */
public interface NetworkApi {

    boolean configureApn(ApnInfo apnInfo);

    boolean enableMobileNetwork(boolean enabled);
}
