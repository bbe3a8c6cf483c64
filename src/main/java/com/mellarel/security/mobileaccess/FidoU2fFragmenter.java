/*
 * Splits one payload into fragments no longer than the configured size. The first fragment carries
 * the command type byte and the payload length as a big-endian two-byte value, followed by as much
 * payload as fits. When the rest does not fit, continuation fragments follow, each led by a
 * sequence number byte that starts at 0.
 */
package com.mellarel.security.mobileaccess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class FidoU2fFragmenter {
		
    private final int mMaxFragmentSize;
		
	FidoU2fFragmenter(int maxFragmentSize)
	{
		mMaxFragmentSize = maxFragmentSize;
	}
		
    public List<byte[]> getFragmentedFrames(byte[] data) {
    	List<byte[]> frames = new ArrayList<byte[]>();
        short len = Integer.valueOf(data.length).shortValue();
        ByteArrayOutputStream stream = new ByteArrayOutputStream(mMaxFragmentSize);
        ByteBuffer buffer = ByteBuffer.wrap(data);
        Util.Assert(len < Short.MAX_VALUE);
        try {
            stream.write(Constants.MSG_TYPE_COMMAND);
            stream.write(ByteBuffer.allocate(2).putShort(len).array());
            // A payload that fits in the room left after the initialization header goes out as one
            // fragment.
            if (len <= mMaxFragmentSize - Constants.INITIALIZATION_FRAGMENT_HEADER_SIZE) {
                stream.write(data);
                frames.add(stream.toByteArray());
                return frames;
            }

            byte[] temp = new byte[mMaxFragmentSize - Constants.INITIALIZATION_FRAGMENT_HEADER_SIZE];
            buffer.get(temp, 0, mMaxFragmentSize - Constants.INITIALIZATION_FRAGMENT_HEADER_SIZE);
            stream.write(temp);
            frames.add(stream.toByteArray());
            stream.reset();

            byte sequenceNum = 0;
            int remainder;
            int position = mMaxFragmentSize - Constants.INITIALIZATION_FRAGMENT_HEADER_SIZE;
            // Worked example: with 17 bytes of room in the first fragment and 19 in each
            // continuation, a 40-byte payload yields fragments carrying 17, 19 and 4 bytes. The
            // two continuations get sequence numbers 0 and 1.
            while (position < len) {
                stream.write(sequenceNum);
                remainder = len - position;
                // A remainder exactly equal to the room takes the else branch, which copies the
                // same number of bytes.
                if (remainder < mMaxFragmentSize - Constants.CONTINUATION_FRAGMENT_HEADER_SIZE) {
                    temp = new byte[remainder];
                    buffer.get(temp, 0, remainder);
                    position += remainder;
                    stream.write(temp);
                }
                else {
                    temp = new byte[mMaxFragmentSize - Constants.CONTINUATION_FRAGMENT_HEADER_SIZE];
                    buffer.get(temp, 0, mMaxFragmentSize - Constants.CONTINUATION_FRAGMENT_HEADER_SIZE);
                    stream.write(temp);
                    position += (mMaxFragmentSize - Constants.CONTINUATION_FRAGMENT_HEADER_SIZE);
                }
                frames.add(stream.toByteArray());
                // Incrementing a byte past 127 overflows it to -128, which is what the check below
                // detects.
                sequenceNum++;
                // Sequence numbers wrap from 0x7F back to 0
                if (sequenceNum < 0)
                    sequenceNum = 0;
                stream.reset();
            }
        } catch (IOException e) {
            throw new FatalError("Failed to fragment packet frame", e);
        }
        
        return frames;
    }
}
