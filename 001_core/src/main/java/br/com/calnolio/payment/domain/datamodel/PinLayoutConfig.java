package br.com.calnolio.payment.domain.datamodel;

/**
 * Layout of the PIN entry screen chosen by the app
 */
public class PinLayoutConfig {
}
