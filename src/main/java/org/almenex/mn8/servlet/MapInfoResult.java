package org.almenex.mn8.servlet;

import org.almenex.mn8.concepts.SeriesConcept;

/**
 * One match of mn8RequestMapper: the pattern that matched, the concept it maps to and the
 * parameters given for it in the map file.
 */
public class MapInfoResult {

	public String mappedPath = null;

	public String conceptName = null;

	public SeriesConcept conceptParams = null;
    }
