/*
 * Sends receipts to an IPOS printer through the app's API request layer and shows its status.
 * print turns the text lines into a JSON list of text, feed and cut operations and posts it as a
 * POSTIposPrintRequest to the configured IP, while printCheck posts a POSTIposPrintTestRequest.
 * Both register this object as the listener, so results come back through onAPICallRespond or
 * onAPICallFail, which pick a handler by request class and then finish the task.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.IPOS.IposEntity;
import cz.pelraren.pexeso.core.client.storage.request.IPOS.POSTIposPrintRequest;
import cz.pelraren.pexeso.core.client.storage.request.IPOS.POSTIposPrintTestRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.Logger;

import java.util.List;

public class IposService implements PrinterService, APICallListener{

    /**
     * Recreated by every print and printCheck call; both callbacks finish the task on whatever
     * manager this field holds when they run.
     */
    private APICallManager mApiCallManager;
    /**
     * Set only by printCheck; the test-response and test-failure toasts post to this Activity, so
     * it is null until printCheck has run.
     */
    private Activity mActivity;
    private String ip;
    private boolean mOrder;

    public IposService(String ip, boolean order) {
        PrefUtils.getPrintBillsIP();

        this.ip = ip;
        this.mOrder = order;
    }

    @Override
    public void print(List<String> toPrint) {
        // Example: lines ["Total 100", "\n"] give {"data":[{"op":"text","value":"Total
        // 100"},{"op":"cmd","type":"feed","value":3},{"op":"cmd","type":"feed","value":64},{"op":"cmd","type":"cut","part":true}]},
        // because the second line is empty after stripping; an empty list yields only the final
        // feed and cut.
        StringBuilder sb = new StringBuilder();
        sb.append("{\"data\":[");

        for(String line : toPrint){
            // Newlines and the ESC a1 and ESC a0 sequences are dropped from each line; spacing
            // comes from the feed command added after it.
            line = line
                    .replace("\n","")
                    .replace("\u001ba1","")
                    .replace("\u001ba0","");
            // A line that is empty after stripping adds neither a text nor a feed entry.
            if(!line.isEmpty()){
                sb.append("{\"op\":\"text\",\"value\":\"")
                        .append(line)
                        .append("\"},{\"op\":\"cmd\",\"type\":\"feed\",\"value\":3},");
            }
        }
        // Every line entry ends with a comma, so this closing element is what keeps the array
        // valid; it feeds 64 and requests a partial cut.
        sb.append("{\"op\":\"cmd\",\"type\":\"feed\",\"value\":64},{\"op\":\"cmd\",\"type\":\"cut\",\"part\":true}]}");

        mApiCallManager = new APICallManager();
            POSTIposPrintRequest request = new POSTIposPrintRequest(sb.toString(), ip);
            mApiCallManager.executeTask(request, this);
    }

    @Override
    public void printCheck(Activity activity) {
        this.mActivity = activity;
        mApiCallManager = new APICallManager();
        POSTIposPrintTestRequest request = new POSTIposPrintTestRequest(ip);
        mApiCallManager.executeTask(request, this);
    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus responseStatus, Response<?> response) {
        // Dispatch compares exact classes, so only these two request types are handled; the cast
        // assumes the response carries an IposEntity.
        if(task.getRequest().getClass().equals(POSTIposPrintTestRequest.class)){
           handleTestPrinterRespons((Response<IposEntity>) response, task, responseStatus);
        }
        if(task.getRequest().getClass().equals(POSTIposPrintRequest.class)){
           handlePrinterRespons((Response<IposEntity>) response, task, responseStatus);
        }
        // The task is finished after either handler returns.
        mApiCallManager.finishTask(task);
    }

    private void handlePrinterRespons(Response<IposEntity> response, APICallTask task, ResponseStatus responseStatus){
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            if(task.getRequest().getClass().equals(POSTIposPrintTestRequest.class)){
                IposEntity iposEntity = response.getResponseObject();
                if(iposEntity != null && iposEntity.getStatus().getGeneralState() != 0){
                    sb = new StringBuilder();
                    sb.append(App.getStr(R.string.paper_ipos));
                    sb.append(" ");
                    sb.append(iposEntity.getStatus().getPaper().getText());
                    sb.append("\n");
                    sb.append(App.getStr(R.string.platen_ipos));
                    sb.append(" ");
                    sb.append(iposEntity.getStatus().getPlaten().getText());
                    sb.append("\n");
                    sb.append(App.getStr(R.string.paper_jam_ipos));
                    sb.append(" ");
                    sb.append(iposEntity.getStatus().getPaperJam().getText());
                    sb.append("\n");
                    sb.append(App.getStr(R.string.auto_catter_ipos));
                    sb.append(" ");
                    sb.append(iposEntity.getStatus().getAutoCutter().getText());
                    sb.append("\n");
                    sb.append(App.getStr(R.string.thermat_head_ipos));
                    sb.append(" ");
                    sb.append(iposEntity.getStatus().getThermalHead().getText());
                    sb.append("\n");
                    PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Holds the last status text; the toast runnable reads this field when it runs on the UI
     * thread, not when it is posted.
     */
    StringBuilder sb;
    private void handleTestPrinterRespons(Response<IposEntity> response, APICallTask task, ResponseStatus responseStatus) {
        // Error responses are only logged, with the status code, status message and the response's
        // error type and message; nothing is shown to the user.
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            if(task.getRequest().getClass().equals(POSTIposPrintTestRequest.class)){
                IposEntity iposEntity = response.getResponseObject();
                // A status is shown only when the entity is present and its general state is
                // non-zero; a zero state produces no toast.
                if(iposEntity != null && iposEntity.getStatus().getGeneralState() != 0){
                    // Builds five lines, each a localized label, a space and the text of one
                    // status part: paper, platen, paper jam, auto cutter and thermal head.
                    sb = new StringBuilder();
                    sb.append(App.getStr(R.string.paper_ipos));
                    sb.append(" ");
                    sb.append(iposEntity.getStatus().getPaper().getText());
                    sb.append("\n");
                    sb.append(App.getStr(R.string.platen_ipos));
                    sb.append(" ");
                    sb.append(iposEntity.getStatus().getPlaten().getText());
                    sb.append("\n");
                    sb.append(App.getStr(R.string.paper_jam_ipos));
                    sb.append(" ");
                    sb.append(iposEntity.getStatus().getPaperJam().getText());
                    sb.append("\n");
                    sb.append(App.getStr(R.string.auto_catter_ipos));
                    sb.append(" ");
                    sb.append(iposEntity.getStatus().getAutoCutter().getText());
                    sb.append("\n");
                    sb.append(App.getStr(R.string.thermat_head_ipos));
                    sb.append(" ");
                    sb.append(iposEntity.getStatus().getThermalHead().getText());
                    sb.append("\n");
                    // The toast must be created on the main thread, so it is posted through the
                    // Activity saved by printCheck.
                    mActivity.runOnUiThread(() -> Toast.makeText(App.getContext(), sb.toString(), Toast.LENGTH_SHORT).show());
                }
            }
        }
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus responseStatus, Exception e) {
        // A failed test request toasts through the stored Activity, a failed print request through
        // PexesoActivity's running instance; both show the generic error string.
        if(task.getRequest().getClass().equals(POSTIposPrintTestRequest.class)){
            mActivity.runOnUiThread(() -> Toast.makeText(App.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show());
        }
        if(task.getRequest().getClass().equals(POSTIposPrintRequest.class)){
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            });
        }
        mApiCallManager.finishTask(task);
    }
}
