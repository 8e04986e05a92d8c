package cdn;

/**
 * Listens to the server list of one CdnManager.
 */
public final class CdnServerListener {
    /**
     * The field is final, so a listener stays bound to the manager it was built with.
     */
    public final CdnManager manager;

    public CdnServerListener(CdnManager manager) {
        this.manager = manager;
    }
}
