/*
 * Exercises interpreter rules in process: method and operator lookup by signature, variable
 * scopes, the series cursor under each, return and exit, and interrupts. interpret routes
 * mn8Interpreter output into a byte buffer for a single call and resets the thread's streams
 * afterwards. The interpreter is initialised once for the class, and every test shares it.
 */
package org.almenex.mn8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.almenex.mn8.concepts.IntegerDefinition;
import org.almenex.mn8.concepts.StringConcept;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on: signature lookup, scopes, the series cursor, exit and return.
 */
public class RulesTest {
    @BeforeClass
    public static void init() {
        mn8Interpreter.initialize();
    }

    private static String interpret(String code) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mn8Interpreter.setOut(new PrintStream(out, true));
        try {
            mn8Interpreter.interpret(code);
        } finally {
            // Placed in finally, so the stream reset happens whether or not interpret throws.
            mn8Interpreter.cleanStreams(Thread.currentThread());
        }
        // Line ends are normalised so the expected strings hold on any platform.
        return out.toString().replace("\r\n", "\n");
    }

    @Test
    public void exactSignatureWinsAndMissingIsNull() {
        ConceptDefinition integer = IntegerDefinition.getReference();
        // The key "+:Integer" names the operator and its argument type; the lookup is expected to
        // find Integer's own declaration.
        assertEquals("Integer", integer.getConceptOperator("+:Integer").getDeclaringConcept().toString());
        // A key whose name or argument types match no declaration gives null.
        assertNull(integer.getConceptMethod("max:String"));
        assertNull(integer.getConceptMethod("nosuch:"));
    }

    @Test
    public void blockScopesAndConceptGlobals() {
        // Inside the block, $a is reassigned to 2 - 1 = 1, and $b ends with the block, so it
        // prints empty. $t is declared typeof Integer without a value and prints 0.
        assertEquals("1  0\n", interpret("$a = 1\n{\n $b = 2\n $a = $b - 1\n}\n$t typeof Integer\nprint $a, \" \", $b, \" \", $t\n"));
        ScopeStack stack = new ScopeStack(mn8ConceptDefinition.makeTempConcept());
        stack.insertGlobalInstance("g", new StringConcept("x"));
        // A local instance named g hides the global of the same name.
        stack.insertInstance("g", new StringConcept("y"));
        assertEquals("y", stack.getInstance("g").toString());
        stack.clear();
        stack.insertInstance("h", new StringConcept("z"));
        // After clear, the clone is expected to see h, which was inserted into the original.
        assertEquals("z", ((ScopeStack) stack.clone()).getInstance("h").toString());
    }

    @Test
    public void seriesCursorFollowsEach() {
        // each walks every member whatever the cursor, and leaves the cursor before the first one
        assertEquals("12123 1\n", interpret("$s = 1..3\nprint $s.next(), $s.next();\n"
                + "each $x in $s do { print $x; }\nprint \" \", $s.next()\n"));
    }

    @Test
    public void returnEndsMethodAndExitEndsScript() {
        // f(1) returns from the then block and f(-1) from the final return. The exit inside the
        // static stop is expected to end the whole script, so "never" is not printed.
        String code = "define R\nf:Integer ($n) {\n if $n > 0 then { return \"pos\" }\n return \"neg\"\n}\n"
                + "static main:Series ($args) {\n $r = R.create()\n print $r.f(1), $r.f(-1)\n stop()\n print \"never\"\n}\n"
                + "static stop: {\n exit\n}\n";
        assertEquals("posneg\n", interpret(code));
    }

    @Test
    public void anInterruptAfterAMethodCallStopsTheCaller() {
        // Every write to the buffer requests an interrupt, so print "a" sets it and print "b" must
        // not run.
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            public synchronized void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                mn8Interpreter.interruptInterpret();
            }
        };
        mn8Interpreter.setOut(new PrintStream(out, true));
        try {
            mn8Interpreter.interpret("define I\nstatic f: {\n $x = 1\n}\n"
                    + "static main:Series ($args) {\n I.f()\n print \"a\"\n print \"b\"\n}\n");
        } finally {
            mn8Interpreter.cleanStreams(Thread.currentThread());
        }
        // trim drops the line end that print "a" adds.
        assertEquals("a", out.toString().trim());
    }
}
