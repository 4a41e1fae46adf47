/*
 * Stand-in for task.PinpadVoidPaymentTask of PagSeguro's PlugPag demo app
 * (br.com.uol.pagseguro.plugpagandroiddemo.task), sample code that no Maven Central package serves:
 * runs a void off the main thread and reports to the TaskHandler: start, progress with the void
 * data, then the PlugPag stand-in's result, which is always declined.
 */
package br.com.uol.pagseguro.plugpagandroiddemo.task;

import android.os.AsyncTask;

import br.com.uol.pagseguro.plugpag.PlugPagTransactionResult;
import br.com.uol.pagseguro.plugpag.PlugPagVoidData;
import br.com.uol.pagseguro.plugpagandroiddemo.PlugPagManager;
import br.com.uol.pagseguro.plugpagandroiddemo.TaskHandler;

public class PinpadVoidPaymentTask extends AsyncTask<PlugPagVoidData, PlugPagVoidData, PlugPagTransactionResult> {

    private final TaskHandler handler;

    public PinpadVoidPaymentTask(TaskHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        handler.onTaskStart();
    }

    @Override
    protected PlugPagTransactionResult doInBackground(PlugPagVoidData... data) {
        publishProgress(data[0]);
        return PlugPagManager.getInstance().getPlugPag().voidPayment(data[0]);
    }

    @Override
    protected void onProgressUpdate(PlugPagVoidData... data) {
        handler.onProgressPublished(null, data[0]);
    }

    @Override
    protected void onPostExecute(PlugPagTransactionResult result) {
        handler.onTaskFinished(result);
    }
}
