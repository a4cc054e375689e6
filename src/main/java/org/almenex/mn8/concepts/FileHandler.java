/*
 * Reads and writes local files for the URI handler framework, and can also gather a directory tree
 * into a series of FileConcept objects. Calls must come in order: the URL is set by the
 * constructor or create, initialize reads the options, and openConnection builds the FileConcept
 * that getContent and setContent then share. closeConnection has nothing to release, because
 * FileConcept opens and closes its streams on each read or write. Without openConnection, _file
 * stays null and getContent or setContent throw NullPointerException.
 */
package org.almenex.mn8.concepts;

import java.util.Vector;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;

/**
 * Implements <code>URIHandler</code> operations for file data holder.
 * 
 */
public class FileHandler extends URIHandler {

  private String _url = null;
  /**
   * True makes setContent replace the file; only an action option of append, in any letter case,
   * sets it false.
   */
  private boolean _overwrite = true;

  private FileConcept _file = null;

  // default values
  private int _requests = 1;
  private int _depth = 0;
  private ExpressionConcept _filter;
  private MapConcept _options;

  public URIHandler create(StringConcept url) {
    _url = url.toString();
    return this;
  }

  public LogicalConcept acceptsURI(StringConcept uri) {
    return ((URIHandlerDefinition) getConceptDefinition()).acceptsURI(uri);
  }

  /**
   * An absent key leaves its field at the earlier value. Afterwards the two limits are paired:
   * depth 2 alone sets requests to Integer.MAX_VALUE, requests 5 alone sets depth to
   * Integer.MAX_VALUE, and both are kept as given when both are set.
   */
  public LogicalConcept initialize(MapConcept options) {
    _options = options;
    // set action
    if (options.containsKey(new StringConcept("action")).getValue()) {
      String action = options.getValue(new StringConcept("action")).toTXT().toString();
      if (action.toLowerCase().equals("append"))
        _overwrite = false;
      else
        _overwrite = true;
    }
    // set count of requests to read over depth of a directory
    if (options.containsKey(new StringConcept("requests")).getValue()) {
      String requests = options.getValue(new StringConcept("requests")).toTXT().toString();
      // A non-numeric value throws NumberFormatException out of initialize.
      _requests = new Integer(requests);
    }
    // set regexp filtering
    if (options.containsKey(new StringConcept("filter")).getValue()) {
      // The cast throws ClassCastException unless the option holds an ExpressionConcept.
      _filter = (ExpressionConcept) options.getValue(new StringConcept("filter"));
    }
    // set depth to scan directories
    if (options.containsKey(new StringConcept("depth")).getValue()) {
      String depth = options.getValue(new StringConcept("depth")).toTXT().toString();
      _depth = new Integer(depth);
    }
    // if a depth is given, the number of requests is unlimited
    if (_depth > 0 && _requests == 1)
      _requests = Integer.MAX_VALUE;
    // if number of requests is increasing so directory scan enabled
    if (_requests > 1 && _depth == 0)
      _depth = Integer.MAX_VALUE;
    return new LogicalConcept(true);
  }

  public LogicalConcept openConnection() {
    _file = new FileConcept(_url);
    if (_file != null) {
      // In append mode the existing text is loaded now so setContent can add to it; a missing file
      // reads as an empty string.
      if (!_overwrite)
        _file.readContent();
      return new LogicalConcept(true);
    } else
      return new LogicalConcept(false);
  }

  public Concept getContent() {
    _file.readContent();

    // With default options the single FileConcept is returned, not a series.
    if (_requests == 1 && _depth == 0)
      return _file;

    Vector result = new Vector();
    result.add(_file);

    // scan directory for requests
    SeriesConcept links = _file.getLinks();
    // The list is also empty for a plain file, so a file yields a series holding only itself.
    if (links.getVector().size() == 0)
      return new SeriesConcept(result);

    int depth = _depth - 1;

    // read file links
    int cnt = 1;
    // The filter decides only what enters the result. tmpVector keeps every link, so directories
    // that the filter rejects are still scanned at the next level.
    Vector tmpVector = links.getVector();
    for (int i = 0; i < tmpVector.size(); i++) {
      // filter
      if (_filter == null || _filter.matches((StringConcept) tmpVector.elementAt(i)).getValue()) {
        FileConcept tmpFile = new FileConcept(((StringConcept) tmpVector.elementAt(i)).toString());
        tmpFile.readContent();
        result.add(tmpFile);
      }
    }

    // read deeper levels of files
    while (depth > 0 && cnt <= _requests) {
      // cnt is passed by value, so the caller adds the new level's size itself, or 1 for an empty
      // level, which keeps the count rising. When _requests is Integer.MAX_VALUE the cnt test
      // always holds and only depth ends the loop; for example, depth 2 gives the root, its
      // entries and the entries of its subdirectories.
      tmpVector = getDeepLinks(tmpVector, cnt);
      cnt += tmpVector.size() == 0 ? 1 : tmpVector.size();
      for (int i = 0; i < tmpVector.size(); i++) {
        // filter
        if (_filter == null || _filter.matches((StringConcept) tmpVector.elementAt(i)).getValue()) {
          FileConcept tmpFile = new FileConcept(((StringConcept) tmpVector.elementAt(i)).toString());
          tmpFile.readContent();
          result.add(tmpFile);
        }
      }
      depth--;
    }

    return new SeriesConcept(result);
  }

  /**
   * Collects the entries of every link that is not a plain file; for such a path that is not a
   * directory, the listing is empty. It stops once its local counter reaches _requests, so with
   * cnt 1 and _requests 5 at most four links are expanded.
   */
  protected Vector getDeepLinks(Vector links, int cnt) {
    Vector result = new Vector();
    for (int i = 0; i < links.size(); i++) {
      if (cnt >= _requests)
        return result;
      StringConcept uri = (StringConcept) links.elementAt(i);
      FileConcept tmpFile = new FileConcept(uri.toString());
      if (!tmpFile.isFile().getValue()) {
        result.addAll(tmpFile.getLinks().getVector());
      }
      cnt++;
    }
    return result;
  }

  public LogicalConcept setContent(Concept value) {
    // Append example: a file holding ab and a value of cd leave abcd in the content, and the whole
    // text is then rewritten to the file.
    if (_overwrite)
      _file.content.setElementValue(value.toTXT());
    else
      _file.content.setElementValue(new StringConcept(_file.content.getElementValue().toTXT().toString()
          + value.toTXT().toString()));
    return _file.writeContent();
  }

  public LogicalConcept closeConnection() {
    return new LogicalConcept(true);
  }

  public ConceptDefinition getConceptDefinition() {
    return FileHandlerDefinition.getReference();
  }

  public Object clone() {
    if (_url != null) {
      // A clone gets only the URL. Options and the open FileConcept are not carried over, so it
      // needs initialize and openConnection again.
      return new FileHandler(new StringConcept(_url));
    } else {
      return new FileHandler();
    }
  }

  public FileHandler() {
  }

  public FileHandler(StringConcept url) {
    _url = url.toString();
  }

}
