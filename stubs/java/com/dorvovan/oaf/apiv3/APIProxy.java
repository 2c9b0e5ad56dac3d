// Stand-in for the payment terminal device API (com.dorvovan.oaf.apiv3, not served): entry point.
package com.dorvovan.oaf.apiv3;

import android.content.Context;

public class APIProxy {

    private static DeviceEngine engine;

    public static synchronized DeviceEngine getDeviceEngine(Context context) {
        if (engine == null) {
            engine = new DeviceEngine();
        }
        return engine;
    }
}
