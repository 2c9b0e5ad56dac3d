/*
 * Bound service that gives clients an IIngCZRemote binder for login, payment, printing and
 * signature calls. Each method of this implementation returns a fixed value without using its
 * arguments: the int methods return 0 and the String methods return null.
 */
package cz.pelraren.pexeso.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import cz.alnolix.ingpcl.services.IIngCZRemote;

public class AidlService extends Service {

    /**
     * One binder object is created with the service and returned for every bind, so all clients
     * share it.
     */
    private final IIngCZRemote.Stub mBinder = new IIngCZRemote.Stub() {
        @Override
        public int login(String username, String password) throws RemoteException {
            return 0;
        }

        @Override
        public int logout(String tokenstr) throws RemoteException {
            return 0;
        }

        @Override
        public int status(String tokenstr) throws RemoteException {
            return 0;
        }

        @Override
        public int callRLM(String jsn) throws RemoteException {
            return 0;
        }

        @Override
        public int pay(String tokenstr, String orders, String ppdata) throws RemoteException {
            return 0;
        }

        @Override
        public String payState(String tokenstr, int orders) throws RemoteException {
            return null;
        }

        @Override
        public String duplicatePrint(String tokenstr, int OrderID) throws RemoteException {
            return null;
        }

        @Override
        public int verifySgn(String base64sig, int startpos, boolean showdialog) throws RemoteException {
            return 0;
        }
    };

    @Override
    public void onCreate() {
        // No setup beyond the base class; the binder already exists because it is built when the
        // field is initialized.
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
