package app.ble.credential;

import com.allegion.accessblecredential.exception.AlBleComponentException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Takes an encoded message and splits it into multiple BLE messages with appropriate headers.
 */
public final class MessageSplitter {
    // The maximum size (in bytes) of the message payload to encode inside a BLE Message
    private final int maxChunkSize;

    static {
        new SplitterCompanion(null);
    }

    /**
     * With an MTU of 20 or less the chunk size is zero or negative. Splitting a nonempty token
     * then fails on the modulo by zero.
     */
    public MessageSplitter(int mtuBytes) {
        // Leave 20 bytes of the MTU for message headers.
        maxChunkSize = mtuBytes - 20;
    }

    /**
     * Returns the byte count message
     *
     * @param messageCount the number of messages after the count message
     * @return an encoded CBOR Byte Count Message.
     * @throws AlBleComponentException if the message cannot be encoded
     */
    public final byte[] createCountMessage(int messageCount) throws AlBleComponentException {
        // Sanity check
        if(messageCount < 0) {
            throw new IllegalArgumentException("Message count cannot be less than 0");
        }
        CountMessage message = new CountMessage();
        message.setMessageCount(messageCount);
        return message.encode();
    }

    public final byte[] createCountAndIndexMessage(int messageCount, int currentIndex)
    {
        // Sanity check
        if(messageCount < 0 && currentIndex < 1) {
            throw new IllegalArgumentException("Message count cannot be less than 0");
        }
        CountAndIndexMessage message = new CountAndIndexMessage();
        message.setMessageCount(messageCount);
        message.setMessageIndex(currentIndex);
        return message.encode();
    }

    /**
     * Splits the source token into multiple messages
     *
     * @param sourceToken Bytes encoding an object that cannot fit into a single BLE message
     * @param messageCount number of messages after the count message header
     * @return a list of encoded messages that are to be transmitted in order
     * @throws IllegalArgumentException if sourceToken == null or messageCount < 0
     * @throws AlBleComponentException if a message cannot be encoded
     */
    public final ArrayList splitIntoMessages(byte[] sourceToken, int messageCount) throws AlBleComponentException {
        if(sourceToken == null || messageCount < 0) {
            throw new IllegalArgumentException("Input parameters cannot be null or less than 0");
        }
        ArrayList splitChunks = new ArrayList();

        int maxPayloadSize = maxChunkSize;
        // Step 1, break up into smaller parts - all but last binary string will be exactly maxSize
        if (sourceToken.length <= maxPayloadSize) {
            // Single chunk, no split needed.
            splitChunks.add(sourceToken);
        } else {
            byte[] rawEncodedObject = sourceToken;
            // Despite the name, this is the byte size of the short last chunk, 0 when the length
            // divides evenly. For 400 bytes at 165 per chunk it is 70, giving 3 chunks.
            int fullChunkCount = rawEncodedObject.length % maxPayloadSize;
            int numChunks = (rawEncodedObject.length / maxPayloadSize);
            if (fullChunkCount != 0) {
                numChunks++;
            }
            // Split with remainder being in last chunk.
            for (int i = 0; i < numChunks; i++) {
                int startIndex = i * maxPayloadSize; // inclusive
                int endIndex = (i + 1) * maxPayloadSize; // exclusive
                // Only a short last chunk needs this. When the remainder is 0 the final endIndex
                // already equals the length.
                if (endIndex > rawEncodedObject.length) {
                    endIndex = startIndex + fullChunkCount;
                }
                splitChunks.add(Arrays.copyOfRange(rawEncodedObject, startIndex, endIndex));
            }
        }
        ArrayList encodedMessages = new ArrayList();
        // Step 2, wrap in appropriate message wrappers and encode into CBOR. Need to pass messageCount
        // and messageIndex in as well.
        int messageIndex = 1;
        // Indices start at 1 and follow the chunk order, so the returned list must be sent in this
        // order.
        for (Object chunk : splitChunks) {
            // Any chunk but the last one
            if (messageIndex != splitChunks.size()) {
                ChunkMessage continuation = new ChunkMessage();
                continuation.setMessageCount(messageCount);
                continuation.setMessageIndex(messageIndex);
                continuation.setPayload((byte[]) chunk);
                continuation.setChunkCount(splitChunks.size());
                encodedMessages.add(continuation.encode());
            } else {
                // Last element in list
                // If there are multiple chunks, it also carries the length of the first chunk
                FinalChunkMessage leadMessage = new FinalChunkMessage();
                leadMessage.setMessageCount(messageCount);
                leadMessage.setMessageIndex(messageIndex);
                leadMessage.setPayload((byte[]) chunk);
                leadMessage.setChunkCount(splitChunks.size());
                // The value is 0 for a single chunk, else the first chunk's size, e.g. 165 when
                // maxChunkSize is 165.
                leadMessage.setFirstChunkLength(splitChunks.size() == 1 ? 0 : ((byte[]) splitChunks.get(0)).length);
                encodedMessages.add(leadMessage.encode());
            }
            messageIndex++;

        }

        return encodedMessages;
    }

}
