package org.almenex.mn8.servlet;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts a Jetty container on the loopback interface, serving the web application of a folder
 * (its WEB-INF/web.xml) at the root context: arguments [port [folder]], 8080 and src/main/webapp
 * by default. The servlet classes come from the JVM's class path, so the JDK finds the URL
 * handlers too.
 */
public class ServletLauncher {

	public static void main(String[] args) throws Exception {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8080;
		String webapp = (args.length > 1) ? args[1] : "src/main/webapp";
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		server.setHandler(new WebAppContext(webapp, "/"));
		server.start();
		server.join();
		}
    }
