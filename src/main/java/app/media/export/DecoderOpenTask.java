/*
 * Measures the source video and prepares the output muxer for a GlExportEngine export.
 * ExportStartTask passes it to VideoPlayer.initialize and afterwards reads openedFlag[0], which
 * run sets as its last step, to learn whether the muxer was prepared. The bitrate comes from the
 * file size and the decoder's duration. The frame rate comes from the decoder when it reports one.
 * Both go to MediaMuxerWrapper.prepare together with the audio flag and the colour standard.
 */
package app.media.export;

import android.os.ParcelFileDescriptor;

import decoder.VideoDecoder;
import decoder.VideoPlayer;
import media.encoder.MediaMuxerWrapper;

import java.io.File;

public final class DecoderOpenTask implements Runnable {
    public final GlExportEngine session;
    public final String source;
    /**
     * One-element array owned by the caller; run writes the prepare result into slot 0 as its
     * final step.
     */
    public final boolean[] openedFlag;
    public final String outputPath;
    public final int width;
    public final int height;

    public DecoderOpenTask(GlExportEngine session, String source, boolean[] openedFlag, String outputPath, int width, int height) {
        this.session = session;
        this.source = source;
        this.openedFlag = openedFlag;
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        GlExportEngine session = this.session;
        String videoPath = this.source;
        boolean[] openedFlag = this.openedFlag;
        String outPath = this.outputPath;
        int outWidth = this.width;
        int outHeight = this.height;

        // File size in bits, or -1 when the file is missing or empty, in which case no bitrate is
        // derived.
        long fileSizeBits;
        if (videoPath instanceof String) {
            File file = new File(videoPath);
            if (!file.exists() || file.length() <= 0L) {
                fileSizeBits = -1L;
            } else {
                fileSizeBits = file.length() * 8L;
            }
        } else if (!((Object) videoPath instanceof ParcelFileDescriptor)) {
            fileSizeBits = -1L;
        } else {
            ParcelFileDescriptor pfd = (ParcelFileDescriptor) (Object) videoPath;
            fileSizeBits = pfd.getStatSize() * 8L;
        }

        VideoPlayer decoder = session.decoder;
        // Stays -1 without a player and becomes 0 when the player has no VideoDecoder; in both
        // cases the bitrate below falls back to -1.
        long duration = -1L;
        if (decoder != null) {
            VideoDecoder videoDecoder = decoder.decoder;
            duration = videoDecoder != null ? videoDecoder.durationUs : 0L;
        }

        long durationMs = duration / 1000L;
        // Gives average bits per second. A 10,000,000-byte file lasting 20,000,000 us is
        // 80,000,000 bits / 20,000 ms = 4,000 bits per ms, times 1000 = 4,000,000. The division
        // runs first, so a rate under 1 bit per ms truncates to 0. A duration under 1 ms gives
        // durationMs 0 and a bitrate of -1.
        session.bitrate = (fileSizeBits > 0L && durationMs > 0L) ? (int) (fileSizeBits / durationMs * 1000L) : -1;

        VideoDecoder videoDecoder = decoder.decoder;
        int frameRate = videoDecoder != null ? videoDecoder.frameRate : -1;
        // A missing or non-positive decoder rate keeps the engine's current frameRate, which is 30
        // unless something changed it.
        session.frameRate = frameRate <= 0 ? session.frameRate : frameRate;

        int colorStandard = videoDecoder != null ? videoDecoder.getColorStandard() : -1;
        MediaMuxerWrapper mediaMuxerWrapper = new MediaMuxerWrapper();
        session.muxer = mediaMuxerWrapper;

        boolean prepareSuccess = mediaMuxerWrapper.prepare(outPath, outWidth, outHeight, session.frameRate, session.bitrate, session.decoder.hasAudio(), colorStandard);
        // Only a prepared muxer gets the stop listener, and the encode size is copied from the
        // muxer rather than from the requested width and height. A failed muxer is dropped so that
        // later steps see no muxer.
        if (prepareSuccess) {
            MediaMuxerWrapper muxer = session.muxer;
            muxer.stopListener = session.stopListener;
            session.encodeWidth = muxer.width;
            session.encodeHeight = muxer.height;
        } else {
            session.muxer = null;
        }

        openedFlag[0] = prepareSuccess;
    }
}
