package stub.server;

import com.sun.net.httpserver.HttpServer;

/** The platform layer's statistics/trial endpoint; the Start issue fills it in. */
class TrialHandler {

    static void register(HttpServer server) {
    }
}
