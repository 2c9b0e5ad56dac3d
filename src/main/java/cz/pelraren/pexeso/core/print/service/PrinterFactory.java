/*
 * Chooses the PrinterService for bills or orders from stored preferences. forBills and forOrders
 * first return PrintStarServices when the ESC/Epson flag for that job is set; otherwise they pass
 * the stored printer type to resolvePrinter, whose switch builds the matching service. The isOrder
 * flag changes the ETHERNET, IPOS and XPRINTER choices and is passed to BluetoothPrinterService.
 * Callers can receive null for a null type, POYNT or MAIN_CASH_MACHINE.
 */
package cz.pelraren.pexeso.core.print.service;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.PrinterType;
import cz.pelraren.pexeso.core.print.service.Stars.PrintStarServices;
import cz.pelraren.pexeso.core.print.service.T1.T1;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

public class PrinterFactory {

  private static PrinterService resolvePrinter(PrinterType type) {
    return resolvePrinter(type, false);
  }

  private static PrinterService resolvePrinter(PrinterType type, boolean isOrder) {
    // The event is sent before the null check, so null types are tracked too.
    Analytics.trackEvent("printer type == " + type + "&& order == " + isOrder);
    if (type == null) {
      return null;
    }
    switch (type) {
      case WINTEC:
        return new Wintec();

      case BLUETOOTH:
        return new BluetoothPrinterService(isOrder);

      case ETHERNET:
        if (isOrder) {
          return new EthernetPrinterService(PrefUtils.getPrintOrdersIP());
        } else {
          return new EthernetPrinterService(PrefUtils.getPrintBillsIP());
        }

      case GLOBALPAYMENTS:
        return new GlobalPayments();

      case USB:
        return new USBPrinterService();

      case T1:
        return new T1();

      case INTERNAL:
        return new AOXPrinterService();

      case VERIFONE:
        return new VerifonePrint();

      case POYNT:
        return null;

      case CITAQV1:
        return new CitaqV1();
      case SUNMIV2:
        return new CitaqV1();

      case MAIN_CASH_MACHINE:
        return null;

      case CIONTEK:
        return new Ciontek();

      case MU80:
        return new MU80();

      case IPOS:
        if (isOrder){
          return new IposService(PrefUtils.getPrintOrdersIP(), isOrder);
        }else {
          return new IposService(PrefUtils.getPrintBillsIP(), isOrder);
        }

      case XPRINTER:
        if (isOrder) {
          return new xPrinterOrderService();
        } else {
          return new xPrinterBillService();
        }

      // Any type added to PrinterType but not listed here throws instead of returning null.
      default:
        throw new IllegalStateException("Unhandled printer type!! : " + type);
    }
  }

  public static PrinterService forBills() {

    if (PrefUtils.isBillEscEpson()) {
      Crashes.trackError(new Exception("IS PRINTER STAR!!!"));
      return new PrintStarServices();
    }
    // A failure while logging the bills type to file is ignored so the choice can continue.
    try {
    App.logToFile(PrefUtils.getPrinterTypeBills().toString());
    }catch (Exception e){

    }
    Crashes.trackError(new Exception("PRINTER TYPE BILLS = " + PrefUtils.getPrinterTypeBills().toString()));
    // The one-argument overload passes isOrder false, so ETHERNET and IPOS use the bills IP.
    return resolvePrinter(PrefUtils.getPrinterTypeBills());
  }

  public static PrinterService forOrders(final boolean isSingleOrder) {
    if (PrefUtils.isOrderEscEpson()){
      return new PrintStarServices();
    }
    return resolvePrinter(PrefUtils.getPrinterTypeOrders(), isSingleOrder);
  }

    /**
     * Defaults to single-order mode, so ETHERNET and IPOS use the orders IP.
     */
    public static PrinterService forOrders() {
        return forOrders(true);
    }
}
