package br.com.calnolio.payment.domain.datamodel;

import lombok.Getter;
import lombok.Setter;

/**
 * Information of the terminal
 */
@Getter
@Setter
public class DeviceInfo {

    private String fullDeviceName;
}
