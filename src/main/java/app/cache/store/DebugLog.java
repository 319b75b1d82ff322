/*
 * Collects caller details from the current thread's stack for debug messages and keeps the latest
 * message and results in static fields. While enabled is false, its initial value, each log call
 * only stores its argument.
 */
package app.cache.store;

import android.util.Log;

import app.res.Strings;

public class DebugLog {

    public static String lastMessage;
    public static String[] lastInfo;
    public static String lastTag;
    public static String[] lastCallerInfo;
    public static String[] callerInfo;
    public static StackTraceElement[] stackTrace;
    public static final String tag = Strings.decode("");
    public static boolean enabled = false;

    public static void logMessage(String message) {
        lastMessage = message;
        if (enabled) {
            lastInfo = getCallerInfo();
            String line = lastMessage + Strings.decode("") + lastInfo[1] + lastInfo[2];
        }
    }

    public static void logWithTag(String text) {
        lastTag = text;
        if (enabled) {
            lastCallerInfo = getCallerInfo();
            String line = lastTag + Strings.decode("") + lastCallerInfo[1] + lastCallerInfo[2];
        }
    }

    public static String[] getCallerInfo() {
        // A new array of three empty strings is stored in callerInfo first. fillCallerInfo writes
        // into callerInfo rather than its argument, and here both are the same array.
        return fillCallerInfo(callerInfo = new String[] {"", "", ""}); //三个值
    }

    public static String[] fillCallerInfo(String[] info) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        stackTrace = trace;
        // A stack shorter than five frames logs an error and returns the array still holding three
        // empty strings.
        if (trace.length < 5) {
            Log.e(Strings.decode(""), Strings.decode(""));
            return callerInfo;
        }
        // Keeps the text of the fifth frame's class name after the last decoded separator; if the
        // separator is absent, lastIndexOf gives -1 and the whole name is kept.
        callerInfo[0] = trace[4].getClassName().substring(stackTrace[4].getClassName().lastIndexOf(Strings.decode("")) + 1);
        callerInfo[1] = stackTrace[4].getMethodName() + Strings.decode("");
        callerInfo[2] = Strings.decode("") + stackTrace[4].getClassName() + Strings.decode("") + stackTrace[4].getLineNumber() + Strings.decode("");
        return callerInfo;
    }

    public static void logPair(String key, String value) {}
}
