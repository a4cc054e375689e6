/*
 * Checks beep: URLs against a BEEP peer started in-process on a temporary directory holding
 * db/docs/a.xml and db/docs/b.xml. startPeer writes the documents, starts the peer on a free port
 * and sets the handler package so new URL accepts the beep scheme. url() then builds each address
 * with user info and the peer's port. The tests cover echo, fetching one document, listing a tree
 * and refusing an unknown name.
 */
package org.almenex.mn8.protocol.beep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * beep: URLs, found through java.protocol.handler.pkgs, against the BEEP peer of stubs/ on loopback.
 */
public class BeepURLConnectionTest {
    private static ServerSocket peer;

    @BeforeClass
    public static void startPeer() throws Exception {
        File docs = Files.createTempDirectory("beep").resolve("db/docs").toFile();
        docs.mkdirs();
        Files.writeString(new File(docs, "a.xml").toPath(), "<?xml version=\"1.0\"?>\n<note><to>Ana</to></note>\n");
        Files.writeString(new File(docs, "b.xml").toPath(), "<note/>");
        // The directory passed is two levels above docs, the one that holds db.
        peer = beeppeer.BeepPeer.start(docs.getParentFile().getParentFile(), 0);
        System.setProperty("java.protocol.handler.pkgs", "org.almenex.mn8.protocol");
    }

    @AfterClass
    public static void stopPeer() throws IOException {
        peer.close();
    }

    private static URL url(String file) throws IOException {
        return new URL("beep://user:pw@localhost:" + peer.getLocalPort() + file);
    }

    private static String read(URL url) throws IOException {
        return new String(url.openStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void echoGivesBackWhatIsWritten() throws Exception {
        URLConnection con = url("/echo").openConnection();
        OutputStream out = con.getOutputStream();
        // The é checks that multibyte UTF-8 text comes back byte for byte.
        out.write("h\u00e9llo".getBytes("UTF-8"));
        out.flush();
        assertEquals("h\u00e9llo", new String(con.getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void readingWithNothingWrittenGivesNoAnswer() throws Exception {
        assertEquals("", read(url("/echo")));
    }

    @Test
    public void documentPathFetchesTheDocument() throws Exception {
        // The document comes back wrapped in a response element numbered 1, without its XML
        // declaration.
        assertEquals("<response reqno='1'><note><to>Ana</to></note></response>", read(url("/sep/docs/a#db")));
    }

    @Test
    public void treePathListsItsDocuments() throws Exception {
        String list = read(url("/sep/docs#db"));
        // Documents are listed by tree path without their .xml suffix.
        assertTrue(list, list.contains("<entry>- docs/a</entry><entry>- docs/b</entry>"));
    }

    @Test
    public void unknownSubtreeIsRefused() throws Exception {
        try {
            read(url("/sep/docs/zz#db"));
            fail();
        } catch (IOException e) {
            assertEquals("Invalid subtree or document name: docs/zz", e.getMessage());
        }
    }
}
