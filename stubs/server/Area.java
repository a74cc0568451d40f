// Stand-in for the app's back end (not available here): one area of it, answering the requests
// whose first path segment it names, for a signed-in login, with StandInServer's helpers.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

interface Area {

    /** The first path segment this area answers, e.g. "tasks". */
    String segment();

    /** Answers the request; parts are the path's segments, login the caller's. */
    void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException;
}
