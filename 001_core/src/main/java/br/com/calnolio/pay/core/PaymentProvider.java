package br.com.calnolio.pay.core;

import br.com.calnolio.payment.domain.PaymentFlowAdapter;
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo;
import br.com.calnolio.payment.domain.datamodel.CardInfo;
import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.KeyTableInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentInfo;
import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult;
import br.com.calnolio.payment.domain.datamodel.PinLayoutConfig;
import br.com.calnolio.payment.domain.datamodel.Result;
import br.com.calnolio.payment.domain.datamodel.TransAppSelectedInfo;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.factory.FlowLockProvider;
import br.com.calnolio.payment.domain.interfaces.DetectCardListener;
import br.com.calnolio.payment.domain.interfaces.FlowLocker;
import br.com.calnolio.payment.domain.interfaces.InternalFlow;
import br.com.calnolio.payment.domain.interfaces.PaymentFlowCallback;
import br.com.calnolio.payment.domain.interfaces.PaymentFlowListener;
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener;
import br.com.calnolio.payment.domain.interfaces.RemoveCardListener;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for providing access to Payment APIs
 */
public class PaymentProvider {

    /**
     * Bridges the adapter's blocking callbacks to the app's listener. Each step that needs an
     * answer waits on a FlowLocker until the matching PaymentFlowCallback setter supplies the
     * value.
     */
    private static Logger logger = LoggerFactory.getLogger("PaymentProvider");
    private PaymentFlowAdapter paymentFlowAdapter;
    private FlowLockProvider flowLockProvider;
    /**
     * Locker of the step that is waiting now, or null before the first such step. A new one
     * replaces it at every waiting step.
     */
    private FlowLocker flowLocker = null;

    /**
     * Answer slots written by paymentFlowCallback and read by the waiting step. They keep their
     * last value, so a step released without a new answer returns the previous value, or 0 or null
     * if none was ever set.
     */
    private int appSelected;
    private Installment installmentSelected;
    private PinLayoutConfig pinLayoutConfigSelected;
    private String cvvSelected;
    private PaymentOnlineResult paymentOnlineResultSelected;
    PaymentFlowCallback paymentFlowCallback;
    PaymentFlowListener paymentFlowListener;

    /* Handle all the internal callbacks with lock */
    InternalFlow.InternalPaymentFlowListener internalPaymentFlowListener = new InternalFlow.InternalPaymentFlowListener() {

        @Override
        public int onTransAppSelection(List<CandidateAppInfo> candidateAppInfoList) {
            // A new locker is taken before the app is notified, so an answer sent from inside the
            // listener call targets this step's locker.
            flowLocker = flowLockProvider.getFlowLocker();
            paymentFlowListener.onTransAppSelection(candidateAppInfoList);
            // Waits until setSelectedAppIndex or stopPayment calls unlock; the index returned is
            // the one stored before that unlock.
            flowLocker.lock();
            return appSelected;
        }

        @Override
        public Installment onInstallmentSelection() {
            // Same handshake, released by setSelectedInstallment.
            flowLocker = flowLockProvider.getFlowLocker();
            paymentFlowListener.onInstallmentSelection();
            flowLocker.lock();
            return installmentSelected;
        }

        @Override
        public void onCardDetection() {
            // Steps that need no answer are forwarded without waiting.
            paymentFlowListener.onCardDetection();
        }

        @Override
        public void onCardReTap() {
            paymentFlowListener.onCardReTap();
        }

        @Override
        public void onCardDetected(boolean isIccCard) {
            paymentFlowListener.onCardDetected(isIccCard);

        }

        @Override
        public PinLayoutConfig onInsertPassword(boolean isPinOffline, int remainingPinTries, boolean
                supportCustomAsteriskPosition) {
            // Same handshake, released by setSelectedPinLayoutConfig.
            flowLocker = flowLockProvider.getFlowLocker();
            paymentFlowListener.onInsertPassword(isPinOffline, remainingPinTries, supportCustomAsteriskPosition);
            flowLocker.lock();
            return pinLayoutConfigSelected;
        }

        @Override
        public String onCvvInsertion() {
            // Same handshake, released by setSelectedCvv.
            flowLocker = flowLockProvider.getFlowLocker();
            paymentFlowListener.onCvvInsertion();
            flowLocker.lock();
            return cvvSelected;
        }

        @Override
        public PaymentOnlineResult onOnlineProcessing(PaymentInfo paymentInfo) {
            // Same handshake, released by setPaymentOnlineResult.
            flowLocker = flowLockProvider.getFlowLocker();
            paymentFlowListener.onOnlineProcessing(paymentInfo);
            flowLocker.lock();
            return paymentOnlineResultSelected;
        }

        @Override
        public void onResult(Result result) {
            paymentFlowListener.onResult(result);
        }

        @Override
        public void onTransAppSelected(TransAppSelectedInfo transAppSelectedInfo) {
            paymentFlowListener.onTransAppSelected(transAppSelectedInfo);
        }

        @Override
        public void onRemoveCard() {
            paymentFlowListener.onRemoveCard();
        }

        @Override
        public void onCardRemoved() {
            paymentFlowListener.onCardRemoved();
        }
    };

    /**
     * Package-private: instances come from PAL.getPaymentProvider. A default FlowLockProvider is
     * used unless setFlowLockProvider replaces it.
     */
    PaymentProvider(PaymentFlowAdapter paymentFlowAdapter) {
        this.paymentFlowAdapter = paymentFlowAdapter;
        this.flowLockProvider = new FlowLockProvider();
        this.paymentFlowCallback = new PaymentFlowCallback() {

            @Override
            public void setSelectedAppIndex(int selectedAppIndex) {
                // The answer is stored before unlock so that the released step reads the new
                // value. If no step has waited yet, the setter only stores the value.
                appSelected = selectedAppIndex;
                if (null != flowLocker) {
                    flowLocker.unlock();
                }
            }

            @Override
            public void setSelectedInstallment(Installment selectedInstallment) {
                installmentSelected = selectedInstallment;
                if (null != flowLocker) {
                    flowLocker.unlock();
                }
            }

            @Override
            public void setSelectedPinLayoutConfig(PinLayoutConfig selectedPinLayoutConfig) {
                pinLayoutConfigSelected = selectedPinLayoutConfig;
                if (null != flowLocker) {
                    flowLocker.unlock();
                }
            }

            @Override
            public void setSelectedCvv(String selectedCvv) {
                cvvSelected = selectedCvv;
                if (null != flowLocker) {
                    flowLocker.unlock();
                }
            }

            @Override
            public void setPaymentOnlineResult(PaymentOnlineResult paymentOnlineResult) {
                paymentOnlineResultSelected = paymentOnlineResult;
                if (null != flowLocker) {
                    flowLocker.unlock();
                }
            }
        };
    }

    /**
     * Set custom flow lock provider
     *
     * @param flowLockProvider flow lock provider object
     */
    public void setFlowLockProvider(FlowLockProvider flowLockProvider) {
        // Read at the start of each waiting step, so a change applies from the next step on.
        this.flowLockProvider = flowLockProvider;
    }

    /**
     * Set a listener to receive payment flow callbacks
     *
     * @param paymentFlowListener flow listener
     */
    public void setPaymentFlowListener(PaymentFlowListener paymentFlowListener) {
        // Must not be null, since it is called at once to receive paymentFlowCallback, the only
        // way the app answers waiting steps. Must be set before any payment starts, because
        // results are reported through it.
        this.paymentFlowListener = paymentFlowListener;
        this.paymentFlowListener.onCallbackInstance(paymentFlowCallback);
    }

    /**
     * Start payment transaction
     *
     * @param amount Transaction amount in cents
     */
    public void startPayment(int amount) {
        startPayment(amount, null);
    }

    /**
     * Start payment transaction
     *
     * @param amount          Transaction amount in cents
     * @param transactionType Transaction type
     */
    public void startPayment(int amount, TransTypeEnum transactionType) {
        startPayment(amount, transactionType, null);
    }

    /**
     * Start payment transaction
     *
     * @param amount          Transaction amount in cents
     * @param transactionType Transaction type
     * @param installment     Installment for the transaction
     */
    public void startPayment(int amount, TransTypeEnum transactionType, Installment installment) {
        logger.trace("startPayment(amount = {}, transactionType{}, installment = {})", amount, transactionType, installment);
        // Only negative amounts are rejected here, and zero passes. The rejection goes to the
        // listener as -2 / -204 instead of being thrown. Example: 1050 means 10.50.
        if (amount < 0) {
            logger.error("startPayment with invalid amount {}", amount);
            paymentFlowListener.onResult(Result.builder()
                    .resultCode(-2)
                    .categoryCode(-204)
                    .build());
            logger.trace("startPayment");
            return;
        }
        try {
            // The internal listener is attached on every start so that the adapter's callbacks go
            // through the lock handshake.
            paymentFlowAdapter.setPaymentFlowListener(internalPaymentFlowListener);
            paymentFlowAdapter.pay(amount, transactionType, installment);
        } catch (PalException e) {
            // Adapter errors keep their own code, category and message.
            logger.error("PalException at startPayment", e);
            paymentFlowListener.onResult(Result.builder()
                    .resultCode(e.getCode())
                    .categoryCode(e.getCategoryCode())
                    .message(e.getMessage())
                    .build());
        } catch (Exception e) {
            // Any other exception becomes -99 with no category; nothing is thrown to the caller.
            logger.error("UNKNOWN_ERROR error at startPayment", e);
            paymentFlowListener.onResult(Result.builder()
                    .resultCode(-99)
                    .message(e.getMessage())
                    .build());
        }
        logger.trace("startPayment");
    }

    /**
     * Start payment with magnetic information
     *
     * @param amount Transaction amount in cents
     * @param tracks Magnetic card stripe tracks information
     */
    public void startPaymentWithMagTracks(int amount, String[] tracks) {
        startPaymentWithMagTracks(amount, null, tracks);
    }

    /**
     * Start payment with magnetic information
     *
     * @param amount          Transaction amount in cents
     * @param transactionType Transaction type
     * @param tracks          Magnetic card stripe tracks information
     */
    public void startPaymentWithMagTracks(int amount, TransTypeEnum transactionType, String[] tracks) {
        startPaymentWithMagTracks(amount, transactionType, null, tracks);
    }

    /**
     * Start payment with magnetic information
     *
     * @param amount          Transaction amount in cents
     * @param transactionType Transaction type
     * @param installment     Installment for the transaction
     * @param tracks          Magnetic card stripe tracks information
     */
    public void startPaymentWithMagTracks(int amount, TransTypeEnum transactionType, Installment installment, String[] tracks) {
        // Unlike startPayment, zero is rejected here too, with the same -2 / -204 result.
        if (amount <= 0) {
            paymentFlowListener.onResult(Result.builder()
                    .resultCode(-2)
                    .categoryCode(-204)
                    .build());
            return;
        }
        try {
            paymentFlowAdapter.setPaymentFlowListener(internalPaymentFlowListener);
            paymentFlowAdapter.payWithTracks(amount, transactionType, installment, tracks);
        } catch (PalException e) {
            paymentFlowListener.onResult(Result.builder()
                    .resultCode(e.getCode())
                    .categoryCode(e.getCategoryCode())
                    .message(e.getMessage())
                    .build());
        } catch (Exception e) {
            logger.error(e.getMessage());
            paymentFlowListener.onResult(Result.builder()
                    .resultCode(-99)
                    .message(e.getMessage())
                    .build());
        }
    }

    /**
     * Update transaction amount at emv level
     *
     * @param newAmount Transaction amount in cents
     */
    public void continuePayment(int newAmount) {
        // Passed straight to the adapter; it is not range-checked here, unlike in the start
        // methods.
        paymentFlowAdapter.updateAmount(newAmount);
    }

    /**
     * Cancel any running transaction
     */
    public void stopPayment() {
        // Releases a step that is still waiting so the adapter thread is not left blocked. That
        // step returns the last stored answer.
        paymentFlowAdapter.stopPayment();
        if (null != flowLocker) {
            flowLocker.unlock();
        }
    }

    /**
     * Remove all the wrapper callbacks
     */
    public void removeCallbacks() {
        paymentFlowAdapter.removeCallbacks();
    }

    /**
     * Start reading card information
     *
     * @param readCardInfoListener Callback to receive card information
     */
    public void readCardInfo(ReadCardInfoListener readCardInfoListener) {
        try {
            paymentFlowAdapter.readCardInfo(readCardInfoListener);
        } catch (PalException e) {
            readCardInfoListener.onError(Result.builder()
                    .resultCode(e.getCode())
                    .categoryCode(e.getCategoryCode())
                    .message(e.getMessage())
                    .build());
        } catch (Exception e) {
            // Unexpected exceptions are reported as -4 / -40, with the UNKNOWN capture mode name
            // as the message; the original message goes only to the log.
            logger.error(e.getMessage());
            readCardInfoListener.onError(Result.builder()
                    .resultCode(-4)
                    .categoryCode(-40)
                    .message(CardInfo.CaptureModeEnum.UNKNOWN.name())
                    .build());
        }
    }

    /**
     * Load Key tables to emv level
     *
     * @param keyTableInfo Key table info
     */
    public void loadKeyTable(KeyTableInfo keyTableInfo) {
        // A null key table is ignored without any report.
        if (null != paymentFlowAdapter && null != keyTableInfo) {
            paymentFlowAdapter.loadTables(keyTableInfo);
        }
    }

    /**
     * Cancel the card read operation
     */
    public void cancelReadCard() {
        paymentFlowAdapter.cancelCardRead();
    }

    /**
     * Trigger payment API to detect card
     *
     * @param detectCardListener Callback that will be triggered as soon as a card is detected
     */
    public void detectCard(DetectCardListener detectCardListener) {
        detectCard(detectCardListener, false);
    }

    /**
     * Trigger payment API to detect card
     *
     * @param detectCardListener Callback that will be triggered as soon as a card is detected
     * @param validate           Check if the card is supported/valid
     */
    public void detectCard(DetectCardListener detectCardListener, boolean validate) {
        try {
            // Only PalException becomes an onError call; other exceptions reach the caller.
            paymentFlowAdapter.detectCard(detectCardListener, validate);
        } catch (PalException e) {
            e.printStackTrace();
            detectCardListener.onError(e);
        }
    }

    /**
     * Trigger payment API to check card removal
     *
     * @param removeCardListener Card removal checking callback
     */
    public void waitForCardRemoval(RemoveCardListener removeCardListener) {
        try {
            // Only PalException becomes an onError call; other exceptions reach the caller.
            paymentFlowAdapter.handleRemoveCard(removeCardListener);
        } catch (PalException e) {
            e.printStackTrace();
            removeCardListener.onError(e);
        }
    }

    /**
     * Enable or disable the Magnetic fallback
     *
     * @param enable True to enable, false to disable
     */
    public void enableMagStripeFallback(boolean enable) {
        paymentFlowAdapter.enableMagStripeFallback(enable);
    }
}
