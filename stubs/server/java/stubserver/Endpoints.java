/*
 * Stand-in for the app's HTTP API: a part's set of endpoints, registered with StubServer.on.
 * Each class is named in StubServer.ENDPOINTS and needs a public no-argument constructor.
 */
package stubserver;

public interface Endpoints {
    void register(StubServer s);
}
