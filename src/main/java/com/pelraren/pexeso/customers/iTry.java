/*
 * Carries customer queries (by name, phone, card or id, or all customers), storing one customer
 * item, and adding two ints between processes over Android Binder. A client calls Proxy, which
 * writes the interface token and the arguments into a Parcel, sends them under a numeric
 * transaction code and reads the reply. On the service side, Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the subclass's implementation and writes back a
 * no-exception header and the result. When a transaction returns false, the proxy falls back to a
 * process-wide implementation registered with setDefaultImpl, and Default supplies answers of
 * zero, null or nothing.
 */
package com.pelraren.pexeso.customers;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Each list-returning method hands back whatever string list the remote side wrote, so callers may
 * get null when the implementation returned null.
 */
public interface iTry extends IInterface {
    int add(int a, int b) throws RemoteException;

    List<String> getCustomersByName(String likename) throws RemoteException;

    List<String> getCustomersByPhone(String likephone) throws RemoteException;

    List<String> getCustomersByCard(String cardnum) throws RemoteException;

    List<String> getCustomerById(String id) throws RemoteException;

    List<String> getCustomers() throws RemoteException;

    void setCustomerItem(String contents) throws RemoteException;

    public static abstract class Stub extends Binder implements iTry {
        /**
         * The token is written first in every request and checked on arrival, and
         * queryLocalInterface is looked up by it, so both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.pelraren.pexeso.customers.iTry";
        /**
         * Each code names one method in the messages sent between processes; a proxy and a stub
         * that disagree on a number will run the wrong method or none.
         */
        static final int TRANSACTION_add = 1;
        static final int TRANSACTION_getCustomerById = 5;
        static final int TRANSACTION_getCustomers = 6;
        static final int TRANSACTION_getCustomersByCard = 4;
        static final int TRANSACTION_getCustomersByName = 2;
        static final int TRANSACTION_getCustomersByPhone = 3;
        static final int TRANSACTION_setCustomerItem = 7;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in the same
            // process return it, which is how asInterface avoids marshalling for local callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a null binder, the Stub object itself when it lives in this process, and
         * otherwise a Proxy that sends each call through the binder.
         */
        public static iTry asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                // The instanceof test makes a local interface of some other type registered under
                // the same descriptor fall through to a Proxy instead of failing the cast.
                return (iInterface == null || !(iInterface instanceof iTry)) ? new Stub.Proxy(iBinder) : (iTry) iInterface;
            }
        }

        /**
         * Gives true when the code is one of this interface's methods, after the reply has been
         * written; any other code goes to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch(code) {
                case TRANSACTION_add:
                    // Rejects the request unless its first entry is this interface's token, so a
                    // message meant for another interface is not read as arguments.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the proxy's write order; Proxy.add writes a then b, so
                    // swapping these reads would swap the operands.
                    int a = data.readInt();
                    int b = data.readInt();
                    int result = this.add(a, b);
                    // The no-exception header must come before the value, because the proxy calls
                    // readException before readInt and would otherwise read the header as the
                    // result.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_getCustomersByName:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> names = this.getCustomersByName(data.readString());
                    reply.writeNoException();
                    reply.writeStringList(names);
                    return true;
                case TRANSACTION_getCustomersByPhone:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> phones = this.getCustomersByPhone(data.readString());
                    reply.writeNoException();
                    reply.writeStringList(phones);
                    return true;
                case TRANSACTION_getCustomersByCard:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> cards = this.getCustomersByCard(data.readString());
                    reply.writeNoException();
                    reply.writeStringList(cards);
                    return true;
                case TRANSACTION_getCustomerById:
                    data.enforceInterface(DESCRIPTOR);
                    // The argument is read and passed as a string, and the reply is a whole string
                    // list, not a single customer.
                    List<String> id = this.getCustomerById(data.readString());
                    reply.writeNoException();
                    reply.writeStringList(id);
                    return true;
                case TRANSACTION_getCustomers:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> customers = this.getCustomers();
                    reply.writeNoException();
                    reply.writeStringList(customers);
                    return true;
                case TRANSACTION_setCustomerItem:
                    data.enforceInterface(DESCRIPTOR);
                    // A one-way update in effect: the reply carries only the no-exception header,
                    // matching the proxy, which reads nothing after readException.
                    this.setCustomerItem(data.readString());
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION: report the interface descriptor
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    break;
            }

            // Unmatched codes, including ones from a peer using other numbering, are left to the
            // base Binder, which decides the return value.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Allows one registration per process: a null argument before any registration stores
         * nothing and gives false, and any later call, even with null, throws because a default
         * already exists.
         */
        public static boolean setDefaultImpl(iTry impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static iTry getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements iTry {
            /**
             * Static, so one fallback is shared by every Proxy in the process; it is consulted
             * only when transact reports the code was not handled.
             */
            public static iTry sDefaultImpl;
            /**
             * The remote object every call is sent to; asBinder hands it out so the proxy can be
             * passed on as a binder.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public int add(int a, int b) throws RemoteException {
                // Both parcels come from the platform pool, and the finally block recycles them on
                // every exit, including the fallback return and thrown exceptions, so neither may
                // be kept after the call.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(a);
                    _data.writeInt(b);
                    // Flag 0 makes this a two-way call that blocks until the reply is filled; a
                    // false status means the remote side did not handle this code.
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_add, _data, _reply, 0);
                    // With no default registered the code goes on to read the reply even after a
                    // false status, so readException and readInt decide what the caller sees.
                    if (!status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().add(a, b);
                        return result;
                    }

                    // Rethrows an exception recorded by the remote side; otherwise it consumes the
                    // header so the next read lands on the returned int.
                    _reply.readException();
                    result = _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<String> getCustomersByName(String likename) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(likename);
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_getCustomersByName, _data, _reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getCustomersByName(likename);
                        return result;
                    }

                    _reply.readException();
                    // Builds a new ArrayList from the reply, or gives null when the remote side
                    // wrote a null list.
                    result = _reply.createStringArrayList();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<String> getCustomersByPhone(String likephone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(likephone);
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_getCustomersByPhone, _data, _reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getCustomersByPhone(likephone);
                        return result;
                    }

                    _reply.readException();
                    result = _reply.createStringArrayList();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<String> getCustomersByCard(String likecard) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(likecard);
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_getCustomersByCard, _data, _reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getCustomersByCard(likecard);
                        return result;
                    }

                    _reply.readException();
                    result = _reply.createStringArrayList();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<String> getCustomerById(String uid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_getCustomerById, _data, _reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getCustomerById(uid);
                        return result;
                    }

                    _reply.readException();
                    result = _reply.createStringArrayList();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public List<String> getCustomers() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, since this query has no arguments; the stub likewise
                    // reads nothing after enforceInterface.
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_getCustomers, _data, _reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getCustomers();
                        return result;
                    }

                    _reply.readException();
                    result = _reply.createStringArrayList();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setCustomerItem(String contents) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(contents);
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_setCustomerItem, _data, _reply, 0);
                    // When the default handles the call the reply is not read at all; otherwise
                    // readException surfaces any remote failure, as this method has no result.
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCustomerItem(contents);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * A stand-by implementation that does no work: add gives 0, each query gives null and
     * setCustomerItem ignores its argument, so callers using it must cope with null lists.
     */
    class Default implements iTry {
        @Override
        public int add(int a, int b) throws RemoteException {
            return 0;
        }

        @Override
        public List<String> getCustomersByName(String likename) throws RemoteException {
            return null;
        }

        @Override
        public List<String> getCustomersByPhone(String likephone) throws RemoteException {
            return null;
        }

        @Override
        public List<String> getCustomersByCard(String likecard) throws RemoteException {
            return null;
        }

        @Override
        public List<String> getCustomerById(String uid) throws RemoteException {
            return null;
        }

        @Override
        public List<String> getCustomers() throws RemoteException {
            return null;
        }

        @Override
        public void setCustomerItem(String contents) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            // No binder lies behind this object, so it cannot be handed to another process the way
            // a Stub or Proxy can.
            return null;
        }
    }
}
