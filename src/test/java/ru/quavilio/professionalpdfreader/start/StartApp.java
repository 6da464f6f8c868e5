package ru.quavilio.professionalpdfreader.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (mvn -Pstart process-test-classes [-Dstart.pdf=/path/to/file.pdf]): runs the
 * app under Robolectric, its host, through FirstScreen, which prints the first screen and writes
 * a screenshot. Not a test of the suite (no "Test" suffix).
 */
public final class StartApp {
    public static void main(String[] args) {
        // An argument overrides -Dstart.pdf, since it sets the same system property before
        // FirstScreen runs.
        if (args.length > 0) System.setProperty("start.pdf", args[0]);
        Result result = new JUnitCore().run(FirstScreen.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // JUnitCore.run does not exit, so exit status 1 is what shows a failure to the shell.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
