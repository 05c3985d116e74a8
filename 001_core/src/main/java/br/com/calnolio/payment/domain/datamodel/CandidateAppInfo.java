/*
 * Names one application by AID for the candidate list of onTransAppSelection.
 */
package br.com.calnolio.payment.domain.datamodel;

import lombok.Builder;
import lombok.Getter;

/**
 * Application offered for selection
 */
@Builder
@Getter
public class CandidateAppInfo {

    private final String aid;
}
