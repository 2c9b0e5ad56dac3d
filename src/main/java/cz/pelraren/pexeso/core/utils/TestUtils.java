/*
 * Replays a fixed sequence of button presses against the running PexesoActivity a given number of
 * times. runOrderTest starts a background worker, replacing the reference to any earlier one,
 * which prepares a Looper and then calls testOrder. Each round parses four stored button
 * definitions, applies each action's raw bundle and posts processAction to the UI thread: open a
 * table, order an item, then two payment steps. Fixed sleeps between posts are the only pacing;
 * the worker never waits for the UI thread to finish a step.
 */
package cz.pelraren.pexeso.core.utils;

import android.os.Looper;

import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

public class TestUtils {

    /**
     * Created on the first getInstance call and reused afterwards, so the worker field is shared
     * by every caller.
     */
    static TestUtils instance;

    public static TestUtils getInstance() {
        if (instance == null) {
            instance = new TestUtils();
        }
        return instance;
    }

    /**
     * The most recently started worker, kept so that a new run can interrupt it.
     */
    Thread worker;

    /**
     * Runs orderCount rounds; zero or a negative count starts a thread that does nothing after its
     * setup. Interrupting a live worker only breaks its current sleep: the InterruptedException is
     * caught and printed, so that worker carries on with its remaining rounds alongside the new
     * one.
     */
    public void runOrderTest(final int orderCount) {
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Short pause before setup; an interrupt here is only printed.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Attaches a Looper to this thread. Looper.prepare throws if the thread already
                // has one, which cannot happen on a freshly created thread.
                Looper.prepare();
                testOrder(orderCount);
            }
        });
        worker.start();
    }

    /**
     * Each round sleeps about 3.6 seconds: 2000 ms before opening the table, then 300, 300 and
     * 1000 ms between the later steps. Nothing pauses after the last payment step, so the next
     * round's 2000 ms wait follows it directly.
     */
    private void testOrder(int orderCount) {
        for (int i = 0; i < orderCount; i++) {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            /*Open table*/
            final PexesoButtonProperties o = PexesoButtonProperties.fromJSON(COMMAND_ORDER_OPEN_TABLE);
            // Parsing and applying the raw bundle happen on the worker thread; only processAction
            // runs on the UI thread. The variable is final so the posted Runnable can capture it.
            o.getAction().applyRawBundle();
            // getRunningInstance is read here to post, and again inside the Runnable when it runs
            // on the UI thread.
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each Action number matches the mType of the mAction in the parsed JSON: 2,
                    // 6, 29 and 67 for the four steps.
                    PexesoActivity.getRunningInstance().processAction(new Action(2), o);
                }
            });

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            /*Order 1xbeer */
            final PexesoButtonProperties o2 = PexesoButtonProperties.fromJSON(COMMAND_ORDER_BEER);
            o2.getAction().applyRawBundle();
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PexesoActivity.getRunningInstance().processAction(new Action(6), o2);
                }
            });

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            /*Pay, step 1*/
            final PexesoButtonProperties o3 = PexesoButtonProperties.fromJSON(COMMAND_ORDER_PAY_1);
            o3.getAction().applyRawBundle();
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The payment definitions' actions carry only an id and type, with no raw
                    // bundle, so applyRawBundle has nothing stored to apply for them.
                    PexesoActivity.getRunningInstance().processAction(new Action(29), o3);
                }
            });

            try {
                // The longest gap inside a round separates the two payment steps.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            /*Pay, step 2*/
            final PexesoButtonProperties o4 = PexesoButtonProperties.fromJSON(COMMAND_ORDER_PAY_2);
            o4.getAction().applyRawBundle();
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PexesoActivity.getRunningInstance().processAction(new Action(67), o4);
                }
            });
        }
    }

    /**
     * Serialized button definitions kept as instance fields and parsed afresh with fromJSON in
     * every round, so no parsed object is shared between rounds.
     */
    String COMMAND_ORDER_OPEN_TABLE = "{\"favourite\":0,\"mAction\":{\"mId\":3,\"mRawBundle\":[91,123,34,109,67,108,97,115,115,78,97,109,101,34,58,34,106,97,118,97,46,108,97,110,103,46,83,116,114,105,110,103,34,44,34,109,75,101,121,34,58,34,110,117,109,98,101,114,95,111,102,95,98,105,108,108,34,44,34,109,86,97,108,117,101,34,58,91,53,48,93,125,44,123,34,109,67,108,97,115,115,78,97,109,101,34,58,34,106,97,118,97,46,108,97,110,103,46,73,110,116,101,103,101,114,34,44,34,109,75,101,121,34,58,34,98,105,108,108,95,105,100,34,44,34,109,86,97,108,117,101,34,58,91,48,44,48,44,48,44,50,93,125,44,123,34,109,67,108,97,115,115,78,97,109,101,34,58,34,106,97,118,97,46,108,97,110,103,46,73,110,116," +
            "101,103,101,114,34,44,34,109,75,101,121,34,58,34,116,101,109,112,95,97,99,99,111,117,110,116,34,44,34,109,86,97,108,117,101,34,58,91,48,44,48,44,48,44,48,93,125,93],\"mType\":2},\"mAlpha\":1.0,\"mBackgroundColor\":\"BILL_LIME\",\"mButtonVisualType\":7,\"mCanDrag\":true,\"mCoords\":{\"x\":40,\"y\":11},\"mCoordsJson\":\"{\\\"x\\\":40,\\\"y\\\":11}\",\"mCoordsVerticalJson\":\"null\",\"mDescribingPropertyId\":2,\"mDescription\":\"472,00\u00a0\u20ac\",\"mId\":3,\"mImage\":-1,\"mOnlyInDays\":false,\"mPermanet\":true,\"mRelativeText\":\"2\",\"mSerializable\":true,\"mSize\":{\"x\":5,\"y\":5},\"mSizeJson\":\"{\\\"x\\\":5,\\\"y\\\":5}\",\"mText\":\"\",\"mTextColor\":\"WHITE\",\"mTextSize\":0,\"mType\":\"TABLE_SQUARE\",\"mVisible\":true,\"mAppType\":\"GASTRO\",\"mButtonPropertiesId\":0,\"mDeleted\":false}";
    String COMMAND_ORDER_BEER = "{\"favourite\":0,\"mAction\":{\"mId\":78,\"mRawBundle\":[91,123,34,109,67,108,97,115,115,78,97,109,101,34,58,34,106,97,118,97,46,108,97,110,103,46,73,110,116,101,103,101,114,34,44,34,109,75,101,121,34,58,34,115,112,101,99,105,97,108,95,112,114,105,99,101,95,97,108,108,111,119,101,100,34,44,34,109,86,97,108,117,101,34,58,91,48,44,48,44,48,44,48,93,125,44,123,34,109,67,108,97,115,115,78,97,109,101,34,58,34,106,97,118,97,46,108,97,110,103,46,73,110,116,101,103,101,114,34,44,34,109,75,101,121,34,58,34,118,97,116,95,105,100,34,44,34,109,86,97,108,117,101,34,58,91,48,44,48,44,48,44," +
            "49,93,125,44,123,34,109,67,108,97,115,115,78,97,109,101,34,58,34,106,97,118,97,46,108,97,110,103,46,68,111,117,98,108,101,34,44,34,109,75,101,121,34,58,34,115,112,101,99,105,97,108,95,112,114,105,99,101,34,44,34,109,86,97,108,117,101,34,58,91,48,44,48,44,48,44,48,44,48,44,48,44,48,44,48,93,125,44,123,34,109,67,108,97,115,115,78,97,109,101,34,58,34,106,97,118,97,46,108,97,110,103,46,68,111,117,98,108,101,34,44,34,109,75,101,121,34,58,34,112,114,105,99,101,34,44,34,109,86,97,108,117,101,34,58,91,54,52,44,54,55,44,45,49,50,56,44,48,44,48,44,48,44,48,44,48,93,125,44,123,34,109,67,108,97,115,115,78,97,109,101,34,58,34,106,97,118,97,46,108,97,110,103,46,73,110,116,101,103,101,114,34,44,34,109,75,101,121,34,58,34,105,116,101,109,95,105,100,34,44,34,109,86,97,108,117,101,34,58,91,48,44,48,44,48,44,45,49,50,56,93,125,93],\"mType\":6},\"mAlpha\":1.0,\"mBackgroundColor\":\"ITEM_TURQUOISE_2\",\"mButtonVisualType\":6,\"mCanDrag\":true,\"mCoords\":{\"x\":26,\"y\":3},\"mCoordsJson\":\"{\\\"x\\\":26,\\\"y\\\":3}\",\"mCoordsVerticalJson\":\"null\",\"mDescribingPropertyId\":128,\"mDescription\":\"\",\"mId\":78,\"mImage\":-1,\"mOnlyInDays\":false,\"mPermanet\":false,\"mRelativeText\":\"39.0\",\"mSerializable\":true,\"mSize\":{\"x\":5,\"y\":5},\"mSizeJson\":\"{\\\"x\\\":5,\\\"y\\\":5}\",\"mText\":\"Cibulačka\",\"mTextColor\":\"WHITE\",\"mTextSize\":0,\"mType\":\"TABLE_SQUARE\",\"mVisible\":true,\"mAppType\":\"GASTRO\",\"mButtonPropertiesId\":0,\"mDeleted\":false}";
    /**
     * The first payment definition has no coordinates, size or text; the second adds display
     * fields such as these and an image.
     */
    String COMMAND_ORDER_PAY_1 = "{\"favourite\":0,\"mAction\":{\"mId\":0,\"mType\":29},\"mAlpha\":1.0,\"mButtonVisualType\":0,\"mCanDrag\":false,\"mDescribingPropertyId\":0,\"mId\":0,\"mImage\":0,\"mOnlyInDays\":false,\"mPermanet\":false,\"mSerializable\":false,\"mTextSize\":0,\"mVisible\":true,\"mButtonPropertiesId\":0,\"mDeleted\":false}";
    String COMMAND_ORDER_PAY_2 = "{\"favourite\":0,\"mAction\":{\"mId\":0,\"mType\":67},\"mAlpha\":1.0,\"mBackgroundColor\":\"LR_GREEN\",\"mButtonVisualType\":0,\"mCanDrag\":false,\"mCoords\":{\"x\":32,\"y\":16},\"mCoordsJson\":\"{\\\"x\\\":32,\\\"y\\\":16}\",\"mCoordsVerticalJson\":\"{\\\"x\\\":0,\\\"y\\\":4}\",\"mDescribingPropertyId\":0,\"mDescription\":\"\",\"mId\":0,\"mImage\":2131231027,\"mOnlyInDays\":false,\"mPermanet\":false,\"mRelativeText\":\"\",\"mSerializable\":false,\"mSize\":{\"x\":8,\"y\":4},\"mSizeJson\":\"{\\\"x\\\":8,\\\"y\\\":4}\",\"mText\":\"Hotově\",\"mTextColor\":\"WHITE\",\"mTextSize\":0,\"mType\":\"TABLE_SQUARE\",\"mVisible\":true,\"mButtonPropertiesId\":0,\"mDeleted\":false}";
}
