package br.com.calnolio.pay.core;

import br.com.calnolio.payment.domain.datamodel.ApnInfo;
import br.com.calnolio.payment.domain.datamodel.DeviceInfo;
import br.com.calnolio.payment.domain.datamodel.Result;
import br.com.calnolio.payment.domain.interfaces.device.InstallerApi;
import br.com.calnolio.payment.domain.interfaces.device.NetworkApi;
import br.com.calnolio.payment.domain.interfaces.device.SettingsApi;
import br.com.calnolio.payment.domain.utils.DeviceNameResolver;

/**
 * Class responsible for terminal settings
 */
public class SystemConfigProvider {

    private final NetworkApi network;
    private final InstallerApi installer;
    private final SettingsApi settings;

    /**
     * Package-private; PAL builds it at most once per initialization. The three APIs are fixed for
     * the life of the instance, and each method forwards to one of them without checks, so a null
     * API makes its methods throw.
     */
    SystemConfigProvider(NetworkApi network, InstallerApi installer, SettingsApi settings) {
        this.network = network;
        this.installer = installer;
        this.settings = settings;
    }

    /**
     * Try to configure APN settings.
     *
     * @param apnConfig Object containing all the APN information
     * @return Boolean indicating if the configuration could be performed
     */
    public boolean configureApn(ApnInfo apnConfig) {
        return network.configureApn(apnConfig);
    }

    /**
     * Enables mobile data network
     *
     * @param enabled Flag indicating weather it should be enabled or not
     * @return Boolean indicating if the setting could be performed
     */
    public boolean enableMobileNetwork(boolean enabled) {
        return network.enableMobileNetwork(enabled);
    }

    /**
     * Shows or hides the device status bar
     *
     * @param enabled Flag indicating weather it should displayed or not. Passing <i>true</i> will display the <i>Status Bar</i>.
     * @return Boolean indicating if the setting could be performed
     */
    public boolean enableStatusBar(boolean enabled) {
        return settings.enableStatusBar(enabled);
    }

    /**
     * Get information related to the terminal and its current state
     *
     * @return {@link DeviceInfo} object
     */
    public DeviceInfo getDeviceInfo() {
        // The full device name from settings is always replaced by DeviceNameResolver's value.
        // settings must return a non-null DeviceInfo, or this call throws.
        DeviceInfo info = settings.getDeviceInfo();
        info.setFullDeviceName(DeviceNameResolver.resolve());
        return info;
    }

    /**
     * Install a given APK
     *
     * @param path APK file path
     * @return Result status including status code and message description
     */
    public Result installApk(String path) {
        return installer.installApk(path);
    }

    /**
     * Uninstall a given APK
     *
     * @param pkg Package name
     * @return Result status including status code and message description
     */
    public Result uninstallApk(String pkg) {
        return installer.uninstallApk(pkg);
    }
}
