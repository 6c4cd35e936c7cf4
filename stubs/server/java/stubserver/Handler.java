/*
 * Stand-in for the app's HTTP API: one endpoint's work. It returns the reply's data (a JsonElement or
 * anything Gson can serialise), or a Reply, or throws a Reply.
 */
package stubserver;

public interface Handler {
    Object handle(Req req) throws Exception;
}
