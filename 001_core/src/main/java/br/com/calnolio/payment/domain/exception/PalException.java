package br.com.calnolio.payment.domain.exception;

/**
 * Error raised by PAL and its adapters, with a result code and its category
 */
public class PalException extends Exception {

    private final int code;
    private final int categoryCode;

    public PalException(int code, int categoryCode) {
        super("Error " + code + " (category " + categoryCode + ")");
        this.code = code;
        this.categoryCode = categoryCode;
    }

    public int getCode() {
        return code;
    }

    public int getCategoryCode() {
        return categoryCode;
    }
}
