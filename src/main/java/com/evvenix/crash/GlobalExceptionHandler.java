/*
 * Uncaught-exception handler that builds a text report of the throwable and its direct cause and
 * writes it to the app logger. It then passes the same thread and throwable on to the default
 * handler that was installed when this instance was constructed. Only one level of cause is
 * reported, and the report is built by plain string concatenation.
 */
package com.evvenix.crash;

import android.app.Activity;

import com.evvenix.webmail.AppLogger;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = GlobalExceptionHandler.class.getName();
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    private AppLogger logger = null;
    private Activity activity = null;

    public GlobalExceptionHandler(Activity activity) {
        // This captures whatever default handler exists at construction time, and that handler
        // receives every exception after logging.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.activity = activity;
        logger = new AppLogger(activity);
    }

    public void uncaughtException(Thread t, Throwable e) {
        logger.log("in GlobalExceptionHandler : uncaughtException");
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        String errorLogInfo = e.toString() + "\n\n";
        errorLogInfo = errorLogInfo + "--------- Stack trace ---------\n\n";
        // Each stack frame goes on its own line, indented four spaces.
        for (int i = 0; i < stackTraceElements.length; i++) {
            errorLogInfo = errorLogInfo + "    " + stackTraceElements[i].toString() + "\n";
        }
        errorLogInfo = errorLogInfo + "-------------------------------\n\n";

        errorLogInfo = errorLogInfo + "--------- Cause ---------\n\n";
        Throwable cause = e.getCause();
        // Only the immediate cause is listed. Causes nested deeper are not walked.
        if (cause != null) {
            errorLogInfo = errorLogInfo + cause.toString() + "\n\n";
            stackTraceElements = cause.getStackTrace();
            for (int i = 0; i < stackTraceElements.length; i++) {
                errorLogInfo = errorLogInfo + "    " + stackTraceElements[i].toString() + "\n";
            }
        }
        errorLogInfo = errorLogInfo + "-------------------------------\n\n";
        // A failure while logging is swallowed, so delegation to the default handler still
        // happens.
        try {
            logger.log(errorLogInfo);
        } catch (Exception ex) {

        }

        defaultHandler.uncaughtException(t, e); // finished custom processing,
                                                // let the Force Close dialog
                                                // appear
    }
}
