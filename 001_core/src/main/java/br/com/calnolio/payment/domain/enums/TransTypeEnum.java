/*
 * Selects credit or debit for pay and payWithTracks.
 */
package br.com.calnolio.payment.domain.enums;

/**
 * Transaction types
 */
public enum TransTypeEnum {
    CREDIT,
    DEBIT
}
