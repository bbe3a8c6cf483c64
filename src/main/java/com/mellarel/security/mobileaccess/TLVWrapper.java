/*
 * Holds one tag/length/value element with a 2-byte tag, a 2-byte length and a byte value, and
 * builds, serializes and reads nested elements. An element comes either from parsing a transport
 * array or from a tag plus bytes, a single byte or child elements. serialize() writes back the
 * same header-plus-value layout. Children are never stored: when the tag has the 0x1000 bit set,
 * each lookup parses the value again, lazily, into child wrappers that take this wrapper's byte
 * order. A failed lookup returns one shared empty wrapper with tag 0 and a null value, which is
 * how a missing key becomes a null value or a FatalError.
 */
package com.mellarel.security.mobileaccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import app.streams.collect.Collectors;
import app.streams.collect.LazyStream;

import java.util.function.Predicate;

/**
 * Wraps and parses a list of type/length/value elements.
 */
class TLVWrapper {

    private static final Logger LOG = LoggerFactory.getLogger(TLVWrapper.class);

    /**
     * Shared result for missing children; its null value makes getValueForKey return null and
     * getLength return 0, and it has no children of its own.
     */
    private static final TLVWrapper mEmptyWrapper = new TLVWrapper();

    //required
    private final short mTag;// used to indicate the format/type of the value

    //optional
    private final byte[] mValue;

    // Which byte order to use.
    private final ByteOrder mByteOrder;

    private TLVWrapper() {
        // Create an empty TLVWrapper, used by empty()
        mTag = 0;
        mValue = null;
        mByteOrder = ByteOrder.LITTLE_ENDIAN;
    }

    public static TLVWrapper empty() {
        return mEmptyWrapper;
    }

    /**
     * If a tag has the composite tag bitwise OR'd on it then it can be parsed as a set of TLVWrappers.
     */
    private LazyStream getTagStream() {
        // A null value or a non-composite tag yields no children, so get() on such a wrapper
        // always falls back to empty().
        if (mValue == null || !isCompositeTag(mTag)) {
            return LazyStream.empty();
        }
        // A new buffer over the stored array is made on every call, so each stream starts at
        // offset 0 and parsing is repeated for every lookup.
        final ByteBuffer buffer = ByteBuffer.wrap(mValue).order(mByteOrder);
        return LazyStream.ofIterator(new Iterator<TLVWrapper>() {
            @Override
            public boolean hasNext() {
                // Any leftover byte makes hasNext true; if fewer than four bytes remain, the
                // getShort calls in next() throw BufferUnderflowException.
                return buffer.hasRemaining();
            }

            @Override
            public TLVWrapper next() {
                short tag = buffer.getShort();
                short length = buffer.getShort();
                // Example: little-endian bytes 01 10 05 00 AA AA give tag 0x1001 and length 5, but
                // only 2 bytes remain, so FatalError is thrown.
                if (length > buffer.remaining()) {
                    throw new FatalError("The length of the tag is more than what is remaining in the byte buffer");
                }
                byte[] value = new byte[length];
                buffer.get(value, 0, length);
                return new TLVWrapper(tag, value, mByteOrder);
            }
        });
    }

    /**
     * Creates a String of a given TLV AND its Children.
     *
     * @param builder    String builder to append to
     * @param spaceCount Pre-pend spaces to the String
     */
    private void writeToString(StringBuilder builder, int spaceCount) {
        // Any exception while walking children, such as a FatalError from a bad length, becomes an
        // **ERROR** marker plus its message, so toString() does not throw; text appended before
        // the failure stays.
        try {
            for (int i = 0; i < spaceCount; i++) {
                builder.append(' ');
            }
            builder.append("<");
            builder.append(Constants.tlvTagToString(mTag));
            // Each child starts on a new line, indented two spaces more than its parent, and the
            // parent's closing > follows the last child, so a parent P with one leaf C prints as
            // <P, a newline, two spaces, then <C>>.
            for (TLVWrapper tag : (List<TLVWrapper>) getTagStream().toList()) {
                builder.append("\n");
                tag.writeToString(builder, spaceCount + 2);
            }

            builder.append(">");
        } catch (Exception ex) {
            builder.append("**ERROR**\n");
            builder.append(ex.getMessage());
            builder.append("\n");
        }
    }

    /**
     * Only bit 0x1000 decides the result: a positive short has its sign bit clear, so masking with
     * 0x9000 tests the same bit as the other branch; e.g. 0x1005 is composite and 0x0005 is not.
     */
    private static boolean isCompositeTag(short tag) {
        if (tag > 0) {
            // We can parse this as a positive tag.
            return (tag & (short) 0x9000) != 0;
        }

        // Zero or negative tags: only the composite bit is checked
        return (tag & (short) 0x1000) != 0;
    }

    /**
     * Gets the first child TLV with a matching tag id, or the empty wrapper.
     *
     * @param tag ID of the TLV to search for (table or child table)
     * @return the child table TLV with matching tag ID
     */
    public TLVWrapper get(short tag) {
        // Returns the first match in value order; later children with the same tag are reachable
        // only through getAll.
        return (TLVWrapper) getTagStream(tag).findFirst().orElse(empty());
    }

    private LazyStream getTagStream(final short key) {
        return getTagStream().filter(new Predicate<TLVWrapper>() {
            @Override
            public boolean test(TLVWrapper tlv) {
                return tlv.getTag() == key;
            }
        });
    }

    public List<TLVWrapper> getAll(short tag) {
        // Collects every matching child in order; the list is empty when the tag is absent or this
        // wrapper is not composite.
        return (List) getTagStream(tag).collect(Collectors.toList());
    }

    /**
     * Given a tag, get the value of the matching child as a single byte
     */
    public byte getByteValueForKey(short key) {
        byte[] data = getValueForKey(key);
        // Throws when the key is absent (the empty wrapper has a null value) or when the value is
        // not exactly one byte, e.g. a 2-byte value.
        if (data == null || data.length != 1) {
            throw new FatalError("Requested a byte but found null or a byte array");
        }
        return data[0];
    }

    /**
     * @return The length of the value.
     */
    public int getLength() {
        // Counts the value bytes only, not the 4-byte header that serialize() adds.
        return mValue == null ? 0 : mValue.length;
    }

    /**
     * @return the tag ID.
     */
    public short getTag() {
        return mTag;
    }

    public String getUtf8StringValueForKey(short key) {
        byte[] value = getValueForKey(key);
        //No data set, return instead of exception
        if (value == null) {
            // A child that is present with length zero gets a zero-length array from the parser
            // and so decodes to an empty string.
            return null;
        }
        return new String(value, StandardCharsets.UTF_8);
    }

    /**
     * @return the value set on this TLV
     */
    public byte[] getValue() {
        // Returns the stored array itself, so changes a caller makes are seen by this wrapper and
        // by later serialize() calls.
        return mValue;
    }

    /**
     * Get the value of a child TLV by key.
     */
    public byte[] getValueForKey(short key) {
        return get(key).getValue();
    }

    public byte[] serialize() {
        return serialize(mByteOrder);
    }

    /**
     * @return a printable string indicating this tlv and all children if applicable
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        writeToString(builder, 0);
        return builder.toString();
    }

    /**
     * Serializes the TLVWrapper to a byte array.
     *
     * @return byte array in the given byte order
     */
    private byte[] serialize(final ByteOrder order) {
        // A null value produces no bytes at all, not even tag and length, so such an element
        // disappears when nested by the composite constructor.
        if (mValue == null) {
            return new byte[]{};
        }
        final short length = Integer.valueOf(mValue.length).shortValue();
        Util.Assert(length < Short.MAX_VALUE);
        // Layout is tag, length, value; e.g. tag 0x0102 with value {0x7F} in little endian gives
        // 02 01 01 00 7F, five bytes.
        return ByteBuffer.allocate(4 + length)
                .order(order).putShort(mTag).putShort(length)
                .put(mValue).array();
    }

    /**
     * Constructs a TLV from a little endian byte array (transport).
     * Tag is 2 bytes
     * Length is 2 bytes
     *
     * @param transport to parse into a TLV
     */
    TLVWrapper(final byte[] transport) {
        // This package-private form is always little endian and, unlike the ByteOrder constructor,
        // keeps a zero length as an empty array rather than null.
        mByteOrder = ByteOrder.LITTLE_ENDIAN;
        ByteBuffer buffer = ByteBuffer.wrap(transport).order(mByteOrder);
        Util.Assert(buffer.remaining() >= 4);
        mTag = buffer.getShort();
        short length = buffer.getShort();
        mValue = new byte[length];
        // Bytes after the declared value are ignored; a length larger than what remains makes
        // ByteBuffer.get throw BufferUnderflowException.
        buffer.get(mValue, 0, length);
    }

    /**
     * Constructs a TLV from a byte array in the given byte order.
     * Format is:
     * [tag][length][value] where tag and length are 2 bytes each.
     * A length of zero or less leaves the value null.
     *
     * @param transport to parse into a TLV
     */
    public TLVWrapper(final byte[] transport, ByteOrder order) {
        mByteOrder = order;
        ByteBuffer buffer = ByteBuffer.wrap(transport).order(mByteOrder);
        Util.Assert(buffer.remaining() >= 4);
        mTag = buffer.getShort();
        short length = buffer.getShort();
        // Because a zero length leaves the value null, parsing a 4-byte element with length 0 and
        // calling serialize() returns an empty array, not those 4 bytes.
        if (length > 0) {
            mValue = new byte[length];
            buffer.get(mValue, 0, length);
        } else {
            mValue = null;
        }
    }

    /**
     * Construct a TLV with a given tag where the value is the byteArray
     *
     * @param tag   tag id
     * @param value value in the TLV
     */
    public TLVWrapper(short tag, byte[] value, ByteOrder byteOrder) {
        mTag = tag;
        // The array is stored by reference, not copied.
        mValue = value;
        mByteOrder = byteOrder;
    }

    /**
     * Construct a TLV with a given tag where the value is the singleByte
     *
     * @param tag  tag id
     * @param data single byte value in the TLV
     */
    public TLVWrapper(short tag, byte data, ByteOrder byteOrder) {
        mTag = tag;
        mValue = new byte[]{data};
        mByteOrder = byteOrder;
    }

    /**
     * Construct a TLV with a given tag where the value is the singleByte
     *
     * @param tag  tag id
     * @param data single byte value in the TLV
     */
    public TLVWrapper(short tag, byte data) {
        this(tag, data, ByteOrder.LITTLE_ENDIAN);
    }

    public TLVWrapper(short tag, byte[] bytes) {
        this(tag, bytes, ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Construct a TLV with a given tag where the value is composed of other TLVWrappers
     *
     * @param tag  tag id
     * @param tlvs tlvs to place in the value
     */
    public TLVWrapper(short tag, TLVWrapper... tlvs) {
        // Each child is serialized in its own byte order and the results are concatenated with no
        // separator; e.g. two children with one-byte values give 5 + 5 = 10 value bytes.
        byte[][] arrays = new byte[tlvs.length][];
        int size = 0;
        for (int i = 0; i < tlvs.length; i++) {
            arrays[i] = tlvs[i].serialize();
            size += arrays[i].length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(size);
        for (byte[] b : arrays) {
            buffer.put(b);
        }
        // The composite bit is not added here, so the tag passed in must carry 0x1000 for get()
        // and getAll() to see these children.
        mTag = tag;
        mValue = buffer.array();
        mByteOrder = ByteOrder.LITTLE_ENDIAN;
    }
}
