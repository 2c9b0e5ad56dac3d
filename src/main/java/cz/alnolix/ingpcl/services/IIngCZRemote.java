/*
 * Defines a Binder IPC contract for a remote payment-terminal service, with the client and server
 * plumbing around it. A caller passes the service's IBinder to Stub.asInterface and gets back
 * either the local object or a Proxy. Each Proxy method writes its arguments into a Parcel, sends
 * it with a numeric transaction code and reads back an int or a String. On the service side, a
 * subclass of Stub implements the eight methods, and onTransact reads the same arguments in the
 * same order and invokes them. A process-wide fallback implementation can be registered once and
 * answers calls whose transaction the remote side did not handle.
 */
package cz.alnolix.ingpcl.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIngCZRemote extends IInterface
{
    int login(String userIdentification, String password) throws RemoteException;

    int status(String serialNumber) throws RemoteException;

    int logout(String userIdentification) throws RemoteException;

    int pay(String amount, String referenceNumber, String description) throws RemoteException;

    int callRLM(String msgType) throws RemoteException;

    /**
     * The boolean travels over Binder as an int, 1 for true and 0 for false, and the receiving
     * side treats any nonzero value as true.
     */
    int verifySgn(String tranxID, int pin_flag, boolean network) throws RemoteException;

    /**
     * Returns a String rather than an int code; the Default implementation returns null here.
     */
    String payState(String tranxID, int other) throws RemoteException;

    String duplicatePrint(String msgType, int pin_flag) throws RemoteException;

    public static abstract class Stub extends Binder implements IIngCZRemote
    {
        /**
         * Every Proxy call writes this as its interface token, and enforceInterface in onTransact
         * checks it, so both sides must use this exact string. It is also the key under which the
         * local object is registered for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "cz.alnolix.ingpcl.services.IIngCZRemote";
        /**
         * Each code selects a method in onTransact, so Proxy and Stub must agree on every value;
         * changing one side alone routes calls to the wrong method. Numbering starts at 1, the
         * value of IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_login = 1;
        static final int TRANSACTION_status = 2;
        static final int TRANSACTION_logout = 3;
        static final int TRANSACTION_pay = 4;
        static final int TRANSACTION_callRLM = 5;
        static final int TRANSACTION_verifySgn = 6;
        static final int TRANSACTION_payState = 7;
        static final int TRANSACTION_duplicatePrint = 8;


        public Stub()
        {
            // Registers this object under DESCRIPTOR so that asInterface, when called in the same
            // process, finds it and skips the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IIngCZRemote asInterface(IBinder obj)
        {
            if(obj == null)
                return null;
            // queryLocalInterface returns the object only when the binder lives in this process,
            // and calls then go to it directly without marshalling. Otherwise the binder is remote
            // and is wrapped in a Proxy that marshals each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(iin != null && iin instanceof IIngCZRemote)
                return (IIngCZRemote)iin;
            else
                return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            // On the service side the Stub itself is the binder handed to clients.
            return this;
        }

        /**
         * Runs on the service side for each incoming call. It selects the method by code, reads
         * the arguments in exactly the order the matching Proxy method wrote them, calls the
         * implementation, then writes a no-exception header followed by the result. Unknown codes
         * fall through to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            int _result;
            switch(code)
            {
            // Answers the framework's descriptor query, which carries no interface token to check.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_login:
                // Throws if the caller's interface token differs from DESCRIPTOR, so the call
                // never reaches the implementation.
                data.enforceInterface(DESCRIPTOR);
                _result = login(data.readString(), data.readString());
                // The no-exception header has to come before the result, because the Proxy calls
                // readException before it reads the value.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;

            case TRANSACTION_status:
                data.enforceInterface(DESCRIPTOR);
                _result = status(data.readString());
                reply.writeNoException();
                reply.writeInt(_result);
                return true;

            case TRANSACTION_logout:
                data.enforceInterface(DESCRIPTOR);
                _result = logout(data.readString());
                reply.writeNoException();
                reply.writeInt(_result);
                return true;

            case TRANSACTION_pay:
                data.enforceInterface(DESCRIPTOR);
                // Arguments are matched by position: the first, second and third strings written
                // by the caller become the first, second and third parameters, whatever names
                // either side uses.
                _result = pay(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(_result);
                return true;

            case TRANSACTION_callRLM:
                data.enforceInterface(DESCRIPTOR);
                _result = callRLM(data.readString());
                reply.writeNoException();
                reply.writeInt(_result);
                return true;

            case TRANSACTION_verifySgn:
                data.enforceInterface(DESCRIPTOR);
                // Reads the flag as an int, so 1 becomes true and 0 becomes false, which matches
                // how the Proxy writes it.
                _result =  verifySgn(data.readString(), data.readInt(), data.readInt()!=0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;

            case TRANSACTION_payState:
                data.enforceInterface(DESCRIPTOR);
                String result2;
                result2 = payState(data.readString(), data.readInt());
                reply.writeNoException();
                // writeString accepts null, so a null result from payState reaches the caller as
                // null.
                reply.writeString(result2);
                return true;

            case TRANSACTION_duplicatePrint:
                data.enforceInterface(DESCRIPTOR);
                String result3;
                result3 = duplicatePrint(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeString(result3);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that turns each interface call into a synchronous Binder
         * transaction on mRemote.
         */
        private static class Proxy implements IIngCZRemote
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            public IBinder asBinder()
            {
                // Returns the wrapped remote binder, not this Proxy.
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public int login(String userIdentification, String password) throws RemoteException
            {
                // Parcels come from a shared pool. They go back to it in the finally block, even
                // when the transaction or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try
                {
                    // The token lets the service's enforceInterface confirm that the call is meant
                    // for this interface.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userIdentification);
                    _data.writeString(password);

                    // Flags 0 makes the call block until the service replies. transact returns
                    // false when the remote side did not handle the code; if a default
                    // implementation is registered, that implementation then answers the call
                    // locally instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_login, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().login(userIdentification, password);

                    // Rethrows, in this process, an exception the service reported in place of the
                    // no-exception header, before the result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int status(String userIdentification) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userIdentification);

                    boolean _status = mRemote.transact(Stub.TRANSACTION_status, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().status(userIdentification);

                    _reply.readException();
                    _result = _reply.readInt();
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int logout(String userIdentification) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userIdentification);

                    boolean _status = mRemote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().logout(userIdentification);

                    _reply.readException();
                    _result = _reply.readInt();
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Writes the strings in the order amount, msgType, ref; the service receives them as
             * the interface's amount, referenceNumber and description respectively.
             */
            public int pay(String amount, String msgType, String ref) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(amount);
                    _data.writeString(msgType);
                    _data.writeString(ref);

                    boolean _status = mRemote.transact(Stub.TRANSACTION_pay, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().pay(amount, msgType, ref);

                    _reply.readException();
                    _result = _reply.readInt();
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int callRLM(String msgType) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgType);

                    boolean _status = mRemote.transact(Stub.TRANSACTION_callRLM, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().callRLM(msgType);

                    _reply.readException();
                    _result = _reply.readInt();
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public int verifySgn(String tranxID, int pin_flag, boolean network )throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tranxID);
                    _data.writeInt(pin_flag);
                    // Sends true as 1 and false as 0; Stub reads any nonzero value back as true.
                    _data.writeInt((network ? 1 : 0));

                    boolean _status = mRemote.transact(Stub.TRANSACTION_verifySgn, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().verifySgn(tranxID, pin_flag, network);

                    _reply.readException();
                    _result = _reply.readInt();
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String payState(String tranxID, int other) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tranxID);
                    _data.writeInt(other);

                    boolean _status = mRemote.transact(Stub.TRANSACTION_payState, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().payState(tranxID, other);

                    _reply.readException();
                    // The result is read as a string, which may be null.
                    _result = _reply.readString();
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public String duplicatePrint(String msgType, int pin_flag) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgType);
                    _data.writeInt(pin_flag);

                    boolean _status = mRemote.transact(Stub.TRANSACTION_duplicatePrint, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null)
                        return Stub.getDefaultImpl().duplicatePrint(msgType, pin_flag);

                    _reply.readException();
                    _result = _reply.readString();
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Process-wide fallback shared by every Proxy. setDefaultImpl sets it and
             * getDefaultImpl reads it, and each Proxy method uses it when transact returns false.
             */
            public static IIngCZRemote sDefaultImpl;
        }

        /**
         * Allows at most one registration: a call made after a successful one throws
         * IllegalStateException. Passing null stores nothing and returns false, so a later
         * non-null call can still succeed.
         */
        public static boolean setDefaultImpl(IIngCZRemote impl)
        {
            if(Stub.Proxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else
            if(impl != null)
            {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else
            {
                return false;
            }
        }

        public static IIngCZRemote getDefaultImpl()
        {
            return Stub.Proxy.sDefaultImpl;
        }

    }

    /**
     * No-op implementation usable as the fallback. Each int method returns 0, each String method
     * returns null, and asBinder returns null because no binder backs it.
     */
    public static class Default implements IIngCZRemote
    {
        @Override
        public int login(String userIdentification, String password) throws RemoteException
        {
            return 0;
        }
        public int status(String userIdentification) throws RemoteException
        {
            return 0;
        }
        public int logout(String userIdentification) throws RemoteException
        {
            return 0;
        }
        public int pay(String amount, String msgType, String ref) throws RemoteException
        {
            return 0;
        }
        public int callRLM(String msgType) throws RemoteException
        {
            return 0;
        }
        public int verifySgn(String tranxID, int pin_flag, boolean network) throws RemoteException
        {
            return 0;
        }
        public String payState(String tranxID, int other) throws RemoteException
        {
            return null;
        }
        public String duplicatePrint(String msgType, int pin_flag) throws RemoteException
        {
            return null;
        }

        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }

}
