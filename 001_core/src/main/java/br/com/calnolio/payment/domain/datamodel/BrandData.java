package br.com.calnolio.payment.domain.datamodel;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Card brand and the extra ICC related tags it asks for
 */
@AllArgsConstructor
@Getter
public class BrandData {

    private final String brand;
    private final byte[] extraIccRelatedTags;
}
