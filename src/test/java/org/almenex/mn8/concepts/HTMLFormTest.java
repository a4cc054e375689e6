/*
 * Runs one script in a child JVM with home set to a fresh folder. The script fills an HTMLForm,
 * prints its URL-encoded form, stores it under two URLs, and looks the stored forms up by URL and
 * by pattern.
 */
package org.almenex.mn8.concepts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class HTMLFormTest {

  @Test
  public void aScriptFillsEncodesStoresAndFindsForms() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    String out = HttpHandlerTest.run(home, "$f typeof HTMLForm\n"
        + "$f.setURL(\"http://h.test/cgi/find\")\n$f.setMethod(\"POST\")\n$f.setName(\"f 1\")\n"
        + "$f.setTarget(\"_top\")\n$f.setEncoding(\"text/plain\")\n$f.add(\"q\", \"a&b c\")\n"
        + "print $f.getAsEncodedURL()\n$f.storeForm()\n"
        + "$f.setURL(\"http://h.test/other\")\n$f.storeForm()\n"
        + "print HTMLForm.getStoredForms(\"http://h.test/cgi/find?x=1\").length()\n"
        + "$g = HTMLForm.getStoredForms(Regexp.create(\".*/other\")).get(1)\n$g.setTarget(\"_blank\")\n"
        + "print $g@url, \"|\", $g@name, \"|\", $g@method, \"|\", $g@encoding, \"|\", $g@target");
    // The name field is encoded before q, with spaces as + and & as %26; a lookup by the first URL
    // plus a query string finds exactly one form.
    assertEquals("http://h.test/cgi/find?name=f+1&q=a%26b+c\n1\nhttp://h.test/other|f 1|POST|text/plain|_blank\n", out);
    // The second form stored for host h.test is expected in a file with index 2 under
    // .mn8/http/forms in that home.
    assertTrue(new File(home, ".mn8/http/forms/h.test[2].xml").exists());
  }
}
