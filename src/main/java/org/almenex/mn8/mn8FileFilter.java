package org.almenex.mn8;

import java.io.File;

public class mn8FileFilter implements java.io.FilenameFilter {
  private String _fileToBeLooked = null;
  
/**
* Method called when a File is being tested for existence en a listing
 * 
 */
  public boolean accept(File dir, String name)
  {
    // Matching is exact and case-insensitive because both sides are lowercased. A null name is
    // rejected.
    if (name!=null && name.toLowerCase().equals(_fileToBeLooked)) {  
      return true;
    }
    else {
      return false;
    }
  }


public mn8FileFilter(String fileName)
{
  super();
  // fileName must not be null.
  _fileToBeLooked = fileName.toLowerCase();
}


}
