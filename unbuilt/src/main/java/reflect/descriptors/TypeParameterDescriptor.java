package reflect.descriptors;

import java.util.List;

import kotlin.reflect.KVariance;

/**
 * Type parameter with a name, a list of upper bounds and a KVariance.
 */
public interface TypeParameterDescriptor extends TypeClassifier {
    String getName();

    List getUpperBounds();

    KVariance getVariance();
}
