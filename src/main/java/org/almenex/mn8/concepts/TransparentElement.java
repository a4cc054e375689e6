package org.almenex.mn8.concepts;

/**
 * An element that is not rendered as a tag of its own: its value, typically a series of
 * repeated elements, stands in its place.
 *
 */
public class TransparentElement extends ElementConcept {
}
