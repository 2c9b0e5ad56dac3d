/*
 * Common contract: print outputs text lines, printCheck prints a test.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;

import java.util.List;

public interface PrinterService {

  void print(List<String> toPrint);
  void printCheck(Activity activity);
}
