package quaratix.com.cxf.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread shared by the app, so printer jobs run in the order they were given.
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService pool = Executors.newSingleThreadExecutor();

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void executeTask(Runnable tarefa) {
        pool.execute(tarefa);
    }
}
