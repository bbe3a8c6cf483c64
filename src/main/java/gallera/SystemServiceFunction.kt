package gallera

import android.content.Context
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * The arity 1 and the bound Context receiver go to FunctionReference.
 */
class SystemServiceFunction(receiver: Context) : FunctionReference(1, receiver), (String) -> Any? {

    /**
     * The name and signature are decoded at runtime. The owner is the Context class.
     */
    override val name: String
        get() = StringDecoder.decodeThree("", 'õ', 'Ç', '\u0003')

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(android.content.Context::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodeThree("", 'p', 157.toChar(), '\u0002')
    }

    override fun invoke(p1: String): Any? {
        return getSystemService(p1)
    }

    fun getSystemService(serviceName: String): Any? {
        // The cast assumes the receiver is the Context passed to the constructor. The service name
        // goes through unchanged, and the result may be null.
        return (receiver as Context).getSystemService(serviceName)
    }
}
