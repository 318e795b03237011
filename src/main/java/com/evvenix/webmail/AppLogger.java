/*
 * Writes timestamped debug and error lines to a text file under an inotes/logs folder, but only
 * while AppConfig selects a test server. The file is created lazily by the first such call and
 * shared by all instances through a static field. Write failures go to Logcat and never reach the
 * caller.
 */
package com.evvenix.webmail;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLogger {
	private static final String TAG = AppLogger.class.getName();
	private Context context = null;

	/**
	 * Stays null until the first debug or error call under a test server creates the file; after
	 * that, every call reuses the path.
	 */
	private static File logFile = null;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

	public AppLogger(Context context) {
		this.context = context;
	}
	
	private void createLogFile() throws IOException {
		String fileName = "imail.txt";
		if(fileName.trim().isEmpty()) {
			fileName = "app.txt";
		}
		
		Context context = this.context;

		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

		File rootDir = null;

		if (isSDPresent) {
			rootDir = Environment.getExternalStorageDirectory();
		} else {
			rootDir = context.getFilesDir();
		}

		File logFolder = new File(rootDir.getAbsolutePath() + "/inotes/logs");
		if (!logFolder.exists()) {
			logFolder.mkdirs();
		}
		
		logFile = new File(logFolder, fileName);
		if(!logFile.exists()) {
			logFile.createNewFile();
		}
	}

	private static String currentTimestamp() {
		return dateFormat.format(new Date());
	}

	private static void writeLogLine(String log) {
		// The true flag appends, and try-with-resources closes the writer after each line, so each
		// entry is flushed at once.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(logFile, true))) {
			bw.append(log);
			bw.newLine();
		} catch (Exception ex) {
			Log.e(TAG, "error while writing log to file", ex);
		}
	}

	public final void debug(String message) {
		try {
			if (AppConfig.forceTestServer || AppConfig.useTestServer) {
				if (logFile == null) {
					createLogFile();
				}

				writeLogLine("[DEBUG][" + currentTimestamp() + "] - " + message);
			}
		} catch (Exception ex) {
			Log.e(TAG, "error while writing log to file", ex);
		}

	}

	/**
	 * The Logcat entry is always written, whatever the configuration; the file copy omits the
	 * exception.
	 */
	public final void error(String tag, String message, Exception ex) {
		Log.e(tag, message, ex);

		try {
			if (AppConfig.forceTestServer || AppConfig.useTestServer) {
				if (logFile == null) {
					createLogFile();
				}

				writeLogLine("[ERROR][" + currentTimestamp() + "] - " + message);
			}
		} catch (Exception ioEx) {
			Log.e(TAG, "error while writing log to file", ioEx);
		}
	}

	public final void log(String message) {
		debug(message);
	}
}
