package org.almenex.mn8.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * This class is a base class for all mn8 Main Class handling help 
 * information etc,. 
 *
 */
public class CLIHelper 
{
	/**
	 * the messages file
	 */
	
	private static final String MESSAGES_RESOURCE_FILE = "conf/res/mn8messages.properties";
	
	/**
	 * if true forces program arguments to display help
	 */
	
	protected boolean help = false;
	
	/**
	 * String holding all of the optional arguments.
	 * Allows optional arguments to be formatted wherever the 
	 * operations are actually defined
	 */
	
	protected final String opArg = "-?;--help;";

	/** Default constructor for CLIHelper
	 * 
	 */
	protected CLIHelper() 
	{
		super();
	}
	
	/**
	 * Gets an input stream to the given resource, resolved relative
	 * to the org.almenex.mn8.Main class.
	 * @param fileName  the resource name
	 * @return the resource stream, or null if it is not found.  
	 */
	private final InputStream getInputStream(String fileName)
		throws Exception
	{
		// Resources resolve through this class, so a name without a leading slash is looked up in
		// the org.almenex.mn8 package.
		Class cls = Class.forName("org.almenex.mn8.Main");
		
		return cls.getResourceAsStream(fileName);
	}
	
	/**
	 * Returns a help/usage string read from the given resource.
	 * 
	 * @param fileName  the help resource to read
	 */
	protected String getUsage(String fileName)
	{
		StringBuffer sb = new StringBuffer();
		String s;
		BufferedReader reader = null;
		
		try
		{
			// A missing resource gives a null stream, which fails here and lands in the catch
			// below with an empty result.
			reader = new BufferedReader(new InputStreamReader(getInputStream(fileName)));
			while( (s=reader.readLine()) != null) 
			{
				// Every line, including the last, ends with "\n".
				sb.append(s+"\n");
			}
			reader.close();
		}
		catch(Exception e)
		{
			System.err.println("Unable to load help file : " + fileName);
		}
		
		return sb.toString();
	}
	/**
	 * Will return a String array of whitespace separated tokens 
	 * from the String passed to it. Quotes and apostrophes are 
	 * replaced by spaces before tokenizing.
	 * 
	 * @param str  String that will be converted to an array
	 */
	protected String[] getArguments (final String str)
	{
		// Quotes become spaces, so a quoted phrase splits into separate tokens; e.g. a "b c" gives
		// a, b and c.
		StringTokenizer st = new StringTokenizer(str.replace('"', ' ')
												 .replace('\'', ' '));
		String[] arg = new String[st.countTokens()];
		int count = 0;
		
		while(st.hasMoreTokens())
		{
			arg[count++] = st.nextToken();
		}
		return arg;
	}
		
	/**
	 * Scans the list for display options only
	 * 
	 * @param argp  the program arguments
	 */
	protected void setArgs(final ArgParser argp)
	{
		// Either option sets help; the second lookup runs only when "-?" is absent.
		if(argp.getValue("-?")!=null
			|| argp.getValue("--help")!=null)
		{
			help = true;
		}
	}
	
	/**
	 * Public method that is actually called by the driver to return a string to be displayed
	 * 
	 * @param usage  a passed in usage string
	 */

	protected String validate(final String usage)
	{	
		// Returns the empty string unless setArgs saw a help option.
		if(help)
		{
			return usage;
		}
		
		return "";
	}
}
