/*
 * A type parameter classifier with a name, an upper bounds list and a variance.
 */
package reflect.descriptors;

import java.util.List;

import kotlin.reflect.KVariance;

public interface TypeParameterDescriptor extends kotlin.reflect.KClassifier {
    String getName();

    List getUpperBounds();

    KVariance getVariance();
}
