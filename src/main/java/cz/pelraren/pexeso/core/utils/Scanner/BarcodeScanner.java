package cz.pelraren.pexeso.core.utils.Scanner;

import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.Customers.CardsEditDialog;
import cz.pelraren.pexeso.ui.fragment.screen.Calculator.CalculatorMacroFragment;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;

public class BarcodeScanner {

    protected Fragment mRightPaneFragment;

    private static String EAN = "";
    private static String CUSTOMER_NUMBER = "";
    private static boolean mShift = false;
    private boolean mEnter = false;
    private static boolean makeThread = true;

    public static void calculackaBar(int keyCode) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_SHIFT_LEFT:
                mShift = true;
                break;
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                mShift = true;
                break;
            case KeyEvent.KEYCODE_ENTER:
                if (!EAN.equals("")) {
                    calculackaEAN(EAN);
                }
                EAN = "";
                break;
            case KeyEvent.KEYCODE_A:
                if (mShift) {
                    eanBuilder("A");
                } else {
                    eanBuilder("a");
                }
                break;
            case KeyEvent.KEYCODE_B:
                if (mShift) {
                    eanBuilder("B");
                } else {
                    eanBuilder("b");
                }
                break;
            case KeyEvent.KEYCODE_C:
                if (mShift) {
                    eanBuilder("C");
                } else {
                    eanBuilder("c");
                }
                break;
            case KeyEvent.KEYCODE_D:
                if (mShift) {
                    eanBuilder("D");
                } else {
                    eanBuilder("d");
                }
                break;
            case KeyEvent.KEYCODE_E:
                if (mShift) {
                    eanBuilder("E");
                } else {
                    eanBuilder("e");
                }
                break;
            case KeyEvent.KEYCODE_F:
                if (mShift) {
                    eanBuilder("F");
                } else {
                    eanBuilder("f");
                }
                break;
            case KeyEvent.KEYCODE_G:
                if (mShift) {
                    eanBuilder("G");
                } else {
                    eanBuilder("g");
                }
                break;
            case KeyEvent.KEYCODE_H:
                if (mShift) {
                    eanBuilder("H");
                } else {
                    eanBuilder("h");
                }
                break;
            case KeyEvent.KEYCODE_I:
                if (mShift) {
                    eanBuilder("I");
                } else {
                    eanBuilder("i");
                }
                break;
            case KeyEvent.KEYCODE_J:
                if (mShift) {
                    eanBuilder("J");
                } else {
                    eanBuilder("j");
                }
                break;
            case KeyEvent.KEYCODE_K:
                if (mShift) {
                    eanBuilder("K");
                } else {
                    eanBuilder("k");
                }
                break;
            case KeyEvent.KEYCODE_L:
                if (mShift) {
                    eanBuilder("L");
                } else {
                    eanBuilder("l");
                }
                break;
            case KeyEvent.KEYCODE_M:
                if (mShift) {
                    eanBuilder("M");
                } else {
                    eanBuilder("m");
                }
                break;
            case KeyEvent.KEYCODE_N:
                if (mShift) {
                    eanBuilder("N");
                } else {
                    eanBuilder("n");
                }
                break;
            case KeyEvent.KEYCODE_O:
                if (mShift) {
                    eanBuilder("O");
                } else {
                    eanBuilder("o");
                }
                break;
            case KeyEvent.KEYCODE_P:
                if (mShift) {
                    eanBuilder("P");
                } else {
                    eanBuilder("p");
                }
                break;
            case KeyEvent.KEYCODE_Q:
                if (mShift) {
                    eanBuilder("Q");
                } else {
                    eanBuilder("q");
                }
                break;
            case KeyEvent.KEYCODE_R:
                if (mShift) {
                    eanBuilder("R");
                } else {
                    eanBuilder("r");
                }
                break;
            case KeyEvent.KEYCODE_S:
                if (mShift) {
                    eanBuilder("S");
                } else {
                    eanBuilder("s");
                }
                break;
            case KeyEvent.KEYCODE_T:
                if (mShift) {
                    eanBuilder("T");
                } else {
                    eanBuilder("t");
                }
                break;
            case KeyEvent.KEYCODE_U:
                if (mShift) {
                    eanBuilder("U");
                } else {
                    eanBuilder("u");
                }
                break;
            case KeyEvent.KEYCODE_V:
                if (mShift) {
                    eanBuilder("V");
                } else {
                    eanBuilder("v");
                }
                break;
            case KeyEvent.KEYCODE_W:
                if (mShift) {
                    eanBuilder("W");
                } else {
                    eanBuilder("w");
                }
                break;
            case KeyEvent.KEYCODE_X:
                if (mShift) {
                    eanBuilder("X");
                } else {
                    eanBuilder("x");
                }
                break;
            case KeyEvent.KEYCODE_Y:
                if (mShift) {
                    eanBuilder("Y");
                } else {
                    eanBuilder("y");
                }
                break;
            case KeyEvent.KEYCODE_Z:
                if (mShift) {
                    eanBuilder("Z");
                } else {
                    eanBuilder("z");
                }
                break;
            case KeyEvent.KEYCODE_0:
                eanBuilder("0");
                break;
            case KeyEvent.KEYCODE_1:
                eanBuilder("1");
                break;
            case KeyEvent.KEYCODE_2:
                eanBuilder("2");
                break;
            case KeyEvent.KEYCODE_3:
                eanBuilder("3");
                break;
            case KeyEvent.KEYCODE_4:
                eanBuilder("4");
                break;
            case KeyEvent.KEYCODE_5:
                eanBuilder("5");
                break;
            case KeyEvent.KEYCODE_6:
                eanBuilder("6");
                break;
            case KeyEvent.KEYCODE_7:
                eanBuilder("7");
                break;
            case KeyEvent.KEYCODE_8:
                eanBuilder("8");
                break;
            case KeyEvent.KEYCODE_9:
                eanBuilder("9");
                break;
        }


    }

    public static void decodeASCII(int keyCode) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_SHIFT_LEFT:
                mShift = true;
                break;
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                mShift = true;
                break;
            case KeyEvent.KEYCODE_ENTER:
                if (!EAN.equals("")) {
                    checkPriceListIems(EAN);
                }
                EAN = "";
                break;
            case KeyEvent.KEYCODE_A:
                if (mShift) {
                    eanBuilder("A");
                } else {
                    eanBuilder("a");
                }
                break;
            case KeyEvent.KEYCODE_B:
                if (mShift) {
                    eanBuilder("B");
                } else {
                    eanBuilder("b");
                }
                break;
            case KeyEvent.KEYCODE_C:
                if (mShift) {
                    eanBuilder("C");
                } else {
                    eanBuilder("c");
                }
                break;
            case KeyEvent.KEYCODE_D:
                if (mShift) {
                    eanBuilder("D");
                } else {
                    eanBuilder("d");
                }
                break;
            case KeyEvent.KEYCODE_E:
                if (mShift) {
                    eanBuilder("E");
                } else {
                    eanBuilder("e");
                }
                break;
            case KeyEvent.KEYCODE_F:
                if (mShift) {
                    eanBuilder("F");
                } else {
                    eanBuilder("f");
                }
                break;
            case KeyEvent.KEYCODE_G:
                if (mShift) {
                    eanBuilder("G");
                } else {
                    eanBuilder("g");
                }
                break;
            case KeyEvent.KEYCODE_H:
                if (mShift) {
                    eanBuilder("H");
                } else {
                    eanBuilder("h");
                }
                break;
            case KeyEvent.KEYCODE_I:
                if (mShift) {
                    eanBuilder("I");
                } else {
                    eanBuilder("i");
                }
                break;
            case KeyEvent.KEYCODE_J:
                if (mShift) {
                    eanBuilder("J");
                } else {
                    eanBuilder("j");
                }
                break;
            case KeyEvent.KEYCODE_K:
                if (mShift) {
                    eanBuilder("K");
                } else {
                    eanBuilder("k");
                }
                break;
            case KeyEvent.KEYCODE_L:
                if (mShift) {
                    eanBuilder("L");
                } else {
                    eanBuilder("l");
                }
                break;
            case KeyEvent.KEYCODE_M:
                if (mShift) {
                    eanBuilder("M");
                } else {
                    eanBuilder("m");
                }
                break;
            case KeyEvent.KEYCODE_N:
                if (mShift) {
                    eanBuilder("N");
                } else {
                    eanBuilder("n");
                }
                break;
            case KeyEvent.KEYCODE_O:
                if (mShift) {
                    eanBuilder("O");
                } else {
                    eanBuilder("o");
                }
                break;
            case KeyEvent.KEYCODE_P:
                if (mShift) {
                    eanBuilder("P");
                } else {
                    eanBuilder("p");
                }
                break;
            case KeyEvent.KEYCODE_Q:
                if (mShift) {
                    eanBuilder("Q");
                } else {
                    eanBuilder("q");
                }
                break;
            case KeyEvent.KEYCODE_R:
                if (mShift) {
                    eanBuilder("R");
                } else {
                    eanBuilder("r");
                }
                break;
            case KeyEvent.KEYCODE_S:
                if (mShift) {
                    eanBuilder("S");
                } else {
                    eanBuilder("s");
                }
                break;
            case KeyEvent.KEYCODE_T:
                if (mShift) {
                    eanBuilder("T");
                } else {
                    eanBuilder("t");
                }
                break;
            case KeyEvent.KEYCODE_U:
                if (mShift) {
                    eanBuilder("U");
                } else {
                    eanBuilder("u");
                }
                break;
            case KeyEvent.KEYCODE_V:
                if (mShift) {
                    eanBuilder("V");
                } else {
                    eanBuilder("v");
                }
                break;
            case KeyEvent.KEYCODE_W:
                if (mShift) {
                    eanBuilder("W");
                } else {
                    eanBuilder("w");
                }
                break;
            case KeyEvent.KEYCODE_X:
                if (mShift) {
                    eanBuilder("X");
                } else {
                    eanBuilder("x");
                }
                break;
            case KeyEvent.KEYCODE_Y:
                if (mShift) {
                    eanBuilder("Y");
                } else {
                    eanBuilder("y");
                }
                break;
            case KeyEvent.KEYCODE_Z:
                if (mShift) {
                    eanBuilder("Z");
                } else {
                    eanBuilder("z");
                }
                break;
            case KeyEvent.KEYCODE_0:
                eanBuilder("0");
                break;
            case KeyEvent.KEYCODE_1:
                eanBuilder("1");
                break;
            case KeyEvent.KEYCODE_2:
                eanBuilder("2");
                break;
            case KeyEvent.KEYCODE_3:
                eanBuilder("3");
                break;
            case KeyEvent.KEYCODE_4:
                eanBuilder("4");
                break;
            case KeyEvent.KEYCODE_5:
                eanBuilder("5");
                break;
            case KeyEvent.KEYCODE_6:
                eanBuilder("6");
                break;
            case KeyEvent.KEYCODE_7:
                eanBuilder("7");
                break;
            case KeyEvent.KEYCODE_8:
                eanBuilder("8");
                break;
            case KeyEvent.KEYCODE_9:
                eanBuilder("9");
                break;
        }

    }

    private static void calculackaEAN(String ean) {
        CalculatorMacro calculatorMacro = AppStorage.CalculatorMacroHandler.getByEan(ean);
        if (calculatorMacro != null) {
            CalculatorMacroFragment.addItem(calculatorMacro);
        } else {
            Toast.makeText(App.getContext(), R.string.ean_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private static void checkPriceListIems(String ean) {
        // 13-digit codes with a 630 / 63 prefix carry an item code and a quantity
        if (ean.length() == 13) {
            if (ean.startsWith("630")) {
                ean = ean.replaceFirst("630", "");
                PriceListItem priceListItem = AppStorage.PriceListItemHandler.getItemByPLU(ean.substring(0, 4));
                if (priceListItem != null) {
                    BigDecimal big = null;
                    String intpart = ean.substring(4, 6);
                    String loatpart = ean.substring(6, 9);

                    try {
                        big = new BigDecimal(intpart + "." + loatpart);
                    } catch (Exception ex) {

                    }
                    if (big != null) {
                        OrdersFragment.scannerAddItem(priceListItem, big);
                    }
                }
                return;
            }
            if (ean.startsWith("63")) {
                ean = ean.replaceFirst("63", "");
                PriceListItem priceListItem = AppStorage.PriceListItemHandler.getItemByEAN(ean.substring(0, 3));
                if (priceListItem != null) {
                    BigDecimal big = null;
                    String intpart = ean.substring(5, 6);
                    String decimalpart = ean.substring(7, 9);
                    try {
                        big = new BigDecimal(intpart + "." + decimalpart);
                    } catch (Exception ex) {

                    }
                    if (big != null) {
                        OrdersFragment.scannerAddItem(priceListItem, big);
                    }
                    return;
                }

            }
        }

        // plain EAN lookup
        PriceListItem item = AppStorage.PriceListItemHandler.getItemByEAN(ean);
        if (item != null) {
            OrdersFragment.scannerAddItem(item);
        } else {
            Toast.makeText(App.getContext(), "EAN not found", Toast.LENGTH_SHORT).show();
        }
    }


    private static void eanBuilder(String key) {
        mShift = false;
        EAN += key;
    }

    private static void eanBuilderCustomer(String key) {
        mShift = false;
        CUSTOMER_NUMBER += key;
    }

    public static void decodeASCIICustomers(int keyCode, KeyEvent keyEvent, final boolean Login) {

        if (PrefUtils.isWithoutEnter()) {
            makeTheard(Login);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_SLASH:
                eanBuilderCustomer("?");
                break;
            case KeyEvent.KEYCODE_ENTER:
                if (!PrefUtils.isWithoutEnter()) {
                    if (!CUSTOMER_NUMBER.equals("")) {
                        if (!PrefUtils.isWithoutEnter()) {

                            if (Login) {
                                ((LoginFragment) PexesoActivity.getRunningInstance().getRightPaneFragment()).verifyUserByPassword(CUSTOMER_NUMBER);
                            } else {
                                PexesoActivity.setCustomer(CUSTOMER_NUMBER);
                            }

                        }
                    }
                    CUSTOMER_NUMBER = "";
                }
                break;
            default:

                char pressedKey = (char) keyEvent.getDisplayLabel();
                if (!new String(new char[]{pressedKey}).contains("\u0000")) {
                    Logger.log("Barcodescanner" + new String(new char[]{pressedKey}));
                    eanBuilderCustomer(new String(new char[]{pressedKey}));
                }
        }

    }

    public static void makeTheard(final boolean Login) {

        Logger.log("SCANNER",String.valueOf(makeThread));

        if (makeThread) {
            Logger.log("SCANNER",String.valueOf(makeThread));
            makeThread = false;
            // submit the collected code once the scanner has finished typing
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        App.logToFile("SCANNER","Spadlo cekani");
                        e.printStackTrace();
                    }
                    PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                                    if (Login) {
                                        ((LoginFragment) PexesoActivity.getRunningInstance().getRightPaneFragment()).verifyUserByPassword(CUSTOMER_NUMBER);
                                    } else {
                                        App.logToFile("SCANNER", "KOD: " + CUSTOMER_NUMBER);
                                        PexesoActivity.setCustomer(CUSTOMER_NUMBER);
                                    }
                            CUSTOMER_NUMBER="";
                            makeThread=true;
                        }
                    });

                }
            });
            myThread.start();
        }
    }

    public static void decodeASCIICustomers(int keyCode, final boolean Login) {
        if (PrefUtils.isWithoutEnter()) {
            makeTheard(Login);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                mShift = true;
                break;
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                mShift = true;
                break;
            case KeyEvent.KEYCODE_ENTER:
                if (!CUSTOMER_NUMBER.equals("")) {
                    if (!PrefUtils.isWithoutEnter()) {
                        if (Login) {
                            ((LoginFragment) PexesoActivity.getRunningInstance().getRightPaneFragment()).verifyUserByPassword(CUSTOMER_NUMBER);
                        } else {
                            PexesoActivity.setCustomer(CUSTOMER_NUMBER);
                        }
                    }


                }
                CUSTOMER_NUMBER = "";

                break;
            case KeyEvent.KEYCODE_A:
                if (mShift) {
                    eanBuilderCustomer("A");
                } else {
                    eanBuilderCustomer("a");
                }
                break;
            case KeyEvent.KEYCODE_B:
                if (mShift) {
                    eanBuilderCustomer("B");
                } else {
                    eanBuilderCustomer("b");
                }
                break;
            case KeyEvent.KEYCODE_C:
                if (mShift) {
                    eanBuilderCustomer("C");
                } else {
                    eanBuilderCustomer("c");
                }
                break;
            case KeyEvent.KEYCODE_D:
                if (mShift) {
                    eanBuilderCustomer("D");
                } else {
                    eanBuilderCustomer("d");
                }
                break;
            case KeyEvent.KEYCODE_E:
                if (mShift) {
                    eanBuilderCustomer("E");
                } else {
                    eanBuilderCustomer("e");
                }
                break;
            case KeyEvent.KEYCODE_F:
                if (mShift) {
                    eanBuilderCustomer("F");
                } else {
                    eanBuilderCustomer("f");
                }
                break;
            case KeyEvent.KEYCODE_G:
                if (mShift) {
                    eanBuilderCustomer("G");
                } else {
                    eanBuilderCustomer("g");
                }
                break;
            case KeyEvent.KEYCODE_H:
                if (mShift) {
                    eanBuilderCustomer("H");
                } else {
                    eanBuilderCustomer("h");
                }
                break;
            case KeyEvent.KEYCODE_I:
                if (mShift) {
                    eanBuilderCustomer("I");
                } else {
                    eanBuilderCustomer("i");
                }
                break;
            case KeyEvent.KEYCODE_J:
                if (mShift) {
                    eanBuilderCustomer("J");
                } else {
                    eanBuilderCustomer("j");
                }
                break;
            case KeyEvent.KEYCODE_K:
                if (mShift) {
                    eanBuilderCustomer("K");
                } else {
                    eanBuilderCustomer("k");
                }
                break;
            case KeyEvent.KEYCODE_L:
                if (mShift) {
                    eanBuilderCustomer("L");
                } else {
                    eanBuilderCustomer("l");
                }
                break;
            case KeyEvent.KEYCODE_M:
                if (mShift) {
                    eanBuilderCustomer("M");
                } else {
                    eanBuilderCustomer("m");
                }
                break;
            case KeyEvent.KEYCODE_N:
                if (mShift) {
                    eanBuilderCustomer("N");
                } else {
                    eanBuilderCustomer("n");
                }
                break;
            case KeyEvent.KEYCODE_O:
                if (mShift) {
                    eanBuilderCustomer("O");
                } else {
                    eanBuilderCustomer("o");
                }
                break;
            case KeyEvent.KEYCODE_P:
                if (mShift) {
                    eanBuilderCustomer("P");
                } else {
                    eanBuilderCustomer("p");
                }
                break;
            case KeyEvent.KEYCODE_Q:
                if (mShift) {
                    eanBuilderCustomer("Q");
                } else {
                    eanBuilderCustomer("q");
                }
                break;
            case KeyEvent.KEYCODE_R:
                if (mShift) {
                    eanBuilderCustomer("R");
                } else {
                    eanBuilderCustomer("r");
                }
                break;
            case KeyEvent.KEYCODE_S:
                if (mShift) {
                    eanBuilderCustomer("S");
                } else {
                    eanBuilderCustomer("s");
                }
                break;
            case KeyEvent.KEYCODE_T:
                if (mShift) {
                    eanBuilderCustomer("T");
                } else {
                    eanBuilderCustomer("t");
                }
                break;
            case KeyEvent.KEYCODE_U:
                if (mShift) {
                    eanBuilderCustomer("U");
                } else {
                    eanBuilderCustomer("u");
                }
                break;
            case KeyEvent.KEYCODE_V:
                if (mShift) {
                    eanBuilderCustomer("V");
                } else {
                    eanBuilderCustomer("v");
                }
                break;
            case KeyEvent.KEYCODE_W:
                if (mShift) {
                    eanBuilderCustomer("W");
                } else {
                    eanBuilderCustomer("w");
                }
                break;
            case KeyEvent.KEYCODE_X:
                if (mShift) {
                    eanBuilderCustomer("X");
                } else {
                    eanBuilderCustomer("x");
                }
                break;
            case KeyEvent.KEYCODE_Y:
                if (mShift) {
                    eanBuilderCustomer("Y");
                } else {
                    eanBuilderCustomer("y");
                }
                break;
            case KeyEvent.KEYCODE_Z:
                if (mShift) {
                    eanBuilderCustomer("Z");
                } else {
                    eanBuilderCustomer("z");
                }
                break;

            case KeyEvent.KEYCODE_0:
                if (mShift) {
                    eanBuilderCustomer(")");
                } else {
                    eanBuilderCustomer("0");
                }
                break;
            case KeyEvent.KEYCODE_1:
                if (mShift) {
                    eanBuilderCustomer("!");
                } else {
                    eanBuilderCustomer("1");
                }
                break;
            case KeyEvent.KEYCODE_2:
                if (mShift) {
                    eanBuilderCustomer("@");
                } else {
                    eanBuilderCustomer("2");
                }
                break;
            case KeyEvent.KEYCODE_3:
                if (mShift) {
                    eanBuilderCustomer("#");
                } else {
                    eanBuilderCustomer("3");
                }
                break;
            case KeyEvent.KEYCODE_4:
                if (mShift) {
                    eanBuilderCustomer("$");
                } else {
                    eanBuilderCustomer("4");
                }
                break;
            case KeyEvent.KEYCODE_5:
                if (mShift) {
                    eanBuilderCustomer("%");
                } else {
                    eanBuilderCustomer("5");
                }
                break;
            case KeyEvent.KEYCODE_6:
                if (mShift) {
                    eanBuilderCustomer("^");
                } else {
                    eanBuilderCustomer("6");
                }
                break;
            case KeyEvent.KEYCODE_7:
                if (mShift) {
                    eanBuilderCustomer("&");
                } else {
                    eanBuilderCustomer("7");
                }
                break;
            case KeyEvent.KEYCODE_8:
                if (mShift) {
                    eanBuilderCustomer("*");
                } else {
                    eanBuilderCustomer("8");
                }
                break;
            case KeyEvent.KEYCODE_9:
                if (mShift) {
                    eanBuilderCustomer("(");
                } else {
                    eanBuilderCustomer("9");
                }
                break;
        }


    }

    public static void decodeASCIICustomers2(int keyCode, KeyEvent keyEvent, final boolean Login) {
        if (PrefUtils.isWithoutEnter()) {
            makeTheard2(Login);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_SLASH:
                eanBuilder("?");
                break;
            case KeyEvent.KEYCODE_ENTER:
                if (!PrefUtils.isWithoutEnter()) {
                    if (!EAN.equals("") && !PrefUtils.isWithoutEnter()) {
                        CardsEditDialog.setCard(EAN);
                    }
                    EAN = "";
                }
                break;
            default:

                char pressedKey = (char) keyEvent.getDisplayLabel();
                if (!new String(new char[]{pressedKey}).contains("\u0000")) {
                    eanBuilder(new String(new char[]{pressedKey}));
                }
        }
    }

    public static void makeTheard2(final boolean Login) {
        if (makeThread) {
            makeThread = false;
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CardsEditDialog.setCard(EAN);
                                EAN = "";makeThread = true;
                            }
                        });

                    } catch (InterruptedException e) {

                    }
                }
            });
            myThread.start();
        }
    }


}
