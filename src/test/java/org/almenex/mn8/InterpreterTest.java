/*
 * Runs the interpreter's command line in a child JVM for each test, through ScriptRunner, and
 * checks what reaches stdout and stderr. It covers options, inline code, script files, concept
 * definitions and statements. Each test writes its scripts into a fresh temporary folder, which is
 * also the child's working directory and user.home, so concept files under .mn8/concepts there are
 * found by name. The run and script helpers only bind ScriptRunner to that folder; the tests share
 * no other state.
 */
package org.almenex.mn8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line jobs, each run through Main in its own JVM.
 */
public class InterpreterTest {
    /**
     * Created fresh for each test and deleted after it, so files written by one test are never
     * seen by another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A null stdin gives the child an empty standard input that is already closed.
     */
    private ScriptRunner run(String stdin, String... args) throws Exception {
        return ScriptRunner.run(tmp.getRoot(), stdin, args);
    }

    /**
     * Returns the absolute path, which Main receives as its script argument.
     */
    private String script(String name, String text) throws Exception {
        return ScriptRunner.write(tmp.getRoot(), name, text).getAbsolutePath();
    }

    @Test
    public void versionGoesToStderr() throws Exception {
        // With -V and -c, stdout is expected to stay empty: the version alone goes to stderr and
        // print 1 produces nothing.
        ScriptRunner r = run(null, "-V", "-c", "print 1");
        assertEquals("0.6a", r.err.trim());
        assertEquals("", r.out);
    }

    @Test
    public void helpAndNoArgumentPrintUsage() throws Exception {
        // The usage text is expected on stderr both for --help and for no arguments at all;
        // finding the -c option in it is enough to recognise it.
        assertTrue(run(null, "--help").err.contains("-c"));
        assertTrue(run(null).err.contains("-c"));
    }

    @Test
    public void badOptionIsReported() throws Exception {
        assertEquals("Invalid argument in command line !", run(null, "-x").err.trim());
    }

    @Test
    public void diagnosticsTraceTokensAndReportResolvingAndStackTraces() throws Exception {
        ScriptRunner trace = run(null, "--trace", "-c", "print 1");
        // Only the start of the trace is compared, up to the second token's kind, so later token
        // fields can change without breaking the check.
        assertTrue(trace.out, trace.out.startsWith("In trace!\n[\"print\",<69>,line=1,col=1][\"1\",<94>,"));
        assertTrue(run(null, "-v", "-c", "print $a").err.contains("Resolving identifier :$a"));
        // $x is never assigned, so calling foo on it fails; -d is expected to echo the command and
        // report MethodNotFoundException on stderr.
        ScriptRunner debug = run(null, "-d", "-c", "print $x.foo()");
        assertTrue(debug.err, debug.err.contains("Executing command:print $x.foo()")
                && debug.err.contains("MethodNotFoundException"));
    }

    @Test
    public void inlineCodeJoinsArgumentsAndNewlines() throws Exception {
        // The arguments after -c are joined into one program, and the two-character argument
        // backslash-n acts as a line break. The program is therefore print 1+1 followed by print
        // "x", which gives 2 and x on separate lines.
        assertEquals("2\nx\n", run(null, "-c", "print", "1+1", "\\n", "print", "\"x\"").out);
    }

    @Test
    public void scriptFileGetsArguments() throws Exception {
        // The arguments after the script path reach main as the $args series, here a and b, and
        // each is printed between angle brackets.
        String f = script("args.mn8", "define Args\nstatic main:Series ($args) {\n"
                + "  each $a in $args do { print \"<\", $a, \">\" }\n}\n");
        assertEquals("<a>\n<b>\n", run(null, f, "a", "b").out);
    }

    @Test
    public void pipedStdinIsLastArgument() throws Exception {
        // Piped stdin is expected to arrive as the last member of $args, after x, so find last
        // gives the whole text one, line break, two. The trailing semicolon on print adds no
        // further newline.
        String f = script("last.mn8", "define Tail\nstatic main:Series ($args) {\n"
                + "  find last $l in $args\n  print $l;\n}\n");
        assertEquals("one\ntwo\n", run("one\ntwo\n", f, "x").out);
    }

    @Test
    public void conceptByNameFromSearchPath() throws Exception {
        // The child's user.home is the temp folder, so Hello.mn8 here sits in the concept search
        // path and the bare name Hello runs its main.
        File dir = new File(tmp.getRoot(), ".mn8/concepts");
        dir.mkdirs();
        ScriptRunner.write(dir, "Hello.mn8", "define Hello\nstatic main:Series ($args) { print \"hello\" }\n");
        assertEquals("hello\n", run(null, "Hello").out);
    }

    @Test
    public void conceptDefinitions() throws Exception {
        // Animal is never run directly; it is reached only through Dog extends Animal.
        script("Animal.mn8", "define Animal label \"An animal\"\nsound typeof String\n@legs typeof Integer = 4\n"
                + "speak: { return \"generic \" + /sound }\n");
        // Each create adds one to the static count, so after two creations Dog@count is 2, while
        // @legs keeps Animal's default of 4. toXML renders @ fields as attributes and the plain
        // field sound as a child element, hence the expected <Dog legs="4" count="2"> line.
        String f = script("dog.mn8", "define Dog extends Animal\nstatic @count typeof Integer = 0\n"
                + "create:String ($s) {\n  /sound = $s\n  Dog@count = Dog@count + 1\n}\n"
                + "speak: { return \"Dog: \" + super.speak() }\n"
                + "legs: { return this@legs }\n"
                + "static main:Series ($args) {\n  $d = Dog.create(\"woof\")\n  $e = Dog.create(\"wuf\")\n"
                + "  print $d.speak(), \" \", $e/sound, \" \", $d.legs(), \" \", Dog@count\n"
                + "  print $d.toXML()\n}\n");
        assertEquals("Dog: generic woof wuf 4 2\n<Dog legs=\"4\" count=\"2\">\n<sound>woof</sound>\n</Dog>\n",
                run(null, f).out);
    }

    @Test
    public void extendsJavaConcept() throws Exception {
        // MyMap extends the built-in Map. Two inserts give a length of 2, and getValues prints 1
        // and 2 with nothing between them, hence "2 12".
        String f = script("mymap.mn8", "define MyMap extends Map\nstatic main:Series ($args) {\n"
                + "  $m = MyMap.create()\n  $m.insert(\"a\", 1)\n  $m.insert(\"b\", 2)\n"
                + "  print $m@length, \" \", $m.getValues()\n}\n");
        assertEquals("2 12\n", run(null, f).out);
    }

    @Test
    public void statements() throws Exception {
        // The while prints 123 and leaves $i at 4; the do-while then steps it down to 3, 2 and 1.
        // The each over 'a'..'e' skips c, and 10..1..-3 gives 10, 7, 4, 1. The switch takes case
        // 1, the if takes the elif, 7 / 2 is 3.5 and "a" + 1 concatenates. Nothing after exit is
        // printed.
        String f = script("st.mn8", "$i = 1\nwhile $i <= 3 do {\n  print $i;\n  $i++\n}\n"
                + "do {\n  $i -= 1\n} while $i > 1\nprint \" \", $i\n"
                + "each $c in 'a'..'e' where $c != 'c' do { print $c; }\nprint\n"
                + "each $n in 10..1..-3 do { print $n; }\nprint\n"
                + "switch $i {\n  case 1 { print \"one\" }\n  else { print \"other\" }\n}\n"
                + "if $i > 5 then { print \"big\" } elif $i == 1 { print \"small\" } else { print \"none\" }\n"
                + "print 1 + 2 * 3, \" \", 7 / 2, \" \", \"a\" + 1, \" \", not (1 > 2) and true\n"
                + "exit\nprint \"after exit\"\n");
        assertEquals("123 1\nabde\n10741\none\nsmall\n7 3.5 a1 true\n", run(null, f).out);
    }

    @Test
    public void returnInsideIfKeepsCallersVariables() throws Exception {
        // check returns from inside the then block, and run's local $x must still read "kept"
        // after the call.
        String f = script("box.mn8", "define Box\ncheck:Integer ($n) {\n  if $n > 1 then { return \"big\" }\n"
                + "  return \"small\"\n}\nrun: {\n  $x = \"kept\"\n  $r = this.check(5)\n  return $x + \" \" + $r\n}\n"
                + "static main:Series ($args) {\n  $b = Box.create()\n  print $b.run()\n}\n");
        assertEquals("kept big\n", run(null, f).out);
    }

    @Test
    public void breakBySecondKeySortsTrailingRun() throws Exception {
        // Members are added as 2a, 1z, 2b; break by $p/k by $p/n orders by k and then by n, giving
        // 1z 2a 2b.
        String f = script("p.mn8", "define P\nk typeof Integer\nn typeof String\n"
                + "create:Integer,String ($k, $n) {\n  /k = $k\n  /n = $n\n}\nstatic main:Series ($args) {\n"
                + "  $s = Series.create()\n  $s.add(P.create(2, \"a\"))\n  $s.add(P.create(1, \"z\"))\n"
                + "  $s.add(P.create(2, \"b\"))\n  each $p in $s break by $p/k by $p/n do { print $p/k, $p/n, \" \"; }\n}\n");
        assertEquals("1z 2a 2b ", run(null, f).out);
    }

    @Test
    public void caseValueIsEvaluatedOnce() throws Exception {
        // The first case yields 0 and raises $n to 1; the second yields 1, matches and raises $n
        // to 2. If any case were evaluated again, the final count would be higher than 2.
        String f = script("sw.mn8", "$n = 0\nswitch 1 {\n  case $n++ { print \"zero\" }\n"
                + "  case $n++ { print \"one\" }\n}\nprint \" \", $n\n");
        assertEquals("one\n 2\n", run(null, f).out);
    }

    @Test
    public void errorsNameTheLine() throws Exception {
        String f = script("err.mn8", "print \"a\"\n$x = $y.foo()\nprint \"b\"\n");
        ScriptRunner r = run(null, f);
        assertTrue(r.out, r.out.startsWith("a\n") && r.out.endsWith("b\n"));
        assertTrue(r.out, r.out.matches("(?s).*Line: 2 .*foo:.*"));
    }

    @Test
    public void syntaxErrorNamesTheLine() throws Exception {
        String f = script("syn.mn8", "print \"a\"\nprint (1 +\n");
        ScriptRunner r = run(null, f);
        assertTrue(r.err, r.err.contains("line 2"));
        assertEquals("", r.out.replaceAll("(?s)Unable to parse.*", ""));
    }
}
