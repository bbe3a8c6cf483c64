package renvotix

import java.lang.reflect.Type
import kotlin.reflect.KType
import kotlin.reflect.jvm.internal.KTypeImpl

/**
 * Returns a [Type] object to represent this [KType] in Java reflection APIs.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION_ERROR")
val KType.javaType: Type
    get() = (this as KTypeImpl).javaType
