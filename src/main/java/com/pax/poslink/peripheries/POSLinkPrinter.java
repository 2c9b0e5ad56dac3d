/*
 * Prints on the terminal printer, either from a text string or from a bitmap. Text requests are
 * checked on the caller's thread, then run on POSLinkThreadPool's single thread. On models listed
 * in SUPPORT_PRINT_DEVICE_MODEL the string is parsed and rendered to a bitmap at the model's
 * recommended width and sent to the DAL printer. On other models it is sent as a PRINTER
 * ManageRequest through PosLink with the given CommSetting. Outcomes reach the caller's
 * PrintListener, with DAL error codes translated through resultCodeMap; PrintDataFormatter builds
 * the backslash-token strings passed as rawData.
 */
package com.pax.poslink.peripheries;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pax.dal.IPrinter;
import com.pax.neptune.diamond.api.NeptuneDiamondUser;
import com.pax.poslink.CommSetting;
import com.pax.poslink.ManageRequest;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.internal.POSLinkThreadPool;
import com.pax.poslink.poslink.POSLinkCreator;
import com.pax.poslink.print.PrintDataConverter;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POSLinkPrinter {

    /**
     * Compared with android.os.Build.MODEL; every model listed here also needs an entry in
     * RecommendWidth.MODEL_MAP_RECOMMEND_WIDTH, since print looks up the render width by the same
     * model string.
     */
    public static final List<String> SUPPORT_PRINT_DEVICE_MODEL = Arrays.asList("A920", "E500");
    /**
     * Models on which getCutMode() defaults to CutMode.DO_NOT_CUT instead of FULL_PAPER_CUT.
     */
    private static final List<String> cutUnsupportedModels = Arrays.asList("E500");

    /**
     * Translates the int error passed to the DAL listener's onError into a six-digit result code;
     * codes absent from the map are reported as "Printer Error" instead.
     */
    private static final Map<Integer, String> resultCodeMap = new HashMap<Integer, String>(16) {{
        put(0, "000000");
        put(1, "209903");
        put(2, "209904");
        put(3, "209905");
        put(4, "209906");
        put(8, "209907");
        put(9, "209908");
        put(-16, "209909");
        put(-4, "209910");
        put(-2, "209911");
    }};
    private Context context;

    /**
     * Printer grey level settings
     */
    public interface GreyLevel {
        int LOWEST_PERCENTAGE = 50;
        int HIGHEST_PERCENTAGE = 500;
        int DEFAULT = 1;
        int TWO_LAYER_THERMAL = 3;
        int HIGHER_TWO_LAYER_THERMAL = 4;
    }

    public interface RecommendWidth {
        int A920_RECOMMEND_WIDTH = 384;
        int E500_RECOMMEND_WIDTH = 576;

        /**
         * Keyed by android.os.Build.MODEL; the text print path passes the looked-up value as the
         * bitmap width.
         */
        Map<String, Integer> MODEL_MAP_RECOMMEND_WIDTH = new HashMap<String, Integer>() {{
            put("A920", RecommendWidth.A920_RECOMMEND_WIDTH); // A920 refer to 384
            put("E500", RecommendWidth.E500_RECOMMEND_WIDTH); // E500 refer to 576
        }};

    }

    public interface CutMode {
        int FULL_PAPER_CUT = 0;
        int PARTIAL_PAPER_CUT = 1;
        /**
         * A local value, not sent to the printer: print(Bitmap, int, PrintListener) checks for it
         * and then calls the DAL print overload that takes no cut mode, while every other value is
         * passed to the DAL unchanged.
         */
        int DO_NOT_CUT = -90;
    }

    public interface PrintListener {

        void onSuccess();

        void onError(ProcessResult processResult);
    }

    /**
     * Fluent builder that appends control tokens and text to one buffer; build() returns the
     * current text without clearing it, so clear() or set() is needed before reusing the
     * formatter.
     */
    public static class PrintDataFormatter {
        private StringBuilder buffer;

        public PrintDataFormatter() {
            this.buffer = new StringBuilder();
        }

        public PrintDataFormatter(String data) {
            this.buffer = new StringBuilder();
            this.buffer.append(data);
        }

        public void set(String data) {
            clear();
            this.buffer.append(data);
        }

        public PrintDataFormatter addLeftAlign() {
            this.buffer.append("\\L");
            return this;
        }

        public PrintDataFormatter addCenterAlign() {
            this.buffer.append("\\C");
            return this;
        }

        public PrintDataFormatter addRightAlign() {
            this.buffer.append("\\R");
            return this;
        }

        public PrintDataFormatter addContent(String content) {
            this.buffer.append(content);
            return this;
        }

        public PrintDataFormatter addLineSeparator() {
            this.buffer.append("\n");
            return this;
        }

        public PrintDataFormatter addDate() {
            this.buffer.append("\\$Date");
            return this;
        }

        public PrintDataFormatter addTime() {
            this.buffer.append("\\$Time");
            return this;
        }

        public PrintDataFormatter addSmallFont() {
            this.buffer.append("\\1");
            return this;
        }

        public PrintDataFormatter addNormalFont() {
            this.buffer.append("\\2");
            return this;
        }

        public PrintDataFormatter addBigFont() {
            this.buffer.append("\\3");
            return this;
        }

        public PrintDataFormatter addHeader() {
            this.buffer.append("\\$Header");
            return this;
        }

        public PrintDataFormatter addTrailer() {
            this.buffer.append("\\$Trailer");
            return this;
        }

        public PrintDataFormatter addSN() {
            this.buffer.append("\\$SN#");
            return this;
        }


        public PrintDataFormatter addInvert() {
            this.buffer.append("\\I");
            return this;
        }

        public PrintDataFormatter addDisclaimer() {
            this.buffer.append("\\$Disclaimer");
            return this;
        }

        public void clear() {
            buffer.delete(0, buffer.length());
        }

        public String build() {
            return buffer.toString();
        }
    }

    /**
     * Lazily created singleton; the application context from the first call is kept and contexts
     * passed later are ignored.
     */
    public static synchronized POSLinkPrinter getInstance(Context context) {
        if (instance == null) {
            instance = new POSLinkPrinter(context.getApplicationContext());
        }
        return instance;
    }

    private static POSLinkPrinter instance;
    private POSLinkPrinter(Context context) {
        this.context = context;
    }

    /**
     * POSLink builtin printer processor
     *
     * @param rawData           print data string
     * @param printListener     print listener
     */
    public void print(String rawData, PrintListener printListener) {
        print(rawData, null, printListener);
    }
    /**
     * POSLink builtin printer processor
     * @param rawData           print data string
     * @param setting           incoming setting for Diamond devices
     * @param printListener     print listener
     */
    public void print(String rawData, CommSetting setting, PrintListener printListener) {
        print(rawData, getCutMode(), setting, printListener);
    }

    /**
     * POSLink builtin printer processor
     *
     * @param rawData           print data string
     * @param cutMode           refer to CutMode
     * @param printListener     print listener
     */
    public void print(String rawData, int cutMode, PrintListener printListener){
        print(rawData, cutMode, null, printListener);
    }

    /**
     * POSLink builtin printer processor
     *
     * @param rawData      print data string
     * @param setting      incoming setting for Diamond devices
     * @param cutMode      refer to CutMode
     * @param printListener     print listener
     */
    public void print(final String rawData, final int cutMode, final CommSetting setting, final PrintListener printListener) {
        // A null or empty string is rejected synchronously on the caller's thread, and
        // printListener is called without a null check here, so it must be non-null on this path.
        if(TextUtils.isEmpty(rawData)) {
            printListener.onError(new ProcessResult("209912", "Illegal Argument: Print string is empty"));
            return;
        }

        // The Handler must be created on the calling thread, before the hop to the pool thread, so
        // that PosLink results are posted back to the caller's Looper; a caller without a Looper
        // gets its callback on the pool thread instead.
        Handler handler = (Looper.myLooper() != null) ? new Handler() : null;

        POSLinkThreadPool.getInstance().runInSingleThread(new Runnable() {
            @Override
            public void run() {
                if (SUPPORT_PRINT_DEVICE_MODEL.contains(android.os.Build.MODEL)) {
                    Bitmap image = PrintDataConverter.convertPrintDataToBitmap(context,
                            PrintDataConverter.parse(rawData), RecommendWidth.MODEL_MAP_RECOMMEND_WIDTH.get(android.os.Build.MODEL));
                    print(image, cutMode, printListener);
                }
                else {
                    // On an unlisted model with no CommSetting the request ends here without any
                    // listener callback.
                    if (setting == null) return;

                    ManageRequest manageRequest = new ManageRequest();
                    manageRequest.TransType = manageRequest.ParseTransType("PRINTER");
                    manageRequest.PrintData = rawData;

                    PosLink posLink = POSLinkCreator.createPoslink(context);
                    com.pax.poslink.ManageRequest = manageRequest;
                    posLink.SetCommSetting(setting);

                    // ProcessTrans runs on the pool thread, so the caller is not held while the
                    // request goes through PosLink.
                    ProcessTransResult result = posLink.ProcessTrans();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (result.Code == ProcessTransResult.ProcessTransResultCode.OK) {
                                printListener.onSuccess();
                            } else {
                                // Non-OK outcomes use the ProcessTransResultCode enum name as the
                                // result code, with PosLink's message.
                                printListener.onError(new ProcessResult(result.Code.name(), result.Msg));
                            }
                        }
                    };

                    if (null != handler) {
                        handler.post(runnable);
                    } else {
                        runnable.run();
                    }
                }
            }
        });
    }

    /**
     * POSLink builtin printer processor
     *
     * @param data          a long bitmap
     * @param printListener print listener
     */
    public void print(Bitmap data, PrintListener printListener) {
        print(data, getCutMode(), printListener);
    }

    // cut is not supported on E500
    private int getCutMode() {
        // E500 yields DO_NOT_CUT, and A920 or any other model yields FULL_PAPER_CUT.
        return cutUnsupportedModels.contains(android.os.Build.MODEL)? CutMode.DO_NOT_CUT : CutMode.FULL_PAPER_CUT;
    }

    /**
     * POSLink builtin printer processor
     *
     * @param data          a long bitmap
     * @param cutMode       refer to CutMode
     * @param printListener print listener
     */
    public void print(final Bitmap data, final int cutMode, final PrintListener printListener) {
        // Runs on whichever thread calls it: the caller's thread, or the pool thread when reached
        // from the text path. data is dereferenced here, outside the try, so a null bitmap throws
        // to the caller instead of reaching the listener.
        LogStaticWrapper.getLog().v("Start Print: w=" + data.getWidth() + ", h=" + data.getHeight() + ("; CutMode:" + cutMode));
        try {
            IPrinter.IPinterListener pinterListener = new IPrinter.IPinterListener() {
                @Override
                public void onSucc() {
                    LogStaticWrapper.getLog().v("Print Success...");
                    if (printListener != null) {
                        printListener.onSuccess();
                    }
                }

                @Override
                public void onError(int error) {
                    LogStaticWrapper.getLog().e("Print Error:" + error);
                    String msg = "Printer Error";
                    // For example error -4 becomes "209910" and error 5, not in the map, becomes
                    // "Printer Error".
                    if (resultCodeMap.containsKey(error)) {
                        msg = resultCodeMap.get(error);
                    }
                    if (printListener != null) {
                        printListener.onError(new ProcessResult(msg));
                    }
                }
            };
            if (cutMode == CutMode.DO_NOT_CUT) {
                getPrinter2(context).print(data, pinterListener);
            } else {
                getPrinter2(context).print(data, cutMode, pinterListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
            if (printListener != null) {
                printListener.onError(new ProcessResult("Printer Init", "Printer Init Fail"));
            }
        }
    }

    /**
     * The printer is fetched from the DAL on every call and not cached, unlike the scanner in
     * POSLinkScanner.
     */
    private IPrinter getPrinter2(Context context) {
        return NeptuneDiamondUser.getInstance().getDal(context).getPrinter();
    }

    /**
     * The level is passed to the DAL unchanged, and failures are only logged because nothing is
     * returned to the caller; cutPaper below follows the same pattern.
     */
    public void setGray(int level) {
        LogStaticWrapper.getLog().v("Grey:" + level);
        try {
            getPrinter2(context).setGray(level);
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    public void cutPaper(int mode) {
        LogStaticWrapper.getLog().v("cutPaper:" + mode);
        try {
            getPrinter2(context).cutPaper(mode);
            } catch (Exception e) {
                e.printStackTrace();
                LogStaticWrapper.getLog().exceptionLog(e);
            }

    }

}
