/*
 * Stand-in for CommonsWare's print sample service com.commonsware.android.print.PrintJobMonitorService,
 * which no Maven Central package serves. report.print starts it before PrintManager.print: once a
 * second it reads the app's print jobs, logs each job's state when it changes, and stops when no job
 * is left running (or when none has appeared within ten seconds).
 */
package com.commonsware.android.print;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PrintJobMonitorService extends Service implements Runnable {

    private static final String TAG = "PrintJobMonitor";
    private static final long INTERVALO = 1000;
    private static final int ESPERA_MAXIMA = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> estados = new HashMap<>();
    private PrintManager printManager;
    private int voltasSemTrabalho;

    @Override
    public void onCreate() {
        super.onCreate();
        printManager = (PrintManager) getSystemService(PRINT_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        voltasSemTrabalho = 0;
        handler.removeCallbacks(this);
        handler.post(this);
        return START_NOT_STICKY;
    }

    @Override
    public void run() {
        boolean ativo = false;
        for (PrintJob job : printManager.getPrintJobs()) {
            PrintJobInfo info = job.getInfo();
            String id = String.valueOf(job.getId());
            Integer anterior = estados.put(id, info.getState());
            if (anterior == null || anterior != info.getState())
                Log.i(TAG, info.getLabel() + ": " + nomeEstado(info.getState()));
            if (!job.isCompleted() && !job.isFailed() && !job.isCancelled())
                ativo = true;
        }
        if (ativo || (estados.isEmpty() && ++voltasSemTrabalho < ESPERA_MAXIMA)) {
            handler.postDelayed(this, INTERVALO);
        } else {
            stopSelf();
        }
    }

    private static String nomeEstado(int state) {
        switch (state) {
            case PrintJobInfo.STATE_CREATED: return "created";
            case PrintJobInfo.STATE_QUEUED: return "queued";
            case PrintJobInfo.STATE_STARTED: return "started";
            case PrintJobInfo.STATE_BLOCKED: return "blocked";
            case PrintJobInfo.STATE_COMPLETED: return "completed";
            case PrintJobInfo.STATE_FAILED: return "failed";
            case PrintJobInfo.STATE_CANCELED: return "canceled";
            default: return String.valueOf(state);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
