/*
 * Implements a javax.naming.Context over nested MemoryBinding tables. Every operation first strips
 * empty parts from its name with components. It then either walks down the subcontext tables
 * (walk) or finds the table that holds the last atom (parentOf), and reads or changes that table.
 * Subcontexts are stored as raw MemoryBinding values and become MemoryContext objects only when
 * handed out through wrap, which extends the namespace path with subName. The String overloads
 * parse their name into a CompositeName and delegate. Contexts made over the same table share it,
 * so a bind done through one of them is seen through all the others.
 */
package org.almenex.naming;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;

/**
 * An in-memory naming context over a MemoryBinding. Names are composite names with "/" as
 * separator; empty components are skipped, so "/a//b" names the same object as "a/b". Renaming,
 * links, name parsing and composition and the environment are not supported.
 */
public class MemoryContext implements Context {

    /**
     * This context's own table, which also holds the tables of its subcontexts; it is shared with
     * every MemoryContext made over it.
     */
    private MemoryBinding _bindings;

    /**
     * The path of this context from the context the factory created.
     */
    private String _nameInNamespace;

    /**
     * The environment is not kept.
     */
    public MemoryContext (MemoryBinding bindings, Hashtable env) {
        // A context made here is the root of its namespace, so getNameInNamespace returns "" for
        // it.
        this (bindings, "");
    }

    private MemoryContext (MemoryBinding bindings, String nameInNamespace) {
        _bindings = bindings;
        _nameInNamespace = nameInNamespace;
    }

    /**
     * The non-empty components of name.
     */
    private static Name components (Name name) throws NamingException {
        // A trailing slash, as in "a/", adds an empty last component; it is dropped here as well,
        // so "a/" names the same object as "a".
        Name result = new CompositeName ();
        for (int i = 0; i < name.size (); ++i) {
            if (name.get (i).length () > 0) {
                result.add (name.get (i));
            }
        }
        return result;
    }

    /**
     * Walks the given components from this context and returns the bindings they name.
     */
    private MemoryBinding walk (Name path) throws NamingException {
        // An empty path returns this context's own table; otherwise every component must name a
        // nested MemoryBinding.
        MemoryBinding binding = _bindings;
        for (int i = 0; i < path.size (); ++i) {
            Object obj = binding.get (path.get (i));
            if (obj == null) {
                // The message names the prefix up to the failing component: walking "a/b/c"
                // without a "b" reports "a/b".
                throw new NameNotFoundException (path.getPrefix (i + 1).toString ());
            }
            if (!(obj instanceof MemoryBinding)) {
                throw new NotContextException (path.getPrefix (i + 1) +
                    " does not specify a context");
            }
            binding = (MemoryBinding) obj;
        }
        return binding;
    }

    /**
     * The bindings holding the last component of path (which must have one).
     */
    private MemoryBinding parentOf (Name path) throws NamingException {
        // A name that has no atom once its empty parts are dropped is rejected here by bind,
        // rebind, unbind and destroySubcontext.
        if (path.size () == 0) {
            throw new InvalidNameException ("Empty name");
        }
        // Example: for "a/b/c" this walks "a/b" and returns that table, in which "c" is then read
        // or changed.
        return walk (path.getPrefix (path.size () - 1));
    }

    private String subName (Name path) {
        // In the root context the subcontext's path is path itself; under "x" the path "a/b"
        // becomes "x/a/b".
        if (_nameInNamespace.length () == 0) {
            return path.toString ();
        }
        return _nameInNamespace + "/" + path;
    }

    /**
     * A subcontext is handed out as a context on its bindings.
     */
    private Object wrap (Object obj, Name path) {
        if (obj instanceof MemoryBinding) {
            return new MemoryContext ((MemoryBinding) obj, subName (path));
        }
        return obj;
    }

    public Object lookup (Name name) throws NamingException {
        Name path = components (name);
        // An empty name yields a new context over the same table and namespace path.
        if (path.size () == 0) {
            return new MemoryContext (_bindings, _nameInNamespace);
        }
        // parentOf already throws when an intermediate component is missing or is not a context; a
        // Hashtable cannot hold null values, so null here means the last atom is unbound.
        Object obj = parentOf (path).get (path.get (path.size () - 1));
        if (obj == null) {
            throw new NameNotFoundException (name.toString ());
        }
        return wrap (obj, path);
    }

    public Object lookup (String name) throws NamingException {
        return lookup (new CompositeName (name));
    }

    public void bind (Name name, Object obj) throws NamingException {
        Name path = components (name);
        MemoryBinding parent = parentOf (path);
        String atom = path.get (path.size () - 1);
        // bind refuses a name that is already bound, while rebind replaces the old value.
        if (parent.containsKey (atom)) {
            throw new NameAlreadyBoundException (name.toString ());
        }
        // Hashtable.put throws NullPointerException for a null obj, so null cannot be bound.
        parent.put (atom, obj);
    }

    public void bind (String name, Object obj) throws NamingException {
        bind (new CompositeName (name), obj);
    }

    public void rebind (Name name, Object obj) throws NamingException {
        Name path = components (name);
        // Replaces any existing value without a check; intermediate contexts must already exist,
        // because parentOf does not create them.
        parentOf (path).put (path.get (path.size () - 1), obj);
    }

    public void rebind (String name, Object obj) throws NamingException {
        rebind (new CompositeName (name), obj);
    }

    public void unbind (Name name) throws NamingException {
        Name path = components (name);
        // Removing an unbound atom does nothing; only a missing intermediate context throws.
        parentOf (path).remove (path.get (path.size () - 1));
    }

    public void unbind (String name) throws NamingException {
        unbind (new CompositeName (name));
    }

    public void rename (Name oldName, Name newName) throws NamingException {
        throw new OperationNotSupportedException ();
    }

    public void rename (String oldName, String newName) throws NamingException {
        throw new OperationNotSupportedException ();
    }

    public NamingEnumeration list (Name name) throws NamingException {
        final MemoryBinding binding = walk (components (name));
        final Enumeration keys = binding.keys ();
        return new MemoryEnumeration (keys) {
            Object make (String key) {
                Object obj = binding.get (key);
                // A subcontext is reported with MemoryContext's class name, the type lookup
                // returns for it, and not with MemoryBinding's.
                return new NameClassPair (key, (obj instanceof MemoryBinding)
                    ? MemoryContext.class.getName () : obj.getClass ().getName ());
            }
        };
    }

    public NamingEnumeration list (String name) throws NamingException {
        return list (new CompositeName (name));
    }

    public NamingEnumeration listBindings (Name name) throws NamingException {
        final Name path = components (name);
        final MemoryBinding binding = walk (path);
        final Enumeration keys = binding.keys ();
        return new MemoryEnumeration (keys) {
            Object make (String key) throws NamingException {
                // path is cloned before the key is added because Name.add changes the name in
                // place, and the same path is reused for every item.
                return new Binding (key, wrap (binding.get (key),
                    ((Name) path.clone ()).add (key)));
            }
        };
    }

    public NamingEnumeration listBindings (String name) throws NamingException {
        return listBindings (new CompositeName (name));
    }

    public void destroySubcontext (Name name) throws NamingException {
        Name path = components (name);
        MemoryBinding parent = parentOf (path);
        Object obj = parent.get (path.get (path.size () - 1));
        // A missing atom is not an error here; remove then leaves the table unchanged.
        if (obj != null && !(obj instanceof MemoryBinding)) {
            throw new NotContextException (name + " does not specify a context");
        }
        parent.remove (path.get (path.size () - 1));
    }

    public void destroySubcontext (String name) throws NamingException {
        destroySubcontext (new CompositeName (name));
    }

    public Context createSubcontext (Name name) throws NamingException {
        // A fresh table is bound first, so an existing name fails with NameAlreadyBoundException;
        // the lookup then returns it wrapped, with its namespace path set.
        bind (name, new MemoryBinding ());
        return (Context) lookup (name);
    }

    public Context createSubcontext (String name) throws NamingException {
        return createSubcontext (new CompositeName (name));
    }

    public Object lookupLink (Name name) throws NamingException {
        throw new OperationNotSupportedException ();
    }

    public Object lookupLink (String name) throws NamingException {
        throw new OperationNotSupportedException ();
    }

    public NameParser getNameParser (Name name) throws NamingException {
        throw new OperationNotSupportedException ();
    }

    public NameParser getNameParser (String name) throws NamingException {
        throw new OperationNotSupportedException ();
    }

    public Name composeName (Name name, Name prefix) throws NamingException {
        throw new OperationNotSupportedException ();
    }

    public String composeName (String name, String prefix)
        throws NamingException {
        throw new OperationNotSupportedException ();
    }

    public Object addToEnvironment (String propName, Object propVal)
        throws NamingException {
        throw new OperationNotSupportedException ();
    }

    public Object removeFromEnvironment (String propName)
        throws NamingException {
        throw new OperationNotSupportedException ();
    }

    public Hashtable getEnvironment () throws NamingException {
        throw new OperationNotSupportedException ();
    }

    /**
     * Nothing to release: the bindings live as long as they are referenced.
     */
    public void close () throws NamingException {
    }

    public String getNameInNamespace () throws NamingException {
        return _nameInNamespace;
    }

    /**
     * Enumerates the names of a binding table, building each item on demand.
     */
    private abstract static class MemoryEnumeration implements NamingEnumeration {
        private Enumeration _keys;

        MemoryEnumeration (Enumeration keys) {
            _keys = keys;
        }

        abstract Object make (String key) throws NamingException;

        public Object next () throws NamingException {
            // Once the keys run out, nextElement throws NoSuchElementException, which passes
            // straight to the caller.
            return make ((String) _keys.nextElement ());
        }

        public boolean hasMore () throws NamingException {
            return _keys.hasMoreElements ();
        }

        public void close () throws NamingException {
        }

        public boolean hasMoreElements () {
            return _keys.hasMoreElements ();
        }

        public Object nextElement () {
            // Enumeration methods cannot throw the checked NamingException, so a failure in make
            // is rethrown as NoSuchElementException that carries its message.
            try {
                return next ();
            }
            catch (NamingException nex) {
                throw new NoSuchElementException (nex.getMessage ());
            }
        }
    }
}
