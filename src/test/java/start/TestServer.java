package start;

import org.junit.rules.ExternalResource;

import server.ServerRedirect;
import server.StandInServer;

/** The stand-in server for a test class (@ClassRule) or each test (@Rule), with the app's HTTP clients pointed at it. */
public final class TestServer extends ExternalResource {
    private StandInServer server;

    public StandInServer get() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = new StandInServer("c2VydmVyLWtleQ==", "c2VydmVyLXNhbHQ=");
        // start() returns the address that the app's clients read from this property.
        System.setProperty(ServerRedirect.PROPERTY, server.start());
    }

    @Override
    protected void after() {
        server.stop();
        // Clearing the property keeps later tests from reaching a stopped server.
        System.clearProperty(ServerRedirect.PROPERTY);
    }
}
