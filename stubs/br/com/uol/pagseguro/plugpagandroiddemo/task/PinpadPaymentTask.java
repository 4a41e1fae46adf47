/*
 * Stand-in for task.PinpadPaymentTask of PagSeguro's PlugPag demo app
 * (br.com.uol.pagseguro.plugpagandroiddemo.task), sample code that no Maven Central package serves:
 * runs a pinpad payment off the main thread and reports to the TaskHandler: start, progress with
 * the payment data, then the PlugPag stand-in's result, which is always declined.
 */
package br.com.uol.pagseguro.plugpagandroiddemo.task;

import android.os.AsyncTask;

import br.com.uol.pagseguro.plugpag.PlugPagPaymentData;
import br.com.uol.pagseguro.plugpag.PlugPagTransactionResult;
import br.com.uol.pagseguro.plugpagandroiddemo.PlugPagManager;
import br.com.uol.pagseguro.plugpagandroiddemo.TaskHandler;

public class PinpadPaymentTask extends AsyncTask<PlugPagPaymentData, PlugPagPaymentData, PlugPagTransactionResult> {

    private final TaskHandler handler;

    public PinpadPaymentTask(TaskHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        handler.onTaskStart();
    }

    @Override
    protected PlugPagTransactionResult doInBackground(PlugPagPaymentData... data) {
        publishProgress(data[0]);
        return PlugPagManager.getInstance().getPlugPag().doPayment(data[0]);
    }

    @Override
    protected void onProgressUpdate(PlugPagPaymentData... data) {
        handler.onProgressPublished(null, data[0]);
    }

    @Override
    protected void onPostExecute(PlugPagTransactionResult result) {
        handler.onTaskFinished(result);
    }
}
