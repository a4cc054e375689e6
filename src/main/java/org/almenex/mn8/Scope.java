package org.almenex.mn8;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Creates and handles a local scope inside the parser. This scope is
 * blockwise; once finished the scope becomes <code>null</code>.
 */
public class Scope implements Cloneable
{
	/**
	 * Reference to parent scope.
	 *
	 *@see Scope#getPrevScope
	 *@see Scope#setPrevScope(Scope)
	 */
	protected Scope _prev;
   
   /**
    * Both tables are keyed by the lower-cased name, so a variable inserted as "Foo" is found as
    * "FOO".
    */
   Hashtable _instanceTable; //to contain pairs <instance_name, concept>
   Hashtable _forcedTypeTable; //to handle forced type instances
   
   public void clear() {
      _instanceTable.clear();
      _forcedTypeTable.clear();
      // Clearing also detaches this scope from its enclosing scope.
      _prev = null;
   }

   public void insertInstance( String variable_name, Concept variable ) {
      _instanceTable.put( variable_name.toLowerCase(), variable );
   }

   public Concept getInstance( String variable_name ) {
      return (Concept)_instanceTable.get( variable_name.toLowerCase() );
   }
   
   public boolean isInstance( String instanceName ) {
      if ( _instanceTable.containsKey( instanceName.toLowerCase() ) )
         return true;
      else
         return false;
   }
   
   public boolean isForcedInstance( String instanceName ) {
      if ( _forcedTypeTable.containsKey( instanceName.toLowerCase() ) )
         return true;
      else
         return false;
   }
   
   public String getForcedType( String instanceName ) {
      return (String)_forcedTypeTable.get( instanceName.toLowerCase() );
   }
   
   public void setForcedType( String instanceName, String forcedType ) {
      // Setting the type "nil", in any case, removes the forced type instead of storing it.
      if ( forcedType.toLowerCase().equals( "nil" ) ) {
         if ( _forcedTypeTable.containsKey( instanceName.toLowerCase() ) )
            _forcedTypeTable.remove( instanceName.toLowerCase() );
      }   
      else 
         _forcedTypeTable.put( instanceName.toLowerCase(), forcedType );
   }

	public Scope getPrevScope()
	{
		return _prev;
	}

   void setPrevScope( Scope prevScope ) {
      _prev = prevScope;
   }
    
	/**
	 * Each concept is cloned, while forced type strings are shared. The copy's previous scope is
	 * null.
	 */
	public Object clone() {
		final Hashtable instance = new Hashtable();
		final Hashtable forced = new Hashtable();
		Enumeration keys = _instanceTable.keys();
 		String key = null;
		while ( keys.hasMoreElements() ){
			key = (String)keys.nextElement();
			instance.put(key, ((Concept)_instanceTable.get(key)).clone());
		}
		keys = _forcedTypeTable.keys();
		key = null;
		
		while ( keys.hasMoreElements() ){
			key = (String)keys.nextElement();
			forced.put(key, _forcedTypeTable.get(key));
		}
		return new Scope(instance, forced);
	}

	/**
	 * Creates a new instance of this scope with specified previous scope.
	 *
	 *@param prev the enclosing scope
	 */
	public Scope( Scope prev )
	{
      _prev = prev;
      _instanceTable = new Hashtable();    
      _forcedTypeTable = new Hashtable();    
	}
	
	/**
	 * Takes ownership of the given tables without copying them, and leaves the previous scope
	 * null.
	 */
	Scope( Hashtable instanceTable, Hashtable forcedTypeTable ) {
		_instanceTable = instanceTable;
		_forcedTypeTable = forcedTypeTable;
	}
}
