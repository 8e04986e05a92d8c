package app.gpu.texture;

/**
 * Marks a pooled texture as handed out by a RenderTargetManager; source is that manager.
 */
public final class SyncTask implements TexturePool.ReleaseListener {
    /**
     * The manager that handed the texture out, held as Object; set once.
     */
    public final Object source;

    public SyncTask(Object source) {
        this.source = source;
    }
}
