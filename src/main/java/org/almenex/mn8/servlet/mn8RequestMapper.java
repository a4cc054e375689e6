/*
 * Loads an XML map of request paths to concepts and answers which concept a request path should
 * run. parseMapInfo has the nested SAX handler read the file into three parallel vectors: path
 * regex, concept name and parameter series. If the three are equally long, it compiles each path
 * as a Perl5 regex into arrays that share one index. getMatch scans those arrays in file order,
 * and printDebugInfo lists them to standard error. Until a map loads, the arrays stay null and
 * getMatch returns null.
 */
package org.almenex.mn8.servlet;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.almenex.mn8.Helper;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class mn8RequestMapper {

	/**
	 * Index i of this array, _conceptNames and _conceptParams together forms one mapping; a slot
	 * stays null when its path did not compile.
	 */
	protected Pattern _pathExpressions[] = null;

	protected String _conceptNames[] = null;

	protected SeriesConcept _conceptParams[] = null;

	protected Perl5Matcher _matcher = new Perl5Matcher();

	/**
	 * The arrays are replaced only when the parser yields equally many paths, concept names and
	 * parameter series. With, say, 3 paths and 2 recorded concepts, whatever arrays existed
	 * before, or null, remain.
	 */
	public void parseMapInfo(File mapInfo) {

		MapInfoParser mapParser = new MapInfoParser(this, mapInfo);

		if (mapParser.conceptName != null && mapParser.conceptParams != null
				&& mapParser.pathInfo != null &&
				mapParser.conceptParams.size() == mapParser.conceptName.size() && mapParser.conceptName.size() == mapParser.pathInfo.size()) {
			_pathExpressions = new Pattern[mapParser.pathInfo.size()];
			_conceptNames = new String[mapParser.pathInfo.size()];
			_conceptParams = new SeriesConcept[mapParser.pathInfo.size()];

			Perl5Compiler compiler = new Perl5Compiler();

			// A path that fails to compile only prints its error, leaving its slot null in all
			// three arrays; later paths are still compiled.
			for (int i = 0; i < mapParser.pathInfo.size(); i++) {
				try {
					_pathExpressions[i] = compiler.compile((String)mapParser.pathInfo.elementAt(i));
					_conceptNames[i] = (String)mapParser.conceptName.elementAt(i);
					_conceptParams[i] = (SeriesConcept)mapParser.conceptParams.elementAt(i);
				} catch (MalformedPatternException mex) {
					mex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the first mapping whose pattern matches the trimmed uri, so earlier entries in the
	 * file win over later ones. Returns null when no map was loaded or nothing matches. A path that
	 * did not compile matches nothing. Synchronized, as request threads share the one matcher.
	 */
	public synchronized MapInfoResult getMatch(String uri) {
		// match pathExpressions to uri return Concept Name and Concept Param
		if (_pathExpressions == null) {
			return null;
		}
		for (int i = 0; i < _pathExpressions.length; i++) {
			// matches() needs the whole trimmed uri to fit the pattern: /shop/.* accepts
			// "/shop/cart " but not "/x/shop/cart".
			if (_pathExpressions[i] != null && _matcher.matches(uri.trim(), _pathExpressions[i])) {
				MapInfoResult result = new MapInfoResult();
				result.mappedPath = _pathExpressions[i].getPattern();
				result.conceptName = _conceptNames[i];
				result.conceptParams = _conceptParams[i];
				return result;
			}
		}
		return null;
	}

	public void printDebugInfo() {
		System.err.println("MN8 Servlet : Map Info ");
		if (_pathExpressions != null && _conceptNames != null
				&& _conceptParams != null) {
			for (int i = 0; i < _pathExpressions.length; i++) {
				if (_pathExpressions[i] == null)
					continue;
				System.err.println("\t"+i + ".) " + _pathExpressions[i].getPattern() + " -> "
						+ _conceptNames[i]);
				Vector params = _conceptParams[i].getVector();
				System.err.println("\t\t With the parameters:");

				for (int j = 0; j < params.size(); j++) {
					System.err.println("\t\t"
							+ params.elementAt(j).toString());
				}
			}
		}
	}

	/**
	 * SAX handler whose constructor parses the file, so once it returns the public vectors are
	 * filled in document order, or hold what was read before a failure.
	 */
	static class MapInfoParser extends DefaultHandler {
		public Vector pathInfo;

		public Vector conceptName;

		public Vector conceptParams;

		private String _conceptName;

		private SeriesConcept _conceptParams;

		private boolean _isPath;

		private boolean _isParam;

		private StringBuffer _value;

		private final mn8RequestMapper requestMapper;

		public void startElement(String uri, String name, String qname,
				Attributes attr) throws SAXException {

			if (qname.equalsIgnoreCase("path")) {
				_isPath = true;
			}

			if (qname.equalsIgnoreCase("parameters")) {
				_conceptParams = new SeriesConcept();
			}

			// Only the first attribute counts: it must be name or path, in any case, with a
			// non-empty value. Otherwise the concept is not recorded at its end tag, and the
			// vectors end up with different lengths.
			if (qname.equalsIgnoreCase("concept")) {
				if (attr
						.getLength() >= 1 && (attr.getQName(0).toLowerCase().equals("name")) && (attr
						.getValue(0) != null && !attr.getValue(0).equals(""))) {
                    _conceptName = attr.getValue(0);
				} else if (attr.getLength() >= 1
						&& (attr.getQName(0).toLowerCase().equals("path"))
						&& (attr.getValue(0) != null
						&& !attr.getValue(0).equals(""))) {
					_conceptName = attr.getValue(0);
				}
			}

		}

		/**
		 * Whitespace-only chunks are dropped, so indentation between tags never reaches _value; a
		 * chunk with text is kept whole, spaces included.
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (_value == null)
				_value = new StringBuffer();
			String str = new String(ch, start, length);
			if (str.trim().length() > 0)
				_value.append(str);
		}

		public void endElement(String uri, String name, String qname)
				throws SAXException {
			if (name.equalsIgnoreCase("path") || qname.equalsIgnoreCase("path")) {
				// The buffer is reset so the next element starts with empty text; an empty element gives "".
				pathInfo.add(_value == null ? "" : _value.toString().trim());
				_value = null;
			}

			if (name.equalsIgnoreCase("param") || qname.equalsIgnoreCase("param")) {
				// Param text is passed to Helper.fillWithValues untrimmed; the series it joins was
				// created by the enclosing parameters start tag.
				_conceptParams.add(new StringConcept(Helper.fillWithValues(_value == null ? "" : _value.toString())));
				_value = null;
			}

			if ((name.equalsIgnoreCase("concept") || qname.equalsIgnoreCase("concept"))
					&& _conceptName != null) {
				// A concept without parameters still gets an empty series, keeping conceptParams
				// as long as conceptName.
				if (_conceptParams == null) {
					_conceptParams = new SeriesConcept();
				}
				conceptName.add(_conceptName);
				conceptParams.add(_conceptParams);
				_conceptParams = null;
				_conceptName = null;
			}
		}

		/**
		 * Error handler that rethrows parse errors
		 */
		public void error(SAXParseException spe) throws SAXParseException {
			throw spe;
		}

		public MapInfoParser(mn8RequestMapper mapper, File mapInfoFile) {
			requestMapper = mapper;
			_isPath = false;
			_isParam = false;
			_value = null;
			pathInfo = new Vector();
			conceptName = new Vector();
			conceptParams = new Vector();

			FileReader reader = null;
			try {
				SAXParserFactory sxParserFactory = SAXParserFactory
						.newInstance();
				// External general and parameter entities are switched off, so entity declarations
				// in the map do not make the parser read other resources.
				sxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser sxParser = sxParserFactory.newSAXParser();
				XMLReader sxReader = sxParser.getXMLReader();
				sxReader.setContentHandler(this);
				reader = new FileReader(mapInfoFile);
				// A parse or read failure is printed, and the constructor returns normally with
				// the vectors as far as they got.
				sxReader.parse(new InputSource(reader));
			} catch (ParserConfigurationException pce) {
				pce.printStackTrace();
			} catch (SAXException saxe) {
				saxe.printStackTrace();
			} catch (IOException iox) {
				iox.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException iox) {
						iox.printStackTrace();
					}
				}
			}
		}
	}
}
