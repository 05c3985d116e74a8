package br.com.calnolio.pay.libshared;

/**
 * External pin pad reached through a {@link DeviceConnection}
 */
public class PinPadDevice {
}
