// Stand-in for the SUNMI/Citaq V1 printer SDK (com.sunmi, not served): result callback of the printer.
package com.sunmi.controller;

public interface ICallback {
    void onRunResult(boolean isSuccess);

    void onReturnString(String result);

    void onRaiseException(int code, String msg);
}
