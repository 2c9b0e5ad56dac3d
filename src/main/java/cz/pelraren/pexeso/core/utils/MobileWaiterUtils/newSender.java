/*
 * Sends messages stored in the FireWaiter communication table one at a time as GetKasaRequest
 * calls and passes each reply envelope to newAccepterHandler.resolveIncomingAnsware. The static
 * emptyLine flag keeps sendMessage from starting a second send while one is in flight: checkDb
 * clears it when it sends the first stored entry and sets it again when the table is empty or
 * unreadable. Every path through the response and failure callbacks calls checkDb once, so sending
 * goes on until the table reads empty.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils;

import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.GetKasaRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.FireWaiter.ComunicationMessageEntity;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.GeneralEnvelope;
import cz.pelraren.shared.Logger;

import java.util.List;

public class newSender implements APICallListener {

    /**
     * Holds the manager of the latest send; onAPICallRespond finishes its task through this field.
     */
    private static APICallManager mApiCallManager;
    private static boolean emptyLine = true;
    private VatManagerWrapper vatManager;


    public newSender(VatManagerWrapper vm) {
        vatManager = vm;
    }

    /**
     * Does nothing while a send is pending, because the callback of that send will check the table
     * itself.
     */
    public static void sendMessage(VatManagerWrapper vm) {
        if (emptyLine)
            checkDb(vm);
    }

    private static void checkDb(VatManagerWrapper vm) {
        // Only the first entry is sent per round; the next one is picked up when this send's
        // callback calls checkDb again.
        List<ComunicationMessageEntity> all = AppStorage.FireWaiterHandler.getAll();
        Logger.log("SENDER", "Check database: " + (all == null ? "Chyba" : all.size()));

        if (all != null && !all.isEmpty()) {
            emptyLine = false;
            newSender.makeMesage(vm, all.get(0));
        } else {
            emptyLine = true;
        }
    }

    /**
     * Sends a given string directly, bypassing the table and the emptyLine check; its callback
     * still calls checkDb, so it can start sending stored messages.
     */
    public static void makeMesage(VatManagerWrapper vm, String string) {
        Logger.log("SENDER", "Sending Message: " + string);
        mApiCallManager = new APICallManager();
        GetKasaRequest mGetKasaRequest = new GetKasaRequest(string);
        mApiCallManager.executeTask(mGetKasaRequest, new newSender(vm));
    }

    private static void makeMesage(VatManagerWrapper vm, ComunicationMessageEntity comunicationMessageEntity) {
        Logger.log("SENDER", "Sending Message: " + comunicationMessageEntity.getData());
        mApiCallManager = new APICallManager();
        GetKasaRequest mGetKasaRequest = new GetKasaRequest(comunicationMessageEntity.getData());
        mApiCallManager.executeTask(mGetKasaRequest, new newSender(vm));
    }


    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus responseStatus, Response<?> response) {
        // Set when handleSomethingNewResponse ran, since it already called checkDb; skipping the
        // second check keeps one response from starting two sends.
        boolean danseek = false;

        if (task.getRequest().getClass().equals(GetKasaRequest.class)) {
            handleSomethingNewResponse((Response<GeneralEnvelope>) response, task, responseStatus);
            danseek = true;
        }


        mApiCallManager.finishTask(task);
        if (!danseek)
            checkDb(vatManager);
    }


    private void handleSomethingNewResponse(Response<GeneralEnvelope> response, APICallTask task, ResponseStatus status) {
        // An error reply is only logged; its envelope is not passed on, but the table is still
        // checked below.
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Logger.log("SENDER", "Success with error: " + response.getErrorMessage());

        } else if (task.getRequest().getClass().equals(GetKasaRequest.class)) {
            Logger.log("SENDER", "Success ");
            GeneralEnvelope generalEnvelope = response.getResponseObject();
            if (generalEnvelope != null) {
                newAccepterHandler.resolveIncomingAnsware(vatManager, generalEnvelope);
            }
        }
        checkDb(vatManager);
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus responseStatus, Exception e) {
        Logger.log("FAIL: " + task.getRequest().getClass().toString() + " " + e.toString());
        Logger.log("SENDER", "Fail with error: " + e.toString());
        checkDb(vatManager);
    }
}
