/*
 * Describes a declaration through its container, two name strings, three boolean flags, an
 * equivalence check and a redeclared hashCode.
 */
package reflect.descriptors;

public interface MemberDescriptor extends kotlin.reflect.KDeclarationContainer, kotlin.reflect.KAnnotatedElement, kotlin.reflect.KClassifier {
    @Override
    int hashCode();

    boolean isAbstract();

    boolean isExpect();

    boolean isExternalDeclaration();

    Object getContainer();

    boolean isEquivalentTo(Object other);

    String getFqName();

    String getSourceName();
}
