/*
 * Serves pages from an HttpServer on a free loopback port and checks from and to over http URLs in
 * child JVMs. The handler records each request's method and body in received and answers /missing
 * with a 404 and an empty body. Every other path gets a UTF-8 page, which /latin labels as
 * ISO-8859-1. run is also used by other test classes to run inline code.
 */
package org.almenex.mn8.concepts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.almenex.mn8.ScriptRunner;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpHandlerTest {

  private static HttpServer server;
  private static String base;
  /**
   * Written by server threads and read by the tests; Vector keeps the appends synchronised.
   */
  private static Vector received = new Vector();

  /** Runs bare code through the interpreter's command line, with user.home set to home unless it is null. */
  static String run(File home, String code) throws Exception {
    ScriptRunner r = ScriptRunner.run(home, null, "-c", code);
    return r.out + r.err;
  }

  @BeforeClass
  public static void start() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      received.add(ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
      // At /latin the UTF-8 bytes are declared as ISO-8859-1, so the client is expected to decode
      // é as two characters.
      boolean latin = ex.getRequestURI().getPath().equals("/latin");
      if (latin)
        ex.getResponseHeaders().add("Content-Type", "text/plain; charset=ISO-8859-1");
      byte[] b = ex.getRequestURI().getPath().equals("/missing") ? new byte[0] : "page \u00e9".getBytes("UTF-8");
      // A length of -1 tells the server to send no body with the 404.
      ex.sendResponseHeaders(b.length == 0 ? 404 : 200, b.length == 0 ? -1 : b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @AfterClass
  public static void stop() {
    server.stop(0);
  }

  @Test
  public void fromFetchesAPage() throws Exception {
    String out = run(null, "$p = from \"" + base + "/x\"\n$l = from \"" + base + "/latin\"\n"
        + "print $p == \"page \\u00e9\", \" \", $l == \"page \\u00c3\\u00a9\"");
    assertEquals("true true\n", out);
  }

  @Test
  public void toPostsTheValueOrSendsItWithTheMethodOption() throws Exception {
    received.clear();
    run(null, "\"v=1\" to \"" + base + "/in\"\n\"w\" to \"" + base + "/in\" options \"method\"=\"PUT\"");
    // Without options, to sends a POST; the method option switches it to PUT.
    assertEquals("[POST v=1, PUT w]", received.toString());
  }

  @Test
  public void aMissingPageIsAnErrorAndGivesEmptyText() throws Exception {
    String out = run(null, "$q = from \"" + base + "/missing\"\nprint \"[\", $q, \"]\"");
    // A 404 yields an error message and an empty value.
    assertTrue(out, out.contains("ERROR") && out.endsWith("[]\n"));
  }
}
