/*
 * Runs mn8 scripts and URL reads against an in-process GreenMail SMTP/POP3 server and a fake FTP
 * server, both on loopback with ports picked at start-up. start() fills the shared static fields
 * smtp, pop3 and ftpUrl from the bound ports and registers the org.almenex.mn8.protocol handler
 * package, so the tests after it can build pop3: and smtp: URLs. The fake file system is shared
 * and changed by the FTP tests. purge() empties all mailboxes before each test, so the counts of
 * received messages start at zero.
 */
package org.almenex.mn8.concepts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;

import javax.mail.internet.MimeMessage;

import org.apache.commons.net.smtp.SMTPClient;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/** FTPClient, POP3Client, SMTPHandler and the pop3:/smtp: URL handlers against loopback servers. */
public class MailFtpTest {
  private static GreenMail mail;
  private static FakeFtpServer ftp;
  /**
   * Created at class load and handed to the FTP server; tests read it directly to check what the
   * client wrote, renamed or deleted.
   */
  private static UnixFakeFileSystem fs = new UnixFakeFileSystem();
  private static String smtp, pop3, ftpUrl;

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 with dynamicPort lets each server bind a free port, which is read back through
    // getSmtp and getPop3 below.
    mail = new GreenMail(new ServerSetup[] {new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort(),
        new ServerSetup(0, "127.0.0.1", "pop3").dynamicPort()});
    mail.start();
    mail.setUser("bob@localhost", "bob", "pw");
    smtp = "smtp://127.0.0.1:" + mail.getSmtp().getPort();
    pop3 = "127.0.0.1:" + mail.getPop3().getPort();
    fs.add(new DirectoryEntry("/home/docs"));
    fs.add(new FileEntry("/home/docs/a.txt", "alpha"));
    ftp = new FakeFtpServer();
    ftp.setServerControlPort(0);
    ftp.addUserAccount(new UserAccount("bob", "pw", "/home"));
    ftp.setFileSystem(fs);
    ftp.start();
    // The server starts on its own thread; waiting until it reports started means
    // getServerControlPort gives the bound port.
    while (!ftp.isStarted())
      Thread.sleep(20);
    ftpUrl = "ftp://127.0.0.1:" + ftp.getServerControlPort();
    // The JDK looks for a class named <package>.<protocol>.Handler under this prefix when a URL
    // with an unknown protocol is first built, so this must be set before any pop3: or smtp: URL
    // is created.
    System.setProperty("java.protocol.handler.pkgs", "org.almenex.mn8.protocol");
  }

  @AfterClass
  public static void stop() {
    mail.stop();
    ftp.stop();
  }

  @Before
  public void purge() throws Exception {
    mail.purgeEmailFromAllMailboxes();
  }

  private static void deliver(String subject, String body) {
    // Sends through GreenMail's own SMTP setup to bob, whose POP3 account was created in start().
    GreenMailUtil.sendTextEmail("bob@localhost", "ann@localhost", subject, body, mail.getSmtp().getServerSetup());
  }

  @Test
  public void ftpClientWorksTheServerFiles() throws Exception {
    // Expected trace: $o and $l are true; $d is /home/docs although the URL path goes on to
    // none/x; $a is the file text alpha; $c is 226 after the transfer; $n is 2 for a.txt plus the
    // uploaded b.txt; $e is 200 after setting binary mode.
    String out = HttpHandlerTest.run(null, "$f = FTPClient.create()\n$o = $f.openConnection(\"" + ftpUrl + "/home/docs/none/x\")\n"
        + "$l = $f.login(\"bob\", \"pw\")\n$d = $f.getWorkingDirectory()\n$a = $f.getFile(\"a.txt\")\n$c = $f@errorCode\n"
        + "$p = $f.putFile(\"b.txt\", \"beta\")\n$n = $f.getLinks().length()\n"
        + "$m = $f.mkdir(\"sub\") and $f.rename(\"b.txt\", \"sub/c.txt\") and $f.delete(\"a.txt\")\n"
        + "$w = $f.changeWorkingDirectory(\"sub\") and $f.setBinaryMode(true)\n$e = $f@errorCode\n$q = $f.logout()\n"
        + "$f.closeConnection()\nprint \"R \", $o, $l, \" \", $d, \" \", $a, \" \", $c, $p, $n, $m, $w, $e, $q");
    assertTrue(out, out.endsWith("R truetrue /home/docs alpha 226true2truetrue200true\n"));
    // The password must not appear in the printed session log.
    assertFalse(out, out.contains("PASS pw"));
    // b.txt was renamed into the new sub directory, so its content now sits at sub/c.txt.
    assertEquals("beta", new String(((FileEntry) fs.getEntry("/home/docs/sub/c.txt")).createInputStream().readAllBytes()));
    assertFalse(fs.exists("/home/docs/a.txt"));
  }

  @Test
  public void ftpLoginWithoutPathAndAFailedLogin() throws Exception {
    String out = HttpHandlerTest.run(null, "$f = FTPClient.create()\n$f.openConnection(\"" + ftpUrl + "\")\n$b = $f.login(\"bob\", \"no\")\n"
        + "$g = $f.login(\"bob\", \"pw\")\n$d = $f.getWorkingDirectory()\n$f.closeConnection()\nprint \"R \", $b, $g, $d");
    // With a wrong password the server answers 530, which is logged as a warning, and a second
    // login on the same connection still succeeds. With no path in the URL, the working directory
    // is the account home.
    assertTrue(out, out.contains("[WARNING] - Login: 530"));
    assertTrue(out, out.endsWith("R falsetrue/home\n"));
  }

  @Test
  public void ftpRefusedConnectionAndOtherProtocolsAreErrors() throws Exception {
    String out = HttpHandlerTest.run(null, "$f = FTPClient.create()\n$o = $f.openConnection(\"ftp://127.0.0.1:1/\")\n"
        + "$h = $f.openConnection(\"http://127.0.0.1:1/\")\nprint \"R \", $o, \" \", $h");
    // Port 1 is expected to refuse the connection, giving false; an http: URL is rejected by
    // FTPClient.
    assertTrue(out, out.contains("[ERROR] - Bad URL: Connection refused") && out.contains("not supported by FTPClient"));
    assertTrue(out, out.endsWith("R false false\n"));
  }

  @Test
  public void pop3ClientReadsAndDeletesMail() throws Exception {
    deliver("hello", "first body");
    String out = HttpHandlerTest.run(null, "$p = POP3Client.create()\n$o = $p.openConnection(\"pop3://" + pop3 + "\")\n"
        + "$l = $p.login(\"bob\", \"pw\")\n$s = $p.getLinks()\n$one = $p.getLinks(1)\n$m = $p.getMessage(1)\n"
        + "$d = $p.delete(1)\n$q = $p.logout()\n$p.closeConnection()\n"
        + "print \"R \", $o, $l, $s.length(), \" \", $one, $d, $q, \" \", $m");
    // $s.length() is 1 for the one delivered message; $one is its number followed by its size in
    // brackets.
    assertTrue(out, out.matches("(?s).*R truetrue1 1 \\(\\d+\\)truetrue .*"));
    assertTrue(out, out.contains("Subject: hello\n") && out.endsWith("\nfirst body\n\n"));
    // A POP3 delete takes effect when logout ends the session, so the server holds no message
    // afterwards.
    assertEquals(0, mail.getReceivedMessages().length);
  }

  @Test
  public void pop3FailedLoginIsAWarning() throws Exception {
    String out = HttpHandlerTest.run(null, "$p = POP3Client.create()\n$p.openConnection(\"pop3://" + pop3 + "\")\n"
        + "$l = $p.login(\"bob\", \"no\")\nprint \"R \", $l, \" \", $p@errorMessage");
    // POP3 answers a bad password with -ERR; login returns false and the reply is kept in
    // errorMessage.
    assertTrue(out, out.contains("[WARNING] - Login: -ERR"));
    assertTrue(out, out.contains("R false -ERR"));
  }

  @Test
  public void smtpHandlerSendsTheMessage() throws Exception {
    // The "to" statement sends the text to the smtp: URL. Its headers give the sender, the
    // recipient and the subject, and the extra X-Tag header must reach the server unchanged.
    HttpHandlerTest.run(null, "\"From: Ann <ann@localhost>\\nTo: Bob <bob@localhost>\\nSubject: greet\\nX-Tag: t1\\n\\nhi bob\\n\" to \""
        + smtp + "\"");
    MimeMessage[] got = mail.getReceivedMessages();
    assertEquals(1, got.length);
    assertEquals("greet", got[0].getSubject());
    assertEquals("ann@localhost", got[0].getFrom()[0].toString());
    assertEquals("t1", got[0].getHeader("X-Tag")[0]);
    assertEquals("hi bob", GreenMailUtil.getBody(got[0]).trim());
  }

  @Test
  public void smtpHandlerCloseDisconnects() throws Exception {
    SMTPHandler h = new SMTPHandler(new StringConcept(smtp));
    assertTrue(h.openConnection().getValue() && h.closeConnection().getValue());
    // The client is a private field, so it is read by reflection to check that closeConnection
    // dropped the connection.
    Field client = SMTPHandler.class.getDeclaredField("_client");
    client.setAccessible(true);
    assertFalse(((SMTPClient) client.get(h)).isConnected());
  }

  @Test
  public void smtpHandlerWithoutRecipientSendsNothing() throws Exception {
    // With no To header the handler warns and sends nothing.
    String out = HttpHandlerTest.run(null, "\"From: ann@localhost\\nSubject: s\\n\\nbody\\n\" to \"" + smtp + "\"");
    assertTrue(out, out.contains("[WARNING] - Recipient missing"));
    assertEquals(0, mail.getReceivedMessages().length);
  }

  private static String read(String url) throws IOException {
    return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
  }

  @Test
  public void pop3UrlListsRetrievesAndDeletes() throws Exception {
    deliver("one", "body one");
    deliver("two", "body two");
    // User and password go in the URL's user-info part; the path after the host picks list,
    // retrieve or delete.
    String base = "pop3://bob:pw@" + pop3;
    assertTrue(read(base + "/list").matches("1 \\(\\d+\\)\n2 \\(\\d+\\)\n"));
    assertTrue(read(base + "/retrieve?id=2").contains("Subject: two\n"));
    // Each read opens its own session, so deleting message 1 here leaves only message two for the
    // plain read below.
    assertEquals("1 message is deleted.\n", read(base + "/delete?id=1"));
    String all = read(base);
    assertTrue(all, all.contains("body two") && !all.contains("body one"));
    try {
      read("pop3://bob:no@" + pop3 + "/list");
      // Reaching this line fails the test, since the bad password must raise an IOException.
      assertTrue(false);
    } catch (IOException ex) {
      assertEquals("Authentification failed.", ex.getMessage());
    }
  }

  @Test
  public void smtpUrlSendsWhatIsWritten() throws Exception {
    // The server is checked only after close, so the message only has to be sent by the time close
    // returns.
    OutputStream out = new URL(smtp).openConnection().getOutputStream();
    out.write("From: ann@localhost\r\nTo: Bob <bob@localhost>\r\nSubject: by url\r\n\r\nurl body\r\n".getBytes());
    out.close();
    MimeMessage[] got = mail.getReceivedMessages();
    assertEquals(1, got.length);
    assertEquals("by url", got[0].getSubject());
    assertEquals("url body", GreenMailUtil.getBody(got[0]).trim());
  }
}
