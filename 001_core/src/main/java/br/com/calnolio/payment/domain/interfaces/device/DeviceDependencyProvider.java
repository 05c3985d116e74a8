package br.com.calnolio.payment.domain.interfaces.device;

import br.com.calnolio.payment.domain.interfaces.PaymentApi;

/**
 * Hands out the APIs of the terminal's hardware
 */
public interface DeviceDependencyProvider {

    PaymentApi getPaymentApi();

    PrinterApi getPrinterApi();

    NetworkApi getNetworkApi();

    SettingsApi getSettingsApi();

    InstallerApi getInstallerApi();
}
