package br.com.calnolio.payment.domain.interfaces.device;

import br.com.calnolio.payment.domain.datamodel.Result;

/**
 * Application installer of the terminal
 */
public interface InstallerApi {

    Result installApk(String path);

    Result uninstallApk(String pkg);
}
