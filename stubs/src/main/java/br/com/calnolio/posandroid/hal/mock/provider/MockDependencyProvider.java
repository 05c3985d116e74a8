/*
 * Stand-in for the terminal's hardware, not a device SDK: a card reader, PIN pad, printer and
 * system settings that compute each answer from their input. PAL loads it for the model "MOCK".
 * The card slot is shared by the process; insertCard and removeCard play the cardholder.
 */
package br.com.calnolio.posandroid.hal.mock.provider;

import android.content.Context;
import android.content.pm.PackageManager;

import br.com.calnolio.payment.domain.datamodel.Aid;
import br.com.calnolio.payment.domain.datamodel.ApnInfo;
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo;
import br.com.calnolio.payment.domain.datamodel.CardInfo;
import br.com.calnolio.payment.domain.datamodel.DeviceInfo;
import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.KeyTableInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult;
import br.com.calnolio.payment.domain.datamodel.PrinterBuffer;
import br.com.calnolio.payment.domain.datamodel.Result;
import br.com.calnolio.payment.domain.datamodel.TerminalInfo;
import br.com.calnolio.payment.domain.datamodel.TransAppSelectedInfo;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.interfaces.DetectCardListener;
import br.com.calnolio.payment.domain.interfaces.PaymentApi;
import br.com.calnolio.payment.domain.interfaces.PrintCallback;
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener;
import br.com.calnolio.payment.domain.interfaces.RemoveCardListener;
import br.com.calnolio.payment.domain.interfaces.device.DeviceDependencyProvider;
import br.com.calnolio.payment.domain.interfaces.device.InstallerApi;
import br.com.calnolio.payment.domain.interfaces.device.NetworkApi;
import br.com.calnolio.payment.domain.interfaces.device.PrinterApi;
import br.com.calnolio.payment.domain.interfaces.device.SettingsApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * One object serves as every device API, since each getter returns it. Each payment or card
 * operation starts a new thread through run, which clears the cancelled flag, and that thread
 * waits on the shared slot monitor until insertCard or removeCard wakes it. stopPayment,
 * cancelCardRead and removeCallbacks set cancelled and wake the waiter, so waitForCard or callback
 * throws CancellationException and the task's onCancel handler reports the cancellation.
 * removeCallbacks also sets silent, which stops a payment from sending its CANCELLED result. pay
 * and payWithTracks take their answers straight from the return values of the EmvCallback steps
 * and finish with onResult: for example, an application index outside the loaded AID list ends
 * with REFUSED, and any online answer other than "00" ends with DECLINED.
 */
public class MockDependencyProvider implements DeviceDependencyProvider, PaymentApi, PrinterApi, NetworkApi, SettingsApi, InstallerApi {

    /* Result codes */
    public static final int SUCCESS = 0;
    public static final int DECLINED = -1;
    public static final int CANCELLED = -3;
    public static final int REFUSED = -5;
    /* Category of the card read errors */
    private static final int CARD_CATEGORY = -40;

    private static final Object slot = new Object();
    private static CardInfo card;

    private final Context context;
    private final PaymentApi.EmvCallback emvCallback;
    private volatile boolean cancelled;
    private volatile boolean silent;
    private volatile boolean fallbackEnabled;
    private volatile int amount;
    private List<Aid> aids = new ArrayList<>();
    private String apn;
    private boolean mobileNetworkEnabled;
    private boolean statusBarEnabled;

    public MockDependencyProvider(Context context, PaymentApi.EmvCallback emvCallback) {
        this.context = context;
        this.emvCallback = emvCallback;
    }

    /**
     * Insert a chip card into the reader
     *
     * @param pan The card number
     */
    public static void insertCard(String pan) {
        synchronized (slot) {
            card = CardInfo.builder().pan(pan).captureMode(CardInfo.CaptureModeEnum.CHIP).build();
            slot.notifyAll();
        }
    }

    /**
     * Take the card out of the reader
     */
    public static void removeCard() {
        synchronized (slot) {
            card = null;
            slot.notifyAll();
        }
    }

    /* Waits until a card is in the reader (present) or none is, unless cancelled first */
    private CardInfo waitForCard(boolean present) {
        synchronized (slot) {
            while ((card != null) != present && !cancelled) {
                try {
                    slot.wait();
                } catch (InterruptedException e) {
                    cancelled = true;
                }
            }
            if (cancelled) {
                throw new CancellationException();
            }
            return card;
        }
    }

    private void cancel() {
        synchronized (slot) {
            cancelled = true;
            slot.notifyAll();
        }
    }

    /* Runs a task on the device's own thread; onCancel takes over when the task is cancelled */
    private void run(Runnable task, Runnable onCancel) {
        cancelled = false;
        new Thread(() -> {
            try {
                task.run();
            } catch (CancellationException e) {
                onCancel.run();
            }
        }).start();
    }

    /* The payment's callback, until the payment is stopped or its callbacks removed */
    private PaymentApi.EmvCallback callback() {
        if (cancelled || silent) {
            throw new CancellationException();
        }
        return emvCallback;
    }

    private void runPayment(int amount, Runnable flow) {
        this.amount = amount;
        silent = false;
        run(flow, () -> {
            if (!silent) {
                emvCallback.onResult(result(CANCELLED, "CANCELLED"));
            }
        });
    }

    /* Asks for the installment of a credit payment that has none, then goes online */
    private void authorize(TransTypeEnum transType, Installment installment, String pan, String cvv) {
        if (transType == TransTypeEnum.CREDIT && installment == null) {
            installment = callback().onInstallmentSelection();
        }
        PaymentOnlineResult online = callback().onOnlineProcessing(PaymentInfo.builder()
                .amount(amount).installment(installment).pan(pan).cvv(cvv).build());
        boolean approved = online != null && "00".equals(online.getAuthorizationResponseCode());
        callback().onResult(approved ? result(SUCCESS, "APPROVED") : result(DECLINED, "DECLINED"));
    }

    private static Result result(int code, String message) {
        return Result.builder().resultCode(code).message(message).build();
    }

    @Override
    public void init(TerminalInfo terminalInfo) {
        fallbackEnabled = terminalInfo.isMagStripeFallbackEnabled();
    }

    @Override
    public void pay(int amount, TransTypeEnum transType, Installment installment) {
        runPayment(amount, () -> {
            callback().onCardDetection();
            String pan = waitForCard(true).getPan();
            callback().onCardDetected(true);
            List<CandidateAppInfo> apps = new ArrayList<>();
            for (Aid aid : aids) {
                apps.add(CandidateAppInfo.builder().aid(aid.getAid()).build());
            }
            int index = callback().onTransAppSelection(apps);
            if (index < 0 || index >= apps.size()) {
                callback().onResult(result(REFUSED, "NO APPLICATION"));
                return;
            }
            callback().onTransAppSelected(TransAppSelectedInfo.builder().aid(apps.get(index).getAid()).build());
            callback().onInsertPassword(false, 3, false);
            authorize(transType, installment, pan, null);
            callback().onRemoveCard();
            waitForCard(false);
            callback().onCardRemoved();
        });
    }

    @Override
    public void payWithTracks(int amount, TransTypeEnum transType, Installment installment, String[] tracks) {
        runPayment(amount, () -> {
            // Track 2: PAN, separator, expiry date (YYMM), then the service code, whose first
            // digit 2 or 6 marks a chip card
            String[] track2 = tracks[1].replaceAll("[;?]", "").split("[=D]");
            char technology = track2[1].charAt(4);
            if ((technology == '2' || technology == '6') && !fallbackEnabled) {
                callback().onResult(result(REFUSED, "USE CHIP"));
                return;
            }
            callback().onCardDetected(false);
            authorize(transType, installment, track2[0], callback().onCvvInsertion());
        });
    }

    @Override
    public void readCardInfo(ReadCardInfoListener readCardInfoListener) {
        run(() -> readCardInfoListener.onCardRead(waitForCard(true)),
                () -> readCardInfoListener.onError(result(CANCELLED, "CANCELLED")));
    }

    @Override
    public void detectCard(DetectCardListener detectCardListener, boolean validateCard) {
        run(() -> {
            CardInfo detected = waitForCard(true);
            if (validateCard && !isValidPan(detected.getPan())) {
                detectCardListener.onError(new PalException(REFUSED, CARD_CATEGORY));
            } else {
                detectCardListener.onCardDetected(detected);
            }
        }, () -> detectCardListener.onError(new PalException(CANCELLED, CARD_CATEGORY)));
    }

    /* Luhn check of the card number */
    private static boolean isValidPan(String pan) {
        if (pan == null || !pan.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int digit = pan.charAt(pan.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 - (digit > 4 ? 9 : 0);
        }
        return sum % 10 == 0;
    }

    @Override
    public void handleRemoveCard(RemoveCardListener removeCardListener) {
        run(() -> {
            waitForCard(false);
            removeCardListener.onCardRemoved();
        }, () -> removeCardListener.onError(new PalException(CANCELLED, CARD_CATEGORY)));
    }

    @Override
    public void updateAmount(int newAmount) {
        amount = newAmount;
    }

    @Override
    public void stopPayment() {
        cancel();
    }

    @Override
    public void removeCallbacks() {
        silent = true;
        cancel();
    }

    @Override
    public void enableMagStripeFallback(boolean enableFallback) {
        fallbackEnabled = enableFallback;
    }

    @Override
    public void cancelCardRead() {
        cancel();
    }

    @Override
    public void loadTables(KeyTableInfo keyTableInfo) {
        aids = new ArrayList<>(keyTableInfo.getAidList());
    }

    @Override
    public boolean hasPrinterSupport() {
        return true;
    }

    @Override
    public void print(PrinterBuffer printerBuffer, PrintCallback printCallback) {
        for (String line : printerBuffer.getLines()) {
            System.out.println(line);
        }
        printCallback.onPrintDone();
    }

    @Override
    public boolean configureApn(ApnInfo apnInfo) {
        if (apnInfo.getApn() == null || apnInfo.getApn().isEmpty()) {
            return false;
        }
        apn = apnInfo.getApn();
        return true;
    }

    @Override
    public boolean enableMobileNetwork(boolean enabled) {
        mobileNetworkEnabled = enabled;
        return true;
    }

    @Override
    public boolean enableStatusBar(boolean enabled) {
        statusBarEnabled = enabled;
        return true;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    @Override
    public Result installApk(String path) {
        return new File(path).isFile() ? result(SUCCESS, "INSTALLED") : result(REFUSED, "FILE NOT FOUND");
    }

    @Override
    public Result uninstallApk(String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return result(SUCCESS, "UNINSTALLED");
        } catch (PackageManager.NameNotFoundException e) {
            return result(REFUSED, "PACKAGE NOT FOUND");
        }
    }

    @Override
    public PaymentApi getPaymentApi() {
        return this;
    }

    @Override
    public PrinterApi getPrinterApi() {
        return this;
    }

    @Override
    public NetworkApi getNetworkApi() {
        return this;
    }

    @Override
    public SettingsApi getSettingsApi() {
        return this;
    }

    @Override
    public InstallerApi getInstallerApi() {
        return this;
    }
}
