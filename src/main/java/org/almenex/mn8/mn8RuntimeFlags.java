/*
 * Holds four independent process-wide switches in static fields, all off until a setter runs; the
 * class has no instances and is used only through its static methods.
 */
package org.almenex.mn8;

/**
 * Process-wide switches set from the command line (or the servlet runner).
 */
public final class mn8RuntimeFlags {
    /**
     * Debug or verbose makes mn8Loader print why a Java concept failed to load; only verbose
     * prints an unavailable search path.
     */
    private static boolean _debug = false;
    private static boolean _verbose = false;
    private static boolean _showTree = false;
    private static boolean _trace = false;

    public static boolean isDebug() {
        return _debug;
    }

    public static void setDebug(boolean debug) {
        _debug = debug;
    }

    public static boolean isVerbose() {
        return _verbose;
    }

    public static void setVerbose(boolean verbose) {
        _verbose = verbose;
    }

    public static boolean isShowTree() {
        return _showTree;
    }

    public static void setShowTree(boolean showTree) {
        _showTree = showTree;
    }

    public static boolean isTrace() {
        return _trace;
    }

    public static void setTrace(boolean trace) {
        _trace = trace;
    }

    private mn8RuntimeFlags() {
    }
}
