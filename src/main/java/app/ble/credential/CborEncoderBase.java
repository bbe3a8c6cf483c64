/*
 * Base for encoders that share one CBOR codec, one generator and the byte buffer the generator was
 * created over; subclasses write through getGenerator and read the result from getOutputBuffer.
 */
package app.ble.credential;

import app.codec.CborCodec;

import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;

import java.io.ByteArrayOutputStream;

public abstract class CborEncoderBase {

    static {
        new EncoderCompanion(null);
    }

    // Prevent direct instantiation (encoders extend it)
    protected CborEncoderBase() {
    }

    @com.fasterxml.jackson.annotation.i_2
    private final CborCodec mapper = new CborCodec();

    public final CborCodec getMapper() {
        return mapper;
    }

    private final ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

    /**
     * Declared after mapper and outputBuffer because field initializers run in order, and both
     * must already be set when this line runs.
     */
    private CBORGenerator generator = mapper.createGenerator(outputBuffer);

    public final CBORGenerator getGenerator() {return generator;}

    public final ByteArrayOutputStream getOutputBuffer() { return outputBuffer;}

}
