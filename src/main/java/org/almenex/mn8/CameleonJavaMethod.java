/*
 * Wraps a Java method so that each call runs on a cameleon sub-concept of the receiver instead of
 * the receiver itself. The sub-concept is chosen by a stored position and, unlike the field
 * wrappers, no concept type check is made before switching. The constructor copies name, static
 * flag, declaring concept, parameter and return types, reflected method and Java signature from an
 * existing method.
 */
package org.almenex.mn8;

import org.almenex.mn8.concepts.SeriesConcept;

public class CameleonJavaMethod extends mn8JavaMethod {
    ///////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////
    private int _cameleonConceptPosition;

    //should be a conceptDefinition now
    private String _conceptType = null;

    ///////////////////////////////////////////////////////////////
    // Methods for class mn8JavaMethod
    ///////////////////////////////////////////////////////////////

    public Concept invoke(Concept on, SeriesConcept parameters) {
        // on must be an mn8Concept, or the cast throws ClassCastException.
        Concept cameleon
            = ((mn8Concept) on).getCameleonConcept(_cameleonConceptPosition);
        // Only the receiver is replaced; the parameters go to the inherited invoke unchanged.
        return super.invoke(cameleon, parameters);
    }

    ///////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////
    public CameleonJavaMethod() {
    }

    /**
     * it must be an mn8JavaMethod, since its name, reflected method and Java signature are read
     * through casts to that class.
     */
    public CameleonJavaMethod(String conceptType, int position, mn8Method it) {
        _conceptType = conceptType;
        _cameleonConceptPosition = position;
        name = ((mn8JavaMethod) it).name;

        this._isStatic = it.isStatic().getValue();
        this._declaringConcept = it.getDeclaringConcept().toString();
        this._paramTypes = it.getParameterTypes().getVector();
        this._method = ((mn8JavaMethod) it).getMethod();
        this._returnType = it.getReturnType().toString();
        this._javaSignature = ((mn8JavaMethod) it)._javaSignature;
    }
}
