/*
 * Starts org.almenex.mn8.Main in a child JVM with the test class path and feeds it optional stdin
 * text. It collects stdout and stderr as strings, with line ends normalised to \n. write puts a
 * script file in place beforehand. stderr is drained on a separate thread while the caller reads
 * stdout, so neither pipe can fill up and stall the child.
 */
package org.almenex.mn8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the interpreter as the command line starts it (a separate JVM on Main) and returns what
 * it wrote to stdout and stderr.
 */
public class ScriptRunner {
    public String out;
    public String err;

    public static File write(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    public static ScriptRunner run(File dir, String stdin, String... args) throws Exception {
        // Under Surefire the test classes are listed in surefire.test.class.path; otherwise the
        // current JVM's class path is used.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(cp);
        if (dir != null)
            cmd.add("-Duser.home=" + dir.getAbsolutePath());
        cmd.add("org.almenex.mn8.Main");
        for (String a : args)
            cmd.add(a);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        if (dir != null)
            pb.directory(dir);
        Process p = pb.start();
        OutputStream in = p.getOutputStream();
        if (stdin != null)
            in.write(stdin.getBytes("UTF-8"));
        // Closing stdin even when nothing is sent gives the child an end of input instead of
        // leaving it waiting.
        in.close();
        ScriptRunner r = new ScriptRunner();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        Thread t = pump(p.getErrorStream(), errBytes);
        // Blocks until the child closes stdout, normally when it exits.
        r.out = new String(p.getInputStream().readAllBytes(), "UTF-8").replace("\r\n", "\n");
        // Joining the pump first ensures errBytes holds all of stderr before it is turned into
        // text.
        t.join();
        p.waitFor();
        r.err = errBytes.toString("UTF-8").replace("\r\n", "\n");
        return r;
    }

    private static Thread pump(final InputStream from, final ByteArrayOutputStream to) {
        Thread t = new Thread() {
            public void run() {
                try {
                    // Copies until stderr closes; a read error ends the copy and keeps what was
                    // gathered so far.
                    from.transferTo(to);
                } catch (IOException ex) {
                }
            }
        };
        t.start();
        return t;
    }
}
