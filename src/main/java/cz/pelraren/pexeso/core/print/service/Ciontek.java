package cz.pelraren.pexeso.core.print.service;

/**
 * Built-in printer of the Ciontek CS20; the same serial ESC/POS output as the AOX printer, on the
 * CS20's printer port.
 */
public class Ciontek extends AOXPrinterService {

  public Ciontek() {
    super("/dev/ttyS2", 115200);
  }
}
