/*
 * Answers detectCard with the card found, or with a PalException carrying its code and category.
 */
package br.com.calnolio.payment.domain.interfaces;

import br.com.calnolio.payment.domain.datamodel.CardInfo;
import br.com.calnolio.payment.domain.exception.PalException;

/**
 * Result of a card detection
 */
public interface DetectCardListener {

    void onCardDetected(CardInfo cardInfo);

    void onError(PalException e);
}
