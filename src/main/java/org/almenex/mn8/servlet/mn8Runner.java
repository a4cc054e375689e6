/*
 * Servlet that runs MN8 scripts or concepts for HTTP requests. init binds server, servlet and
 * init-parameter values into the naming environment, sets the runtime flags, and may load a
 * path-to-concept map into the mapper. For each request, service picks a route by the translated
 * path: run a .mn8 file directly, run a mapped concept or serve a static file, run a concept named
 * by the first path segment, or send an error status. Script output reaches the response through a
 * stream the interpreter keeps per thread, which service closes and cleans up at the end.
 */
package org.almenex.mn8.servlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Enumeration;

import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.almenex.mn8.Helper;
import org.almenex.mn8.NamingManager;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.event.ConceptNotFoundException;
import org.almenex.mn8.mn8Interpreter;
import org.almenex.mn8.mn8Loader;
import org.almenex.mn8.mn8RuntimeFlags;

public class mn8Runner extends HttpServlet {

	/**
	 * Prefix of the environment names bound in init, giving for example env:/servlet/server.info.
	 */
	final static String ENV_PATH = "env:/servlet/";

	private ServletContext _servletContext = null;

	private ServletConfig _servletConfig = null;

	private mn8RequestMapper _requestMapper = new mn8RequestMapper();

	private boolean _enableConceptLookup = false;

	/**
	 * Set in init once a MapInfo path is found; service uses the mapper's result only while this
	 * is true.
	 */
	private boolean _enableMapInfo = false;

	public void init(ServletConfig config) throws ServletException {
		// Makes the JVM look in org.almenex.mn8.protocol for URL handlers. This is set before the
		// interpreter is initialized.
		System.setProperty("java.protocol.handler.pkgs",
				"org.almenex.mn8.protocol");
		_servletConfig = config;
		mn8Interpreter.initialize();
		try {
			_servletContext = config.getServletContext();
			
			NamingManager.envBind(ENV_PATH + "server.info",new StringConcept(_servletContext.getServerInfo()));
			NamingManager.envBind(ENV_PATH + "servlet.name",new StringConcept(config.getServletName()));
			NamingManager.envBind(ENV_PATH + "servlet.api.version",new StringConcept(
									"" + _servletContext.getMajorVersion() + "."
									+ _servletContext.getMinorVersion()));
			
			String name = null;
			
			Enumeration paramNames = config.getInitParameterNames();
			
			while (paramNames.hasMoreElements()) {
				name = (String)paramNames.nextElement();
				// Each init parameter is bound under its own name, its value passed through
				// Helper.fillWithValues; debug, verbose and the ones read below are bound like any
				// other.
				NamingManager.envBind("env:/servlet//parameters/" + name,new StringConcept(Helper.fillWithValues(config.getInitParameter(name))));
			}
			
			if (config.getInitParameter("debug") != null
					&& config.getInitParameter("debug").equalsIgnoreCase("true")) {
				mn8RuntimeFlags.setDebug(true);
			}
			if (config.getInitParameter("verbose") != null
					&& config.getInitParameter("verbose").equalsIgnoreCase(
							"true")) {
				mn8RuntimeFlags.setVerbose(true);
			}
			if (config.getInitParameter("EnableConceptLookup") != null
					&& config.getInitParameter("EnableConceptLookup")
							.equalsIgnoreCase("true")) {
				_enableConceptLookup = true;
			}
			// An empty MapInfo value, after filling, falls back to /mn8MapInfo.xml in the web
			// application if that resource exists. getRealPath can still return null, for example
			// when the application is not unpacked on disk, which the null check below covers.
			if (config.getInitParameter("MapInfo") != null) {
				String path = config.getInitParameter("MapInfo");
				path = Helper.fillWithValues(path);
				if (path.trim().equals("")) {
					try {
						if (_servletContext.getResource("/mn8MapInfo.xml") != null) {
							path = _servletContext.getRealPath("/mn8MapInfo.xml");
						}
					} catch (MalformedURLException mex) {
						System.err.println(mex.getMessage());
					}
				}
				if (path != null && !path.trim().equals("")) {
					File fpath = new File(path);
					try {
						System.err
								.println("Loading MN8 Mapping Info from: "
										+ fpath.toURL().toString());
					} catch (MalformedURLException mex) {
						System.err.println(mex.getMessage());
					}

					// This is set before parsing, so mapping stays enabled even if the file fails
					// to parse. In that case getMatch knows at most the mappings read before the
					// failure, and a request it does not match falls through.
					_enableMapInfo = true;
					_requestMapper.parseMapInfo(fpath);
					if (mn8RuntimeFlags.isDebug() || mn8RuntimeFlags.isVerbose()) {
						_requestMapper.printDebugInfo();
					}
				}
			}
		} catch (NamingException nex) {
			throw new ServletException(nex.getMessage());
		}
	}

	public String getServletInfo() {
		return "mn8Runner is a Java servlet which allows MN8 based scripts or concepts to be run server side, for more information on MN8 please visit: http://project.example/";
	}

	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		ServletRequestConcept requestConc = new ServletRequestConcept(request,
				_servletContext);
		ServletResponseConcept responseConc = new ServletResponseConcept(
				response);

		// Output is registered for the current thread, so concurrent requests each write to their
		// own response.
		mn8Interpreter.setOut(new PrintStream(response.getOutputStream()), Thread.currentThread());
		mn8Interpreter.setErr(System.err, Thread.currentThread());

		try {
			// getPathTranslated is null when the request has no extra path info, and then no route
			// is tried and the response is left untouched; a non-null value also means getPathInfo
			// below is non-null.
			if (request.getPathTranslated() != null) {

				File path = new File(request.getPathTranslated());

				// Every route passes the script one argument: a series whose first two elements
				// are the request and response concepts.
				SeriesConcept paramVal = new SeriesConcept();
				paramVal.add(requestConc);
				paramVal.add(responseConc);

				if (path.exists() && path.isFile()
						&& path.getName().toLowerCase().endsWith(".mn8")) { // .mn8 files are run directly
					
					SeriesConcept param = new SeriesConcept();
					param.add(paramVal);
					mn8Interpreter.threadExecuteURLRun(path.toURL().toString(),
							null, param);
				} else {
					// not a direct call: try the map info, then the concept lookup

					if (mn8RuntimeFlags.isDebug() || mn8RuntimeFlags.isVerbose()) {
						System.err.println("MN8 Servlet: not direct call");
					}

					// Looked up even when mapping is off; the result is then ignored.
					MapInfoResult result = _requestMapper.getMatch(request
							.getPathInfo());

					if (_enableMapInfo && result != null) {

						if (mn8RuntimeFlags.isDebug() || mn8RuntimeFlags.isVerbose()) {
							System.err.println("MN8 Servlet: map enabled");
						}

						if (mn8RuntimeFlags.isDebug() || mn8RuntimeFlags.isVerbose()) {
							System.err.println("MN8 Servlet: mapped to : "
									+ result.conceptName);
						}
						// The reserved name _SYSTEM_, in any case, serves the translated path as a
						// static file instead of running a concept.
						if (!result.conceptName.equalsIgnoreCase("_SYSTEM_")) {
							paramVal.addSeries(result.conceptParams);

							SeriesConcept param = new SeriesConcept();
							param.add(paramVal);

							mn8Interpreter.threadExecuteURLRun(result.conceptName,
									null, param);
						} else {
							mn8SystemServlet systemServlet = new mn8SystemServlet(_servletConfig,request, response);
							systemServlet.serve();
						}
					} else if (_enableConceptLookup) {
						// extract first element from path info

						String conceptName = request.getPathInfo();

						// Only the first segment names the concept: "/shop/cart/1" becomes
						// "shop/cart/1" and then "shop".
						if (conceptName.startsWith("/")) {
							conceptName = conceptName.substring(1);
						}

						if (conceptName.indexOf("/") != -1) {
							conceptName = conceptName.substring(0, conceptName
									.indexOf("/"));
						}

						if (mn8RuntimeFlags.isDebug() || mn8RuntimeFlags.isVerbose()) {
							System.err
									.println("MN8 Servlet: Concept Lookup : " + conceptName);
						}
						try {
							String fileName = new mn8Loader()
									.findConcept(conceptName);

							if (mn8RuntimeFlags.isDebug() || mn8RuntimeFlags.isVerbose()) {
								System.err
										.println("MN8 Servlet: Concept Lookup found: "
												+ fileName);
							}
							SeriesConcept param = new SeriesConcept();
							param.add(paramVal);
							mn8Interpreter.threadExecuteURLRun(fileName, null, param);
						} catch (ConceptNotFoundException cex) {
							// An unknown concept gives 404 with the lookup's message.
							response.sendError(HttpServletResponse.SC_NOT_FOUND,
									cex.getMessage());
							cex.printStackTrace();
						}
					} else {
						// may be a file then?
						if (path.exists() && path.isFile()) {
							// With neither mapping nor lookup, an existing regular file gives 501,
							// since only .mn8 files are run; a directory gets 403 and anything
							// else 404.
							response.sendError(
									HttpServletResponse.SC_NOT_IMPLEMENTED);
						} else if (path.exists() && path.isDirectory()) {
							response.sendError(HttpServletResponse.SC_FORBIDDEN,
									"Directory listing forbidden on this server.");
						} else {
							response.sendError(HttpServletResponse.SC_NOT_FOUND,
									"The requested URL was not found on this server.");
						}
					}

				}
			}
		} catch (RuntimeException rex) {
			// The 500 status is sent and the exception rethrown, so the container also sees the
			// failure.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					rex.getMessage());
			throw rex;
		} finally {
			// Runs on every route, errors included. Streams are closed unless they are the
			// process-wide System ones; since err was registered as System.err above, it is left
			// open while out, the response stream, is closed.
			PrintStream out = mn8Interpreter.getOut(Thread.currentThread());
			PrintStream err = mn8Interpreter.getErr(Thread.currentThread());
			if (out != System.out){
				out.flush();
				out.close();
			}
			if (err != System.err){
				err.flush();
				err.close();
			}
			mn8Interpreter.cleanStreams(Thread.currentThread());
		}
	}
}
