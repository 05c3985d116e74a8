package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;
import lombok.Getter;

/**
 * Access point of the mobile data network
 */
@Builder
@Getter
public class ApnInfo {

    private final String apn;
}
