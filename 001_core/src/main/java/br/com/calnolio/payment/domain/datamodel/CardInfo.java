package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;
import lombok.Getter;

/**
 * Information of a card read by the terminal
 */
@Builder
@Getter
public class CardInfo {

    private final String pan;
    private final CaptureModeEnum captureMode;

    /**
     * How the card was read
     */
    public enum CaptureModeEnum {
        UNKNOWN,
        CHIP
    }
}
