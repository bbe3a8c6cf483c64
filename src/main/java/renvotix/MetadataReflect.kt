/*
 * Turns a function instance into a KFunction by reading the Kotlin @Metadata annotation on its
 * class. The code parses the function proto from that annotation and deserializes it into a
 * descriptor through LoadFunctionReference. It returns null when the annotation, its data or the
 * descriptor is missing.
 */
package renvotix

import kotlin.reflect.KFunction
import kotlin.reflect.jvm.internal.EmptyContainerForLocal
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.deserializeToDescriptor
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmMetadataVersion
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmProtoBufUtil

fun <R> Function<R>.reflect(): KFunction<R>? {
    // read the metadata from this instance
    val metadata = javaClass.getAnnotation(Metadata::class.java) ?: return null

    // An empty data1 array means there is no serialized function to read.
    val d1 = metadata.data1.takeUnless { it.isEmpty() } ?: return null
    val (nameResolver, proto) = JvmProtoBufUtil.readFunctionDataFrom(d1, metadata.data2)

    // The value 8 bit of extraInt becomes the version flag. For example, extraInt 9 gives true and
    // extraInt 2 gives false.
    val descriptor = deserializeToDescriptor(
        javaClass,
        proto,
        nameResolver,
        TypeTable(proto.typeTable),
        JvmMetadataVersion(metadata.metadataVersion, (metadata.extraInt and 8) != 0),
        LoadFunctionReference
    ) ?: return null

    // The cast is unchecked, because nothing ties the descriptor's return type to R at runtime.
    @Suppress("UNCHECKED_CAST")
    return KFunctionImpl(EmptyContainerForLocal, descriptor) as KFunction<R>
}
