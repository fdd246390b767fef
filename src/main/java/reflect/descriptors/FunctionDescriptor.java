/*
 * Declares modifier flags for a callable function: infix, external, inline, operator and suspend.
 */
package reflect.descriptors;


public interface FunctionDescriptor extends kotlin.reflect.KCallable, kotlin.Function {
    boolean isInfix();

    boolean isExternal();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
