/*
 * Abstract link to an external device: subclasses implement byte-level command exchange, and a
 * PinPadDevice can be attached.
 */
package br.com.calnolio.pay.libshared;

public abstract class DeviceConnection {
	
	private PinPadDevice pinPadDevice;
	
	public abstract byte[] sendCommand(byte[] command);

	public PinPadDevice getPinPadDevice() {
		return pinPadDevice;
	}

	public void setPinPadDevice(PinPadDevice pinPadDevice) {
		this.pinPadDevice = pinPadDevice;
	}
}
