package cz.pelraren.pexeso.core.configuration;

import cz.pelraren.pexeso.core.client.install.LicenceResponse;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

/**
 * What the stored licence allows. The module flags are the ones the licence check saved in the
 * preferences; reload() reads them again, e.g. after the app type changed.
 */
public class PexesoLicenceRestrictionsUtils {

    private static volatile Boolean sFullVersion;

    public static void reload() {
        sFullVersion = PrefUtils.getModulUnlimited();
    }

    /**
     * True when the licence is the full (unlimited) one; then no advert banner is shown.
     */
    public static boolean isFullVersion() {
        if (sFullVersion == null) {
            reload();
        }
        return sFullVersion;
    }

    public static boolean hasFullModule(LicenceResponse.AppModule module) {
        switch (module) {
            case BACKUP:
                return PrefUtils.getBackupModule();
            case STORAGE:
                return PrefUtils.getStorage();
            case CUSTOMERS:
                return PrefUtils.getModulCustomers();
            case UNLIMITED:
                return isFullVersion();
            default:
                return false;
        }
    }
}
