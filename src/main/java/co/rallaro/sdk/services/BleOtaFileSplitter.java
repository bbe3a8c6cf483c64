package co.rallaro.sdk.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import timber.log.Timber;

/**
 * Splits a file, starting at an initial index, into fixed-size chunks. Each chunk is sent behind a
 * 6-byte little-endian header: a 4-byte offset, then a 2-byte size.
 */
public class BleOtaFileSplitter {

    static class FileChunk {

        /**
         * Returned when reading fails. Its payload is just a header with offset 0 and size 0.
         */
        static final FileChunk EMPTY = new FileChunk(0, 0, 0, 0, new byte[0]);

        // [0..totalChunks - 1]
        final int chunkNumber;
        final int thisChunkSize;
        /*
         * This is the expected full chunk size. however this chunk could still be smaller than {@code fullChunkSize}.
         * This two are different if there are not enough remaining bytes on the file to fill the requested full chunk size.
         * */
        private final int fullChunkSize;
        final int totalChunks;
        final byte[] chunkDataBytes;

        FileChunk(int chunkNumber, int thisChunkSize, int fullChunkSize, int totalChunks, byte[] chunkDataBytes) {
            this.chunkNumber = chunkNumber;
            this.thisChunkSize = thisChunkSize;
            this.fullChunkSize = fullChunkSize;
            this.totalChunks = totalChunks;
            this.chunkDataBytes = chunkDataBytes;
        }

        byte[] buildChunkOtaData() {
            // The offset is relative to initialFileIndex, not the file start. For example, chunk 3
            // with 244-byte chunks gives 732.
            return buildChunkOtaData(chunkNumber * fullChunkSize);
        }

        /**
         * Reads the chunk offset from the OTA header for the PRESENCE device.
         * The header is composed by an int (Integer.SIZE bits) for the chunk offset and an unsigned short for the chunk size
         *
         * @return the chunk offset stored in the OTA header
         */
        int getOtaOffset() {
            return ByteBuffer.wrap(buildChunkOtaData(), 0, Integer.SIZE / 8).order(ByteOrder.LITTLE_ENDIAN).getInt();
        }

        int getOtaSize() {
            // Read as a signed short, so a size above 32767 reads back negative.
            return ByteBuffer.wrap(buildChunkOtaData(), Integer.SIZE / 8, Short.SIZE / 8).order(ByteOrder.LITTLE_ENDIAN).getShort();
        }

        @Override
        public String toString() {
            final byte[] chunkWriteData = buildChunkOtaData();
            return "FileChunk{" +
                    "chunkNumber=" + chunkNumber +
                    ", chunkSize=" + thisChunkSize +
                    ", totalChunks=" + totalChunks +
                    ", chunkWriteData= " + "(" + chunkWriteData.length + " bytes) " + Arrays.toString(chunkWriteData) +
                    '}';
        }

        byte[] buildChunkOtaData(int offset) {
            final ByteBuffer offsetByteBuffer = ByteBuffer.allocate((Integer.SIZE / 8) + (Short.SIZE / 8));
            offsetByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            offsetByteBuffer.putInt(offset);
            // Writes the low 16 bits of the size. For example, 244 is stored as F4 00.
            offsetByteBuffer.putChar((char) thisChunkSize);

            final ByteBuffer chunkWithHeaderByteBuffer = ByteBuffer.allocate(offsetByteBuffer.array().length + chunkDataBytes.length);
            chunkWithHeaderByteBuffer.put(offsetByteBuffer.array());
            chunkWithHeaderByteBuffer.put(chunkDataBytes);

            return chunkWithHeaderByteBuffer.array();
        }
    }

    /**
     * Read a chunk from the target file and return the data as well as some useful meta info like
     * the exact read chunk size and current chunk number.
     *
     * @param file             file to read chunk from
     * @param chunkNumber      number of chunk to select
     * @param fullChunkSize    size for the full chunk. The actual read chunk size can be smaller.
     * @param initialFileIndex index where to start reading the file bytes
     * @return a not-null FileChunk object. This may carry {@code 0} length byte arrays
     * for any error cases.
     */
    static FileChunk readFileChunk(final File file, int chunkNumber, int fullChunkSize, long initialFileIndex) {
        final FileChunk chunk;
        try (FileInputStream chunkFileStream = new FileInputStream(file)) {
            // This runs after the stream opens. A missing file fails as an IOException and yields
            // EMPTY, while IllegalArgumentException propagates to the caller.
            if (initialFileIndex > file.length()) {
                throw new IllegalArgumentException("Invalid initial offset. It is larger than the file length.");
            }

            // 1000 bytes from index 0 in 244-byte chunks gives ceil(4.1) = 5 chunks, the last
            // holding 24 bytes. When the index equals the file length there are 0 chunks and every
            // request is rejected.
            final int totalChunks = (int) Math.ceil((double) (file.length() - initialFileIndex) / fullChunkSize);

            if (chunkNumber >= totalChunks) {
                throw new IllegalArgumentException("Invalid requested chunk " + chunkNumber + ". For chunkSize " + fullChunkSize + " and offset " + initialFileIndex + " there are only " + totalChunks + " chunks");
            }

            final byte[] fullChunkDataBytes = new byte[fullChunkSize];

            // Go to the start position of the requested chunk
            chunkFileStream.getChannel().position(initialFileIndex + (chunkNumber * fullChunkSize));

            // Read chunk
            final int readBytes = chunkFileStream.read(fullChunkDataBytes, 0, fullChunkSize);

            // A short final chunk is trimmed so that chunkDataBytes.length always equals
            // thisChunkSize.
            if (readBytes != fullChunkSize) {
                chunk = new FileChunk(
                        chunkNumber,
                        readBytes,
                        fullChunkSize,
                        totalChunks,
                        Arrays.copyOf(fullChunkDataBytes, readBytes)
                );
            } else {
                chunk = new FileChunk(
                        chunkNumber,
                        readBytes,
                        fullChunkSize,
                        totalChunks,
                        fullChunkDataBytes
                );
            }
        } catch (IOException e) {
            Timber.e(e, "Error reading file for OTA update [%s]", file);
            return FileChunk.EMPTY;
        }
        return chunk;
    }
}
