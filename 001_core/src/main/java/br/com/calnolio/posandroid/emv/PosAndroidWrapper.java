/*
 * Bridges PAL and a device's PaymentApi in both directions: each operation PAL calls, from pay to
 * loadTables, goes straight to paymentApi, and printing goes to printerApi. Each step the device
 * reports through the EmvCallback methods goes straight to the paymentListener held by the base
 * class. Return values of the waiting steps pass back unchanged, so the device side waits as long
 * as the app takes to answer. The device APIs arrive through the setters and must be set before
 * init or any forwarded call.
 */
package br.com.calnolio.posandroid.emv;

import br.com.calnolio.payment.domain.PaymentFlowAdapter;
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo;
import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.KeyTableInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult;
import br.com.calnolio.payment.domain.datamodel.PinLayoutConfig;
import br.com.calnolio.payment.domain.datamodel.PrinterBuffer;
import br.com.calnolio.payment.domain.datamodel.Result;
import br.com.calnolio.payment.domain.datamodel.TerminalInfo;
import br.com.calnolio.payment.domain.datamodel.TransAppSelectedInfo;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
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

import java.util.List;

/**
 * Payment adapter of the Android terminals: forwards each operation to the device's
 * {@link PaymentApi} and each step the device asks for to the payment listener.
 */
public class PosAndroidWrapper extends PaymentFlowAdapter implements PaymentApi.EmvCallback {

    /**
     * Set once by the constructor; no setter replaces it.
     */
    private final PinLayoutHandler pinLayoutHandler;
    /**
     * Null until setPaymentApi runs; init, finish and every payment operation dereference it
     * without a check.
     */
    private PaymentApi paymentApi;
    /**
     * Null until setPrinterApi runs; used by hasPrinterSupport and print.
     */
    private PrinterApi printerApi;
    private SettingsApi settingsApi;
    private NetworkApi networkApi;
    private InstallerApi installerApi;

    /**
     * Package-private, so only code in this package or reflection, as with ClassResolver's
     * getDeclaredConstructor, can build it.
     */
    PosAndroidWrapper(PinLayoutHandler pinLayoutHandler) {
        this.pinLayoutHandler = pinLayoutHandler;
    }

    @Override
    public void init(TerminalInfo terminalInfo) {
        super.init(terminalInfo);
        // Fails with a NullPointerException if setPaymentApi has not run yet.
        paymentApi.init(terminalInfo);
    }

    @Override
    public void finish() {
        // The device reports nothing more once the listener is dropped
        paymentApi.removeCallbacks();
        // Runs after removeCallbacks, so a step that arrives between the two calls still finds a
        // listener.
        super.finish();
    }

    /**
     * Declares no PalException, unlike the base method, because PaymentApi.pay throws no checked
     * exception.
     */
    @Override
    public void pay(int amount, TransTypeEnum transType, Installment installment) {
        // The call is void, so progress reaches PAL only through EmvCallback steps such as those
        // below.
        paymentApi.pay(amount, transType, installment);
    }

    @Override
    public void payWithTracks(int amount, TransTypeEnum transType, Installment installment, String[] tracks) {
        paymentApi.payWithTracks(amount, transType, installment, tracks);
    }

    @Override
    public void readCardInfo(ReadCardInfoListener readCardInfoListener) {
        // The listener goes straight to the device, so this result bypasses paymentListener.
        paymentApi.readCardInfo(readCardInfoListener);
    }

    @Override
    public void detectCard(DetectCardListener detectCardListener, boolean validateCard) {
        paymentApi.detectCard(detectCardListener, validateCard);
    }

    @Override
    public void handleRemoveCard(RemoveCardListener removeCardListener) {
        paymentApi.handleRemoveCard(removeCardListener);
    }

    @Override
    public void updateAmount(int newAmount) {
        paymentApi.updateAmount(newAmount);
    }

    @Override
    public void stopPayment() {
        paymentApi.stopPayment();
    }

    @Override
    public void removeCallbacks() {
        // Unlike finish, this leaves paymentListener set.
        paymentApi.removeCallbacks();
    }

    @Override
    public void enableMagStripeFallback(boolean enableFallback) {
        // Separate from isMagStripeFallbackEnabled in the TerminalInfo given to init; this call
        // does not change that object.
        paymentApi.enableMagStripeFallback(enableFallback);
    }

    @Override
    public void cancelCardRead() {
        paymentApi.cancelCardRead();
    }

    @Override
    public void loadTables(KeyTableInfo keyTableInfo) {
        paymentApi.loadTables(keyTableInfo);
    }

    @Override
    public boolean hasPrinterSupport() {
        return printerApi.hasPrinterSupport();
    }

    @Override
    public void print(PrinterBuffer printerBuffer, PrintCallback printCallback) {
        printerApi.print(printerBuffer, printCallback);
    }

    @Override
    public void setSettingsApi(SettingsApi settingsApi) {
        this.settingsApi = settingsApi;
    }

    @Override
    public void setInstallerApi(InstallerApi installerApi) {
        this.installerApi = installerApi;
    }

    @Override
    public void setNetworkApi(NetworkApi networkApi) {
        this.networkApi = networkApi;
    }

    @Override
    public void setPaymentApi(PaymentApi paymentApi) {
        // Must run before init, finish and every forwarded payment call.
        this.paymentApi = paymentApi;
    }

    @Override
    public void setPrinterApi(PrinterApi printerApi) {
        this.printerApi = printerApi;
    }

    @Override
    public int onTransAppSelection(List<CandidateAppInfo> candidateAppInfoList) {
        // Runs on the caller's thread and blocks it until the app answers; setPaymentFlowListener
        // must have run and finish must not, since paymentListener is used unchecked.
        return paymentListener.onTransAppSelection(candidateAppInfoList);
    }

    @Override
    public Installment onInstallmentSelection() {
        // The Installment is returned as the listener gives it, with no check here.
        return paymentListener.onInstallmentSelection();
    }

    @Override
    public void onCardDetection() {
        paymentListener.onCardDetection();
    }

    @Override
    public void onCardReTap() {
        paymentListener.onCardReTap();
    }

    @Override
    public void onCardDetected(boolean isIccCard) {
        paymentListener.onCardDetected(isIccCard);
    }

    @Override
    public PinLayoutConfig onInsertPassword(boolean isPinOffline, int remainingPinTries, boolean supportCustomAsteriskPosition) {
        // All three arguments pass through as given, and the returned PinLayoutConfig comes from
        // the app.
        return paymentListener.onInsertPassword(isPinOffline, remainingPinTries, supportCustomAsteriskPosition);
    }

    @Override
    public String onCvvInsertion() {
        return paymentListener.onCvvInsertion();
    }

    @Override
    public PaymentOnlineResult onOnlineProcessing(PaymentInfo paymentInfo) {
        // Blocks the device flow for the whole online round trip until the app supplies the
        // result.
        return paymentListener.onOnlineProcessing(paymentInfo);
    }

    @Override
    public void onResult(Result result) {
        // Reports the outcome; unlike the steps above, it expects no answer.
        paymentListener.onResult(result);
    }

    @Override
    public void onTransAppSelected(TransAppSelectedInfo transAppSelectedInfo) {
        paymentListener.onTransAppSelected(transAppSelectedInfo);
    }

    @Override
    public void onRemoveCard() {
        paymentListener.onRemoveCard();
    }

    @Override
    public void onCardRemoved() {
        paymentListener.onCardRemoved();
    }
}
