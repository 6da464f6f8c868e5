package ru.quavilio.professionalpdfreader.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ru.quavilio.professionalpdfreader.App;

/** The handler that App installs writes an uncaught exception's stack trace under StackTraces. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void uncaughtExceptionIsWrittenUnderStackTraces() throws Exception {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker failed");
		}, "crashing-worker");
		// The uncaught handler runs on the dying worker thread, so the trace is written before
		// join returns.
		worker.start();
		worker.join();

		File[] traces = new File(App.instance.getFilesDir(), "StackTraces").listFiles();
		assertNotNull(traces);
		// Handlers installed by earlier App instances in the same JVM may add files of their own.
		assertTrue(traces.length >= 1);
		// listFiles gives no order, so whichever file comes first must hold this worker's trace.
		String text = new String(Files.readAllBytes(traces[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("crashing-worker"));
		assertTrue(text.contains("java.lang.IllegalStateException: worker failed"));
		// The worker's lambda frame names this class.
		assertTrue(text.contains("CrashHandlerTest"));
	}
}
