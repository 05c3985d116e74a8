package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;
import lombok.Getter;

/**
 * Result of an operation: its code, category and message
 */
@Builder
@Getter
public class Result {

    private final int resultCode;
    private final int categoryCode;
    private final String message;
}
