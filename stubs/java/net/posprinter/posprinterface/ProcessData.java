// Stand-in for the Xprinter SDK (net.posprinter, not served): builds the bytes of a job when it is sent.
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}
