package reflect.descriptors;

import core.AnnotatedDeclaration;

/**
 * Function member with modifier flags. isSuspend overrides a declaration from a supertype.
 */
public interface FunctionDescriptor extends CallableMember, AnnotatedDeclaration {
    boolean isInfix();

    boolean isExternal();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
