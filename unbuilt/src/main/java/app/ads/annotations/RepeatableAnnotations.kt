/*
 * Builds a set of annotation class ids from JvmAnnotationNames entries and checks a class's
 * annotations for one specific id. hasMatchingAnnotation passes a visitor to klass.c and records
 * whether any annotation id it receives equals s_2.a().
 */
package app.ads.annotations

import e7.b_2

import kotlin.reflect.jvm.internal.impl.descriptors.S_2
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.java.s_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.p_2

object RepeatableAnnotations {

    val repeatableAnnotationId: b_2 =
        b_2.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)
    /**
     * The LinkedHashSet keeps the listed order and holds only one copy of equal ids.
     */
    val annotationClassIds: Set<b_2> = listOf(
        JvmAnnotationNames.a,
        JvmAnnotationNames.k,
        JvmAnnotationNames.l,
        JvmAnnotationNames.d,
        JvmAnnotationNames.f,
        JvmAnnotationNames.i
    ).mapTo(LinkedHashSet()) {
        b_2.topLevel(it)
    }

    /**
     * Returns whether [klass] has a class annotation whose id equals `s_2.a()`.
     */
    fun hasMatchingAnnotation(klass: p_2): Boolean {
        // The visitor only ever sets this flag, so one matching annotation among many gives true,
        // and a class with none gives false.
        var hitRepeatableAnnotation = false
        klass.c(
            object : p_2.c_2 {
                override fun a() {}

                override fun c(classId: b_2, source: S_2): p_2.a_2? {
                    if (classId == s_2.a()) {
                        hitRepeatableAnnotation = true
                    }
                    return null
                }
            }, null
        )
        return hitRepeatableAnnotation
    }

}
