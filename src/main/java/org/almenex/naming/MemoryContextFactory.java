package org.almenex.naming;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.spi.InitialContextFactory;

/**
 * This is a factory class to create an in-memory context.
 */
public final class MemoryContextFactory implements InitialContextFactory {

    /**
     * Shared by every getBindings call, so contexts opened on the same path see one set of
     * bindings.
     */
    private static final MemoryBinding _root = new MemoryBinding();

    /**
     * Gets a context set of bindings, creating any missing
     * intermediate bindings along the path.
     *
     * @param path the composite name of the context.
     * @return a MemoryBinding object.
     * @throws NamingException
     */
    final synchronized static
    MemoryBinding getBindings (String path) throws NamingException {
        // Empty components are skipped, so "a//b" walks "a" then "b", and a trailing "/" adds no
        // level.
        CompositeName name = new CompositeName (path);
        MemoryBinding binding = _root;
        for (int i = 0; i < name.size (); ++i) {
            if (name.get (i).length () > 0) {
                try {
                    MemoryBinding newBinding =
                        (MemoryBinding) binding.get (name.get (i));
                    // An absent component is created and stored rather than reported, so this call
                    // never fails for a missing name.
                    if (newBinding == null) {
                        newBinding = new MemoryBinding();
                        binding.put (name.get (i), newBinding);
                    }
                    binding = newBinding;
                }
                catch (ClassCastException except) {
                    // A component bound to anything other than a MemoryBinding cannot be walked
                    // into.
                    throw new NotContextException (path +
                        " does not specify a context");
                }
            }
        }
        return binding;
    }

    /**
     * Create an initial context from an environment Hash Table.
     * The environment Hash Table contains two possible keys:
     * Context.INITIAL_CONTEXT_FACTORY contains this factory and
     * Context.PROVIDER_URL which contains the name path.
     *
     * @param env A Hash Table of string values.
     * @return the initial context.
     * @throws NamingException
     */
    public final Context getInitialContext (Hashtable env)
        throws NamingException {
        String url = null;
        if (env.get (Context.PROVIDER_URL) != null) {
            url = env.get (Context.PROVIDER_URL).toString ();
        }
        // Without a provider URL each call gets a fresh binding set outside the shared root, so
        // such contexts share nothing.
        if (url == null || url.length () == 0) {
            return new MemoryContext (new MemoryBinding (), env);
        }
        else {
            return new MemoryContext (getBindings (url), env);
        }
    }
}
