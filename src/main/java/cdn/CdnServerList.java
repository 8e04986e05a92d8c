/*
 * Returns the two fixed CDN servers, domestic first then overseas, and holds a listener field.
 */
package cdn;

import java.util.Arrays;
import java.util.List;

/**
 * The known CDN servers.
 */
public final class CdnServerList {
    public CdnServerListener listener;

    public List<CdnServer> getServers() {
        return Arrays.asList(CdnServer.DOMESTIC, CdnServer.OVERSEAS);
    }
}
