package org.almenex.mn8.concepts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.almenex.mn8.ScriptRunner;
import org.almenex.mn8.mn8Interpreter;
import org.junit.Test;

/** JabberClient scripts against a small XMPP peer on loopback (pre-1.0 stream, plaintext legacy auth). */
public class JabberClientTest {
  static final Pattern STANZA = Pattern.compile("<stream:stream[^>]*>|<iq.*?</iq>|<presence/>|<message.*?</message>|</stream:stream>", Pattern.DOTALL);

  /** Answers the stream header and the login (password "pw"), sends push after the presence, ends the
   *  first stream after its login when endFirst, and logs what it receives. */
  static class Peer extends Thread {
    final ServerSocket server;
    final StringBuffer log = new StringBuffer();
    final Vector<Thread> clients = new Vector<Thread>();
    String push = "";
    boolean endFirst;

    Peer() throws Exception {
      server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
      setDaemon(true);
      start();
    }

    public void run() {
      try {
        while (true) {
          Socket s = server.accept();
          boolean first = clients.isEmpty();
          Thread t = new Thread(() -> serve(s, first));
          clients.add(t);
          t.start();
        }
      } catch (Exception e) {
      }
    }

    void serve(Socket s, boolean first) {
      try (Socket socket = s) {
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        StringBuilder buf = new StringBuilder();
        byte[] b = new byte[4096];
        for (int len; (len = in.read(b)) > 0;) {
          buf.append(new String(b, 0, len, "UTF-8"));
          for (Matcher m; (m = STANZA.matcher(buf)).lookingAt(); buf.delete(0, m.end())) {
            String st = m.group();
            log.append(st).append('\n');
            String reply = st.startsWith("<stream:stream")
                ? "<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='1' from='localhost'>"
                : !st.startsWith("<iq") ? (st.equals("<presence/>") ? push : "")
                : !st.contains("<password>pw</password>") ? "<iq type='error' id='1001'><error code='401'/></iq>"
                : "<iq type='result' id='1001'/>" + (endFirst && first ? "</stream:stream>" : "");
            out.write(reply.getBytes("UTF-8"));
          }
        }
      } catch (Exception e) {
      }
    }

    /** What the peer received, once the script's process has gone and its connections are closed. */
    String received() throws Exception {
      for (Thread t : clients)
        t.join(5000);
      server.close();
      return log.toString();
    }
  }

  static String login(Peer peer, String user, String pwd) {
    return "$j = JabberClient.create(\"localhost\", " + peer.server.getLocalPort() + ")\n$j.login(\"" + user + "\", \"" + pwd + "\")\n";
  }

  @Test
  public void loginAndSend() throws Exception {
    Peer peer = new Peer();
    HttpHandlerTest.run(null, login(peer, "alice@localhost", "pw") + "$j.send(\"bob@localhost\", \"hello <b>bob</b>\")\n"
        + "$j.send(\"bob@localhost\", \"1 < 2 & 3\")\n$j.send(\"bob@localhost\", \"x <br> y\")\n");
    String log = peer.received();
    assertTrue(log, log.startsWith("<stream:stream to=\"localhost\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\">\n"));
    assertTrue(log, log.contains("<query xmlns=\"jabber:iq:auth\"><username>alice</username><password>pw</password><resource>MN8-Client</resource></query>"));
    assertTrue(log, log.contains("<presence/>"));
    assertTrue(log, log.contains("<body>hello bob</body><html xmlns=\"http://www.w3.org/1999/xhtml\"><body>hello <b>bob</b></body></html></message>"));
    assertTrue(log, log.contains("<body>1 &lt; 2 &amp; 3</body></message>"));
    // <br> is not well-formed XML: the message goes with its plain body only
    assertTrue(log, log.contains("<body>x  y</body></message>"));
  }

  /** In process, as an embedding runs it: the handler runs once main has ended and the interpreter is free. */
  @Test
  public void receive() throws Exception {
    Peer peer = new Peer();
    peer.push = "<message from='bob@localhost/pc' to='alice@localhost'><body>hi &amp; bye</body></message>";
    File script = ScriptRunner.write(Files.createTempDirectory("jabber").toFile(), "Receiver.mn8", "define Receiver\n"
        + "got:JabberClient,Element ($client, $msg) {\n  print \"got \", $msg, \" from \", $msg@fromId, \" at \", $msg@timestamp.toTXT()\n"
        + "  print \"response \", $client/response\n}\nstatic main:Series ($args) {\n$r typeof Receiver\n"
        + login(peer, "alice", "pw").replace("$j.login", "$j.addHandler($r, \"got\")\n$j.login") + "}\n");
    mn8Interpreter.initialize();
    PrintStream global = mn8Interpreter.GLOBAL_OUT_STREAM;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    mn8Interpreter.GLOBAL_OUT_STREAM = new PrintStream(buf, true);
    try {
      SeriesConcept args = new SeriesConcept();
      args.add(new SeriesConcept());
      mn8Interpreter.executeURL(script.toURI().toURL().toString(), args);
      for (int i = 0; i < 100 && !buf.toString().matches("(?s).*response .*\n"); i++)
        Thread.sleep(50);
    } finally {
      mn8Interpreter.GLOBAL_OUT_STREAM = global;
    }
    String out = buf.toString();
    assertTrue(out, out.contains("got item: hi & bye from bob@localhost/pc at " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    assertTrue(out, out.contains("response item: hi & bye"));
  }

  @Test
  public void refusedConnection() throws Exception {
    Peer peer = new Peer();
    peer.server.close();
    assertTrue(HttpHandlerTest.run(null, login(peer, "alice", "pw")).contains("Connection failed: Connection refused"));
  }

  @Test
  public void failedLogin() throws Exception {
    Peer peer = new Peer();
    String out = HttpHandlerTest.run(null, login(peer, "alice", "bad") + "$j.send(\"bob@localhost\", \"x\")\n");
    assertTrue(out, out.contains("Connection failed: Jabber Server unavailable"));
    // the login and five reconnections, each on a new stream: closing a stream does not call the client back
    String log = peer.received();
    assertEquals(log, 6, log.split("<stream:stream to=").length - 1);
    // the login was refused, so the message is not sent on any stream
    assertFalse(log, log.contains("<message"));
  }

  @Test
  public void serverEndsStream() throws Exception {
    Peer peer = new Peer();
    peer.endFirst = true;
    HttpHandlerTest.run(null, login(peer, "alice", "pw") + "$j.send(\"bob@localhost\", \"again\")\n");
    String log = peer.received();
    // the client logs in again once, on a new stream, and sends there
    assertEquals(log, 2, log.split("jabber:iq:auth").length - 1);
    assertTrue(log, log.endsWith("<message to=\"bob@localhost\"><body>again</body></message>\n"));
  }
}
