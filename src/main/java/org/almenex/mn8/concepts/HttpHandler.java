package org.almenex.mn8.concepts;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;

/**
 * Implements <code>URIHandler</code> operations for http: URLs. getContent fetches the page
 * (GET), setContent sends a value's text (POST, or the "method" option).
 */
public class HttpHandler extends URIHandler {

  private String _url = null;
  private String _method = null;

  private HttpURLConnection _connection = null;

  /**
   * Only stores the URL; the connection is made in openConnection.
   */
  public URIHandler create(StringConcept url) {
    _url = url.toString();
    return this;
  }

  /**
   * The "method" option sets the request method, e.g. PUT.
   */
  public LogicalConcept initialize(MapConcept options) {
    if (options.containsKey(new StringConcept("method")).getValue())
      _method = options.getValue(new StringConcept("method")).toTXT().toString().toUpperCase();
    return new LogicalConcept(true);
  }

  public LogicalConcept openConnection() {
    try {
      _connection = (HttpURLConnection) new URL(_url).openConnection();
      return new LogicalConcept(true);
    } catch (IOException ex) {
      new ErrorConcept("error", "badURL", ex.getMessage());
      return new LogicalConcept(false);
    }
  }

  /**
   * Returns the page as a String, decoded with the charset of its content type (UTF-8 when none
   * is given). A failed request raises an error and gives "".
   */
  public Concept getContent() {
    try {
      if (_method != null)
        _connection.setRequestMethod(_method);
      InputStream is = _connection.getInputStream();
      byte[] bytes = is.readAllBytes();
      is.close();

      String charset = "UTF-8";
      String type = _connection.getContentType();
      if (type != null && type.toLowerCase().indexOf("charset=") != -1)
        charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).replace('"', ' ').trim();
      return new StringConcept(new String(bytes, charset));
    } catch (IOException ex) {
      new ErrorConcept("error", "connectionFailed", ex.getMessage());
      return new StringConcept("");
    }
  }

  /**
   * Sends the value's text as the request body, in UTF-8. True when the server answers 2xx.
   */
  public LogicalConcept setContent(Concept value) {
    try {
      _connection.setRequestMethod(_method == null ? "POST" : _method);
      _connection.setDoOutput(true);
      OutputStream os = _connection.getOutputStream();
      os.write(value.toTXT().toString().getBytes("UTF-8"));
      os.close();
      int code = _connection.getResponseCode();
      if (code / 100 == 2)
        return new LogicalConcept(true);
      new ErrorConcept("error", "sendFailed", code + " " + _connection.getResponseMessage());
      return new LogicalConcept(false);
    } catch (IOException ex) {
      new ErrorConcept("error", "sendFailed", ex.getMessage());
      return new LogicalConcept(false);
    }
  }

  public LogicalConcept closeConnection() {
    if (_connection != null)
      _connection.disconnect();
    return new LogicalConcept(true);
  }

  public ConceptDefinition getConceptDefinition() {
    return HttpHandlerDefinition.getReference();
  }

  /**
   * The copy keeps only the URL, like the other handlers.
   */
  public Object clone() {
    if (_url != null) {
      return new HttpHandler(new StringConcept(_url));
    } else {
      return new HttpHandler();
    }
  }

  public HttpHandler() {
  }

  public HttpHandler(StringConcept url) {
    _url = url.toString();
  }

}
