/*
 * A singleton two-argument function object that stands for MemberDeserializer.loadFunction. invoke
 * forwards a deserializer and a function proto to that method. The signature, owner and name
 * overrides describe the referenced method to Kotlin reflection.
 */
package renvotix

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer

// Reference to MemberDeserializer.loadFunction, handed to the descriptor deserializer
internal object LoadFunctionReference : FunctionReference(2),
    Function2<MemberDeserializer, ProtoBuf.Function, SimpleFunctionDescriptor> {
    /**
     * Returns whatever loadFunction returns for the proto, with no caching or null handling here.
     */
    override fun invoke(deserializer: MemberDeserializer, proto: ProtoBuf.Function): SimpleFunctionDescriptor {
        return deserializer.loadFunction(proto)
    }

    /**
     * The signature is a JVM method descriptor: one ProtoBuf Function parameter and a
     * SimpleFunctionDescriptor result.
     */
    override fun getSignature(): String {
        return "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MemberDeserializer::class.java)
    }

    override fun getName(): String {
        return "loadFunction"
    }
}
