package br.com.calnolio.posandroid.pal.hal.adapter;

import android.content.Context;

import br.com.calnolio.payment.domain.interfaces.PaymentApi;
import br.com.calnolio.payment.domain.interfaces.device.DeviceDependencyProvider;
import br.com.calnolio.payment.domain.interfaces.device.InstallerApi;
import br.com.calnolio.payment.domain.interfaces.device.NetworkApi;
import br.com.calnolio.payment.domain.interfaces.device.PrinterApi;
import br.com.calnolio.payment.domain.interfaces.device.SettingsApi;
import br.com.calnolio.payment.domain.resolver.ClassResolver;

/**
 * Device provider that builds a manufacturer's provider by class name and hands out its APIs
 */
public class DeviceProviderAdapter implements DeviceDependencyProvider {

    private final DeviceDependencyProvider deviceProvider;

    /**
     * @param context                    The application {@link Context}
     * @param manufacturerDeviceProvider Class name of the provider, built with the context and the
     *                                   EMV callback
     * @param emvCallback                Receives the payment steps the device asks for
     */
    DeviceProviderAdapter(Context context, String manufacturerDeviceProvider, PaymentApi.EmvCallback emvCallback)
            throws ReflectiveOperationException {
        this.deviceProvider = (DeviceDependencyProvider) ClassResolver.INSTANCE
                .getConstructorClass(manufacturerDeviceProvider, new Class[]{Context.class, PaymentApi.EmvCallback.class})
                .newInstance(context, emvCallback);
    }

    @Override
    public PaymentApi getPaymentApi() {
        return deviceProvider.getPaymentApi();
    }

    @Override
    public PrinterApi getPrinterApi() {
        return deviceProvider.getPrinterApi();
    }

    @Override
    public NetworkApi getNetworkApi() {
        return deviceProvider.getNetworkApi();
    }

    @Override
    public SettingsApi getSettingsApi() {
        return deviceProvider.getSettingsApi();
    }

    @Override
    public InstallerApi getInstallerApi() {
        return deviceProvider.getInstallerApi();
    }
}
