/*
 * Tests the HTTP helper tools: FormTest, which finds a stored form matching a live page; the form
 * control classes; the Netscape and Konqueror cookie converters; LinkExtractor and TagStriper.
 * FormTest and the Netscape converter are driven through their main methods, and FormTest's
 * printed output is caught from System.out. A JDK HttpServer on a loopback port serves PAGE for
 * the form test and is stopped in finally.
 */
package org.almenex.mn8.protocol.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpServer;

public class HttpToolsTest {

  /**
   * The commented-out form must be ignored and the upper-case FORM found, with action /find and
   * method post. The controls cover text, checkbox, textarea and a select with an option inside an
   * optgroup.
   */
  private static final String PAGE = "<html><!-- <form action=/no> -->\n<FORM action=\"/find\" method=post>\n"
      + " <input type=text name=q value=\"page\"><input type=checkbox name=c checked/>\n"
      + " <textarea name=t rows=2>hi</textarea>\n"
      + " <select name=s><option value=1>One</option><optgroup label=G><option selected>Two</option></optgroup></select>\n"
      + "</form></html>";

  private static File dir() throws Exception {
    return Files.createTempDirectory("http").toFile();
  }

  private static File write(File dir, String name, String text) throws Exception {
    File f = new File(dir, name);
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  private static String formTest(String url, File formDir) {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // System.out is swapped for the call and put back in finally even when main throws.
    System.setOut(new PrintStream(buf, true));
    try {
      FormTest.main(new String[] { url, formDir.getPath() });
    } finally {
      System.setOut(out);
    }
    return buf.toString();
  }

  private static NodeList cookies(File f) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getElementsByTagName("cookie");
  }

  @Test
  public void formTestPrintsTheStoredFormThatMatchesThePage() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      byte[] b = PAGE.getBytes("UTF-8");
      ex.sendResponseHeaders(200, b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    server.start();
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/dir/page.html";
      File forms = dir();
      // With no stored forms, the tool only prints this message.
      assertEquals("Saved form not found !!!", formTest(url, forms).trim());

      // Stored forms are named host[n].xml. This one is for the same host but has a different
      // action, so it must not be picked.
      write(forms, "127.0.0.1[1].xml", "<FORM action=\"/other\"><INPUT type=\"text\" name=\"q\"/></FORM>");
      write(forms, "127.0.0.1[2].xml", "<FORM action=\"/find\" method=\"post\">\n"
          + "<INPUT type=\"text\" name=\"q\" value=\"saved &amp; kept\"/><INPUT type=\"checkbox\" name=\"c\"/>\n"
          + "<TEXTAREA name=\"t\">salt &amp; pepper</TEXTAREA>\n"
          + "<SELECT name=\"s\"><OPTGROUP label=\"G\"><OPTION selected=\"selected\">Two</OPTION></OPTGROUP></SELECT></FORM>");
      // This form has the same action but is stored under another host name, so it is not used for
      // 127.0.0.1.
      write(forms, "localhost[1].xml", "<FORM action=\"/find\"/>");
      String out = formTest(url, forms);
      // Form [2] is printed with its own saved values, and its entities stay escaped.
      assertTrue(out, out.startsWith("<FORM action=\"/find\" method=\"post\">"));
      assertTrue(out, out.contains("<INPUT type=\"text\" name=\"q\" value=\"saved &amp; kept\"/>"));
      assertTrue(out, out.contains("<OPTGROUP label=\"G\">"));
      assertTrue(out, out.contains(">salt &amp; pepper</TEXTAREA>"));
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void formControlsSendWhatABrowserSends() {
    // Only controls a browser submits are counted: the text input, and the checked radio with no
    // value as r=. The unchecked checkbox, the submit button and the input without a name are left
    // out.
    String[] tags = { "input type=text name=q value='a b'", "input type=checkbox name=c", "input type=radio name=r checked/",
        "input type=submit name=go value=Go", "input value=noname" };
    Vector sent = new Vector();
    for (int i = 0; i < tags.length; i++) {
      InputControl c = new InputControl();
      c.parse(tags[i]);
      if (c.isSendable())
        sent.add(c.getName() + "=" + c.getValues().get(0));
    }
    SelectControl s = new SelectControl();
    s.parse("<select name=s multiple>");
    OptionControl o = new OptionControl();
    o.parse("<option selected>");
    // The option text is trimmed to Two, and only the selected option is in the select's values.
    o.setOptValue(" Two ");
    s.addOption(o);
    o = new OptionControl();
    o.parse("<option value=3>");
    s.addOption(o);
    assertEquals("[q=a b, r=]", sent.toString());
    assertEquals("[Two]", s.getValues().toString());
  }

  @Test
  public void cookieConverterWritesOneFilePerDomainAndMergesAgain() throws Exception {
    File src = write(dir(), "cookies.txt", "# Netscape HTTP Cookie File\n"
        + ".example.com\tTRUE\t/\tFALSE\t2000000000\tsid\ta\"b&c\n"
        + "example.org\tFALSE\t/x\tTRUE\t0\tk\tv\n"
        + ".example.com\tTRUE\t/\tFALSE\t2000000000\tlang\ten\n");
    File out = new File(dir(), "xml");
    Main.main(new String[] { src.getPath(), out.getPath() });
    // The second run on the same output must merge, not duplicate, so each domain still has one
    // file and example.com still has two cookies.
    Main.main(new String[] { src.getPath(), out.getPath() });

    assertEquals(2, out.list().length);
    NodeList com = cookies(new File(out, "example.com.xml"));
    assertEquals(2, com.getLength());
    Element sid = (Element) com.item(0);
    // The quote and the ampersand come back intact through XML escaping.
    assertEquals("a\"b&c", sid.getAttribute("value"));
    // The expiry 2000000000 is in seconds and is stored in milliseconds, 2000000000000.
    assertEquals("2000000000000", sid.getAttribute("expires"));
    assertEquals("TRUE", ((Element) cookies(new File(out, "example.org.xml")).item(0)).getAttribute("secure"));
  }

  @Test
  public void konquerorConverterAddsEachCookieToItsDomainFile() throws Exception {
    File src = write(dir(), "cookies", "# KDE Cookie File\n[example.net]\n"
        + "\"example.net\" \".example.net\" \"/p\" 2000000000 1 a 1 0\n"
        + "\"example.net\" \".example.net\" \"/p\" 2000000000 1 b 2 1\n");
    File out = dir();
    // Both lines of the [example.net] group land in example.net.xml; the second line, which ends
    // in 1, is expected to be secure.
    new KonquerorCookie().writeCookiesToXML(src.getPath(), out.getPath());
    NodeList net = cookies(new File(out, "example.net.xml"));
    assertEquals(2, net.getLength());
    assertEquals("TRUE", ((Element) net.item(1)).getAttribute("secure"));
  }

  @Test
  public void linkExtractorListsTheHrefsOfAPage() throws Exception {
    LinkExtractor links = new LinkExtractor();
    links.baseURL = new URL("http://h/d/p.html");
    Vector v = links.getLinks("<p>x</p><a href=\"b.html\">b</a> <A class=x HREF='/c'>c</A>"
        + "<!-- <a href=\"no\"> --><abbr href=no>a</abbr><a name=top>");
    assertEquals("[http://h/d/b.html, http://h/c]", v.toString());
  }

  @Test
  public void tagStriperRemovesACommentWithAGreaterThanInside() {
    // The > inside the comment must not end it early, so the whole comment is removed.
    assertEquals("hi there", TagStriper.strip_tags("<b>hi</b> <!-- x > y -->there", false));
  }
}
