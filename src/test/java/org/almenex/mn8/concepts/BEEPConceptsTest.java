/*
 * Checks BEEPClient and beep: URLs from scripts run in child JVMs against a BEEP peer on loopback.
 * The peer starts once for the class on a free port and serves a temp folder whose db/docs holds
 * one XML note. run writes each script into that folder, replaces PORT with the real port and
 * returns stdout followed by stderr. The peer socket is closed after all the tests.
 */
package org.almenex.mn8.concepts;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.almenex.mn8.ScriptRunner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BEEPClient and BEEPHandler in scripts run through Main, against the BEEP peer of stubs/ on loopback.
 */
public class BEEPConceptsTest {
    /**
     * A single fetch request over the docs subtree, whose reply is expected to carry the stored
     * note; the same text is used in the execute call and in the sep URL parameter.
     */
    private static final String FETCH = "<request reqno='1'><fetch><union><intersect><compare subtree='docs'>"
            + "<path/><value></value></compare></intersect></union></fetch></request>";
    private static File dir;
    private static ServerSocket peer;

    @BeforeClass
    public static void startPeer() throws Exception {
        dir = Files.createTempDirectory("beep").toFile();
        new File(dir, "db/docs").mkdirs();
        Files.writeString(new File(dir, "db/docs/a.xml").toPath(), "<note id=\"a\"><to>Ana</to></note>");
        // Port 0 lets the system pick a free port, which is read back later through getLocalPort.
        peer = beeppeer.BeepPeer.start(dir, 0);
    }

    @AfterClass
    public static void stopPeer() throws IOException {
        peer.close();
    }

    /** Runs the script with Main in its own JVM; gives stdout and stderr together. */
    private static String run(String script) throws Exception {
        File f = new File(dir, "t.mn8");
        Files.writeString(f.toPath(), script.replace("PORT", "" + peer.getLocalPort()));
        ScriptRunner r = ScriptRunner.run(dir, null, f.getPath());
        return r.out + r.err;
    }

    @Test
    public void beepClientExecutesASepRequest() throws Exception {
        String out = run("$c = BEEPClient.create(\"beep://user:pw@localhost:PORT/db\")\n"
                         + "print $c.execute(\"" + FETCH + "\")\n");
        // execute is expected to return the reply as raw text, with the quoting exactly as the
        // peer sent it.
        assertTrue(out, out.startsWith("<response reqno='1'><note id=\"a\"><to>Ana</to></note></response>\n"));
    }

    @Test
    public void fromBeepURLGivesTheReplyAsAnElementTree() throws Exception {
        String out = run("$r = from \"beep://user:pw@localhost:PORT/db?sep=" + FETCH + "\"\n"
                         + "print $r.getConceptType(), \" \", $r.toXML()\n");
        // from over a beep URL gives an Element, so the reply comes back re-serialised with
        // double-quoted attributes.
        assertTrue(out, out.startsWith("Element <response reqno=\"1\"><note id=\"a\"><to>Ana</to></note></response>\n"));
    }

    @Test
    public void refusedConnectionAndMissingDatabaseAreErrors() throws Exception {
        // Binding a socket and then closing it gives a port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Neither failure stops the script: the first creation cannot connect, the second has no
        // database name after the slash, and each error is expected in the output.
        String out = run("$c = BEEPClient.create(\"beep://localhost:" + closed.getLocalPort() + "/db\")\n"
                         + "$d = BEEPClient.create(\"beep://localhost:PORT/\")\n");
        assertTrue(out, out.contains("Bad URL: Can't initialize the session: Connection refused"));
        assertTrue(out, out.contains("Bad URL: XML DataBase name is missing."));
    }
}
