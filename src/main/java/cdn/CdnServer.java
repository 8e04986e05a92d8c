package cdn;

/**
 * A CDN resource server: its dispatch URL (version files) and source URL (resource files).
 */
public final class CdnServer {
    /**
     * Both servers are fixed at class load; the dispatch and source URLs of one server are always
     * kept together.
     */
    public static final CdnServer DOMESTIC = new CdnServer("domestic",
            "https://dispatch.cdn-domestic.example", "https://src.cdn-domestic.example");
    public static final CdnServer OVERSEAS = new CdnServer("overseas",
            "https://dispatch.cdn-overseas.example", "https://src.cdn-overseas.example");

    public final String name;
    public final String dispatchUrl;
    public final String srcUrl;

    /**
     * All three fields are final and set only here, so a server's URLs never change after
     * construction.
     */
    public CdnServer(String name, String dispatchUrl, String srcUrl) {
        this.name = name;
        this.dispatchUrl = dispatchUrl;
        this.srcUrl = srcUrl;
    }
}
