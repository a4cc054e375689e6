package org.almenex.mn8.util;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Command line parser. The options are given as one string, e.g. "-d;--debug;-c:;" with ";" as
 * separator. An option ending in ":" takes the next argument as its value and is looked up under
 * its full name ("-c:").
 */
public class ArgParser {
	/**
	 * Option name (without a trailing ":") to its full spec name.
	 */
	private Hashtable _options = new Hashtable();

	/**
	 * Full spec name to the value found: "" for a flag, the argument for a ":" option.
	 */
	private Hashtable _values = new Hashtable();

	/**
	 * The arguments that are not options, in order. The same Vector is returned every time.
	 */
	private Vector _unparsed = new Vector();

	public ArgParser(String spec, String separator) {
		StringTokenizer st = new StringTokenizer(spec, separator);
		String option;
		while (st.hasMoreTokens()) {
			option = st.nextToken();
			if (option.endsWith(":")) {
				_options.put(option.substring(0, option.length() - 1), option);
			} else {
				_options.put(option, option);
			}
		}
	}

	/**
	 * Options are matched exactly, so "-v" and "-V" differ. The first argument that does not start
	 * with "-" ends the options: it and everything after it are unparsed. Returns false for an
	 * unknown option or a ":" option without its value.
	 */
	public boolean parse(String[] argv) {
		String option;
		for (int i = 0; i < argv.length; i++) {
			if (!argv[i].startsWith("-")) {
				for (int j = i; j < argv.length; j++) {
					_unparsed.add(argv[j]);
				}
				return true;
			}
			option = (String) _options.get(argv[i]);
			if (option == null) {
				return false;
			}
			if (option.endsWith(":")) {
				if (i + 1 >= argv.length) {
					return false;
				}
				_values.put(option, argv[++i]);
			} else {
				_values.put(option, "");
			}
		}
		return true;
	}

	/**
	 * Returns null when the option was not given, "" for a flag that was given and the value for an
	 * option such as "-c:".
	 */
	public String getValue(String key) {
		return (String) _values.get(key);
	}

	public Vector getUnparsedArg() {
		return _unparsed;
	}
}
