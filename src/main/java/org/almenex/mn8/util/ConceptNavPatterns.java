package org.almenex.mn8.util;

/**
  * ConceptNavPatterns is a class containing pattern methods for 
  * parsing node path names in the conceptual tree. 
  *
  */
public class ConceptNavPatterns 
{
  /** isAbsolutePath returns true or false depending on whether the 
    * path passed to it is absolute. 
    * Absolute path starts with '/' character
    */
  public static boolean isAbsolutePath(String path)
	{
		// A null path is not absolute, so isRelativePath reports it as relative.
		if (path == null)
			return false;
				
		if (path.indexOf("/") == 0)
			return true;
			
		return false;
  }
 
  /** isRelativePath returns true or false depending on whether the 
    * path passed to it is relative. A relative path does not begin
    * with a '/' character
    * Absolute path starts with '/' character
    */
  public static boolean isRelativePath(String path)
  {
  	return !isAbsolutePath(path);
  }
  

/** isAttribute returns true if pathItem is an attribute, false if not. 
  * Attribute is a node name that begins with a "@" sign. optionally preceded with slash "/"
  * */
  public static boolean isAttribute(String pathItem)
  {
  	// Both "@id" and "/@id" count as attributes.
  	if ((pathItem.indexOf("@") == 0) || (pathItem.indexOf("/@") == 0))
  		return true;
  	else 
  		return false;
  }
  
/** getAttributeName returns an attrbiute name without the "@" sign.
  */
  public static String getAttributeName(String pathItem)
  {
  	// Returns null for an item that is not an attribute.
  	if (pathItem.startsWith("/@"))
  		return pathItem.substring(2);
  	else if (pathItem.startsWith("@"))
  		return pathItem.substring(1);
  	else
  		return null;
  }
  

  
/** getElementName returns an element name without the starting "/"
  */
  public static String getElementName(String pathItem)
  {
  	if (pathItem.startsWith("/"))
  		return pathItem.substring(1);
  	else 
  		return pathItem;
  }
  
  /** getFirstItem returns first path item from the string containing the
    * path
    * If more than one item is in the path list the method will return
    * everything from the beginning of the item upto and not including 
    * the first slash "/" or "@" sign that preceedes the next item. 
    * If only one item is in the path list the method will return the whole 
    * path. 
    * If an empty path is passed to the method it will return an empty string
    */
  public static String getFirstItem(String path)
  {
	// Skips the character that starts the first item, so its own "/" or "@" is not taken as its
	// end.
	int startIdx = 1;
	
	if (path.startsWith("/@"))
	{
		// "/@" opens an attribute item, so both characters are skipped.
		startIdx = 2;
	}

	// The -1 check is needed since a missing "/" would compare lower than any "@" index. For
	// "/a/b@c" the "/" at 2 precedes the "@" at 4, giving "/a".
	if ((path.indexOf("/", startIdx) < path.indexOf("@", startIdx) 
		&& path.indexOf("/", startIdx) != -1)
	)
	{
		return path.substring(0, path.indexOf("/", startIdx));
	}
	else if (path.indexOf("@", startIdx) != -1)
	{
		return path.substring(0, path.indexOf("@", startIdx));
	}
	else if (path.indexOf("/", startIdx) != -1)
	{
		return path.substring(0, path.indexOf("/", startIdx));
	}
	else
	return path;
  }
  
 /** getRemainingItems returns remaining path items from the string containing 
   * the path, that is everything after the first item.
   * If only one item is in the path list the method will return null.
   */
  public static String getRemainingItems(String path)
  {
  	String firstItem = getFirstItem(path);
  	
  	// The remainder keeps its leading separator, e.g. "/a/b@c" yields "/b@c".
  	if (firstItem.length() == path.length())
  		return null;
  	else
  		return path.substring(firstItem.length());
  
  }
}
