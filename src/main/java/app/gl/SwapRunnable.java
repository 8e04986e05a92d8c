/*
 * Defers a call to target.swapBuffer with a fixed index until whatever executes this Runnable runs
 * it.
 */
package app.gl;

public final class SwapRunnable implements Runnable {

    public final GlRenderer target;
    public final int index;

    public SwapRunnable(GlRenderer target, int index) {
        this.target = target;
        this.index = index;

    }

    @Override
    public void run() {
        target.swapBuffer(index);
    }
}
