/*
 * Clears the owner's stopped flag, then, if the owner has a decoder, starts reverse decoding at
 * the stored index with 200L as the second argument.
 */
package app.media.export;

public final class DelayedResetTask implements Runnable {
    public final GlExportEngine owner;
    public final int index;

    public DelayedResetTask(GlExportEngine owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        GlExportEngine owner = this.owner;
        int index = this.index;
        owner.stopped = false;
        if (owner.decoder != null) {
            owner.decoder.startReverseDecode(index, 200L);
        }
    }
}
