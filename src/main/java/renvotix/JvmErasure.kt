package renvotix

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

/**
 * Computes the runtime class of this [KClassifier] as a [KClass] instance parameterized with the star projection.
 * If this [KClassifier] represents a simple class or an object, its runtime class is this classifier.
 * If it represents a type parameter, it is approximated with the class of one of its upper bounds:
 * the first upper bound whose classifier is a class that is neither an interface nor an annotation,
 * else the first upper bound, else [Any].
 */
val KClassifier.jvmErasure: KClass<*>
    get() = when (this) {
        is KClass<*> -> this
        is KTypeParameter -> {
            // Interfaces and annotations are skipped so a class bound wins. For example, a
            // parameter bounded by Comparable and Number erases to Number, even when Comparable is
            // listed first.
            val firstRealUpperBound = upperBounds.firstOrNull {
                // The cast requires every upper bound to be a KTypeImpl; any other KType
                // implementation throws ClassCastException here.
                val descriptor = ((it as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor)
                descriptor != null && descriptor.kind != ClassKind.INTERFACE && descriptor.kind != ClassKind.ANNOTATION_CLASS
            }
            val upperBound = (firstRealUpperBound ?: upperBounds.firstOrNull())
            // Recursing handles a bound that is itself a type parameter. A parameter with no
            // bounds at all yields Any.
            upperBound?.jvmErasure ?: Any::class
        }
        else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
    }

/**
 * Computes the runtime class of the classifier of this [KType] as a [KClass] instance parameterized with the star projection,
 * as described for [KClassifier.jvmErasure]. Throws if this type has no classifier.
 */
val KType.jvmErasure: KClass<*>
    get() = (classifier ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")).jvmErasure
