package reporting;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.quavilio.professionalpdfreader.App;

/**
 * Writes the stack trace of an uncaught exception to a file in the app's files directory under
 * the given folder name, then hands the exception on to the handler that was installed before.
 */
public final class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final String folderName;
	private final Thread.UncaughtExceptionHandler previous;

	public CustomizedExceptionHandler(String folderName) {
		this.folderName = folderName;
		// Captured at construction, so the object must be built before it is installed as the
		// default. Otherwise it would pass crashes to itself.
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// App.instance is set only after the handler is installed; without it there is no folder.
		if (App.instance != null) {
			File folder = new File(App.instance.getFilesDir(), folderName);
			// Two crashes within the same millisecond would write to the same file.
			String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".txt";
			if (folder.isDirectory() || folder.mkdirs()) {
				try (PrintWriter writer = new PrintWriter(new FileWriter(new File(folder, name)))) {
					writer.println("Thread: " + thread.getName());
					throwable.printStackTrace(writer);
				} catch (Exception ignored) {
					// Nothing more can be done while the process is crashing.
				}
			}
		}
		// Passing the exception on keeps the earlier handler's behaviour, such as the system crash
		// handling.
		if (previous != null) previous.uncaughtException(thread, throwable);
	}
}
