/*
 * Runs short mn8 scripts through ScriptRunner in a temporary folder and compares their printed
 * output with the exact text expected, one kind of language value per test. run() writes the
 * script as t.mn8 and returns the runner's result, whose out and err hold standard output and
 * error; out() keeps just the output. Errors that end a script are expected on out. The operator
 * error in one test is expected on err, with the script going on. The last test builds
 * AttributeConcept objects in Java directly.
 */
package org.almenex.mn8.concepts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import org.almenex.mn8.ScriptRunner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Numbers, Nil, Regexp, Locale, Flex, Map, Attribute, Method and Date, each used from a script run
 * through Main.
 */
public class ValueConceptsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every call rewrites the same t.mn8 in this test's own temporary folder.
     */
    private ScriptRunner run(String code) throws Exception {
        File f = ScriptRunner.write(tmp.getRoot(), "t.mn8", code);
        return ScriptRunner.run(tmp.getRoot(), null, f.getAbsolutePath());
    }

    private String out(String code) throws Exception {
        return run(code).out;
    }

    @Test
    public void integersAndReals() throws Exception {
        assertEquals("42 43 -8 84 1.5 3.5 3.0 7\n7 3 3.0 1024.0 1.0 2.0 1.0 2.0 3 8\ntrue false true\n", out("""
                $i = Integer.create("41")
                $i++
                $r = Real.create("2.5")
                $r--
                print $i, " ", $i + 1, " ", $i - 50, " ", $i * 2, " ", $r, " ", 7 / 2, " ", $r * 2, " ", $i.fromString("7")
                print 7.round(), " ", 2.5.round(), " ", 9.sqrt(), " ", 2.pow(10), " ", 1.5.floor(), " ", 1.5.ceil(), " ", 0.cos(), " ", 10.mod(4), " ", -3.abs(), " ", 3.max(8)
                print 2 < 3, " ", 3 <= 2, " ", 5 >= 5
                """));
    }

    @Test
    public void operatorsFallBackAlongTheRightOperandsAncestors() throws Exception {
        ScriptRunner r = run("""
                print 1 + 2.5, " ", 2.5 + 1, " ", 3 < 4.5, " ", 4.5 == 4, " ", 7 == 7.0, " ", 2.5.max(3), " ", "a" + 1
                $x = 1 - "a"
                print "end"
                """);
        // Mixed operands give reals: 1 + 2.5 is 3.5 either way round and 2.5.max(3) is 3.0. 7 ==
        // 7.0 holds, and with a String on the left, + becomes concatenation.
        assertEquals("3.5 3.5 true false true 3.0 a1\nend\n", r.out);
        // Integer - String has no operation, so the error goes to err and the script still prints
        // end.
        assertTrue(r.err, r.err.contains("Unsuported operation: Integer - String"));
    }

    @Test
    public void nil() throws Exception {
        // An unset variable prints as empty and equals nil; nil is not 0, and adding nil to 5 or
        // "s" gives the other operand.
        assertEquals("[] true false 5 s\n", out("print \"[\", $u, \"] \", $u == nil, \" \", nil == 0, \" \", nil + 5, \" \", nil + \"s\"\n"));
    }

    @Test
    public void regexp() throws Exception {
        // matches needs the whole string, so the trailing space in "ab1 " makes it false, while
        // contains finds x9 inside -x9-. Both forms also exist as static calls.
        assertEquals("[a-z]+[0-9] truefalse true truefalse\n", out("""
                $r = Regexp.create("[a-z]+[0-9]")
                print $r, " ", $r.matches("ab1"), $r.matches("ab1 "), " ", $r.contains("-x9-"), " ", Regexp.matches("a+", "aaa"), Regexp.contains("b", "xyz")
                """));
    }

    @Test
    public void regexpGroupsGiveStringsNestedSeriesOrNothing() throws Exception {
        // setPattern replaces the pattern given at create, and indices start at 1. With one group,
        // each match adds its group text (12, then 345). With two groups, each match is a nested
        // series, and the second prints as b1. With no group the result is empty.
        assertEquals("12|345 b1 0\n", out("""
                $r = Regexp.create("x")
                $r.setPattern("([0-9]+)")
                $g = $r.getMatches("a12b345")
                print $g.get(1), "|", $g.get(2), " ", Regexp.getMatches("([a-z])=([0-9])", "a=0 b=1").get(2), " ", Regexp.getMatches("[0-9]", "123").length()
                """));
    }

    @Test
    public void aBadPatternIsReportedWithItsLineAndEndsTheScript() throws Exception {
        String out = out("print \"a\"\n$r = Regexp.create(\"(\")\nprint \"after\"\n");
        assertTrue(out, out.matches("(?s)a\n.*Line: 2 .*Unmatched parentheses.*") && !out.contains("after"));
    }

    @Test
    public void aJavaMethodsRuntimeExceptionIsReportedWithItsLine() throws Exception {
        String out = out("print \"a\"\n$i = Integer.create(\"12x\")\nprint \"after\"\n");
        // A NumberFormatException thrown on the Java side is reported the same way, with its line.
        assertTrue(out, out.matches("(?s)a\n.*Line: 2 .*NumberFormatException: For input string: \"12x\".*"));
    }

    @Test
    public void locale() throws Exception {
        // Language and country are normalised, so ("FR", "ca") prints fr_CA. After setDefault,
        // Locale.create() with no arguments gives the French default, whose ISO3 language is fra.
        // An empty create on the subclass LL prints nothing.
        assertEquals("[]\nfr_CA fr CA CAN x\nFrench (Canada) français Canada\nfr_CA fra truetruetrue\n", out("""
                define LL extends Locale
                static main:Series ($args) {
                  print "[", LL.create(), "]"
                  $fr = Locale.create("FR", "ca")
                  $en = Locale.create("en", "US", "x")
                  print $fr, " ", $fr.getLanguage(), " ", $fr.getCountry(), " ", $fr.getISO3Country(), " ", $en.getVariant()
                  print $fr.getDisplayName($en), " ", $fr.getDisplayLanguage($fr), " ", $fr.getDisplayCountry($en)
                  Locale.setDefault($fr)
                  print Locale.getDefault(), " ", Locale.create().getISO3Language(), " ", Locale.getISOCountries().contains("RO"), Locale.getISOLanguages().contains("ro"), Locale.getAvailableLocales().contains(Locale.create("de", "DE"))
                }
                """));
    }

    @Test
    public void flex() throws Exception {
        // @x plus @y gives 1 + 2 = 3. In the XML, the attribute with label X is written as X, the
        // one without a label by its name y, and the element under its label Name.
        assertEquals("3 origin\n<Point X=\"1\" y=\"2\">\n<Name>origin</Name>\n</Point>\n", out("""
                $f = Flex.create()
                $f.setLabel("Point")
                $f.addAttribute("x", "X", 1)
                $f.addAttribute(Attribute.create("y", 2))
                $f.addElement("name", "Name", "origin", Series.create())
                print $f@x + $f@y, " ", $f/name
                print $f.toXML()
                """));
    }

    @Test
    public void map() throws Exception {
        // Trace: inserting a again keeps its place but sets its value to 10, and insert(1, ...)
        // puts z first, so keys print zabc and values 01023. nextKey gives z and nextValue gives
        // 10, leaving the index at 2. After setIndex(4) there is no next entry, so nextKey prints
        // empty and hasNext is false. Removing a leaves three entries.
        assertEquals("4 zabc 01023 10 truefalsetrue\n32 a3 z102truetrue\n false b: 2\n"
                + "<Map length=\"3\" index=\"3\" hasNext=\"false\" hasPrevious=\"true\">\n<z>0</z>\n<b>2</b>\n<c>3</c>\n</Map>\n"
                + "0 []\n", out("""
                $m = Map.create()
                $m.insert("a", 1)
                $m.insert("b", 2)
                $m.insert("a", 10)
                $m.add("c", 3)
                $m.insert(1, "z", 0)
                print $m@length, " ", $m.getKeys(), " ", $m.getValues(), " ", $m.getValue("a"), " ", $m.containsKey("b"), $m.containsKey("q"), $m.containsValue(3)
                print $m.indexOfKey("b"), $m.indexOfValue(10), " ", $m.getKeyAt(2), $m.getValueAt(4), " ", $m.nextKey(), $m.nextValue(), $m@index, $m@hasNext, $m@hasPrevious
                $m.setIndex(4)
                print $m.nextKey(), " ", $m@hasNext, " ", $m.getConceptElement("b")
                $m.remove("a")
                print $m.toXML()
                $m.clear()
                print $m@length, " [", $m.getKeys(), "]"
                """));
    }

    @Test
    public void attributeAndMethod() throws Exception {
        assertEquals("size Size Integer Size=\"3\" truefalse\nSize: big big\n"
                + "pow:Real pow:Real Real Real truefalse Real 8.0\nstatic matches:String,String static\n", out("""
                $a = Attribute.create("size", 3)
                $a.setLabel("Size")
                print $a.getName(), " ", $a.getLabel(), " ", $a.getValueType(), " ", $a.toXML(), " ", $a == Attribute.create("size", 3), $a.equals(Attribute.create("size", 4))
                $a.setValue("big")
                print $a, " ", $a.getValue()
                find first $m in 2.getConceptMethods() where $m.getName() == "pow"
                $p = Series.create()
                $p.add(3.0)
                print $m, " ", $m.getMethodSignature(), " ", $m.getDeclaringConcept(), " ", $m.getReturnType(), " ", $m.hasReturn(), $m.isStatic(), " ", $m.getParameterTypes(), " ", $m.invoke(2.0, $p)
                find first $s in Regexp.create("x").getConceptMethods() where $s.isStatic()
                print $s.toTXT(), " ", $s.getModifiers()
                """));
    }

    @Test
    public void attributesEqualByLabelFallTogetherInAHashSet() {
        // The two are expected equal although their names differ and their labels differ in case;
        // the HashSet keeps one only if their hash codes agree as well.
        AttributeConcept a = new AttributeConcept("size", "Size", new IntegerConcept(3));
        AttributeConcept b = new AttributeConcept("dim", "size", new IntegerConcept(3));
        assertEquals(a, b);
        assertEquals(1, new HashSet<Object>(List.of(a, b)).size());
    }
}
