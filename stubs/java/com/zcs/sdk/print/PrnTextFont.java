// Stand-in for the ZCS SmartPos SDK (com.zcs.sdk, not served).
package com.zcs.sdk.print;

public enum PrnTextFont {
    DEFAULT
}
