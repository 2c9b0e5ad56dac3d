package cz.pelraren.pexeso.core.utils.mPOS.Interface;

import cz.monetplus.blueterm.TransactionOut;

/**
 * Receives the terminal's answer to one command on the main thread.
 */
public interface TaskDelegate {
    void taskCompletionResult(TransactionOut result);
}
