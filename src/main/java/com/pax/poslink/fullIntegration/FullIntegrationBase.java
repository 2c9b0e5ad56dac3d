package com.pax.poslink.fullIntegration;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.ManageRequest;
import com.pax.poslink.POSLinkCommon;
import com.pax.poslink.PosLink;
import com.pax.poslink.aidl.AIDLCallbackConnection;
import com.pax.poslink.aidl.BaseAIDLCallback;
import com.pax.poslink.aidl.BasePOSLinkCallback;
import com.pax.poslink.aidl.ProcessFactoryAIDLCallback;
import com.pax.poslink.aidl.step.IOneStep;
import com.pax.poslink.base.BaseResponse;
import com.pax.poslink.proxy.ProxyFactory;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class FullIntegrationBase {

    /**
     * Static, so every instance and every run shares one state stack. A push happens per event and
     * a pop per forward.
     */
    protected static volatile Stack<IOneStep.CurrentStateInfo> currentStateStack = new Stack<>();
    /**
     * Holds only the sender from the latest event and is cleared at the start of each callback
     * run.
     */
    protected static AIDLCallbackConnection.MessageSender messageSender;

    public interface CurrentStepCallback {
        /**
         * success callback
         */
        void onSuccess();

        /**
         * failed callback
         *
         * @param code    failed code
         * @param message failed reason
         */
        void onFail(String code, String message);
    }

    public interface BaseEnterPinCallback {
        void onClearPin();

        void onAddedPinCharacter();
    }

    /**
     * Registered step callbacks by key
     */
    protected Map<String, CurrentStepCallback> currentStepCallbackMap = new HashMap<>();
    protected CurrentStepCallback currentStepCallback;

    /**
     * Runs the request on a prepared PosLink and returns its response, which is then passed to
     * the finish callback.
     */
    protected interface CommunicateFinishCallback {
        /**
         * @param poslink PosLink instance configured with the request and communication setting
         */
        BaseResponse onFinish(PosLink poslink);
    }

    /**
     * Add tag in extData
     */
    protected static String addExtDataField(String tag, String str) {
        // Example: tag "A" and str "1" give "<A>1</A>". str is not escaped.
        return String.format("<%s>%s</%s>", tag, str, tag);
    }

    /**
     * Parse extData
     */
    protected static String readFromExt(String extData, String tag) {
        return POSLinkCommon.readFromExt(extData, tag);
    }

    /**
     * Notify whole call back, method over
     *
     * @param baseResponse used in call back finished callback
     */
    private static void notifyFinish(final BasePOSLinkCallback posLinkCalback
            , IOneStep.HandlerRunnerContainer handlerRunner, final BaseResponse baseResponse) {
        handlerRunner.run(new Runnable() {
            @Override
            public void run() {
                posLinkCalback.onFinish(baseResponse);
            }
        });
    }

    private static void clearMessageSender() {
        messageSender = null;
    }

    /**
     * Communicate without call back information, SDK will communicate with terminal by PosLink
     */
    protected void communicateWithoutCallback(Context context, ManageRequest request
            , CommSetting setting, BasePOSLinkCallback posLinkCalback
            , IOneStep.HandlerRunnerContainer handlerRunner
            , CommunicateFinishCallback communicateFinishCallback) {
        PosLink posLink = new PosLink(context);
        posLink.SetCommSetting(setting);
        // The request is set before the finish callback runs the transaction.
        com.pax.poslink.ManageRequest = request;

        BaseResponse response = communicateFinishCallback.onFinish(posLink);
        // Called after onFinish returns, so the finish callback runs once the whole exchange has
        // ended.
        notifyFinish(posLinkCalback, handlerRunner, response);
    }

    /**
     * Step by step communicate with information. Each event from the terminal is dispatched to
     * the step registered for its state.
     */
    protected void communicateWithCallback(Context context
            , final ManageRequest manageRequest, CommSetting commSetting
            , BasePOSLinkCallback posLinkCallback, final BaseAIDLCallback aidlCallback
            , final IOneStep.HandlerRunnerContainer callbackRunner
            , final Map<String, IOneStep> eventMap, CommunicateFinishCallback communicateFinishCallback) {

        PosLink posLink = new PosLink(new ProcessFactoryAIDLCallback(context, new AIDLCallbackConnection.AIDLCallback() {

            /**
             * Callback while received a request
             * @param json request information, which has information which step to handle
             * @param messageSender a handler who can send custom request to terminal
             */
            @Override
            public void onEvent(String json, AIDLCallbackConnection.MessageSender messageSender) {
                //keep the current message sender
                FullIntegrationBase.messageSender = messageSender;
                //parsing info
                final IOneStep.CurrentStateInfo currentStateInfo = IOneStep.Const.onEvent(json, callbackRunner, eventMap, aidlCallback);
                //cache current step information
                currentStateStack.push(currentStateInfo);
                //trace
                LogStaticWrapper.getLog().v(currentStateInfo.toString());

                //call back handler
                final String receivedJson = json;
                // The state was parsed and pushed on the calling thread. Only the step's handle
                // call is moved to the callback thread.
                callbackRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        // The step is looked up by state. A state missing from eventMap, including
                        // "" after a parse failure, has no step to run.
                        eventMap.get(currentStateInfo.getState()).handle(receivedJson, aidlCallback);
                    }
                });
            }

            @Override
            public void onForward(String toJson) {
                // A forward can arrive with no pending state, so pop is guarded.
                if (!currentStateStack.empty()) {
                    currentStateStack.pop();
                }
                //ui stage is finished.
                IOneStep.Const.onEventForward(callbackRunner, currentStepCallback);
            }

            @Override
            public void onFail(String json) {
                // onFail and onForward use whichever step callback was set last, not one looked up
                // by state.
                IOneStep.Const.onEventFail(json, callbackRunner, currentStepCallback);
            }
        }), new ProxyFactory());
        posLink.SetCommSetting(commSetting);
        com.pax.poslink.ManageRequest = manageRequest;

        // This clears the stack, sender and step callbacks from any earlier run before the new
        // transaction starts. It also drops callbacks set before this call.
        unregisterAll();

        // Blocks until the whole exchange is done. Terminal events arrive through the callback
        // above while this runs.
        BaseResponse response = communicateFinishCallback.onFinish(posLink);
        //notify whole thread is ended.
        notifyFinish(posLinkCallback, callbackRunner, response);
    }

    protected void unregisterAll() {
        currentStateStack.clear();
        clearMessageSender();
        clearStepCallbacks();
    }

    private void clearStepCallbacks() {
        currentStepCallback = null;
        currentStepCallbackMap.clear();
    }

    /**
     * The last callback set becomes the one notified on forward or fail. Each key keeps only its
     * latest callback.
     */
    protected void setCurrentStepCallback(String stateKey, CurrentStepCallback currentStepCallback) {
        this.currentStepCallback = currentStepCallback;
        currentStepCallbackMap.put(stateKey, currentStepCallback);
    }
}
