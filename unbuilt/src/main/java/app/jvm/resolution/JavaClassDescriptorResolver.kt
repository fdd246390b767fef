/*
 * Resolves a Java class to a class descriptor, or to null when no step finds one. Nested classes
 * recurse through their outer classes, so a chain of nesting resolves from the outermost class
 * inward. Other classes come from the first package fragment returned for the parent of fqName.
 */
package app.jvm.resolution

import a7.JavaClass
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind

class JavaClassDescriptorResolver(
        val packageFragmentProvider: LazyJavaPackageFragmentProvider,
        private val javaResolverCache: JavaResolverCache) {

    fun resolveDescriptor(javaClass: JavaClass): ClassDescriptor? {
        // source classes are taken from the resolver cache
        val fqName = javaClass.e()
        if (fqName != null && javaClass.K() == LightClassOriginKind.SOURCE)
            return javaResolverCache.d(fqName)

        // nested classes are looked up in the scope of their outer class
        val outerClass = javaClass.k()
        if (outerClass != null) {
            // The as? cast gives null when the outer class is unresolved or the member found is
            // not a class descriptor.
            return resolveDescriptor(outerClass)?.O()?.e(javaClass.name, NoLookupLocation.FROM_JAVA_LOADER) as? ClassDescriptor
        }

        // A top-level class without fqName cannot be located in a package.
        if (fqName == null)
            return null

        val packageClassId = fqName.parent()

        val fragments = packageFragmentProvider.a(packageClassId)
        val fragment = fragments.firstOrNull() as LazyJavaPackageFragment?

        return fragment?.I0(javaClass)
    }
}
