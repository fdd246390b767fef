package reflect.descriptors;

import java.util.List;

/**
 * Annotated declaration exposing a bound classifier, a list of bounds and a reified flag.
 */
public interface TypeAliasDescriptor extends Annotated {
    TypeClassifier getBoundType();

    List getBounds();

    boolean isReified();
}
