package cz.pelraren.pexeso.core.utils.mPOS.Thread;

import android.os.AsyncTask;

import cz.monetplus.blueterm.TransactionIn;
import cz.monetplus.blueterm.TransactionOut;
import cz.monetplus.blueterm.worker.MonetBTAPI;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.mPOS.Interface.TaskDelegate;

/**
 * Runs one terminal command over Bluetooth in the background (the call blocks until the terminal
 * answers) and hands the answer to the delegate.
 */
public class DoTransactionTask extends AsyncTask<TransactionIn, Void, TransactionOut> {

    private final TaskDelegate delegate;

    public DoTransactionTask(TaskDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected TransactionOut doInBackground(TransactionIn... params) {
        return MonetBTAPI.doTransaction(App.getContext(), params[0]);
    }

    @Override
    protected void onPostExecute(TransactionOut result) {
        delegate.taskCompletionResult(result);
    }
}
