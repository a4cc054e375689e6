/*
 * Writes log lines to one shared print stream, System.out unless replaced. Messages come from
 * formatted message ids, plain strings, severity-tagged strings, or strings paired with an
 * exception. Every path ends in sysMessage, which prints to that stream.
 */
package org.almenex.mn8;

import java.io.OutputStream;
import java.io.PrintStream;

public class LogManager {
    private static PrintStream _out = System.out;
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int ERROR = 3;

    public static void setOutputStream(PrintStream out) {
        // Rejects null at once so that later println calls cannot fail.
        if (out == null) {
            throw new RuntimeException("Please don't put a null in it !!");
        }
        _out = out;
    }

    public static OutputStream getOutputStream() {
        return _out;
    }

    public static void message(String type_id, String message_id) {
        LogManager.message(type_id, message_id, "");
    }

    public static void message(String type_id, String message_id, String optional) {
        LogManager.sysMessage(MessageFormatter.getReference().getMessage(type_id, message_id, optional, ""));
    }

    public static void message(String type_id, String message_id, String optional, String suplement) {
        LogManager.sysMessage(MessageFormatter.getReference().getMessage(type_id, message_id, optional, suplement));
    }

    public static void message(String message) {
        LogManager.sysMessage(message);
    }

    public static void message(int severity, String message) {
        // DEBUG and VERBOSE print when the debug flag is on; otherwise VERBOSE prints only with
        // the verbose flag. The else-if means a message prints once even when both flags are set.
        if ((severity <= DEBUG) && mn8RuntimeFlags.isDebug()) {
            LogManager.message(message);
        } else if ((severity == VERBOSE) && mn8RuntimeFlags.isVerbose()) {
            LogManager.message(message);
        }
        // ERROR always prints, whatever the flags are.
        if (severity == ERROR) {
            LogManager.message(message);
        }
    }
    
    public static void message(Exception generatorException, String message) {
        LogManager.sysMessage(message, generatorException);
    }

    protected static void sysMessage(String message) {
        _out.println(message);
    }

    protected static void sysMessage(String message, Exception ex) {
        _out.println(message);
        // isVerbose and isDebug both return false in this class, so only the message line is
        // printed and the exception is not.
        if (LogManager.isVerbose() && ex != null) {
            _out.println(ex);
        }
        if (LogManager.isDebug() && ex != null) {
            ex.printStackTrace(_out);
        }
    }
    
    protected static boolean isVerbose() {
        return false;
    }

    protected static boolean isDebug() {
        return false;
    }
}
