/*
 * Stand-in for PagSeguro PlugPag's PlugPag object (br.com.uol.pagseguro.plugpag), which no Maven
 * Central package serves: the link to the PagSeguro account and its Bluetooth pinpad. There is no
 * PagSeguro account behind it, so it is never authenticated, authentication fails, and every
 * payment and void is declined (non-zero result, error code, message); nothing is ever approved.
 */
package br.com.uol.pagseguro.plugpag;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PlugPag {

    static final String TAG = "PlugPagStandIn";
    /** Result of a declined transaction; 0 would be approved. */
    public static final int RET_DECLINED = -1;
    /** Error code of a declined transaction; "0000" would be approved. */
    public static final String ERROR_NOT_AUTHENTICATED = "NAUT";

    public boolean isAuthenticated() {
        return false;
    }

    /** The outcome arrives later on the main thread, as it does after the SDK's login screen. */
    public void requestAuthentication(final PlugPagAuthenticationListener listener) {
        Log.i(TAG, "authentication: no PagSeguro account here, failed");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError();
            }
        });
    }

    public void invalidateAuthentication() {
        Log.i(TAG, "authentication invalidated");
    }

    /** Runs on the payment task's worker thread. */
    public PlugPagTransactionResult doPayment(PlugPagPaymentData data) {
        Log.i(TAG, "payment type " + data.getType() + ", " + data.getAmount() + " cents, ref " + data.getUserReference()
                + ": declined");
        return new PlugPagTransactionResult(RET_DECLINED, ERROR_NOT_AUTHENTICATED,
                "Transação negada: leitor PagSeguro não autenticado", String.valueOf(data.getAmount()),
                data.getUserReference(), null, null);
    }

    /** Runs on the void task's worker thread. */
    public PlugPagTransactionResult voidPayment(PlugPagVoidData data) {
        Log.i(TAG, "void " + data.getTransactionCode() + "/" + data.getTransactionId() + ": declined");
        return new PlugPagTransactionResult(RET_DECLINED, ERROR_NOT_AUTHENTICATED,
                "Estorno negado: leitor PagSeguro não autenticado", null, null,
                data.getTransactionCode(), data.getTransactionId());
    }
}
