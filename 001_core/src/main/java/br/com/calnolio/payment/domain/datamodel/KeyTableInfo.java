package br.com.calnolio.payment.domain.datamodel;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * Key tables loaded to the EMV level
 */
@Builder
@Getter
public class KeyTableInfo {

    private final List<Aid> aidList;
    private final List<Capk> capkList;
}
