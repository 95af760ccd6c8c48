/*
 * Counts the bytes passed to an in-memory stream. After each write it reports the running total,
 * and that total as a percentage of a given length, to a ProgressListener. A null listener turns
 * reporting off.
 */
package com.ixlelio.gntutils.network;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends FilterOutputStream {

    /**
     * Bytes written so far, across all write calls on this instance.
     */
    private long mTransferred;
    private long mFileLength;
    private final ProgressListener mProgListener;

    private ProgressOutputStream(OutputStream out, long length, ProgressListener listener) {
        super(out);
        mFileLength = length;
        mProgListener = listener;
        mTransferred = 0;
    }

    /**
     * The public entry point accepts only a ByteArrayOutputStream, which is what
     * MultipartRequest.getBody supplies.
     */
    public ProgressOutputStream(ByteArrayOutputStream out, long length, ProgressListener listener) {
        this((OutputStream) out, length, listener);
    }

    @Override
    public void write(int oneByte) throws IOException {
        try {
            out.write(oneByte);
            if (mProgListener != null) {
                mTransferred++;
                // The percentage is 100 times the count divided by the length using integer
                // division, so 500 of 2000 gives 25; getBody passes only nonzero lengths.
                mProgListener.transferred(mTransferred, (int) (100 * mTransferred / mFileLength));
            }
        } catch (OutOfMemoryError error) {
            // Rewrapped as an IOException so getBody's IOException handler catches it.
            throw new IOException("Out of memory while writing", error);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        try {
            out.write(buffer, offset, count);
            if (mProgListener != null) {
                mTransferred += count;
                // FilterOutputStream routes whole-array writes here too, so those are counted as
                // well.
                mProgListener.transferred(mTransferred, (int) (100 * mTransferred / mFileLength));
            }
        } catch (OutOfMemoryError error) {
            throw new IOException("Out of memory while writing", error);
        }
    }
}
