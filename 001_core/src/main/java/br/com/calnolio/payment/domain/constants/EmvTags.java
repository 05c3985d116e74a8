package br.com.calnolio.payment.domain.constants;

/**
 * EMV tags used to build the ICC related data (ISO 8583 field 55)
 */
public final class EmvTags {

    /* Standard tags of field 55: 5F2A, 82, 84, 95, 9A, 9C, 9F02, 9F03, 9F09, 9F10, 9F1A, 9F1E, 9F26, 9F27, 9F33, 9F34, 9F35, 9F36, 9F37, 9F41, 5F34 */
    public static final byte[] STANDARD_EMV_TAGS_BYTE_55 = {
            0x5F, 0x2A, (byte) 0x82, (byte) 0x84, (byte) 0x95, (byte) 0x9A, (byte) 0x9C,
            (byte) 0x9F, 0x02, (byte) 0x9F, 0x03, (byte) 0x9F, 0x09, (byte) 0x9F, 0x10,
            (byte) 0x9F, 0x1A, (byte) 0x9F, 0x1E, (byte) 0x9F, 0x26, (byte) 0x9F, 0x27,
            (byte) 0x9F, 0x33, (byte) 0x9F, 0x34, (byte) 0x9F, 0x35, (byte) 0x9F, 0x36,
            (byte) 0x9F, 0x37, (byte) 0x9F, 0x41, 0x5F, 0x34
    };

    private EmvTags() {
    }
}
