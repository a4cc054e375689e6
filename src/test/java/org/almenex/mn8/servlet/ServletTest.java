/*
 * Starts ServletLauncher in a separate JVM, with a web application and a user home built in a
 * temporary folder, and sends it real HTTP requests on loopback. start() writes a web.xml with
 * four mn8Runner servlets that differ in one init parameter, two copies of a path map, a Greeter
 * concept under the home's .mn8/concepts, and several scripts. It then waits for the port to
 * accept connections; stop() ends the process. The remaining tests call mn8RequestMapper and
 * mn8SystemServlet in this JVM, the last one through dynamic proxies built from the servlet
 * interfaces.
 */
package org.almenex.mn8.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.almenex.mn8.ScriptRunner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The servlet's jobs, each a request to a Jetty container that ServletLauncher starts in its own
 * JVM on loopback, with a web application written here.
 */
public class ServletTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Process container;
    private static String base;
    private static File home;

    private static String servlet(String name, String param, String value) {
        return "<servlet><servlet-name>" + name + "</servlet-name><servlet-class>org.almenex.mn8.servlet.mn8Runner"
                + "</servlet-class><init-param><param-name>" + param + "</param-name><param-value>" + value
                + "</param-value></init-param></servlet><servlet-mapping><servlet-name>" + name
                + "</servlet-name><url-pattern>/" + name + "/*</url-pattern></servlet-mapping>\n";
    }

    private static String main(String body) {
        // The script gets its arguments as a series indexed from 1: the request first, the
        // response second, then any parameters from the map.
        return "define S\nstatic main:Series ($args) {\n $req = $args.get(1)\n $res = $args.get(2)\n" + body + "\n}\n";
    }

    @BeforeClass
    public static void start() throws Exception {
        File root = tmp.getRoot();
        home = tmp.newFolder("home");
        File app = tmp.newFolder("app");
        new File(app, "WEB-INF").mkdir();
        new File(app, "static/sub").mkdirs();
        new File(home, ".mn8/concepts").mkdirs();
        // /greet/.* runs Greeter with the parameters "one" and an empty one; /static/.* maps to
        // _SYSTEM_, which serves files.
        String map = "<map>\n<path>/greet/.*</path>\n<concept name=\"Greeter\"><parameters><param>one</param><param/>"
                + "</parameters></concept>\n<path>/static/.*</path><concept name=\"_SYSTEM_\"/>\n</map>\n";
        ScriptRunner.write(root, "map.xml", map);
        // The map servlet reads root/map.xml through MapInfo; the dflt servlet has an empty
        // MapInfo and is expected to use this copy inside the web application.
        ScriptRunner.write(app, "mn8MapInfo.xml", map);
        ScriptRunner.write(app, "WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
                + servlet("run", "greeting", "hi {$user.home}") + servlet("map", "MapInfo", new File(root, "map.xml").getPath())
                + servlet("dflt", "MapInfo", "") + servlet("look", "EnableConceptLookup", "true") + "</web-app>\n");
        ScriptRunner.write(app, "static/a.css", "p{}");
        ScriptRunner.write(new File(home, ".mn8/concepts"), "Greeter.mn8", main(" print \"greet \", $req.getPathInfo(), "
                + "\" \", $args.get(3), \"[\", $args.get(4), \"] \", $args.length();"));
        ScriptRunner.write(app, "hello.mn8", main(" $res.setContentType(\"text/plain\")\n $res.setStatus(201)\n"
                + " $res.setHeader(\"X-Test\", \"yes\")\n $res.addCookie(Cookie.create(\"flavour\", \"mint\"))\n"
                + " print $req.getPathInfo(), \" \", $req.getParameters().getValue(\"q\"), \" \", $req.getHeaders().getValue(\"X-In\");\n"
                + " each $c in $req.getCookies() do { print \" \", $c.getName(), \"=\", $c.getValue(); }"));
        ScriptRunner.write(app, "err.mn8", main(" $res.sendError(403, \"no\")\n print \"body\""));
        ScriptRunner.write(app, "sess.mn8", main(" $s = $req.getSession()\n $m = $s.getAttributes()\n"
                + " if $m.containsKey(\"n\") then { print \"seen \", $m.getValue(\"n\"); } else { print \"new\"; }\n"
                + " $m.insert(\"n\", $req.getParameters().getValue(\"v\"))\n $s.setAttributes($m)"));
        ScriptRunner.write(app, "env.mn8", main(" print from \"env:/servlet/server.info\", \"|\", "
                + "from \"env:/servlet/parameters/greeting\", \"|\", from \"env:/servlet/servlet.api.version\";"));

        // Opening and closing a socket on port 0 yields a free port number for the container.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        // Surefire puts the test class path in this property; outside it, the JVM's own class path
        // is used.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // user.home points at the temporary home, so the container finds Greeter under
        // .mn8/concepts and expands the greeting with that path.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", cp, "org.almenex.mn8.servlet.ServletLauncher", "" + port, app.getPath());
        pb.directory(root).redirectErrorStream(true).redirectOutput(new File(root, "container.log"));
        container = pb.start();
        base = "http://127.0.0.1:" + port;
        // Polls up to 300 times at 100 ms, about 30 seconds, until a connect succeeds.
        for (int i = 0; i < 300; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return;
            } catch (java.io.IOException ex) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the container did not start");
    }

    @AfterClass
    public static void stop() throws Exception {
        container.destroy();
        container.waitFor();
    }

    private static HttpURLConnection get(String path, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection)new URL(base + path).openConnection();
        // headers holds name and value pairs in turn.
        for (int i = 0; i < headers.length; i += 2)
            c.setRequestProperty(headers[i], headers[i + 1]);
        // Asking for the code sends the request and reads the status line before the connection is
        // returned.
        c.getResponseCode();
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        // For status 400 and above getInputStream throws, so the error stream is read instead; it
        // can be null, which gives an empty body.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
    }

    @Test
    public void scriptReadsTheRequestAndWritesTheResponse() throws Exception {
        HttpURLConnection c = get("/run/hello.mn8?q=42", "X-In", "hdr", "Cookie", "a=1");
        assertEquals(201, c.getResponseCode());
        assertEquals("text/plain", c.getContentType());
        assertEquals("yes", c.getHeaderField("X-Test"));
        assertEquals("flavour=mint", c.getHeaderField("Set-Cookie"));
        // The body holds the path info, the q parameter, the X-In header, then each request cookie
        // as name=value.
        assertEquals("/hello.mn8 42 hdr a=1", body(c));
    }

    @Test
    public void sendErrorSendsTheErrorInsteadOfTheBody() throws Exception {
        HttpURLConnection c = get("/run/err.mn8");
        assertEquals(403, c.getResponseCode());
        assertFalse(body(c).contains("body"));
    }

    @Test
    public void mapFileRunsTheMappedConceptWithItsParameters() throws Exception {
        // Greeter gets the request, the response, "one" and the empty parameter, so the length is
        // 4 and $args.get(4) prints empty.
        assertEquals("greet /greet/x one[] 4", body(get("/map/greet/x")));
    }

    @Test
    public void emptyMapInfoFallsBackToTheWebAppMapFile() throws Exception {
        assertEquals("greet /greet/y one[] 4", body(get("/dflt/greet/y")));
    }

    @Test
    public void systemMappingServesFilesOnly() throws Exception {
        HttpURLConnection c = get("/map/static/a.css");
        assertEquals("text/css", c.getContentType());
        assertEquals("p{}", body(c));
        // A directory under the mapped path is refused, and a missing file is not found.
        assertEquals(403, get("/map/static/sub").getResponseCode());
        assertEquals(404, get("/map/static/none.css").getResponseCode());
    }

    @Test
    public void conceptLookupRunsTheFirstPathSegment() throws Exception {
        // With lookup on, the first path segment names the concept. No map parameters are passed,
        // so only request and response are counted.
        assertEquals("greet /Greeter/z [] 2", body(get("/look/Greeter/z")));
        assertEquals(404, get("/look/Nope").getResponseCode());
    }

    @Test
    public void sessionKeepsAttributesAcrossRequests() throws Exception {
        HttpURLConnection first = get("/run/sess.mn8?v=7");
        assertEquals("new", body(first));
        // Only name=value is kept from Set-Cookie, dropping its attributes, and it is sent back so
        // the second request joins the same session.
        String id = first.getHeaderField("Set-Cookie").split(";")[0];
        // The stored value comes from the first request, 7, because the script prints before it
        // inserts 8.
        assertEquals("seen 7", body(get("/run/sess.mn8?v=8", "Cookie", id)));
    }

    @Test
    public void initParametersAndServerDetailsAreInTheEnvironment() throws Exception {
        String out = body(get("/run/env.mn8"));
        // The server info starts with jetty/9, the greeting is expanded with the home path, and
        // the API version is 3.1.
        assertTrue(out, out.matches("jetty/9[^|]*\\|hi " + home.getPath() + "\\|3\\.1"));
    }

    @Test
    public void aConceptWithAnEmptyNameIsNotMapped() throws Exception {
        File f = ScriptRunner.write(tmp.getRoot(), "empty.xml", "<map><path>/a</path><concept name=\"\"/></map>");
        mn8RequestMapper mapper = new mn8RequestMapper();
        mapper.parseMapInfo(f);
        // An empty concept name gives no match even for a path listed in the map.
        assertNull(mapper.getMatch("/a"));
    }

    @Test
    public void aPathThatDoesNotCompileIsSkipped() throws Exception {
        // /a( is not a valid regular expression, so its entry is dropped while /b after it still
        // maps to B.
        File f = ScriptRunner.write(tmp.getRoot(), "bad.xml", "<map><path>/a(</path><concept name=\"A\"/><path>/b</path><concept name=\"B\"/></map>");
        mn8RequestMapper mapper = new mn8RequestMapper();
        mapper.parseMapInfo(f);
        mapper.printDebugInfo();
        assertEquals("B", mapper.getMatch("/b").conceptName);
    }

    @Test
    public void concurrentRequestsGetTheirOwnMatches() throws Exception {
        File f = ScriptRunner.write(tmp.getRoot(), "two.xml", "<map><path>/a/.*</path><concept name=\"A\"/><path>/bb/.*</path><concept name=\"B\"/></map>");
        mn8RequestMapper mapper = new mn8RequestMapper();
        mapper.parseMapInfo(f);
        AtomicInteger wrong = new AtomicInteger();
        // Two threads ask for different URIs 200000 times each, and any wrong concept or exception
        // is counted. The test passes only if getMatch results do not leak between concurrent
        // calls.
        Thread t = new Thread(() -> match(mapper, "/a/x", "A", wrong));
        t.start();
        match(mapper, "/bb/yyyy", "B", wrong);
        t.join();
        assertEquals(0, wrong.get());
    }

    private static void match(mn8RequestMapper mapper, String uri, String concept, AtomicInteger wrong) {
        for (int i = 0; i < 200000; i++) {
            try {
                if (!concept.equals(mapper.getMatch(uri).conceptName))
                    wrong.incrementAndGet();
            } catch (RuntimeException ex) {
                wrong.incrementAndGet();
            }
        }
    }

    /** The response stream fails as when the client drops the connection; the file's handle is closed. */
    @Test
    public void aDownloadThatFailsClosesTheFile() throws Exception {
        File f = ScriptRunner.write(tmp.getRoot(), "dropped.txt", "data");
        ServletOutputStream dropped = new ServletOutputStream() {
            // Both write and flush throw, as they would after the client is gone.
            public void write(int b) throws IOException { throw new IOException("connection reset"); }
            public void flush() throws IOException { throw new IOException("connection reset"); }
            public boolean isReady() { return false; }
            public void setWriteListener(WriteListener l) {}
        };
        // One handler answers for every proxy: the file path for getPathTranslated, the failing
        // stream for getOutputStream, the proxy itself as servlet context, and null for everything
        // else.
        InvocationHandler h = (proxy, m, a) -> m.getName().equals("getPathTranslated") ? f.getPath()
                : m.getName().equals("getOutputStream") ? dropped : m.getName().equals("getServletContext") ? proxy : null;
        ClassLoader cl = getClass().getClassLoader();
        // This proxy implements request, config and context at once, so the same object is passed
        // as both request and config.
        Object req = Proxy.newProxyInstance(cl, new Class[] {HttpServletRequest.class, ServletConfig.class, ServletContext.class}, h);
        Object res = Proxy.newProxyInstance(cl, new Class[] {HttpServletResponse.class}, h);
        new mn8SystemServlet((ServletConfig)req, (HttpServletRequest)req, (HttpServletResponse)res).serve();
        // On Linux each entry in /proc/self/fd links to a file this JVM has open. The canonical
        // path follows the link, so no entry may name the downloaded file.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertFalse(fd.getCanonicalPath().equals(f.getCanonicalPath()));
    }
}
