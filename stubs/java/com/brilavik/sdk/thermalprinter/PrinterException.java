// Stand-in for the Seiko thermal printer SDK (com.brilavik.sdk.thermalprinter, not served).
package com.brilavik.sdk.thermalprinter;

public class PrinterException extends Exception {
    public PrinterException(String message) {
        super(message);
    }
}
