package quaratix.com.cxf;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Asks the network time (NTP, util.getNetworkTime) on the service's worker thread and answers the
 * caller's ResultReceiver: code 0 with the epoch milliseconds under "result_data_key", or code 1
 * with the error under "failure_message_key".
 */
public class TimeService extends IntentService {
    private static final String EXTRA_RECEIVER = "receiver";

    public TimeService() {
        super("TimeService");
    }

    public static void requestTime(Context context, ResultReceiver receiver) {
        Intent intent = new Intent(context, TimeService.class);
        intent.putExtra(EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        if (receiver == null) return;
        Bundle bundle = new Bundle();
        try {
            bundle.putLong("result_data_key", util.getNetworkTime().getTime());
            receiver.send(0, bundle);
        } catch (Exception e) {
            bundle.putString("failure_message_key", String.valueOf(e.getMessage()));
            receiver.send(1, bundle);
        }
    }
}
