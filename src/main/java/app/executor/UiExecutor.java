/*
 * execute posts to the main looper's queue, so a command always runs later on the main thread,
 * never inline.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** The app's one main-thread poster (App.mainHandler). */
public final class UiExecutor extends Handler implements Executor {

	public UiExecutor() {
		super(Looper.getMainLooper());
	}

	@Override
	public void execute(Runnable command) {
		post(command);
	}
}
