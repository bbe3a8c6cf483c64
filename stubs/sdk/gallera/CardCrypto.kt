// Stand-in for the mobile-keys SDK's card-crypto internals (no served artifact) that gallera's key and
// cipher classes extend and call: keys and ciphers in the style of a smart-card crypto API, whose values
// sit in byte holders, over Bouncy Castle. Only the members gallera calls.
package gallera

import java.math.BigInteger
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.crypto.CipherParameters
import org.bouncycastle.crypto.KeyGenerationParameters
import org.bouncycastle.crypto.params.RSAKeyParameters

/** A crypto operation was refused; reason as the card API numbers it (1 illegal value, 2 uninitialized key...). */
class CryptoErrors(val reason: Short) : RuntimeException("crypto error $reason") {
    companion object {
        @JvmStatic fun raise(reason: Short): Nothing = throw CryptoErrors(reason)
    }
}

/** A secure-element key operation was refused, with the reason. */
class SecureElementErrors(val reason: Short) : RuntimeException("secure element error $reason") {
    companion object {
        @JvmStatic fun raise(reason: Short): Nothing = throw SecureElementErrors(reason)
    }
}

/** A value of a key (a number, a point, key bytes), unset until written. */
class EcPointHolder @JvmOverloads constructor(val memoryType: Byte = 0) {
    private var bytes: ByteArray? = null

    fun isSet() = bytes != null
    fun clear() { bytes?.fill(0); bytes = null }
    fun setBytes(value: ByteArray) { bytes = value.copyOf() }
    fun setValue(src: ByteArray, offset: Short, length: Short) { bytes = src.copyOfRange(offset.toInt(), offset + length) }
    fun write(src: ByteArray, offset: Short, length: Short) = setValue(src, offset, length)
    fun getBytes(event: Byte): ByteArray = value().copyOf()
    fun getValue(dest: ByteArray, offset: Short): Short = value().let { it.copyInto(dest, offset.toInt()); it.size.toShort() }
    fun read(dest: ByteArray, offset: Short) = getValue(dest, offset)
    fun setBigInteger(value: BigInteger) { bytes = value.toByteArray().let { if (it.size > 1 && it[0] == 0.toByte()) it.copyOfRange(1, it.size) else it } }
    fun setValue(value: BigInteger) = setBigInteger(value)
    fun toBigInteger() = BigInteger(1, value())
    fun getValue(): BigInteger = toBigInteger()

    private fun value() = bytes ?: CryptoErrors.raise(2)
}

/** Something that holds a key and can hand its parameters to a cipher engine. */
interface SecureElementCommand {
    fun isInitialized(): Boolean
}

interface EcKeyParams : SecureElementCommand {
    fun getCipherParameters(): CipherParameters
}

/** A key: its type and size, its parameters, cleared on demand. */
abstract class KeyBase : EcKeyParams {
    @JvmField var curveType: Byte = 0
    @JvmField var fieldSize: Short = 0

    abstract fun clearKey()
    abstract fun setKeyParameters(key: CipherParameters)
    abstract fun createKeyGenParameters(rng: SecureRandom): KeyGenerationParameters
}

/** An elliptic-curve key's domain parameters. */
interface EcKeyInterface {
    fun setFieldFP(src: ByteArray, srcOff: Short, length: Short)
    fun setFieldF2MTrinomial(e: Short)
    fun setFieldF2M(k1: Short, k2: Short, k3: Short)
    fun setA(src: ByteArray, srcOff: Short, length: Short)
    fun setB(src: ByteArray, srcOff: Short, length: Short)
    fun setG(src: ByteArray, srcOff: Short, length: Short)
    fun setR(src: ByteArray, srcOff: Short, length: Short)
    fun setK(value: Short)
    fun getField(dest: ByteArray, destOff: Short): Short
    fun getA(dest: ByteArray, destOff: Short): Short
    fun getB(dest: ByteArray, destOff: Short): Short
    fun getG(dest: ByteArray, destOff: Short): Short
    fun getR(dest: ByteArray, destOff: Short): Short
    fun getK(): Short
}

interface EcPublicKeyInterface : EcKeyInterface {
    fun setW(src: ByteArray, srcOff: Short, length: Short)
    fun getW(dest: ByteArray, destOff: Short): Short
}

/** An RSA key (modulus and exponent); a private CRT key adds its own parts. */
abstract class CurveCipherBase(@JvmField val isPrivate: Boolean, @JvmField val size: Short) {
    @JvmField var cipherType: Byte = 0
    @JvmField val modulus = EcPointHolder()
    @JvmField val exponent = EcPointHolder()

    constructor(key: RSAKeyParameters) : this(key.isPrivate, key.modulus.bitLength().toShort()) {
        modulus.setValue(key.modulus)
        exponent.setValue(key.exponent)
    }

    open fun reset() { modulus.clear(); exponent.clear() }
    abstract fun isInitialized(): Boolean
    abstract fun createCurveParameters(): CipherParameters
    abstract fun setParameters(keyParameters: CipherParameters)
}

/** The parts of a private CRT key (P, Q, DP, DQ, PQ). */
interface CurveParameterStore {
    fun setP(src: ByteArray, offset: Short, length: Short)
    fun getP(dest: ByteArray, offset: Short): Short
    fun setQ(src: ByteArray, offset: Short, length: Short)
    fun getQ(dest: ByteArray, offset: Short): Short
    fun setDP(src: ByteArray, offset: Short, length: Short)
    fun getDP(dest: ByteArray, offset: Short): Short
    fun setDQ(src: ByteArray, offset: Short, length: Short)
    fun getDQ(dest: ByteArray, offset: Short): Short
    fun setPQ(src: ByteArray, offset: Short, length: Short)
    fun getPQ(dest: ByteArray, offset: Short): Short
}

/** A secret key of a block cipher. */
abstract class CipherBase {
    @JvmField var cipherType: Byte = 0
    @JvmField var keySize: Short = 0

    abstract fun isInitialized(): Boolean
    abstract fun reset()
    abstract fun createKeyParameters(): CipherParameters
    abstract fun createSeedSource(secureRandom: SecureRandom): KeyGenerationParameters?
    abstract fun setParameters(keyParameters: CipherParameters)
}

interface KeyCipher {
    fun setKey(key: ByteArray, offset: Short)
}

interface KeyMaterial {
    fun getByteAt(dest: ByteArray, offset: Short): Byte
}

/** A cipher over a key: init, update, doFinal. */
abstract class SecureMessagingBase {
    abstract fun getAlgorithm(): Byte
    abstract fun init(key: SecureElementCommand, mode: Byte)
    abstract fun initWithData(key: SecureElementCommand, mode: Byte, data: ByteArray, offset: Short, length: Short)
    abstract fun update(inBuf: ByteArray, inOff: Short, inLen: Short, outBuf: ByteArray, outOff: Short): Short
    abstract fun doFinal(inBuf: ByteArray, inOff: Short, inLen: Short, outBuf: ByteArray, outOff: Short): Short
}

object SecureFactory {
    /** A scratch array of the given length (the event that clears it is not modelled). */
    @JvmStatic fun makeTransientByteArray(length: Short, clearEvent: Byte) = ByteArray(length.toInt())
}

object ArrayUtil {
    /** Copies length bytes and returns how many were copied. */
    @JvmStatic fun arrayCopy(src: ByteArray, srcOff: Short, dest: ByteArray, destOff: Short, length: Short): Short {
        System.arraycopy(src, srcOff.toInt(), dest, destOff.toInt(), length.toInt())
        return length
    }
}

/** A cipher that runs on the SDK's default key. */
interface DefaultKeyCipher

/** Encrypted bytes with the IV they were encrypted under. */
class EncryptedData(val ciphertext: ByteArray, val iv: ByteArray, val type: String?)

/** How the SDK's stored values are encrypted and decrypted. */
abstract class StorageCodec {
    abstract fun isValid(): Boolean
    abstract fun decodeString(value: String): String?
    abstract fun encrypt(src: ByteArray, type: String): EncryptedData
    abstract fun decrypt(token: EncryptedData): ByteArray
    abstract fun release()
}

/** AES-CBC with PKCS#5 padding. */
object CryptoUtils {
    @JvmStatic fun randomBytes(count: Int) = ByteArray(count).also { SecureRandom().nextBytes(it) }
    @JvmStatic fun encrypt(plain: ByteArray, key: ByteArray, iv: ByteArray): ByteArray = aes(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain)
    @JvmStatic fun decrypt(encrypted: ByteArray, key: ByteArray, iv: ByteArray): ByteArray = aes(Cipher.DECRYPT_MODE, key, iv).doFinal(encrypted)

    private fun aes(mode: Int, key: ByteArray, iv: ByteArray) =
        Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }
}
