package concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The app's one background executor (App.executor): a small pool of daemon worker threads. */
public final class BackgroundExecutor extends ThreadPoolExecutor {

	public BackgroundExecutor() {
		// The queue is unbounded, so the pool never grows past its 4 core threads. As daemon
		// threads, the workers do not keep the process alive.
		super(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
			Thread thread = new Thread(runnable, "app-worker");
			thread.setDaemon(true);
			return thread;
		});
		// Idle core threads also end after 30 seconds, so an idle app keeps no workers.
		allowCoreThreadTimeOut(true);
	}
}
