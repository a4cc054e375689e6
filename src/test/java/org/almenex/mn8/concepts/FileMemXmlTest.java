/*
 * Tests File and FileHandler, the to and from statements over file, mem and env URLs, and XML
 * output and parsing. Most tests run inline code with Main in a child JVM whose working directory
 * and home are a fresh temp folder, so relative paths resolve there; run returns stdout followed
 * by stderr. A few run in process instead: mem URLs through java.net.URL after the protocol
 * package is registered, fromXML, mn8XMLReader and a NamingManager lookup.
 */
package org.almenex.mn8.concepts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.NamingManager;
import org.almenex.mn8.ScriptRunner;
import org.almenex.mn8.conf.NamingConf;
import org.almenex.mn8.mn8XMLReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File, FileHandler, the mem: tree and XML, through scripts run by Main and through java.net.URL.
 */
public class FileMemXmlTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String run(String code) throws Exception {
    ScriptRunner r = ScriptRunner.run(tmp.getRoot(), null, "-c", code);
    return r.out + r.err;
  }

  private void write(String path, String text) throws IOException {
    File f = new File(tmp.getRoot(), path);
    // Parent folders are created first so that nested paths such as t/s/b.txt can be written.
    f.getParentFile().mkdirs();
    Files.writeString(f.toPath(), text);
  }

  @Test
  public void aScriptWritesRenamesListsAndDeletesAFile() throws Exception {
    // mkdir of d/e prints true, and the file does not exist until setContent writes abc. rename
    // moves it into d/e, which then lists it as a single file URL, and delete leaves it gone.
    String out = run("print File.mkdir(\"d/e\")\n$f = File.create(\"d/a.txt\")\n"
        + "print $f.exists(), $f.setContent(\"abc\"), $f.exists()\n"
        + "print $f.rename(\"d/e/b.txt\"), \" \", $f.getContent(), \" \", $f.isFile()\n"
        + "print File.create(\"d/e\").getLinks()\nprint File.getSeparator()\nprint $f.delete(), $f.exists()");
    // The expected link is built the way the JVM forms file URLs, so the check holds on any
    // platform.
    String link = new File(tmp.getRoot(), "d/e/b.txt").toURL().toString();
    assertEquals("true\nfalsetruetrue\ntrue abc true\n" + link + "\n" + File.separator + "\ntruefalse\n", out);
  }

  @Test
  public void aHiddenFileStillPrints() throws Exception {
    write(".h", "x");
    // A name starting with a dot counts as hidden, and toXML still gives a File element.
    assertTrue(run("$h = File.create(\".h\")\nprint $h.isHidden(), \" \", $h.toXML()").startsWith("true <File url="));
  }

  @Test
  public void toAndFromFileWriteAppendAndWalkATree() throws Exception {
    write("t/a.txt", "A");
    write("t/s/b.txt", "B");
    write("t/s/c.log", "C");
    // The append option adds +two after one. from "t" with depth 2 and a .*txt filter is expected
    // to yield one member with empty content, then A and B, while c.log is filtered out.
    String out = run("\"one\" to \"w.txt\"\n\"+two\" to \"w.txt\" options \"Action\"=\"append\"\n"
        + "$x = from \"file:w.txt\"\nprint $x.getContent()\n"
        + "$s = from \"t\" options \"depth\"=2, \"filter\"=Regexp.create(\".*txt\")\n"
        + "each $f in $s do { print \"[\", $f.getContent(), \"]\" }");
    assertEquals("one+two\n[]\n[A]\n[B]\n", out);
  }

  @Test
  public void aNonFileURLAnswersFalseAndACopiedHandlerStaysAFileHandler() throws Exception {
    // No folder can be made through an http URL, so mkdir prints false; $g, assigned from $h, must
    // keep the FileHandler type after create.
    String out = run("print File.mkdir(\"http://127.0.0.1:1/d\")\n$h typeof FileHandler\n$g = $h\n"
        + "$g.create(\"x.txt\")\nprint $g.getConceptType(), \" \", $g.openConnection()");
    assertEquals("false\nFileHandler true\n", out);
  }

  @Test
  public void writingIntoAMissingFolderIsReported() throws Exception {
    String out = run("print File.create(\"no/f.txt\").setContent(\"x\")");
    // The folder "no" is missing, so setContent first reports an error and then returns false.
    assertTrue(out, out.startsWith("mn8 : [ERROR] - File operation failed") && out.endsWith("false\n"));
  }

  @Test
  public void aScriptBindsLooksUpAndListsMemNames() throws Exception {
    // mem:/a then holds b and the folder c, so the listing has length 2 and the .*c filter keeps
    // only mem:/a/c/.
    String out = run("\"v1\" to \"mem:/a/b\"\n\"v2\" to \"mem:/a/c/d\"\nprint from \"mem:/a/b\"\n"
        + "$l = from \"mem:/a\"\nprint $l.length()\n"
        + "print from \"mem:/a\" options \"filter\"=Regexp.create(\".*c\")");
    assertEquals("v1\n2\nmem:/a/c/\n", out);
  }

  @Test
  public void memErrorsAreReported() throws Exception {
    // Binding mem:/q/c fails once q already holds a value, and looking up a name that was never
    // bound gives a warning and an empty value.
    String out = run("\"v\" to \"mem:/q\"\n\"w\" to \"mem:/q/c\"\n$z = from \"mem:/none\"\nprint \"[\", $z, \"]\"");
    assertTrue(out, out.startsWith("mn8 : [ERROR] - Binding failed"));
    assertTrue(out, out.contains("[WARNING] - Bad URL") && out.endsWith("[]\n"));
  }

  @Test
  public void memURLsReadAndWrite() throws Exception {
    // Tells java.net.URL where to find the mem handler; this must be set before the first mem URL
    // is made in this JVM.
    System.setProperty("java.protocol.handler.pkgs", "org.almenex.mn8.protocol");
    OutputStream o = new URL("mem:/u/v").openConnection().getOutputStream();
    o.write("hi".getBytes());
    // flush alone is expected to make the value readable, without a close.
    o.flush();
    assertEquals("hi", new String(new URL("mem:/u/v").openStream().readAllBytes()));
    o = new URL("mem:/w").openConnection().getOutputStream();
    o.write("closed".getBytes());
    o.close();
    assertEquals("closed", new String(new URL("mem:/w").openStream().readAllBytes()));
    // Reading a folder lists the paths below it, one per line.
    assertEquals("u/v/\n", new String(new URL("mem:/u").openStream().readAllBytes()));
    try {
      new URL("mem:/u/none").openStream();
      fail();
    } catch (IOException expected) {
    }
  }

  @Test
  public void aScriptConceptPrintsAsXMLAndText() throws Exception {
    // @ fields become attributes and the others child elements. toXML escapes & and < >, toTXT
    // prints them raw, and the Series holding x and 2 prints as x2.
    File f = ScriptRunner.write(tmp.getRoot(), "Book.mn8", "define Book label \"book\"\n@id typeof Integer = 7\n"
        + "@title typeof String\nauthor typeof String\ntags typeof Series\nstatic main:Series ($args) {\n"
        + "  $b = Book.create()\n  $b@title = \"A & B\"\n  $b/author = \"Ann <x>\"\n  $t typeof Series\n"
        + "  $t.add(\"x\")\n  $t.add(2)\n  $b/tags = $t\n  print $b.toXML()\n  print $b.toTXT()\n}\n");
    assertEquals("<book id=\"7\" title=\"A &amp; B\">\n<author>Ann &lt;x&gt;</author>\n<tags>x2</tags>\n</book>\n"
        + "book\n\tid: 7\ttitle: A & B\nauthor: Ann <x>\ntags: x2\n\n", ScriptRunner.run(tmp.getRoot(), null, f.getPath()).out);
  }

  @Test
  public void fromXMLLoadsAttributesAndElements() throws Exception {
    // fromXML is expected to fill the url and content fields from the attribute and element of the
    // same names, unescaping &amp; on the way.
    Concept c = ((ConceptConceptDefinition) FileConceptDefinition.getReference())
        .fromXML(new StringConcept("<File url=\"file:/x\"><content>a&amp;b</content></File>"));
    assertEquals("file:/x", ((FileConcept) c).url.getAttributeValue().toString());
    assertEquals("a&b", ((FileConcept) c).content.getElementValue().toString());
  }

  @Test
  public void theReaderNestsElementsAndJoinsSplitText() throws Exception {
    // The reader is instantiated through an empty anonymous subclass.
    mn8XMLReader reader = new mn8XMLReader() {};
    // Badly nested input gives null.
    assertEquals(null, reader.getFlexFromXML(new StringConcept("<r><i></r>")));
    Concept e = reader.getFlexFromXML(
        new StringConcept("<r a=\"1\"><i>x</i><i>y</i><j>t<![CDATA[u]]>w</j></r>"));
    // The CDATA section is joined with the text around it into the single value tuw.
    assertEquals("<r a=\"1\"><i>x</i><i>y</i><j>tuw</j></r>", e.toXML().toString());
  }

  @Test
  public void envHoldsStandardInputAndOnlyPropertiesALoadPatternNames() throws Exception {
    // The standard-input URI resolves to a value that prints as System.in.
    assertEquals("System.in", NamingManager.lookup(NamingConf._SYSTEM_IN_URI).toString());
    String conf = new String(getClass().getResourceAsStream("/conf/mn8config.xml").readAllBytes(), "UTF-8");
    // The copied config loads only names matching java.*, and it goes first on the child's class
    // path.
    write("cp/conf/mn8config.xml", conf.replace("<load name=\"*\"/>", "<load name=\"java.*\"/>"));
    String key = "surefire.test.class.path", cp = System.getProperty(key, System.getProperty("java.class.path"));
    // Changes the property that ScriptRunner reads, so the child sees the extra path; the finally
    // block restores it.
    System.setProperty(key, new File(tmp.getRoot(), "cp") + File.pathSeparator + cp);
    try {
      String out = run("print from \"env:/system/properties/java.version\"\nprint from \"env:/system/properties/user.name\"");
      // java.version matches the load pattern and prints, while user.name does not and gives a Bad
      // URL warning.
      assertTrue(out, out.startsWith(System.getProperty("java.version") + "\n") && out.contains("[WARNING] - Bad URL"));
    } finally {
      System.setProperty(key, cp);
    }
  }
}
