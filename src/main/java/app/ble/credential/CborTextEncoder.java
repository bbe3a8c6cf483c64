package app.ble.credential;

/**
 * Abstract base for CBOR encoding classes.
 */
public abstract class CborTextEncoder extends CborEncoderBase {}
