package org.almenex.mn8.protocol.http;

/**
 * This class holds one HTTP cookie as read from a browser's cookie file. All fields are text:
 * expires is in milliseconds since 1970, secure is "TRUE" or "FALSE".
 */
public class Cookie {

  private String name;
  private String value;
  private String domain;
  private String path;
  private String expires;
  private String secure;

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public String getDomain() {
    return domain;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  public void setExpires(String expires) {
    this.expires = expires;
  }

  public String getExpires() {
    return expires;
  }

  public void setSecure(String secure) {
    this.secure = secure;
  }

  public String getSecure() {
    return secure;
  }

  /**
   * Returns the servlet API cookie with the name, value, domain and path; the cookies sent this
   * way (CookieConcept's) carry no expiry or secure flag.
   */
  public javax.servlet.http.Cookie getJavaCookie() {

    javax.servlet.http.Cookie cookie = new javax.servlet.http.Cookie( name, value );
    if( domain != null ) cookie.setDomain( domain );
    if( path != null ) cookie.setPath( path );
    return cookie;
  }
}
