/*
 * Re-encodes the first video track of a file to AVC and writes it into a new timestamp-named MP4
 * in the destination directory, followed by the samples of the first audio track. compressVideo
 * sets up the extractor, the encoder, the decoder and the muxer. transcodeVideo then pumps video
 * through the codec pair and starts the muxer once the encoder reports its output format.
 * copyTrack afterwards re-reads the same extractor for audio. Every track has to be added to the
 * muxer before transcodeVideo starts it. The codecs, the muxer and the extractor are released in
 * finally whether the call returns or throws.
 */
package com.ixlelio.gntutils.compressor;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Re-encodes a video to H.264 at a given bitrate (decoder output drawn straight onto the encoder's
 * input surface) and copies its audio track unchanged into a new MP4.
 */
public final class Compressor {

    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Timeout in microseconds (10 ms) for every dequeue call, so the transcode loop keeps
     * switching between feeding the decoder, draining it and draining the encoder instead of
     * blocking on one of them.
     */
    private static final long TIMEOUT_US = 10000;

    private Compressor() {
    }

    public static Compressor with(Context context) {
        return new Compressor();
    }

    /**
     * @param width  output width, 0 for the source width
     * @param height output height, 0 for the source height
     * @return the path of the compressed video in destinationDir
     */
    public String compressVideo(String videoPath, String destinationDir, int width, int height, int bitrate) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(videoPath);
            int videoTrack = -1;
            int audioTrack = -1;
            // Keeps only the first video track and the first audio track, and skips tracks that
            // have no MIME type.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) continue;
                if (videoTrack < 0 && mime.startsWith("video/")) videoTrack = i;
                if (audioTrack < 0 && mime.startsWith("audio/")) audioTrack = i;
            }
            // Input with no video track (for example audio only) fails here, before any codec or
            // output file is created.
            if (videoTrack < 0) {
                throw new IOException("No video track in " + videoPath);
            }
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            // Any width or height of 0 or less falls back to the source value on its own, so the
            // aspect ratio is not kept. For example, width 0 and height 720 on a 1920x1080 source
            // gives 1920x720.
            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME,
                    width > 0 ? width : inputFormat.getInteger(MediaFormat.KEY_WIDTH),
                    height > 0 ? height : inputFormat.getInteger(MediaFormat.KEY_HEIGHT));
            // Surface colour format is needed because the encoder is fed by createInputSurface,
            // not by buffers. The frame rate is fixed at 30 and a key frame is requested every
            // second, whatever the source uses.
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            // createInputSurface must come after configure and before start. The decoder is then
            // configured to render onto that surface, so decoded frames reach the encoder without
            // passing through app memory.
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface surface = encoder.createInputSurface();
            encoder.start();
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, surface, null, 0);
            decoder.start();

            File outFile = new File(destinationDir, "VID_" + System.currentTimeMillis() + ".mp4");
            muxer = new MediaMuxer(outFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The source rotation is passed on as a hint rather than by rotating pixels. It must
            // be set before the muxer starts inside transcodeVideo.
            if (inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(inputFormat.getInteger(MediaFormat.KEY_ROTATION));
            }
            // The audio track is added now because MediaMuxer rejects addTrack after start, and
            // start happens in transcodeVideo. A value of -1 marks that there is no audio.
            int muxerAudioTrack = audioTrack >= 0 ? muxer.addTrack(extractor.getTrackFormat(audioTrack)) : -1;

            transcodeVideo(extractor, videoTrack, decoder, encoder, muxer);
            if (muxerAudioTrack >= 0) {
                copyTrack(extractor, videoTrack, audioTrack, muxer, muxerAudioTrack);
            }
            // stop finishes writing the MP4. The path is returned only if stop succeeds.
            muxer.stop();
            return outFile.getAbsolutePath();
        } finally {
            if (decoder != null) decoder.release();
            if (encoder != null) encoder.release();
            if (muxer != null) muxer.release();
            extractor.release();
        }
    }

    /**
     * Loops until the encoder emits end-of-stream. Each pass feeds one extractor sample to the
     * decoder, renders one decoded frame onto the encoder's surface and drains one encoded buffer
     * into the muxer. Only the video track is selected, so readSampleData returns only video.
     */
    private static void transcodeVideo(MediaExtractor extractor, int videoTrack, MediaCodec decoder, MediaCodec encoder, MediaMuxer muxer) {
        extractor.selectTrack(videoTrack);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decodeDone = false;
        int muxerTrack = -1;
        while (true) {
            if (!inputDone) {
                int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                    // A negative size means the extractor is out of samples, so an empty buffer
                    // flagged end-of-stream is queued instead.
                    if (size < 0) {
                        decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decodeDone) {
                int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    // Rendering (true) draws the frame onto the encoder's input surface, and empty
                    // buffers are not rendered. The single info object is shared with the encoder
                    // step below, so its flags must be read here before the encoder's dequeue
                    // overwrites them.
                    decoder.releaseOutputBuffer(index, info.size > 0);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // Surface input has no buffers to flag, so the decoder's end-of-stream is
                        // passed to the encoder through signalEndOfInputStream.
                        encoder.signalEndOfInputStream();
                        decodeDone = true;
                    }
                }
            }
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // The encoder reports its output format before its first data buffer. Only then can
            // the video track be added and the muxer started, and muxerTrack stays -1 until it is.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxerTrack = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec-config buffers are not written as samples because the format given to
                // addTrack already holds the codec-specific data.
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && info.size > 0 && muxerTrack >= 0) {
                    muxer.writeSampleData(muxerTrack, encoder.getOutputBuffer(index), info);
                }
                // Every dequeued buffer is released, written or not, so the encoder can reuse it.
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Switches the extractor from video to the audio track and rewinds to the start. It then
     * copies each sample through a 1 MiB buffer until readSampleData returns a negative size.
     */
    private static void copyTrack(MediaExtractor extractor, int videoTrack, int track, MediaMuxer muxer, int muxerTrack) {
        extractor.unselectTrack(videoTrack);
        extractor.selectTrack(track);
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            // Extractor sync samples are marked as key frames for the muxer, and all other samples
            // carry no flags.
            int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            info.set(0, size, extractor.getSampleTime(), flags);
            muxer.writeSampleData(muxerTrack, buffer, info);
            extractor.advance();
        }
    }
}
