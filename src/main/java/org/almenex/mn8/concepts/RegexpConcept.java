/*
 * Holds a compiled Perl-5 regular expression from the Apache ORO library and exposes matching
 * against StringConcept text to mn8 scripts. The pattern is set by create, the pattern constructor
 * or setPattern. Each matching method then creates its own Perl5Matcher and uses the shared
 * _pattern.
 */
package org.almenex.mn8.concepts;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.almenex.mn8.ConceptDefinition;

public class RegexpConcept extends ExpressionConcept {

	private Pattern _pattern = null;

	/**
	 * Compiles with default options; a bad pattern throws MalformedPatternException before
	 * assignment, leaving the old pattern in place.
	 */
	public ExpressionConcept create(StringConcept pattern) throws MalformedPatternException {
		_pattern = new Perl5Compiler().compile(pattern.toString());
		return this;
	}

	public RegexpConcept() {
	}

	public RegexpConcept(StringConcept pattern) throws MalformedPatternException {
		_pattern = new Perl5Compiler().compile(pattern.toString());
	}

	public void setPattern(StringConcept pattern) throws MalformedPatternException {
		_pattern = new Perl5Compiler().compile(pattern.toString());
	}

	/**
	 * With no pattern set, returns an empty StringConcept instead of null.
	 */
	public StringConcept getPattern() {
		if (_pattern == null) {
			return new StringConcept();
		} else {
			return new StringConcept(_pattern.getPattern());
		}
	}

	/**
	 * matches requires the whole string to fit the pattern, whereas contains accepts a match
	 * anywhere in it.
	 */
	public LogicalConcept matches(StringConcept string) {
		Perl5Matcher matcher = new Perl5Matcher();
		return new LogicalConcept(matcher.matches(string.toString(), _pattern));
	}

	public LogicalConcept contains(StringConcept string) {
		Perl5Matcher matcher = new Perl5Matcher();
		return new LogicalConcept(matcher.contains(string.toString(), _pattern));
	}

	public SeriesConcept getMatches(StringConcept string) {
		SeriesConcept result = new SeriesConcept();
		// PatternMatcherInput keeps the offset after each match, so every contains call in the
		// loop resumes where the previous match ended.
		PatternMatcherInput input = new PatternMatcherInput(string.toString());
		Perl5Matcher matcher = new Perl5Matcher();
		MatchResult tmpResult = null;
		while (matcher.contains(input, _pattern)) {
			tmpResult = matcher.getMatch();
			// groups() counts group 0, the whole match. With two or more capture groups, each
			// match adds a nested series of its non-null groups; with exactly one, it adds that
			// group's text alone; with none, nothing is added. For example, "(a)(b)" on "abab"
			// yields two series, each holding "a" and "b".
			if (tmpResult.groups() > 2) {
				SeriesConcept tempRes = new SeriesConcept();
				for (int i = 1; i < tmpResult.groups(); i++) {
					if (tmpResult.group(i) != null) {
						tempRes.add(new StringConcept(tmpResult.group(i)));
					}
				}
				result.add(tempRes);
			} else if (tmpResult.groups() == 2) {
				if (tmpResult.group(1) != null) {
					result.add(new StringConcept(tmpResult.group(1)));
				}
			}
		}
		return result;
	}

	public StringConcept toTXT() {
		return getPattern();
	}

	public Object clone() {
		try {
			if (_pattern != null) {
				// Recompiles from the pattern text rather than sharing the compiled object.
				return new RegexpConcept(getPattern());
			} else {
				return new RegexpConcept();
			}
		} catch (MalformedPatternException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public ConceptDefinition getConceptDefinition() {
		return RegexpDefinition.getReference();
	}
}
