/*
 * Opens a GIF for a GifEncoder export. The GifDecoder's frame size and next frame time are copied
 * into the owner, the owner becomes the decoder's listener, and start2 begins the export with the
 * output path and size. Any exception while opening or starting reports onFail, schedules the
 * owner's finish and skips the success call T on the callback.
 */
package app.media.export;

import androidx.fragment.app.w_2;

import decoder.GifDecoder;

public final class DemuxerOpenTask implements Runnable {
    public final GifEncoder owner;
    public final String path;
    public final String outputPath;
    public final int width;
    public final int height;

    public DemuxerOpenTask(GifEncoder owner, String path, String outputPath, int width, int height) {
        this.owner = owner;
        this.path = path;
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        GifEncoder owner = this.owner;
        String filePath = this.path;
        String outputPath = this.outputPath;
        int width = this.width;
        int height = this.height;

        try {
            GifDecoder decoder = new GifDecoder(filePath);
            owner.decoder = decoder;
            owner.texWidth = decoder.width;
            owner.texHeight = decoder.height;
            owner.frameTime = decoder.nextFrameTime;
            decoder.listener = owner;
            // The decoder fields are set before start2, so the export already has the GIF's size
            // and first frame time when it starts.
            owner.start2(outputPath, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            GifEncoder.GifCallback callback = owner.callback;
            if (callback != null) {
                callback.onFail();
            }
            owner.scheduleFinish();
            return;
        }

        w_2 callback = owner.callback;
        if (callback != null) {
            callback.T();
        }
    }
}
