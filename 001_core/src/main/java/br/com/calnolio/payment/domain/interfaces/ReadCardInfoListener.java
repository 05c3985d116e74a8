/*
 * Answers readCardInfo; unlike DetectCardListener, failures arrive as a Result, not as a
 * PalException.
 */
package br.com.calnolio.payment.domain.interfaces;

import br.com.calnolio.payment.domain.datamodel.CardInfo;
import br.com.calnolio.payment.domain.datamodel.Result;

/**
 * Result of a card read
 */
public interface ReadCardInfoListener {

    void onCardRead(CardInfo cardInfo);

    void onError(Result result);
}
