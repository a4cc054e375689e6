/*
 * Runs a console demonstration of the in-memory naming context: the constructor opens an initial
 * context through MemoryContextFactory and stores it in a static field, and main then lists it,
 * creates an "env" subcontext, copies every system property into that subcontext and prints each
 * name with its looked-up value. The constructor must run before getContext, or main gets null.
 */
package org.almenex.naming;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class MemoryContextTest {

    /**
     * Shared through the static getter; only the constructor assigns it.
     */
    private static Context _context;

    public static Context getContext () {
        return _context;
    }

    public static void main (String[] args) {
        new MemoryContextTest ();
        Context ctx = getContext ();
        try {
            System.out.println ("Name in name space: " +
                            ctx.getNameInNamespace ());
            NamingEnumeration nenum = ctx.list ("");
            System.out.println ("In context we have: ");
            while (nenum.hasMore ()) {
                System.out.println ("Object: " + nenum.next ().toString ());
            }
            Context sbctx = ctx.createSubcontext ("env");
            System.out.println ("created a subcontext with the name: env");
            nenum = ctx.list ("");
            System.out.println ("In context we have: ");
            while (nenum.hasMore ()) {
                System.out.println ("Object: " + nenum.next ().toString ());
            }
            Properties prop = System.getProperties ();
            Enumeration enumeration = prop.propertyNames ();
            while (enumeration.hasMoreElements ()) {
                String name = (String) enumeration.nextElement ();
                // rebind replaces an existing binding of the same name instead of failing, so
                // properties already present do not stop the copy.
                sbctx.rebind (name, prop.getProperty (name));
            }
            nenum = sbctx.list ("");
            System.out.println ("In context we have: ");
            while (nenum.hasMore ()) {
                // list yields name and class pairs without the bound objects, so each value is
                // fetched again by lookup.
                NameClassPair obj = (NameClassPair) nenum.next ();
                System.out.println (obj.getName () + " ->" +
                        sbctx.lookup (obj.getName ()));
            }
            System.out.println ("Name in name space: " +
                 sbctx.getNameInNamespace ());
        }
        catch (NamingException nex) {
            nex.printStackTrace ();
            System.exit (1);
        }
    }

    public MemoryContextTest () {
        Hashtable env = new Hashtable ();
        env.put (Context.INITIAL_CONTEXT_FACTORY,
            "org.almenex.naming.MemoryContextFactory");
        // The factory parses "env:/" into the components "env:" and an empty one; the empty one is
        // skipped, so the context sits on the shared "env:" binding under the static root.
        env.put (Context.PROVIDER_URL, "env:/");
        try {
            _context = new InitialContext (env);
        }
        catch (NamingException nex) {
            nex.printStackTrace ();
            System.exit (1);
        }
    }
}
