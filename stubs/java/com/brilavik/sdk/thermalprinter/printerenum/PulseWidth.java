// Stand-in for the Seiko thermal printer SDK (com.brilavik.sdk.thermalprinter, not served).
package com.brilavik.sdk.thermalprinter.printerenum;

public enum PulseWidth {
    ON_OFF_TIME_100,
    ON_OFF_TIME_200,
    ON_OFF_TIME_300,
    ON_OFF_TIME_400
}
