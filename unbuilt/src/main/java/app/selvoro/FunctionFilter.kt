/*
 * Decides, one function at a time, whether a function of a class is accepted. AcceptAllFilter
 * accepts every function, and NotAnnotatedFilter rejects functions that carry ExcludedAnnotation.
 */
package app.selvoro

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor

interface FunctionFilter {
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: FunctionDescriptor): Boolean

    object AcceptAllFilter : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: FunctionDescriptor) =
            true;
    }

    object NotAnnotatedFilter : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: FunctionDescriptor) =
            !functionDescriptor.annotations.hasAnnotation(ExcludedAnnotation.fqName)
    }
}
