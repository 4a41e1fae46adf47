/*
 * Each start command first shows the ongoing notification through startForeground, then builds a
 * single repeating CountDownTimer if none exists yet. The timer does its work only in onFinish,
 * which sends and then restarts the same countdown, and onDestroy cancels it.
 */
package quaratix.com.cxf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Foreground service of the sales sync (started by formvenda when licensed with parameters 36, 37
 * and 50 set): every parameter-51 minutes (at least 1) it opens formenviadados, which uploads the
 * open register's totals and closes itself. With no register open there is nothing to send.
 */
public class CountdownTimerService extends Service {
    private static final String CANAL = "cxf_sincronizacao";
    private static final int NOTIFICACAO = 1;
    private CountDownTimer _timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel canal = new NotificationChannel(CANAL,
                    getResources().getString(R.string.sincronizacaovendas), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(canal);
        }
        // Run on every start command, so repeated starts replace the same notification id instead
        // of adding new ones.
        startForeground(NOTIFICACAO, new NotificationCompat.Builder(this, CANAL)
                .setContentTitle(util.getNomeApp(this))
                .setContentText(getResources().getString(R.string.sincronizacaovendas))
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setOngoing(true)
                .build());

        // Repeated start commands reuse the running timer, so parameter 51 is read only once per
        // service instance and a change takes effect after a restart.
        if (_timer == null) {
            // Zero or negative values become 1 minute; for example 15 gives a 900000 ms countdown.
            long minutos = Math.max(1, new parametrosDao(this).getInt(51));
            _timer = new CountDownTimer(minutos * 60000L, 60000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    enviar();
                    // Restarting from onFinish makes the countdown repeat for as long as the
                    // service lives.
                    start();
                }
            };
            _timer.start();
        }
        // START_STICKY asks the system to recreate the service if it is killed, which builds a
        // fresh timer.
        return START_STICKY;
    }

    private void enviar() {
        if (new configuracaoDao(this).get(1).get_caixaAtivo() != 0) {
            Intent it = new Intent(this, formenviadados.class);
            // NEW_TASK is required because the activity is started from a service context, not
            // from an Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        }
    }

    @Override
    public void onDestroy() {
        if (_timer != null) _timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
