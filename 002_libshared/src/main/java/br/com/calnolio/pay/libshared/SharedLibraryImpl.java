/*
 * Implements the payment flow on top of PaymentFlowAdapter and holds an optional DeviceConnection
 * that callers attach through its setter. pay drives the inherited paymentListener in a fixed
 * order: an optional application-selection prompt, the card-detection prompt, the GCR and GOC
 * helper calls, a brand lookup, building an EMV tag string, a 300 ms pause and then the
 * remove-card prompt. loadTables sends the per-row AID and CAPK uploads between the TLI and TLR
 * helper calls. init and finish pass straight to the superclass.
 */
package br.com.calnolio.pay.libshared;

import br.com.calnolio.payment.domain.PaymentFlowAdapter;
import br.com.calnolio.payment.domain.constants.EmvTags;
import br.com.calnolio.payment.domain.datamodel.Aid;
import br.com.calnolio.payment.domain.datamodel.BrandData;
import br.com.calnolio.payment.domain.datamodel.Capk;
import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.KeyTableInfo;
import br.com.calnolio.payment.domain.datamodel.PrinterBuffer;
import br.com.calnolio.payment.domain.datamodel.TerminalInfo;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.interfaces.DetectCardListener;
import br.com.calnolio.payment.domain.interfaces.PaymentApi;
import br.com.calnolio.payment.domain.interfaces.PrintCallback;
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener;
import br.com.calnolio.payment.domain.interfaces.RemoveCardListener;
import br.com.calnolio.payment.domain.interfaces.device.InstallerApi;
import br.com.calnolio.payment.domain.interfaces.device.NetworkApi;
import br.com.calnolio.payment.domain.interfaces.device.PrinterApi;
import br.com.calnolio.payment.domain.interfaces.device.SettingsApi;
import br.com.calnolio.payment.domain.pin.PinLayoutHandler;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharedLibraryImpl extends PaymentFlowAdapter {

    /**
     * The logger is looked up by a plain name string rather than by the class object, so logging
     * configuration must use that exact name.
     */
    private static Logger logger = LoggerFactory.getLogger("SharedLibraryImpl");

    /**
     * Package-private and null until setExternalDevice is called, so the getter returns null
     * before then.
     */
    DeviceConnection externalDevice = null;

    public DeviceConnection getExternalDevice() {
        return this.externalDevice;
    }

    public void setExternalDevice(DeviceConnection externalDevice) {
        this.externalDevice = externalDevice;
    }

    /**
     * Package-private, so only classes in this package can construct it.
     */
    SharedLibraryImpl(PinLayoutHandler pinLayoutHandler) {
    }


    private String sendTliCommand() {
        return "";
    }

    private String sendTlrCommand() {
        return "";
    }

    private String sendGcrCommand() {
        return "";
    }

    private void sendGocCommand() {

    }

    private void sendGinCommand() {

    }

    private void sendGpnCommand() {

    }

    @Override
    public void init(TerminalInfo terminalInfo) {
        super.init(terminalInfo);
    }

    @Override
    public void pay(int amount, final TransTypeEnum transType, final Installment installment) {
        try {
            // A null transaction type only triggers the selection callback with null, and the flow
            // then goes on with transType still null.
            if (transType == null) {
                paymentListener.onTransAppSelection(null);
            }

            paymentListener.onCardDetection();

            // Both start empty and reach getBrand unchanged, because nothing below reassigns them
            // before that call.
            String aid = "";
            String pan = "";

            sendGcrCommand();

            sendGocCommand();

            BrandData brandData = getBrand(aid, pan);

            // Arrays.toString renders each byte as its signed decimal value, so a byte array {1,
            // 2} becomes "[1, 2]".
            String tags = Arrays.toString(EmvTags.STANDARD_EMV_TAGS_BYTE_55);

            // The brand's extra tags are appended in the same bracketed form, and then commas,
            // brackets and spaces are stripped: "[1, 2]" plus "[3]" gives "[1, 2][3]", which
            // becomes "123".
            tags = tags.concat(Arrays.toString(brandData.getExtraIccRelatedTags()))
                    .replaceAll(",", "")
                    .replaceAll("\\[", "")
                    .replaceAll("\\]", "")
                    .replaceAll(" ", "");

            // The 300 ms pause comes before the remove-card prompt. An interrupt during the pause
            // skips onRemoveCard, is logged and stays set on the thread. Other exceptions are not
            // caught here.
            Thread.sleep(300);
            paymentListener.onRemoveCard();
        } catch (InterruptedException e) {
            logger.error(e.getMessage());
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for code further up the stack to see.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void updateAmount(int newAmount) {

    }

    @Override
    public void payWithTracks(int amount, TransTypeEnum transType, Installment installment, String[] tracks) throws PalException {

    }

    @Override
    public void readCardInfo(ReadCardInfoListener readCardInfoListener) {

    }

    @Override
    public void detectCard(DetectCardListener detectCardListener, boolean validateCard) throws PalException {

    }

    @Override
    public void handleRemoveCard(RemoveCardListener removeCardListener) throws PalException {

    }

    @Override
    public void stopPayment() {

    }

    @Override
    public void removeCallbacks() {


    }

    @Override
    public void enableMagStripeFallback(boolean enableFallback) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void cancelCardRead() {

    }

    @Override
    public void loadTables(KeyTableInfo keyTableInfo) {
        // TLI goes out before any rows and TLR after all of them, and every AID row is sent before
        // any CAPK row; empty lists still send the opening and closing calls.
        sendTliCommand();

        for (Aid aid : keyTableInfo.getAidList()) {
            uploadCurrentRowAid(aid);
        }

        for (Capk capk : keyTableInfo.getCapkList()) {
            uploadCurrentRowCapk(capk);
        }

        sendTlrCommand();
    }

    @Override
    public boolean hasPrinterSupport() {
        return false;
    }

    @Override
    public void print(PrinterBuffer printerBuffer, PrintCallback printCallback) {

    }


    private void uploadCurrentRowCapk(Capk capk) {
    }

    private void uploadCurrentRowAid(Aid aid) {
    }

    @Override
    public void setSettingsApi(SettingsApi settingsApi) {

    }

    @Override
    public void setInstallerApi(InstallerApi installerApi) {

    }

    @Override
    public void setNetworkApi(NetworkApi networkApi) {

    }

    @Override
    public void setPaymentApi(PaymentApi paymentApi) {

    }

    @Override
    public void setPrinterApi(PrinterApi printerApi) {

    }
}
