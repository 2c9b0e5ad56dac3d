// Stand-in for the Seiko thermal printer SDK (com.brilavik.sdk.thermalprinter, not served).
package com.brilavik.sdk.thermalprinter.printerenum;

public enum DrawerNum {
    DRAWER_1,
    DRAWER_2
}
