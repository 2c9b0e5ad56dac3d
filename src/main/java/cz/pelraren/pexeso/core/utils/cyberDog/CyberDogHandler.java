/*
 * Schedules queued robot commands stored as CDCom rows and reacts to the device's replies.
 * startProcess loads the unprocessed, unsent commands, scores each one as its priority plus points
 * earned by waiting, sorts them, picks one and sends its order string as a CyberDogRequest through
 * APICallManager. Replies come back in onAPICallRespond, which parses the reply's data string for
 * id, type and cart, updates the stored row and the static counters, and then re-sends the command
 * or starts another scheduling pass. Failed calls retry startProcess after five seconds on a new
 * thread.
 */
package cz.pelraren.pexeso.core.utils.cyberDog;

import android.widget.Toast;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ListMessageCDJAC;
import cz.pelraren.pexeso.core.Entity.MessageCDJAC;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.CyberDog.CyberDogAnsware;
import cz.pelraren.pexeso.core.client.storage.request.CyberDog.CyberDogRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.CyberDog.CDCom;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CyberDogHandler implements APICallListener {

    /**
     * Replaced by a new manager on every send, so finishTask in onAPICallRespond runs on whichever
     * manager was created last.
     */
    protected static APICallManager mApiCallManager;

    /**
     * Carts in use: raised when a command is acknowledged (two for types 1, 2 and 4, one for type
     * 3) and lowered when a completion is handled; compared against PrefUtils.getCarsNumber().
     */
    private static int voziky;
    /**
     * Set on every acknowledged command of types 1 to 4 and cleared in the completion branch of
     * types 1 to 3; while it is set the wine-message step in startProcess is skipped.
     */
    private static boolean roboruka = false;
    /**
     * Set when a type 1 command without trash completes, cleared when a type 1 or 2 command is
     * acknowledged.
     */
    private static boolean waitingInKitchen = false;
    public CyberDogHandler() {
    }
    /**
     * With an empty queue it sleeps two seconds and calls itself again, so it blocks the calling
     * thread until a command exists; a null result returns without doing anything.
     */
    public void startProcess() {
        List<CDCom> unprocessedItemAndUnsended = AppStorage.CyberDogHandler.getUnprocessedItemAndUnsended();
        List<CDCom> list = new ArrayList<>();
        if (unprocessedItemAndUnsended != null) {
            if(unprocessedItemAndUnsended.isEmpty()){
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startProcess();
                return;
            }
            for (CDCom a :
                    unprocessedItemAndUnsended) {
                // Example: priority "100", created 95 s ago, getTimeToCDPoint 30 gives 100 + 95/30
                // = 103, since integer division drops the remainder; a setting of 0 throws
                // ArithmeticException. A priority that is not a number throws
                // NumberFormatException.
                a.setPriorityPoints(Integer.parseInt(a.getPriority()) +
                        (int) ((new Date().getTime() - a.getTime()) / 1_000L / PrefUtils.getTimeToCDPoint()));
                list.add(a);
            }
            // Ascending order, so the command with the fewest points is looked at first.
            Collections.sort(list, new Comparator<CDCom>() {
                @Override
                public int compare(CDCom o1, CDCom o2) {
                    return Integer.valueOf(o1.getPriorityPoints()).compareTo(o2.getPriorityPoints());
                }
            });
            boolean stop = false;
            int i;
            // Cases 1 to 6 have no break until case 6, so any of those types reaches the stop flag
            // and the loop ends with i pointing at the command to send.
            for (i = 0; i < list.size(); i++) {
                switch (list.get(i).getType()) {
                    case 1:
                        PrefUtils.getCarsNumber();

                    case 2:
                    case 4:
                        PrefUtils.getCarsNumber();

                    case 3:
                        // Runs only while carts are free (setting minus voziky above zero) and the
                        // arm flag is clear: the command's stored JSON list is decoded and each
                        // entry's text is sent to its table's bill; tables with no bill are
                        // skipped.
                        if (PrefUtils.getCarsNumber() - voziky > 0) {
                            if (!roboruka) {
                                ListMessageCDJAC listMessageCDJAC = new Gson().fromJson(list.get(i).getMessage(), ListMessageCDJAC.class);
                                if(listMessageCDJAC!=null) {
                                    for (MessageCDJAC a : listMessageCDJAC.getList()) {
                                        Bill bill = AppStorage.BillHandler.getBill(a.getIdTable());
                                        if (bill != null) {
                                            BillingUtils.sendMessageJAC(bill, null, a.getMessage());
                                        }
                                    }
                                }
                            }
                        }

                    case 5:

                    case 6:
                        stop = true;
                        break;

                }

                if (stop) {
                    break;
                }
            }
            sendMessageToRoboruka(list.get(i));

        }
    }
    /**
     * Each send uses a fresh manager and names this handler as the listener for the response.
     */
    private void sendMessageToRoboruka(CDCom cdCom) {
        mApiCallManager = new APICallManager();
        CyberDogRequest cg = new CyberDogRequest(cdCom.getOrder());
        mApiCallManager.executeTask(cg, CyberDogHandler.this);
    }


    /**
     * Zero-pads type to 3, id to 8 and table to 4 digits; type 4, id 12, table 7 and null data
     * give "C004I00000012T0007", and data "ab" would add "Dab". Longer numbers are kept whole, not
     * cut.
     */
    public static String messageMaker(int type, int id, int tableNumber, String data) {
        String sType = String.valueOf(type);
        while (sType.length() < 3)
            sType = "0" + sType;
        String sId = String.valueOf(id);
        while (sId.length() < 8)
            sId = "0" + sId;
        String sTableNumber = String.valueOf(tableNumber);
        while (sTableNumber.length() < 4)
            sTableNumber = "0" + sTableNumber;
        StringBuilder out = new StringBuilder("C");
        out.append(sType)
                .append("I")
                .append(sId)
                .append("T")
                .append(sTableNumber);
        if(data!=null){
            out.append("D").append(data);
        }
        return out.toString();
    }
    /**
     * Reads the digits between the first "C" and the next "I", so "C004I…" gives 4; if that fails
     * it parses characters 1 and 2, and returns 0 when that also fails.
     */
    public int getType(String messageArduino) {
        try {
            return Integer.parseInt(messageArduino.split("C")[1].split("I")[0]);
        } catch (Exception e) {
            try{
                return Integer.parseInt(messageArduino.substring(1,3));
            }catch (NumberFormatException ignored){}
        }
        return 0;
    }
    /**
     * Parses the text between the first "I" and the next "V"; on failure it tries characters 5 to
     * 11, and returns 0 if that fails too.
     */
    public int getId(String messageArduino) {
        try {
            return Integer.parseInt(messageArduino.split("I")[1].split("V")[0]);
        } catch (Exception e) {
            try{
                return Integer.parseInt(messageArduino.substring(5,12));
            }catch (NumberFormatException ignored){}
        }
        return 0;
    }
    /**
     * Parses the text between the first "V" and the next "D", falling back to characters 14 to 16
     * and then to 0.
     */
    public int getVozik(String messageArduino) {
        try {
            return Integer.parseInt(messageArduino.split("V")[1].split("D")[0]);
        } catch (Exception e) {
            try{
                return Integer.parseInt(messageArduino.substring(14,17));
            }catch (NumberFormatException ignored){}
        }
        return 0;
    }
    /**
     * Returns everything before the first "D", or the whole string when it has none.
     */
    public String getData(String messageArduino) {
        try {
            return messageArduino.split("D")[0];
        } catch (Exception e) {
            return messageArduino.substring(14,17);
        }
    }

    /**
     * Only CyberDogRequest responses are handled, but every task is passed to finishTask
     * afterwards.
     */
    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus responseStatus, Response<?> response) {
        if(task.getRequest().getClass().equals(CyberDogRequest.class)){
            handleResponse((Response<CyberDogAnsware>)response,task,responseStatus);
        }
        mApiCallManager.finishTask(task);
    }

    /**
     * On error the status and message are logged and the message is shown as a long toast; the
     * queue is not touched.
     */
    private void handleResponse(Response<CyberDogAnsware> response, APICallTask task, ResponseStatus responseStatus) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(),response.getErrorMessage(),Toast.LENGTH_LONG).show();
        } else {
            if (task.getRequest().getClass().equals(CyberDogRequest.class)) {
                CyberDogAnsware cda = response.getResponseObject();
                int id = getId(cda.getData());
                CDCom DBItem;
                int type = getType(cda.getData());
                int vozik = getVozik(cda.getData());
                String data = getData(cda.getData());

                // Strings other than "_NOTAVAL" and "_ACK" go through StateResolver.valueOf, which
                // matches constant names such as POVEL_OK_DOKONCEN rather than their _Sxx texts
                // and throws IllegalArgumentException for any other string.
                switch (data) {
                    default:
                        switch (StateResolver.valueOf(data)){
                            // The command is marked processed and saved before the counters
                            // change, so the row leaves the queue even if a later step throws.
                            case POVEL_OK_DOKONCEN:
                                DBItem = AppStorage.CyberDogHandler.getById(id);
                                if(DBItem!=null) {
                                    DBItem.setProcesed(true);
                                    AppStorage.CyberDogHandler.createOrUpdate(DBItem);
                                    switch (type){
                                        case 1:
                                            // A type 1 command with trash frees one cart and stops
                                            // here; without trash it sets the kitchen flag and
                                            // goes on through the type 2 and type 3 branches.
                                            if(DBItem.isWithTrash()){
                                                voziky--;
                                                break;
                                            }
                                            waitingInKitchen = true;
                                        case 2:
                                            voziky--;
                                        case 3:
                                            voziky--;
                                            roboruka = false;
                                            break;
                                        // A finished type 4 command is stored again as an
                                        // unprocessed type 1 with trash, with its order cleared.
                                        case 4:
                                            DBItem.setProcesed(false);
                                            DBItem.setType(1);
                                            DBItem.setOrder("");
                                            DBItem.setWithTrash(true);
                                            AppStorage.CyberDogHandler.createOrUpdate(DBItem);
                                            break;

                                    }
                                }
                                break;
                        }
                        // For every handled state the row is reloaded and sent again if it still
                        // exists, and control then goes on into the "_NOTAVAL" case for a new
                        // scheduling pass.
                        DBItem = AppStorage.CyberDogHandler.getById(id);
                        if(DBItem!=null) {
                            sendMessageToRoboruka(DBItem);
                        }


                    case "_NOTAVAL":
                        startProcess();
                        break;
                    // The acknowledged command gets "?" as its order and the counters are raised;
                    // after five seconds a new thread sends the same command again, while a
                    // scheduling pass starts at once on this thread.
                    case "_ACK":
                        final CDCom cd =
                                AppStorage.CyberDogHandler.getById(id);
                        if(cd!=null) {
                            cd.setOrder("?");
                            AppStorage.CyberDogHandler.createOrUpdate(cd);
                            if(type == 1 || type == 2 ) {
                                waitingInKitchen = false;
                                voziky++;
                                voziky++;
                                roboruka = true;
                            }else if(type == 3){
                                voziky++;
                                roboruka = true;
                            }else if(type == 4){
                                voziky++;
                                voziky++;
                                roboruka = true;
                            }
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    sendMessageToRoboruka(cd);
                                }
                            });
                            thread.start();

                            startProcess();
                        }
                }
            }
        }
    }

    /**
     * Waits five seconds on a new thread and then runs a new scheduling pass; the calling thread
     * is not blocked.
     */
    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus responseStatus, Exception e) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startProcess();
            }
        });
        thread.start();
    }

    private void sendMessageToRoboruka(String order) {
    }
}
