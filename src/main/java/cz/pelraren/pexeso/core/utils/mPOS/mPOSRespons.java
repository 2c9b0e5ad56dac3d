/*
 * Takes the result of each terminal operation, saves it, and sends it to a handler chosen by an
 * integer type code. Each handler posts toasts through the activity's UI thread, closes the
 * payment dialog or progress indicators, and may start the next terminal call through
 * mPOSValuest.getsMPOS(). Some handlers chain into each other: a successful info result goes
 * either to howIsLastTransBeforeEnd or to firstHandShake, and the first-last-transaction handler
 * goes to firstReversal. The shared state sits in PrefUtils (the payment-active flag and the last
 * successful auth code) and in mPOSValuest (the lastTrans flag and dialogPayment).
 */
package cz.pelraren.pexeso.core.utils.mPOS;

import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.settings.PaymentTerminalFragment;
import cz.monetplus.blueterm.TransactionOut;

  class mPOSRespons {

    /**
     * A non-null result is saved as its string form before any handler runs, so it is stored
     * whatever the handler later does. A null result is still dispatched, and each handler's null
     * branch then reports that the terminal is not connected. Types 2 and 3 share the payment
     * handler. A type outside 0 to 9 matches no case, so the result is stored and nothing else
     * happens.
     */
    static void handleResponds(TransactionOut out, int type) {
        if (out != null) {
            AppStorage.Mpos.createOrUpdate(out.toString(), true);
        }
        switch (type) {
            case 0:
                firstInfoOut(out);
                break;
            case 1:
                firstHandShake(out);
                break;
            case 2:
                payment(out);
                break;
            case 3:
                payment(out);
                break;
            case 4:
                balancing(out);
                break;
            case 5:
                lastTransaction(out);
                break;
            case 6:
                reversal(out);
                break;
            case 7:
                firstLastTransaction(out);
                break;
            case 8:
                firstReversal(out);
                break;
            case 9:
                update(out);
                break;
        }
    }

    /**
     * Handles the connect result and picks the next step. A zero result code shows the connected
     * toast and then either queries the last transaction or starts the handshake. A non-zero code
     * shows the terminal's own message and starts nothing. A null result, or an exception thrown
     * while reading it, shows the not-connected toast.
     */
    private static void firstInfoOut(TransactionOut out) {
        if (out != null) {
            try {
                if (out.getResultCode() == 0) {
                    mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getContext(), R.string.terminal_is_connected, Toast.LENGTH_LONG).show();
                        }
                    });
                    // The payment-active flag is cleared right after the query is issued. Only the
                    // first connect after an interrupted payment takes this branch; later connects
                    // go straight to firstHandShake.
                    if(PrefUtils.isPaymentActive()) {
                        mPOSValuest.getsMPOS().howIsLastTransBeforeEnd();
                        PrefUtils.setPaymentActive(false);
                    } else {
                        mPOSValuest.getsMPOS().firstHandShake();
                    }
                } else {
                    mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getContext(), out.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), R.string.terminal_is_not_connected, Toast.LENGTH_LONG).show();
                    }
                });

            }
        } else {
            mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getContext(), R.string.terminal_is_not_connected, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * On success only the settings progress is dismissed. A non-zero code dismisses it, shows the
     * terminal message and retries the handshake. A null result or an exception dismisses it and
     * shows the update_failed toast with no further terminal call.
     */
    private static void update(TransactionOut out) {
        if (out != null) {
            try {
                if (out.getResultCode() == 0) {
                    PaymentTerminalFragment.dismistakeProgress();
                } else {
                    mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PaymentTerminalFragment.dismistakeProgress();
                            Toast.makeText(App.getContext(), out.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    // This runs on the calling thread right after the toast is posted, so the
                    // handshake starts without waiting for the UI runnable to execute.
                    mPOSValuest.getsMPOS().firstHandShake();
                }
            } catch (Exception e) {
                mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PaymentTerminalFragment.dismistakeProgress();
                        Toast.makeText(App.getContext(), R.string.update_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PaymentTerminalFragment.dismistakeProgress();
                    Toast.makeText(App.getContext(), R.string.update_failed, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Reports the handshake outcome only: it makes no further terminal call and changes no dialog,
     * progress or flag. A zero code shows the connected-to-bank toast, a non-zero code the
     * terminal message, and null the not-connected-to-bank toast.
     */
    private static void firstHandShake(TransactionOut out) {
        if (out != null) {
            if (out.getResultCode() == 0) {
                mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), R.string.terminal_is_connected_to_bank, Toast.LENGTH_LONG).show();
                    }
                });
            } else {

                mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), out.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private static void payment(TransactionOut out) {
        if (out != null) {
            // The auth code is written before the result code is checked, so every non-null result
            // replaces the stored value, whatever its outcome.
            PrefUtils.setLastSuccessTransaction(out.getAuthCode());
            try {
                if (out.getResultCode() == 0) {
                    // On success the dialog is killed from the calling thread and the
                    // payment-active flag is cleared. Failure paths leave the flag set, so the
                    // next connect queries the last transaction. The waiting dialog has no
                    // buttons; its positive action settles the bill.
                    mPOSValuest.dialogPayment.getActionButton(DialogAction.POSITIVE).performClick();
                    mPOSValuest.killDialog();
                    PrefUtils.setPaymentActive(false);
                } else {
                    // On a non-zero result the dialog, the activity progress and the toast are all
                    // handled inside one UI runnable. The payment-active flag is not touched here.
                    mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPOSValuest.killDialog();
                            PexesoActivity.dismistakeProgress();
                            Toast.makeText(App.getContext(), out.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                }
            } catch (Exception e) {
                // An exception thrown while reading the result is treated like a lost bank
                // connection: the dialog and progress are closed and the not-connected-to-bank
                // toast is shown.
                mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPOSValuest.killDialog();
                        PexesoActivity.dismistakeProgress();
                        Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPOSValuest.killDialog();
                    PexesoActivity.dismistakeProgress();
                    Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * A successful balancing is silent; only a non-zero code produces a toast, with the terminal's
     * message. A null result or an exception shows the not-connected-to-bank toast.
     */
    private static void balancing(TransactionOut out) {
        if (out != null) {
            try {
                if (out.getResultCode() != 0) {
                    mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getContext(), out.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                }
            } catch (Exception e) {
                mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                }
            });
        }
        // This sits after every branch, so the lastTrans flag is reset on success, failure,
        // exception and null alike.
        mPOSValuest.setLastTrans(false);
    }

    /**
     * A zero code only closes the payment dialog, on the calling thread. Every other outcome also
     * dismisses the activity progress and shows a toast: the terminal message for a non-zero code,
     * and the not-connected-to-bank text for an exception or a null result.
     */
    private static void lastTransaction(TransactionOut out) {
        if (out != null) {
            try {
                if (out.getResultCode() == 0) {
                    mPOSValuest.killDialog();
                } else {
                    mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPOSValuest.killDialog();
                            PexesoActivity.dismistakeProgress();
                            Toast.makeText(App.getContext(), out.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPOSValuest.killDialog();
                        PexesoActivity.dismistakeProgress();
                        Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPOSValuest.killDialog();
                    PexesoActivity.dismistakeProgress();
                    Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                }
            });
        }
        // Like balancing, this clears lastTrans on every path once the outcome has been handled.
        mPOSValuest.setLastTrans(false);
    }

    /**
     * Success and a non-zero code each only show a toast; the dialog and progress are left open.
     * An exception or a null result also closes the payment dialog and the activity progress.
     * Unlike the last-transaction handlers, this one does not reset lastTrans.
     */
    private static void reversal(TransactionOut out) {
        if (out != null) {
            try {
                if (out.getResultCode() == 0) {
                    Toast.makeText(App.getContext(), R.string.last_trans_reversal, Toast.LENGTH_LONG).show();
                } else {
                    mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getContext(), out.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPOSValuest.killDialog();
                        PexesoActivity.dismistakeProgress();
                        Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                    }
                });
                //Nastal error
            }

        } else {
            //Not Connected
            mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPOSValuest.killDialog();
                    PexesoActivity.dismistakeProgress();
                    Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * Part of the connect sequence. When the terminal reports a last transaction with code zero,
     * its auth code is stored and a reversal is requested. Any other code skips the reversal and
     * goes directly to the handshake.
     */
    private static void firstLastTransaction(TransactionOut out) {
        if (out != null) {
            try {
                if (out.getResultCode() == 0) {
                    // This overwrites the auth code that payment stored earlier with the one the
                    // terminal now reports as its last transaction.
                    PrefUtils.setLastSuccessTransaction(out.getAuthCode());
                    mPOSValuest.getsMPOS().firstReversal();
                } else {
                    mPOSValuest.getsMPOS().firstHandShake();

                }
            } catch (Exception e) {
                mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                }
            });
        }
        // Cleared on every path, including the chained branches, before the next terminal result
        // arrives.
        mPOSValuest.setLastTrans(false);

    }

    /**
     * The handshake follows the reversal whether or not it succeeded; a non-zero code only adds a
     * toast with the terminal message first. An exception or a null result instead closes the
     * dialog and the progress and starts no handshake, which ends the connect sequence there.
     */
    private static void firstReversal(TransactionOut out) {
        if (out != null) {
            try {
                if (out.getResultCode() == 0) {
                    mPOSValuest.getsMPOS().firstHandShake();
                } else {
                    mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getContext(), out.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                    mPOSValuest.getsMPOS().firstHandShake();
                }
            } catch (Exception e) {
                mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPOSValuest.killDialog();
                        PexesoActivity.dismistakeProgress();
                        Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            mPOSValuest.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPOSValuest.killDialog();
                    PexesoActivity.dismistakeProgress();
                    Toast.makeText(App.getContext(), R.string.terminal_is_not_connected_to_bank, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
