/*
 * Holds the payment library's process-wide state in static fields and drives its start-up and
 * shutdown. Initialization picks a payment flow adapter and a device dependency provider. The
 * provider is either the caller's own or one chosen by the reported device model and loaded by
 * class name. Its APIs are passed into the adapter, and the adapter is then initialized with
 * terminal settings. The provider getters work only after a successful initialization; each builds
 * its object on first use and caches it until finish clears it. A custom device information
 * handler must be set before initialization to affect the model choice.
 */
package br.com.calnolio.pay.core;

import android.content.Context;

import br.com.calnolio.pay.core.resolver.DeviceDependencyResolver;
import br.com.calnolio.pay.core.resolver.PaymentDependencyResolver;
import br.com.calnolio.payment.domain.PaymentFlowAdapter;
import br.com.calnolio.payment.domain.datamodel.CtlsParametersExpressPay;
import br.com.calnolio.payment.domain.datamodel.CtlsParametersPayPass;
import br.com.calnolio.payment.domain.datamodel.CtlsParametersPaywave;
import br.com.calnolio.payment.domain.datamodel.TerminalInfo;
import br.com.calnolio.payment.domain.exception.PalException;
import br.com.calnolio.payment.domain.interfaces.AndroidDeviceInfo;
import br.com.calnolio.payment.domain.interfaces.PaymentApi;
import br.com.calnolio.payment.domain.interfaces.device.DeviceDependencyProvider;
import br.com.calnolio.payment.domain.interfaces.device.InstallerApi;
import br.com.calnolio.payment.domain.interfaces.device.NetworkApi;
import br.com.calnolio.payment.domain.interfaces.device.PrinterApi;
import br.com.calnolio.payment.domain.interfaces.device.SettingsApi;
import br.com.calnolio.payment.domain.pin.PinLayoutHandler;
import br.com.calnolio.payment.domain.wrapper.AndroidDeviceInfoWrapper;

import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for managing life-cycle of PAL
 */
public class PAL {

    private static Logger logger = LoggerFactory.getLogger("PAL");

    /**
     * Set only after the adapter's init returns, and cleared only by a finish that succeeds; every
     * getter and both initialize paths check it.
     */
    private static boolean isInitialized = false;

    /* Payment adapter instance */
    private static PaymentFlowAdapter paymentFlowAdapter;

    /* Payment provider instance */
    private static PaymentProvider paymentProvider;

    /* Receipt printer provider instance */
    private static PrinterProvider printerProvider;

    /* Terminal settings provider instance */
    private static SystemConfigProvider systemConfigProvider;

    /* Hardware dependency provider instance */
    private static DeviceDependencyProvider deviceDependencyProvider;

    /* Hardware device information handler instance */
    private static AndroidDeviceInfo androidDeviceInfo;

    /**
     * The class is used only through its static members, so it is never instantiated.
     */
    private PAL() {
    }

    /**
     * Initialize PAL with provided device dependency provider
     *
     * @param context                   The application {@link Context}
     * @param deviceDependencyProvider  Hardware device dependency provider
     * @return The result code
     */
    public static int initializeByDevice(Context context, DeviceDependencyProvider deviceDependencyProvider) {
        // While initialized, the provider in use stays, as initialize itself returns -107.
        if (isInitialized) {
            return -107;
        }
        // Storing the provider first makes initialize take the caller-provider branch instead of
        // choosing one by model.
        PAL.deviceDependencyProvider = deviceDependencyProvider;
        return initialize(context);
    }

    /**
     * Initialize PAL with default configuration
     * TerminalInfo will be retrieved from the PAL own data
     *
     * @param context The application {@link Context}
     * @return The result code
     */
    public static int initialize(Context context) {
        // A fresh default TerminalInfo is built on every call, so changes made to a previous one
        // never carry over.
        return initialize(getTerminalInfo(), context);
    }

    /**
     * Initialize PAL with the given terminal configuration
     *
     * @param terminalInfo Terminal information provided by the integrator
     * @param context      The application {@link Context}
     * @return The result code
     */
    public static int initialize(TerminalInfo terminalInfo, Context context) {
        logger.trace("initialize(terminalInfo = {}, context = {})", terminalInfo, context);
        if (isInitialized) {
            return -107;
        }
        // Created only when none is set, and finish never clears it. The handler from
        // setAndroidDeviceInfo, or the first one built here, is therefore reused by every later
        // initialization.
        if (androidDeviceInfo == null) {
            androidDeviceInfo = new AndroidDeviceInfoWrapper(context);
        }
        // The PIN layout handler is built from the device info's main handler and passed to
        // whichever adapter is resolved below.
        PinLayoutHandler pinLayoutHandler = new PinLayoutHandler(context, androidDeviceInfo.getMainHandler());
        logger.debug("Initializing PAL");
        int ret = 0;
        // Snapshot taken before the switch may assign a model-specific provider; it is null when
        // the caller supplied none, which lets the failure path below forget a model-loaded
        // provider.
        DeviceDependencyProvider givenProvider = deviceDependencyProvider;
        try {
            /*
                If a specific {@link DeviceDependencyProvider} was already provided, it replaces
                the one loaded by model below; the adapter is still built and given its APIs
             */
            if (deviceDependencyProvider != null) {
                // With a caller-supplied provider the model is never read, and the same adapter
                // class as the known-model branches is used.
                paymentFlowAdapter = PaymentDependencyResolver.resolvePaymentFlowAdapter("br.com.calnolio.posandroid.emv.PosAndroidWrapper", pinLayoutHandler);
                initializeDependencies();
            } else
            switch (androidDeviceInfo.getModel()) {
                case "A920":
                    paymentFlowAdapter = PaymentDependencyResolver.resolvePaymentFlowAdapter("br.com.calnolio.posandroid.emv.PosAndroidWrapper", pinLayoutHandler);
                    deviceDependencyProvider = DeviceDependencyResolver.resolveDeviceDependencyProvider("br.com.calnolio.posandroid.pax.emvlib.PaxDependencyProvider", context);
                    initializeDependencies();
                    break;
                case "MOCK":
                    paymentFlowAdapter = PaymentDependencyResolver.resolvePaymentFlowAdapter("br.com.calnolio.posandroid.emv.PosAndroidWrapper", pinLayoutHandler);
                    // Here the provider is built through an adapter class, with the mock
                    // provider's class name and the payment flow adapter as arguments. If the
                    // resolved adapter does not implement PaymentApi.EmvCallback, the cast throws
                    // ClassCastException and initialize returns -99.
                    deviceDependencyProvider = DeviceDependencyResolver.resolveDeviceDependencyProvider("br.com.calnolio.posandroid.pal.hal.adapter.DeviceProviderAdapter", context, "br.com.calnolio.posandroid.hal.mock.provider.MockDependencyProvider", (PaymentApi.EmvCallback) paymentFlowAdapter);
                    initializeDependencies();
                    break;
                case "APOS A8":
                case "APOS A8OVS":
                    paymentFlowAdapter = PaymentDependencyResolver.resolvePaymentFlowAdapter("br.com.calnolio.posandroid.emv.PosAndroidWrapper", pinLayoutHandler);
                    deviceDependencyProvider = DeviceDependencyResolver.resolveDeviceDependencyProvider("br.com.calnolio.posandroid.ingenico.emvlib.IngenicoDependencyProvider", context);
                    initializeDependencies();
                    break;
                case "N5":
                    paymentFlowAdapter = PaymentDependencyResolver.resolvePaymentFlowAdapter("br.com.calnolio.posandroid.emv.PosAndroidWrapper", pinLayoutHandler);
                    deviceDependencyProvider = DeviceDependencyResolver.resolveDeviceDependencyProvider("br.com.calnolio.posandroid.nexgo.emvlib.NexgoDependencyProvider", context);
                    initializeDependencies();
                    break;
                case "WPOS-3(4G)":
                case "WPOS-MINI":
                case "GPOS700":
                    paymentFlowAdapter = PaymentDependencyResolver.resolvePaymentFlowAdapter("br.com.calnolio.posandroid.emv.PosAndroidWrapper", pinLayoutHandler);
                    deviceDependencyProvider = DeviceDependencyResolver.resolveDeviceDependencyProvider("br.com.calnolio.posandroid.gertec.emvlib.GertecDependencyProvider", context);
                    initializeDependencies();
                    break;
                default:
                    // An unrecognised model gets a different adapter class and a provider whose
                    // getters all return null. The adapter therefore receives null APIs, and the
                    // printer and system config providers later wrap null APIs.
                    paymentFlowAdapter = PaymentDependencyResolver.resolvePaymentFlowAdapter("br.com.calnolio.pay.libshared.SharedLibraryImpl", pinLayoutHandler);
                    deviceDependencyProvider = new DeviceDependencyProvider() {
                        @Override
                        public PaymentApi getPaymentApi() {
                            return null;
                        }

                        @Override
                        public PrinterApi getPrinterApi() {
                            return null;
                        }

                        @Override
                        public NetworkApi getNetworkApi() {
                            return null;
                        }

                        @Override
                        public SettingsApi getSettingsApi() {
                            return null;
                        }

                        @Override
                        public InstallerApi getInstallerApi() {
                            return null;
                        }
                    };
                    initializeDependencies();
            }
            /* Finally initialize wrapper implementation */
            paymentFlowAdapter.init(terminalInfo);
            // Reached only if resolution, wiring and init all succeed. If init throws, the flag
            // stays false and the getters keep throwing PalException.
            isInitialized = true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // Class or constructor lookup failures map to -108, instantiation or invocation
            // failures to -109, and anything else to -99. The specific catches must stay ahead of
            // the generic one.
            logger.error("Unable to load " + androidDeviceInfo.getModel() + " dependencies." + e.getMessage(), e);
            ret = -108;
            e.printStackTrace();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            logger.error("Unable to load " + androidDeviceInfo.getModel(), e);
            ret = -109;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            ret = -99;
        }
        if (ret != 0) {
            // Only a provider handed in by the caller outlives a failure; one loaded by model is
            // loaded again on the next call.
            deviceDependencyProvider = givenProvider;
        }
        logger.trace("initialize = {}", ret);
        return ret;
    }

    /**
     * Requires both paymentFlowAdapter and deviceDependencyProvider to be assigned; each branch of
     * initialize calls it only after setting both.
     */
    private static void initializeDependencies() {
        paymentFlowAdapter.setPaymentApi(deviceDependencyProvider.getPaymentApi());
        paymentFlowAdapter.setSettingsApi(deviceDependencyProvider.getSettingsApi());
        paymentFlowAdapter.setNetworkApi(deviceDependencyProvider.getNetworkApi());
        paymentFlowAdapter.setPrinterApi(deviceDependencyProvider.getPrinterApi());
        paymentFlowAdapter.setInstallerApi(deviceDependencyProvider.getInstallerApi());
    }

    /**
     * Finish PAL, clean and release objects
     */
    public static void finish() {
        // Does nothing when not initialized. If the adapter's finish throws, the stack trace is
        // printed, no field is cleared and the flag stays true, so a new initialize still returns
        // -107.
        if (isInitialized) {
            try {
                paymentFlowAdapter.finish();
                paymentFlowAdapter = null;
                paymentProvider = null;
                printerProvider = null;
                systemConfigProvider = null;
                deviceDependencyProvider = null;
                isInitialized = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set a custom device information handler
     *
     * @param androidDeviceInfo Device information handler
     */
    public static void setAndroidDeviceInfo(AndroidDeviceInfo androidDeviceInfo) {
        // Affects model selection only if called before initialize, since initialize builds its
        // own handler just when this field is null.
        PAL.androidDeviceInfo = androidDeviceInfo;
    }

    /**
     * Get instance of {@link PaymentProvider}
     *
     * @return The {@link PaymentProvider} object
     * @throws PalException if PAL is not initialized
     */
    public static PaymentProvider getPaymentProvider() throws PalException {
        // Each getter throws PalException(-9, -106) before a successful initialize or after
        // finish.
        if (!isInitialized) {
            throw new PalException(-9, -106);
        }
        // Built once per initialization and reused; finish nulls it, so the next initialization
        // creates a new provider around the new adapter.
        if (paymentProvider == null) {
            paymentProvider = new PaymentProvider(paymentFlowAdapter);
        }
        return paymentProvider;
    }

    /**
     * Get instance of {@link PrinterProvider}
     *
     * @return The {@link PrinterProvider} object
     * @throws PalException if PAL is not initialized
     */
    public static PrinterProvider getPrinterProvider() throws PalException {
        if (!isInitialized) {
            throw new PalException(-9, -106);
        }
        if (printerProvider == null) {
            // The printer provider talks to the device provider's printer API directly, without
            // going through the payment flow adapter.
            printerProvider = new PrinterProvider(deviceDependencyProvider.getPrinterApi());
        }
        return printerProvider;
    }

    /**
     * Get instance of {@link SystemConfigProvider}
     *
     * @return The {@link SystemConfigProvider} object
     * @throws PalException if PAL is not initialized
     */
    public static SystemConfigProvider getSystemConfigProvider() throws PalException {
        if (!isInitialized) {
            throw new PalException(-9, -106);
        }
        if (systemConfigProvider == null) {
            // Takes the network, installer and settings APIs from the device provider at first
            // request. A provider that returns null for any of them, such as the unknown-model
            // fallback, yields a provider holding that null.
            systemConfigProvider = new SystemConfigProvider(deviceDependencyProvider.getNetworkApi(), deviceDependencyProvider.getInstallerApi(), deviceDependencyProvider.getSettingsApi());
        }
        return systemConfigProvider;
    }

    /**
     * Check if the lib is initialized
     *
     * @return true if initialized, false otherwise
     */
    public static boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Load the default terminal configuration
     *
     * @return The TerminalInfo object with default configuration
     */
    private static TerminalInfo getTerminalInfo() {
        // All defaults are fixed literals passed to the builders; no value is read from the device
        // or the context.
        return TerminalInfo.builder()
                .isMagStripeFallbackEnabled(false)
                .capabilities("E0F8C8")
                .countryCode("0076")
                .exCapabilities("E000F0A001")
                .isForceOnline("1")
                .getDataPin("1")
                .merchantCategoryCode("0986")
                .referCurrCode("0986")
                .referCurrCon("1000")
                .referCurrExp("2")
                .supportPSESelection("1")
                .terminalType("22")
                .transCurrCode("0986")
                .transCurrExp("2")
                .transType("00")
                .merchantId("008A537A32814CC4A18F0C93DC2DEAF1")
                .terminalId("008A537A32814CC4")
                .ctlsParametersPayPass(CtlsParametersPayPass.builder()
                        .magStripeApplicationVersion("0001")
                        .terminalCapabilities("E008C8")
                        .kernelConfiguration("20")
                        .readerContactlessTransactionLimit("10000000")
                        .magStripeCvmCapabilityCvmRequired("20")
                        .magStripeCvmCapabilityNoCvmRequired("0")
                        .securityCapability("C8")
                        .cardDataInputCapability("00")
                        .cvmCapabilityCvmRequired("60")
                        .cvmCapabilityNoCvmRequired("08")
                        .build())
                .ctlsParametersPaywave(CtlsParametersPaywave.builder()
                        .terminalTransactionQualifiers("27A04000")
                        .build())
                .ctlsParametersExpressPay(CtlsParametersExpressPay.builder()
                        .securityCapability("C8")
                        .contactlessReaderCapabilities("C8")
                        .enhancedContactlessReaderCapabilities("D8E00000")
                        .build())
                .build();
    }
}
