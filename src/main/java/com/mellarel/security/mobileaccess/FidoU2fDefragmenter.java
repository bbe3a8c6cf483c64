/*
 * Reassembles frames that arrive split into fragments and republishes each finished frame to
 * subscribers of this Observable. The first byte of each fragment picks the path. A command byte
 * starts a new frame and carries the two-byte total length, a ping is passed on whole, and any
 * other value is a continuation that must match the expected sequence number. The stream, the
 * running byte count and the expected sequence number are shared across calls, so the fragments of
 * one frame must be fed in arrival order.
 */
package com.mellarel.security.mobileaccess;

import rx.subjects.PublishSubject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import rx.Observable;
import rx.Subscriber;

class FidoU2fDefragmenter extends Observable {
    final static byte PACKET_FRAME_PING = (byte) 0x81;
    private final static byte PACKET_FRAME_COMMAND = (byte) 0x83;

    private final int mMaxFragmentSize;
    private final PublishSubject mSubjectDefragmentedFrame;
    private ByteArrayOutputStream mStream = new ByteArrayOutputStream();
    private int mQueueBufferSize = 0;
    private int mQueueCurrentIndex = 0;
    private int mExpectedFragmentSequenceNum = 0;
    
    public static FidoU2fDefragmenter create(int maxFragmentSize)
    {
        final PublishSubject subject = PublishSubject.create();
        // Subscribing to the returned Observable subscribes to the same PublishSubject that
        // enqueueFragment emits on. A subscriber therefore sees only frames completed after it
        // subscribes.
        return new FidoU2fDefragmenter(maxFragmentSize, new OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> s) {
                subject.subscribe(s);
            }
        }, subject);
        
    }
    
    private FidoU2fDefragmenter(int maxFragmentSize, Observable.OnSubscribe onSubscribe, PublishSubject subject) {
        super(onSubscribe);
        if (maxFragmentSize <= 3)
            throw new IllegalArgumentException("maxFragmentSize must be at greater than 3");

        mSubjectDefragmentedFrame = subject;
		mMaxFragmentSize = maxFragmentSize;
		
    }

    public void enqueueFragment(byte[] fragment) throws FrameInvalidFragmentsException {
        ByteBuffer buffer = ByteBuffer.wrap(fragment);
        byte packetType = buffer.get();
        try {
            if (packetType == PACKET_FRAME_COMMAND) {
                mStream.reset();
                mQueueCurrentIndex = 0;
                mExpectedFragmentSequenceNum = 0;
                // The length is read as a big-endian unsigned short, the ByteBuffer default, so
                // the total is 0 to 65535 bytes. A total of 0 emits an empty array at once,
                // because the index and size are both 0 below.
                mQueueBufferSize = buffer.getShort() & 0xFFFF;

                // Only what fits after the initialization header is taken here. For example, with
                // 17 bytes of room and a total of 40, 17 bytes are read now and the other 23 must
                // come in continuations.
                byte[] temp = new byte[mQueueBufferSize > mMaxFragmentSize - Constants.INITIALIZATION_FRAGMENT_HEADER_SIZE ? mMaxFragmentSize - Constants.INITIALIZATION_FRAGMENT_HEADER_SIZE : mQueueBufferSize];
                buffer.get(temp);
                mStream.write(temp);
                mQueueCurrentIndex += temp.length;
            }
            else if (packetType == PACKET_FRAME_PING) {
                mSubjectDefragmentedFrame.onNext(fragment);
                mStream.reset();
                return;
            }
            else {
                // The type byte of a continuation doubles as its sequence number, so a lost or
                // reordered fragment is rejected here.
                if (packetType != mExpectedFragmentSequenceNum)
                    throw new FrameInvalidFragmentsException();
                byte[] temp = new byte[fragment.length - Constants.CONTINUATION_FRAGMENT_HEADER_SIZE];
                buffer.get(temp);
                mStream.write(temp);
                mQueueCurrentIndex += temp.length;
                mExpectedFragmentSequenceNum++;
                // Sequence numbers run from 0 to 0x7F and then restart at 0, matching the
                // fragmenter's wrap.
                if (mExpectedFragmentSequenceNum > 0x7F)
                    mExpectedFragmentSequenceNum = 0;

            }
        } catch (IOException e) {
            throw new FatalError("Failed to write frame to packet stream", e);
        }

        if (mQueueCurrentIndex == mQueueBufferSize) {
            byte[] frame = mStream.toByteArray();
            mSubjectDefragmentedFrame.onNext(frame);
            mStream.reset();
        }
    }
}
