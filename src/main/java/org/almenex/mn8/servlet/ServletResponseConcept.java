/*
 * Wraps an HttpServletResponse so mn8 scripts can set headers, status, cookies and content type
 * and send errors or redirects. Every method first checks whether a response was supplied; without
 * one, setters do nothing and getters return a default value. The script-facing names and
 * signatures of these methods are listed in ServletResponseDefinition, which getConceptDefinition
 * returns.
 */
package org.almenex.mn8.servlet;

import javax.servlet.http.HttpServletResponse;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.concepts.CookieConcept;
import org.almenex.mn8.concepts.IntegerConcept;
import org.almenex.mn8.concepts.LogicalConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.mn8RuntimeFlags;

public class ServletResponseConcept extends JavaConcept {

	/**
	 * Stays null when built by the no-argument constructor; there is no setter, so only the
	 * one-argument constructor binds a response.
	 */
	private HttpServletResponse _response = null;
	
    	public Concept create() {
		return this;
		}

	public void setContentType(StringConcept contentType) {
		if (_response != null)
			_response.setContentType(contentType.toString());
		}

	public void addCookie(CookieConcept cookie) {
		if (_response != null)
			_response.addCookie(cookie.getCookie().getJavaCookie());
		}
	
	/**
	 * Without a response the URL is not passed through: an empty StringConcept is returned, not
	 * the input.
	 */
	public StringConcept encodeURL(StringConcept url) {
		if (_response != null)
			return new StringConcept(_response.encodeURL(url.toString()));
		else
			return new StringConcept();
		}

	public StringConcept encodeRedirectURL(StringConcept url) {
		if (_response != null)
			return new StringConcept(_response.encodeRedirectURL(url.toString()));
		else
			return new StringConcept();
		}

	public void setContentLength(IntegerConcept length) {
		if (_response != null)
			_response.setContentLength(length.getInt());
		}

	public void setBufferSize(IntegerConcept size) {
		if (_response != null)
			_response.setBufferSize(size.getInt());
		}

	public void setStatus(IntegerConcept statusCode) {
		if (_response != null)
			_response.setStatus(statusCode.getInt());
		}

	/**
	 * Unlike sendRedirect and flushBuffer, both sendError forms let an IOException reach the
	 * caller.
	 */
	public void sendError(IntegerConcept statusCode,StringConcept message) throws java.io.IOException {
		if (_response != null)
			_response.sendError(statusCode.getInt(),message.toString());
		}

	public void sendError(IntegerConcept statusCode) throws java.io.IOException {
		if (_response != null)
			_response.sendError(statusCode.getInt());
		}

	public void setHeader(StringConcept name,StringConcept value) {
		if (_response != null)
			_response.setHeader(name.toString(),value.toString());
		}

	public void addHeader(StringConcept name,StringConcept value) {
		if (_response != null)
			_response.addHeader(name.toString(),value.toString());
		}

	/**
	 * An IOException is caught and printed to standard error only when the debug or verbose flag
	 * is on; the script sees no failure.
	 */
	public void sendRedirect(StringConcept location) {
		if (_response != null) {
			try {
				_response.sendRedirect(location.toString());
				}
			catch (java.io.IOException ex) {
				if (mn8RuntimeFlags.isDebug() || mn8RuntimeFlags.isVerbose())
					System.err.println("ServletResponse:sendRedirect: " + ex.getMessage());
				}
			}
		}
	
	/**
	 * -1 stands for the case where no response is bound.
	 */
	public IntegerConcept getBufferSize() {
		if (_response != null)
			return new IntegerConcept(_response.getBufferSize());
		else 
			return new IntegerConcept(-1);
		}
	
	public StringConcept getCharacterEncoding() {
		if (_response != null)
			return new StringConcept(_response.getCharacterEncoding());
		else 
			return new StringConcept();
		}
	
	public void flushBuffer() {
		if (_response != null) {
			try {
				_response.flushBuffer();
				}
			catch (java.io.IOException ex) {
				if (mn8RuntimeFlags.isDebug() || mn8RuntimeFlags.isVerbose())
					System.err.println("ServletResponse:flushBuffer: " + ex.getMessage());
				}
			}
		}
	
	public void reset() {
		if (_response != null)
			_response.reset();
		}
	
	/**
	 * Reports false when nothing is bound.
	 */
	public LogicalConcept isCommitted() {
		if (_response != null)
			return new LogicalConcept(_response.isCommitted());
		else 
			return new LogicalConcept(false);
		}
	
	public LogicalConcept containsHeader(StringConcept name) {
		if (_response != null)
			return new LogicalConcept(_response.containsHeader(name.toString()));
		else 
			return new LogicalConcept(false);
		}
	
	public ConceptDefinition getConceptDefinition() {
		return ServletResponseDefinition.getReference();
		}
	
	/**
	 * Returns this object itself, so a clone shares the wrapped response with the original.
	 */
	public Object clone() {
		return this;
		}

	/**
	 * Leaves _response null; ServletResponseDefinition uses this form in getConceptInstance.
	 */
	public ServletResponseConcept() {
		super();
		}

	public ServletResponseConcept(HttpServletResponse response) {
		super();
		_response = response;
		}
    }
