package com.mellarel.security.mobileaccess;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Non-thread safe FIDO authenticator TLV data builder.
 * <p>
 * Tags and lengths are encoded as Little Endian values.
 */
class FidoAuthenticatorTLVBuilder {
    public interface TLVBuilderRunnable {
        void run() throws GeneralSecurityException;
    }
    private byte[] buf;
    private int position;

    /**
     * Create a FidoAuthenticatorTLVBuilder with a preset capacity. The
     * underlying storage has high water mark semantics, which means it may grow
     * but not shrink.
     *
     * @param initialCapacity The initial high-water mark of underlying storage
     */
    public FidoAuthenticatorTLVBuilder(int initialCapacity) {
        position = 0;
        buf = new byte[initialCapacity];
    }

    FidoAuthenticatorTLVBuilder() {
        position = 0;
        buf = new byte[16];
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity - buf.length > 0) {
            // Doubles past the highest set bit, so the result is the next power of two strictly
            // above minCapacity. For example, 20 gives 32 and 32 gives 64.
            int newCapacity = Integer.highestOneBit(minCapacity) << 1;
            // From 2^30 upward the shift overflows to a negative value, so a request that large
            // fails here instead of allocating a wrong size.
            if (newCapacity < minCapacity)
                throw new OutOfMemoryError();
            buf = Arrays.copyOf(buf, newCapacity);
        }
    }

    /**
     * No bounds handling. The caller must already have called ensureCapacity for at least length
     * more bytes.
     */
    private void uncheckedWrite(byte[] data, int offset, int length) {
        System.arraycopy(data, offset, buf, position, length);
        position += length;
    }

    /**
     * Writes four bytes: tag low, tag high, length low, length high. Only the low 16 bits of each
     * value are kept. The caller must have reserved 4 bytes.
     */
    private void uncheckedWriteTagLength(int tag, int length) {
        buf[position++] = (byte) (tag & 0xFF);
        buf[position++] = (byte) ((tag & 0xFF00) >> 8);
        buf[position++] = (byte) (length & 0xFF);
        buf[position++] = (byte) ((length & 0xFF00) >> 8);
    }

    /**
     * Clears the TLV builder contents.
     */
    public void clear() {
        // Keeps the grown buffer. Old bytes stay in it but are never returned, because toBytes
        // copies only up to position.
        position = 0;
    }

    /**
     * Copies the written bytes to a new byte[].
     *
     * @return a copy of the written bytes
     */
    public byte[] toBytes() {
        return Arrays.copyOf(buf, position);
    }

    /**
     * Writes the raw data to the builder, without tag or length.
     *
     * @param data The data to write
     */
    public void write(byte[] data) {
        ensureCapacity(position + data.length);
        uncheckedWrite(data, 0, data.length);
    }

    /**
     * Writes the specified bigInteger to the TLV stream as a fixed-size
     * value. Longer values are truncated to their last octetLength bytes,
     * shorter values are padded with leading zeros.
     *
     * @param bigInteger The integer to encode.
     * @param octetLength The integer size in octets.
     */
    public void writeBigInt(byte[] bigInteger, int octetLength) {
        ensureCapacity(position + octetLength);
        if (bigInteger.length > octetLength) {
            uncheckedWrite(bigInteger, bigInteger.length - octetLength, octetLength);
        } else {
            // The padding must be written explicitly, because after clear the buffer can still
            // hold bytes from earlier writes. For example, 30 bytes with octetLength 32 gives two
            // zero bytes, then the data.
            if (bigInteger.length < octetLength) {
                int start = position;
                int end = (position += octetLength - bigInteger.length);
                Arrays.fill(buf, start, end, (byte)0);
            }
            uncheckedWrite(bigInteger, 0, bigInteger.length);
        }

    }

    /**
     * Builds a raw TLV record. Call write with a TLVBuilderRunnable to stream
     * the raw TLV content.
     *
     * @param tag The TLV tag to associate with the write-only elements within
     * the runnable.
     * @param elementsRunnable The runner to execute. All calls to this builder
     * within this runnable will be associated with this tag.
     * @throws GeneralSecurityException Could be any exception coming from the
     * runnable.
     */
    public void writeComposite(int tag, TLVBuilderRunnable elementsRunnable) throws GeneralSecurityException {
        write(new byte[] {
                    (byte) (tag & 0xFF),
                    (byte) ((tag & 0xFF00) >> 8)
        });
        // Reserves two bytes as a length placeholder and fills them in once the runnable has
        // written the content. Nested composites work because each call keeps its own lengthStart.
        int lengthStart = position;
        ensureCapacity(position + 2);
        position += 2;
        elementsRunnable.run();
        // Counts only the bytes written by the runnable. If it writes 10 bytes, the length is 10.
        // Lengths above 0xFFFF keep only their low 16 bits. If the runnable throws, the tag and
        // placeholder stay written.
        int length = position - lengthStart - 2;
        // This can only be negative if the runnable called clear.
        if (length < 0) {
            throw new IndexOutOfBoundsException();
        }
        buf[lengthStart] = (byte) (length & 0xff);
        buf[lengthStart + 1] = (byte) ((length & 0xff00) >> 8);
    }

    /**
     * Writes an UInt16 and encodes it as a Little Endian value
     */
    public void writeUInt16(int value) {
        ensureCapacity(position + 2);
        buf[position] = (byte) value;
        buf[position + 1] = (byte) ((value & 0xFF00) >> 8);
        position += 2;
    }

    public void writeUInt8(int value) {
        ensureCapacity(position + 1);
        buf[position] = (byte) value;
        position += 1;
    }

    /**
     * Writes the TLV tag, data size (2-byte Little Endian), followed by data to the builder.
     */
    public void write(int tag, byte[] data) {
        ensureCapacity(position + 4 + data.length);
        uncheckedWriteTagLength(tag, data.length);
        uncheckedWrite(data, 0, data.length);
    }

    /**
     * Writes just the TLV tag and length.
     */
    public void write(int tag, int length) {
        ensureCapacity(position + 4);
        uncheckedWriteTagLength(tag, length);
    }
}
