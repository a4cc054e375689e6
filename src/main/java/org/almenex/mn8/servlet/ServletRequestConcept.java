/*
 * Exposes an HTTP request and its servlet context to the concept layer: each getter asks the
 * request or the context and wraps the answer in a new StringConcept, IntegerConcept,
 * LogicalConcept, SeriesConcept, MapConcept or ServletSession. Both fields are set only by the
 * two-argument constructor and never change afterwards. create and clone return this same object,
 * so every copy reads the same request. Request getters test only _request and context getters
 * test only _context, so either one may be null without affecting the other group.
 */
package org.almenex.mn8.servlet;

import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.concepts.CookieConcept;
import org.almenex.mn8.concepts.IntegerConcept;
import org.almenex.mn8.concepts.LocaleConcept;
import org.almenex.mn8.concepts.LogicalConcept;
import org.almenex.mn8.concepts.MapConcept;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;

/**
 * Wraps an HttpServletRequest and the servlet context. Without a bound request, getters return an
 * empty string, -1, false or an empty series or map.
 */
public class ServletRequestConcept extends JavaConcept {

	/**
	 * Read by every request getter; null when the object was built with the no-argument
	 * constructor, and each getter then takes its fallback branch.
	 */
	private HttpServletRequest _request = null;

	/**
	 * Read only by getRealPath, getMimeType and getResourceURL.
	 */
	private ServletContext _context = null;

	/**
	 * Hands back this instance rather than a new one, so every object it creates shares this
	 * request and context.
	 */
	public Concept create() {
		return this;
		}

	public StringConcept getAuthType() {
		// Whatever the request returns, a null included, is passed to StringConcept unchanged; the
		// same holds for the string getters below.
		if (_request != null)
			return new StringConcept(_request.getAuthType());
		else
			return new StringConcept();
		}

	public StringConcept getContextPath() {
		if (_request != null)
			return new StringConcept(_request.getContextPath());
		else
			return new StringConcept();
		}

	public StringConcept getPathInfo() {
		if (_request != null)
			return new StringConcept(_request.getPathInfo());
		else
			return new StringConcept();
		}

	public StringConcept getPathTranslated() {
		if (_request != null)
			return new StringConcept(_request.getPathTranslated());
		else
			return new StringConcept();
		}

	public StringConcept getQueryString() {
		if (_request != null)
			return new StringConcept(_request.getQueryString());
		else
			return new StringConcept();
		}

	public StringConcept getRemoteUser() {
		if (_request != null)
			return new StringConcept(_request.getRemoteUser());
		else
			return new StringConcept();
		}

	public StringConcept getRequestedSessionId() {
		if (_request != null)
			return new StringConcept(_request.getRequestedSessionId());
		else
			return new StringConcept();
		}

	public StringConcept getRequestURI() {
		if (_request != null)
			return new StringConcept(_request.getRequestURI());
		else
			return new StringConcept();
		}

	public StringConcept getServletPath() {
		if (_request != null)
			return new StringConcept(_request.getServletPath());
		else
			return new StringConcept();
		}

	public StringConcept getCharacterEncoding() {
		if (_request != null)
			return new StringConcept(_request.getCharacterEncoding());
		else
			return new StringConcept();
		}

	public StringConcept getContentType() {
		if (_request != null)
			return new StringConcept(_request.getContentType());
		else
			return new StringConcept();
		}

	public StringConcept getProtocol() {
		if (_request != null)
			return new StringConcept(_request.getProtocol());
		else
			return new StringConcept();
		}

	public StringConcept getRemoteAddr() {
		if (_request != null)
			return new StringConcept(_request.getRemoteAddr());
		else
			return new StringConcept();
		}

	public StringConcept getRemoteHost() {
		if (_request != null)
			return new StringConcept(_request.getRemoteHost());
		else
			return new StringConcept();
		}

	public StringConcept getScheme() {
		if (_request != null)
			return new StringConcept(_request.getScheme());
		else
			return new StringConcept();
		}

	public StringConcept getServerName() {
		if (_request != null)
			return new StringConcept(_request.getServerName());
		else
			return new StringConcept();
		}

	public StringConcept getMethod() {
		if (_request != null)
			return new StringConcept(_request.getMethod());
		else
			return new StringConcept();
		}

	/**
	 * Empty when no user is authenticated.
	 */
	public StringConcept getUserPrincipalName() {
		// The principal is tested as well because it is null for an anonymous request, and calling
		// getName on it would throw NullPointerException.
		if (_request != null && _request.getUserPrincipal() != null)
			return new StringConcept(_request.getUserPrincipal().getName());
		else
			return new StringConcept();
		}

	public IntegerConcept getServerPort() {
		// -1 stands for no request; a real request can report -1 too when the port is unknown.
		if (_request != null)
			return new IntegerConcept(_request.getServerPort());
		else
			return new IntegerConcept(-1);
		}

	public IntegerConcept getContentLength() {
		// The servlet API also returns -1 when the length is unknown, so -1 reads the same with or
		// without a request.
		if (_request != null)
			return new IntegerConcept(_request.getContentLength());
		else
			return new IntegerConcept(-1);
		}

	public LogicalConcept isSecure() {
		if (_request != null)
			return new LogicalConcept(_request.isSecure());
		else
			return new LogicalConcept(false);
		}

	public LogicalConcept isRequestedSessionIdFromCookie() {
		if (_request != null)
			return new LogicalConcept(_request.isRequestedSessionIdFromCookie());
		else
			return new LogicalConcept(false);
		}

	public LogicalConcept isRequestedSessionIdFromURL() {
		if (_request != null)
			return new LogicalConcept(_request.isRequestedSessionIdFromURL());
		else
			return new LogicalConcept(false);
		}

	public LogicalConcept isRequestedSessionIdValid() {
		if (_request != null)
			return new LogicalConcept(_request.isRequestedSessionIdValid());
		else
			return new LogicalConcept(false);
		}

	public LogicalConcept isUserInRole(StringConcept role) {
		// role.toString() is called only when a request is bound, so a null role throws
		// NullPointerException only in that case.
		if (_request != null)
			return new LogicalConcept(_request.isUserInRole(role.toString()));
		else
			return new LogicalConcept(false);
		}

	/**
	 * Creates the session when the request has none.
	 */
	public ServletSession getSession() {
		// getSession() without an argument is getSession(true); without a request the caller gets
		// a ServletSession built with no session.
		if (_request != null)
			return new ServletSession(_request.getSession());
		else
			return new ServletSession();
		}

	/**
	 * With create false and no session, the result has no session bound.
	 */
	public ServletSession getSession(LogicalConcept create) {
		if (_request != null)
			return new ServletSession(_request.getSession(create.getValue()));
		else
			return new ServletSession();
		}

	public SeriesConcept getCookies() {
		SeriesConcept result = new SeriesConcept();
		// getCookies returns null, not an empty array, when the request carries no cookies; in
		// that case the loop is skipped and the result stays an empty series.
		if (_request != null && _request.getCookies() != null) {
			Cookie cookies[] = _request.getCookies();
			for (int i = 0; i < cookies.length; i++)
				result.add(new CookieConcept(cookies[i]));
			}
		return result;
		}

	public SeriesConcept getLocales() {
		SeriesConcept result = new SeriesConcept();
		if (_request != null) {
			// Locales come in the order of the request's preferences, and that order is kept in
			// the series.
			Enumeration locales = _request.getLocales();
			while (locales.hasMoreElements())
				result.add(new LocaleConcept((Locale)locales.nextElement()));
			}
		return result;
		}

	/**
	 * A header sent several times repeats its name, once per value.
	 */
	public MapConcept getHeaders() {
		MapConcept result = new MapConcept();
		if (_request != null) {
			Enumeration names = _request.getHeaderNames();
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();
				Enumeration values = _request.getHeaders(name);
				// Example: headers "X: 1" and "X: 2" give the entries (X, 1) and (X, 2), added in
				// the order the request yields them.
				while (values.hasMoreElements())
					result.add(new StringConcept(name), new StringConcept((String)values.nextElement()));
				}
			}
		return result;
		}

	/**
	 * Query and form parameters; a parameter with several values repeats its name, once per value.
	 */
	public MapConcept getParameters() {
		MapConcept result = new MapConcept();
		if (_request != null) {
			Enumeration names = _request.getParameterNames();
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();
				// Example: the query ?a=1&a=2&b=3 gives the entries (a, 1), (a, 2) and (b, 3).
				String values[] = _request.getParameterValues(name);
				for (int i = 0; i < values.length; i++)
					result.add(new StringConcept(name), new StringConcept(values[i]));
				}
			}
		return result;
		}

	public StringConcept getRealPath(StringConcept path) {
		// getRealPath answers null when the path cannot be mapped to a file, and that null goes
		// into the StringConcept.
		if (_context != null)
			return new StringConcept(_context.getRealPath(path.toString()));
		else
			return new StringConcept();
		}

	public StringConcept getMimeType(StringConcept file) {
		// getMimeType answers null for a file type the container does not know.
		if (_context != null)
			return new StringConcept(_context.getMimeType(file.toString()));
		else
			return new StringConcept();
		}

	/**
	 * Empty when the web application holds no such resource.
	 */
	public StringConcept getResourceURL(StringConcept path) {
		if (_context != null) {
			try {
				// A path not in the form getResource accepts throws MalformedURLException, which
				// is caught so the method falls through to the empty result.
				URL url = _context.getResource(path.toString());
				if (url != null)
					return new StringConcept(url.toString());
				}
			catch (java.net.MalformedURLException ex) {
				}
			}
		// Reached when there is no context, when the resource does not exist, or when the path was
		// malformed.
		return new StringConcept();
		}

	public ConceptDefinition getConceptDefinition() {
		// Obtained through ServletRequestDefinition.getReference rather than built for each
		// instance.
		return ServletRequestDefinition.getReference();
		}

	/**
	 * Returns the same instance, so a clone shares the wrapped request with the original.
	 */
	public Object clone() {
		return this;
		}

	/**
	 * The unbound form: both fields stay null, so every getter returns its fallback value.
	 */
	public ServletRequestConcept() {
		super();
		}

	/**
	 * Either argument may be null; only the getters that depend on that argument fall back.
	 */
	public ServletRequestConcept(HttpServletRequest request, ServletContext context) {
		super();
		_request = request;
		_context = context;
		}
    }
