package app.selvoro

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.KotlinType

interface ClassIdTypeMapper {

    /**
     * Maps the computed type of the class with the given classId.
     *
     * @param classId The classId of the class from which the type is provided.
     * @param computedType The computed type.
     * @return The provided type or a mapped type.
     */
    fun mapType(classId: ClassId, computedType: KotlinType): KotlinType

    /**
     * Default mapper: returns computedType unchanged for every classId.
     */
    object IdentityTypeMapper : ClassIdTypeMapper {
        override fun mapType(classId: ClassId, computedType: KotlinType) = computedType
    }
}
