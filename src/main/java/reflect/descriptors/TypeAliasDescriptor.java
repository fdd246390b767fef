/*
 * An annotated element exposing a bound classifier, a bounds list and a reified flag.
 */
package reflect.descriptors;

import java.util.List;

public interface TypeAliasDescriptor extends kotlin.reflect.KAnnotatedElement {
    kotlin.reflect.KClassifier getBoundType();

    List getBounds();

    boolean isReified();
}
