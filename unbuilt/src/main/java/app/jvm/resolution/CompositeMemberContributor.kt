/*
 * Combines several member contributors into one by forwarding every call to each inner contributor
 * in list order. The collect methods pass the same result collection along, so each contributor
 * appends to what the earlier ones added. The name methods join the lists each contributor returns
 * into a new list. Nothing is removed, so a name given by two contributors appears twice, and an
 * empty inner list yields no members and empty name lists.
 */
package app.jvm.resolution

import e7.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.d_2

class CompositeMemberContributor(private val inner: List<MemberContributor>) : MemberContributor {
    override fun collectFunctions(ctx: d_2, thisDescriptor: ClassDescriptor, result: MutableList<Any?>) {
        inner.forEach { it.collectFunctions(ctx, thisDescriptor, result) }
    }

    override fun collectFunctionsByName(ctx: d_2, thisDescriptor: ClassDescriptor, name: Name, result: MutableList<Any?>) {
        inner.forEach { it.collectFunctionsByName(ctx, thisDescriptor, name, result) }
    }

    override fun collectProperties(ctx: d_2, thisDescriptor: ClassDescriptor, name: Name, result: MutableCollection<Any?>) {
        inner.forEach { it.collectProperties(ctx, thisDescriptor, name, result) }
    }

    override fun collectPropertiesByName(ctx: d_2, thisDescriptor: ClassDescriptor, name: Name, result: MutableCollection<Any?>) {
        inner.forEach { it.collectPropertiesByName(ctx, thisDescriptor, name, result) }
    }

    override fun getFunctionNames(ctx: d_2, thisDescriptor: ClassDescriptor): List<Name> {
        val res = arrayListOf<Name>()
        inner.forEach { res.addAll(it.getFunctionNames(ctx, thisDescriptor)) }
        return res
    }

    override fun getPropertyNames(ctx: d_2, thisDescriptor: ClassDescriptor): List<Name> {
        val res = arrayListOf<Name>()
        inner.forEach { res.addAll(it.getPropertyNames(ctx, thisDescriptor)) }
        return res
    }

    override fun getNestedClassNames(ctx: d_2, thisDescriptor: ClassDescriptor): List<Name> {
        val res = arrayListOf<Name>()
        inner.forEach { res.addAll(it.getNestedClassNames(ctx, thisDescriptor)) }
        return res
    }

}
