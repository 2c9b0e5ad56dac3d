// Stand-in for the ZCS SmartPos SDK (com.zcs.sdk, not served): gives the device's printer and LCD.
package com.zcs.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DriverManager {

    private static DriverManager instance;
    private final Sys sys = new Sys();
    private final Printer printer = new Printer();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized DriverManager getInstance() {
        if (instance == null) {
            instance = new DriverManager();
        }
        return instance;
    }

    public Sys getBaseSysDevice() {
        return sys;
    }

    public Printer getPrinter() {
        return printer;
    }

    public ExecutorService getSingleThreadExecutor() {
        return executor;
    }
}
