/*
 * Single top-level scope with no parent. It is cleared by cleanAll, and global instances are
 * stored in it under a "type:name" key.
 */
package org.almenex.mn8;

public class GlobalScope extends Scope {
	private static GlobalScope _reference = new GlobalScope();
	public static void cleanAll() {
		_reference.clear();
	}
	
	public static GlobalScope getReference() {
		return _reference;
	}	
	
	public void insertGlobalInstance(String conceptType, String name, Concept instance) {
		// The type and name are joined with a colon, so ("String", "x") is stored as "String:x".
		this.insertInstance(conceptType+":"+name, instance);
	}
	
	private GlobalScope() { 
		super(null);
	}
}
