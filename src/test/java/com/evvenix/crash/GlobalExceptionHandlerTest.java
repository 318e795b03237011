/*
 * Checks the crash handler that MainActivity installs. A recording default handler is put in place
 * first, so after MainActivity replaces it the test can see two things. The uncaught exception is
 * written to the log file together with its cause, and it is then passed on to that earlier
 * handler.
 */
package com.evvenix.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evvenix.AppTestCase;
import com.evvenix.activity.MainActivity;
import com.evvenix.webmail.AppConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GlobalExceptionHandlerTest extends AppTestCase {

	@Test
	public void crashIsLoggedThenPassedToThePreviousHandler() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		// A one-element array lets the lambda record the throwable, since a lambda cannot assign a
		// local variable.
		Throwable[] passedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
		// Turned on only for this run and turned off in finally, because the flag is static.
		AppConfig.useTestServer = true;
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(installed instanceof GlobalExceptionHandler);

			RuntimeException crash = new RuntimeException("boom", new IllegalStateException("root"));
			installed.uncaughtException(Thread.currentThread(), crash);

			// The handler is expected to write under the app's files directory at this relative
			// path.
			String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "inotes/logs/imail.txt").toPath()), StandardCharsets.UTF_8);
			assertTrue(log, log.contains("] - java.lang.RuntimeException: boom"));
			assertTrue(log, log.contains("java.lang.IllegalStateException: root"));
			assertSame(crash, passedOn[0]);
		} finally {
			AppConfig.useTestServer = false;
			// The default handler is JVM-wide, so it is put back for later tests.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
