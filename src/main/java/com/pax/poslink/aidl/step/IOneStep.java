/*
 * Defines step handlers that each take a terminal event's JSON and a callback, plus the helpers
 * they share. HandlerRunnerContainer decides once, at init, whether later callbacks are posted to
 * the calling thread's Looper or run inline. Const turns an event's JSON into a CurrentStateInfo
 * (a state string and a can-send-back flag). It also passes step success or failure to a
 * CurrentStepCallback through that same container. Call init before run, because run reads the
 * fields that init sets.
 */
package com.pax.poslink.aidl.step;

import android.os.Handler;
import android.os.Looper;

import com.pax.poslink.aidl.BaseAIDLCallback;
import com.pax.poslink.aidl.util.MessageConstant;
import com.pax.poslink.aidl.util.ResponseUnpacker;
import com.pax.poslink.fullIntegration.FullIntegrationBase;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface IOneStep<T extends BaseAIDLCallback> {

    /**
     * json is the raw event text as received, and callback is the step's callback of the bound
     * type.
     */
    void handle(String json, T callback);

    /**
     * Runs step callbacks on the looper of the thread that called init, if that thread has one.
     * Otherwise callbacks run directly in the current thread.
     */
    class HandlerRunnerContainer {
        private boolean onMainLooper;
        private Handler handler;

        /**
         * Initialize HandlerRunnerContainer
         */
        public void init() {
            // This is true for any thread that has a Looper, not only the main thread, so a caller
            // on a HandlerThread also gets posting.
            onMainLooper = Looper.myLooper() != null;
            // The no-argument Handler binds to the current thread's Looper, and that constructor
            // throws on a thread without one, so it is built only when a Looper exists.
            handler = onMainLooper ? new Handler() : null;
        }

        public void run(Runnable runnable) {
            // If init was never called, onMainLooper is still false, so the runnable runs inline
            // and the null handler is never touched.
            dispatch(onMainLooper, handler, runnable);
        }

        private static void dispatch(boolean onMainLooper, Handler handler, Runnable runnable) {
            if (onMainLooper) {
                // post only queues the runnable, so the callback runs later on the Looper thread,
                // after run has returned.
                handler.post(runnable);
            } else {
                // This runs synchronously in the caller's thread, before run returns.
                runnable.run();
            }
        }
    }

    class CurrentStateInfo {
        private String state;
        private boolean sendBack;

        public CurrentStateInfo(String state, boolean sendBack) {
            this.state = state;
            this.sendBack = sendBack;
        }

        /**
         * Get current state
         */
        public String getState() {
            return state;
        }

        /**
         * Get if can send back
         */
        public boolean canSendBack() {
            return sendBack;
        }

        @Override
        public String toString() {
            // For example: "state=ENTER_PIN, canSendBack=true".
            return "state=" + state + ", canSendBack=" + sendBack;
        }
    }

    /**
     * The values are the strings compared against an event's state; STATE_PROCESSING keeps its
     * prefix in the value, while the others drop it.
     */
    class Const {
        public static final String STATE_PROCESSING = "STATE_PROCESSING";
        public static final String STATE_ENTER_PIN = "ENTER_PIN";
        public static final String STATE_CLEAR_PIN = "CLEAR_PIN";
        public static final String STATE_ADD_PIN_CHAR = "ADD_PIN_CHAR";
        public static final String STATE_CHOOSE_EMV_APP = "CHOOSE_EMV_APP";
        public static final String STATE_WARN_REMOVE_CARD = "WARN_REMOVE_CARD";
        public static final String STATE_ZIP_CODE = "ZIP_CODE";
        public static final String STATE_VCODE = "VCODE";
        public static final String STATE_EXP_DATE = "EXP_DATE";
        public static final String STATE_INPUT_ACCOUNT = "INPUT_ACCOUNT";

        /**
         * Received json event, retrieve the content of this json. return a {@link CurrentStateInfo}
         * object, or an empty state if the json cannot be parsed.
         */
        public static CurrentStateInfo onEvent(final String json, final HandlerRunnerContainer container, Map<String, IOneStep> stepMap, BaseAIDLCallback callback) {
            try {
                JSONObject originJsonObject = new JSONObject(json);
                // getString and getBoolean throw JSONException when a key is missing or has the
                // wrong type, so either case ends in the catch below.
                final String state = originJsonObject.getString(MessageConstant.JSON_KEY_STATE);
                final boolean canSendBack = originJsonObject.getBoolean(MessageConstant.JSON_KEY_CAN_SEND_BACK);
                return new CurrentStateInfo(state, canSendBack);
            } catch (JSONException e) {
                e.printStackTrace();
                LogStaticWrapper.getLog().exceptionLog(e);
                // Callers always get a non-null object; for example, input "{}" has no state key
                // and yields state "" and canSendBack false.
                return new CurrentStateInfo("", false);
            }
        }

        /**
         * Failed event, notify call back.
         */
        public static void onEventFail(String json, final HandlerRunnerContainer container, final FullIntegrationBase.CurrentStepCallback callback) {
            // Index 0 is used as the code and index 1 as the message, so the array must hold at
            // least two entries.
            String[] split = ResponseUnpacker.unpackValueJson(json);
            final String code = split[0];
            final String message = split[1];
            // A null callback means nothing is dispatched, but the JSON is still unpacked above.
            if (callback != null) {
                container.run(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(code, message);
                    }
                });
            }
        }

        /**
         * Forward event, notify call back that the current step succeeded.
         */
        public static void onEventForward(final HandlerRunnerContainer container, final FullIntegrationBase.CurrentStepCallback callback) {
            // The log line is written even when the callback is null.
            LogStaticWrapper.getLog().v("currentStepCallback, onSuccess");
            if (callback != null) {
                container.run(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        }
    }
}
