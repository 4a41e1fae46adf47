package quaratix.com.cxf.Utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the main thread that hands each message to the listener given to it.
 */
public class HandlerUtils {

    public interface IHandlerIntent {
        void handlerIntent(Message msg);
    }

    public static class MyHandler extends Handler {
        private final IHandlerIntent _intent;

        public MyHandler(IHandlerIntent intent) {
            super(Looper.getMainLooper());
            _intent = intent;
        }

        @Override
        public void handleMessage(Message msg) {
            if (_intent != null) {
                _intent.handlerIntent(msg);
            }
        }
    }
}
