package br.com.calnolio.payment.domain.interfaces.device;

import br.com.calnolio.payment.domain.datamodel.DeviceInfo;

/**
 * System settings of the terminal
 */
public interface SettingsApi {

    boolean enableStatusBar(boolean enabled);

    DeviceInfo getDeviceInfo();
}
