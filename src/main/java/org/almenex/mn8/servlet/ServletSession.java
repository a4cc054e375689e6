/*
 * Wraps an HttpSession for mn8 scripts, exposing its timing values, id, new flag, attribute map
 * and invalidation. Calls on an instance with no session do nothing or return a default such as
 * -1, false or an empty string. Session attributes are gathered into a MapConcept once and cached
 * in _attributes, which setAttributes also replaces.
 */
package org.almenex.mn8.servlet;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.concepts.IntegerConcept;
import org.almenex.mn8.concepts.LogicalConcept;
import org.almenex.mn8.concepts.MapConcept;
import org.almenex.mn8.concepts.StringConcept;

public class ServletSession extends JavaConcept {

	private HttpSession _session = null;
	/**
	 * Cached attribute map; null until getAttributes or setAttributes first runs.
	 */
	private MapConcept _attributes = null;
	
    	public Concept create() {
		return this;
		}

	/**
	 * Wraps the session's value in an IntegerConcept; -1 means no session is bound, as in the two
	 * getters below.
	 */
	public IntegerConcept getCreationTime() {
		if (_session != null)
			return new IntegerConcept(_session.getCreationTime());
		else
			return new IntegerConcept(-1);
		}

	public IntegerConcept getLastAccessedTime() {
		if (_session != null)
			return new IntegerConcept(_session.getLastAccessedTime());
		else
			return new IntegerConcept(-1);
		}

	public IntegerConcept getMaxInactiveInterval() {
		if (_session != null)
			return new IntegerConcept(_session.getMaxInactiveInterval());
		else
			return new IntegerConcept(-1);
		}

	public void setMaxInactiveInterval(IntegerConcept interval) {
		if (_session != null)
			_session.setMaxInactiveInterval(interval.getInt());
		}

	/**
	 * Builds the map only on the first call and returns the same cached map afterwards, so
	 * attributes changed directly on the HttpSession later are not reflected. Each value is cast
	 * to Concept, so a session attribute of another type makes this throw ClassCastException.
	 */
	public MapConcept getAttributes() {
		if (_attributes != null)
			return _attributes;
			
		MapConcept result = new MapConcept();
		if (_session != null) {
			Enumeration attrNames = _session.getAttributeNames();
			if (attrNames == null)
				return result;
			while (attrNames.hasMoreElements()) {
				String name = (String)attrNames.nextElement();
				result.add(new StringConcept(name),(Concept)_session.getAttribute(name));
				}
			}
			
		_attributes = result;
		return result;
		}
		
	/**
	 * Copies pairs by matching index in the key and value vectors, using each key's toTXT text as
	 * the attribute name; the given map becomes the cache even when no session is bound.
	 */
	public void setAttributes(MapConcept attr) {
		if (_session != null) {
			for (int i = 0; i < attr.getKeyVector().size(); i++) {
				_session.setAttribute(((Concept)attr.getKeyVector().elementAt(i)).toTXT().toString(),attr.getValuesVector().elementAt(i));
				}
			}
		_attributes = attr;
		}
		
	public void invalidate() {
		if (_session != null)
			_session.invalidate();
		}

	public LogicalConcept isNew() {
		if (_session != null)
			return new LogicalConcept(_session.isNew());
		else
			return new LogicalConcept(false);
		}

	public StringConcept getId() {
		if (_session != null)
			return new StringConcept(_session.getId());
		else
			return new StringConcept();
		}

	public void setSession(HttpSession session) {
		_session = session;
		}

	public HttpSession getSession() {
		return _session;
		}
										
	public ConceptDefinition getConceptDefinition() {
		return ServletSessionDefinition.getReference();
		}
	
	/**
	 * Returns this same object, so a clone shares both the session and the cached map.
	 */
	public Object clone() {
		return this;
		}

	public ServletSession() {
		super();
		}

	public ServletSession(HttpSession session) {
		super();
		_session = session;
		}
    }
