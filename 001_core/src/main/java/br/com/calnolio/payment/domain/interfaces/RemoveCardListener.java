package br.com.calnolio.payment.domain.interfaces;

import br.com.calnolio.payment.domain.exception.PalException;

/**
 * Result of waiting for the card's removal
 */
public interface RemoveCardListener {

    void onCardRemoved();

    void onError(PalException e);
}
