package br.com.calnolio.payment.domain;

import br.com.calnolio.payment.domain.datamodel.BrandData;
import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.KeyTableInfo;
import br.com.calnolio.payment.domain.datamodel.PrinterBuffer;
import br.com.calnolio.payment.domain.datamodel.TerminalInfo;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.interfaces.DetectCardListener;
import br.com.calnolio.payment.domain.interfaces.InternalFlow;
import br.com.calnolio.payment.domain.interfaces.PaymentApi;
import br.com.calnolio.payment.domain.interfaces.PrintCallback;
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener;
import br.com.calnolio.payment.domain.interfaces.RemoveCardListener;
import br.com.calnolio.payment.domain.interfaces.device.InstallerApi;
import br.com.calnolio.payment.domain.interfaces.device.NetworkApi;
import br.com.calnolio.payment.domain.interfaces.device.PrinterApi;
import br.com.calnolio.payment.domain.interfaces.device.SettingsApi;

/**
 * Base of every payment adapter that PAL loads by class name. The adapter runs the payment flow
 * and reports each step to the listener that PaymentProvider attaches.
 */
public abstract class PaymentFlowAdapter {

    /* Registered application identifier (RID) and PAN prefixes of each known brand; Elo comes
       first, since some of its prefixes begin with Visa's 4 */
    private static final String[][] BRANDS = {
            {"ELO", "A000000494", "401178", "401179", "431274", "438935", "451416", "457393", "504175", "5067", "509", "627780", "636297", "636368", "650"},
            {"VISA", "A000000003", "4"},
            {"MASTERCARD", "A000000004", "51", "52", "53", "54", "55", "22", "23", "24", "25", "26", "27"},
            {"AMEX", "A000000025", "34", "37"}
    };

    protected InternalFlow.InternalPaymentFlowListener paymentListener;

    protected TerminalInfo terminalInfo;

    /**
     * Initialize the adapter with the terminal configuration
     *
     * @param terminalInfo Terminal configuration
     */
    public void init(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }

    /**
     * Release the adapter; the listener is dropped
     */
    public void finish() {
        paymentListener = null;
    }

    /**
     * Set the listener that receives the payment flow steps
     *
     * @param paymentListener Internal flow listener
     */
    public void setPaymentFlowListener(InternalFlow.InternalPaymentFlowListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    /**
     * Find the card brand, first by the AID's RID, then by the PAN's prefix
     *
     * @param aid Application identifier, may be empty
     * @param pan Card number, may be empty
     * @return The brand, UNKNOWN with null extra tags when neither matches
     */
    protected BrandData getBrand(String aid, String pan) {
        for (String[] brand : BRANDS) {
            if (aid != null && aid.toUpperCase().startsWith(brand[1])) {
                return new BrandData(brand[0], new byte[0]);
            }
        }
        for (String[] brand : BRANDS) {
            for (int i = 2; i < brand.length; i++) {
                if (pan != null && pan.startsWith(brand[i])) {
                    return new BrandData(brand[0], new byte[0]);
                }
            }
        }
        return new BrandData("UNKNOWN", null);
    }

    public abstract void pay(int amount, TransTypeEnum transType, Installment installment) throws PalException;

    public abstract void payWithTracks(int amount, TransTypeEnum transType, Installment installment, String[] tracks) throws PalException;

    public abstract void readCardInfo(ReadCardInfoListener readCardInfoListener) throws PalException;

    public abstract void detectCard(DetectCardListener detectCardListener, boolean validateCard) throws PalException;

    public abstract void handleRemoveCard(RemoveCardListener removeCardListener) throws PalException;

    public abstract void updateAmount(int newAmount);

    public abstract void stopPayment();

    public abstract void removeCallbacks();

    public abstract void enableMagStripeFallback(boolean enableFallback);

    public abstract void cancelCardRead();

    public abstract void loadTables(KeyTableInfo keyTableInfo);

    public abstract boolean hasPrinterSupport();

    public abstract void print(PrinterBuffer printerBuffer, PrintCallback printCallback);

    public abstract void setSettingsApi(SettingsApi settingsApi);

    public abstract void setInstallerApi(InstallerApi installerApi);

    public abstract void setNetworkApi(NetworkApi networkApi);

    public abstract void setPaymentApi(PaymentApi paymentApi);

    public abstract void setPrinterApi(PrinterApi printerApi);
}
