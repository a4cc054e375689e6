package org.almenex.mn8.protocol.http;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the stored form files of one host, named "host[n].xml".
 */
public class DomainNameFilter implements FilenameFilter {

  private String host;

  public boolean accept(File dir, String name) {

    return name.startsWith( host + "[" ) && name.endsWith( "].xml" );
  }

  public DomainNameFilter(String host) {

    this.host = host;
  }
}
