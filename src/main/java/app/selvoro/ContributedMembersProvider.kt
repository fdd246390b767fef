/*
 * Declares a source of extra constructors, functions and nested classes for a class descriptor,
 * each returned as an untyped collection. EmptyContributedMembers is the implementation that
 * contributes nothing.
 */
package app.selvoro

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

interface ContributedMembersProvider {
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<*>

    fun getFunctions(classDescriptor: ClassDescriptor): Collection<*>

    fun getNestedClasses(classDescriptor: ClassDescriptor): Collection<*>

    fun getFunctionsByName(name: Name, classDescriptor: ClassDescriptor): Collection<*>

    /**
     * Every lookup returns an empty list whatever the class or name, so callers can use this
     * object where no members are contributed.
     */
    object EmptyContributedMembers : ContributedMembersProvider {
        override fun getConstructors(classDescriptor: ClassDescriptor) = emptyList<Any?>()
        override fun getFunctions(classDescriptor: ClassDescriptor) = emptyList<Any?>()
        override fun getNestedClasses(classDescriptor: ClassDescriptor) = emptyList<Any?>()
        override fun getFunctionsByName(name: Name, classDescriptor: ClassDescriptor) =
            emptyList<Any?>()
    }
}
