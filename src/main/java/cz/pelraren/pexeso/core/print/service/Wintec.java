/*
 * Prints through the Wintec library's serial Printer on /dev/ttySAC1 at 38400 baud, encoding each
 * line as gbk, then feeds six lines and half-cuts. It runs on the caller's thread; printCheck
 * prints the word Test.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;

import cn.wintec.wtandroidjar.ComIO;
import cn.wintec.wtandroidjar.Printer;

import java.util.ArrayList;
import java.util.List;

public class Wintec implements PrinterService{

  @Override
  public void print(List<String> toPrint) {

    printId(toPrint);
  }

  @Override
  public void printCheck(Activity activity) {
    List<String> toPrint = new ArrayList<>();
    toPrint.add("Test");
    printId(toPrint);
  }

  private void printId(List<String> toPrint){
    Printer printer = new Printer("/dev/ttySAC1", ComIO.Baudrate.valueOf("BAUD_38400"));

    for (String string : toPrint){
      printer.PRN_Print(string,"gbk");
    }

    printer.PRN_PrintAndFeedLine(6);

    try {
      printer.PRN_HalfCutPaper();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
