package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Pages for the game engine's own HTTP requests (DorvaZoHttpCon). /engine/echo answers a POST
 * with its body and a GET with its query string. /engine/short declares a Content-Length twice
 * as long as the body it sends (its query string) and then closes the connection, as a dropped
 * download does. /engine/header answers with the value of the request header its query names (empty
 * when there is none), and /engine/empty with a 204 and no body.
 */
class EnginePages {

    static void register(HttpServer server) {
        server.createContext("/engine/echo", StandInServer.guarded(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "POST".equalsIgnoreCase(exchange.getRequestMethod())
                        ? StandInServer.readAll(exchange.getRequestBody()) : query(exchange);
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        }));
        server.createContext("/engine/short", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = query(exchange);
                exchange.sendResponseHeaders(200, body.length * 2);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.flush();
                // closing short of the declared length drops the connection
                exchange.close();
            }
        });
        server.createContext("/engine/header", StandInServer.guarded(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String value = exchange.getRequestHeaders().getFirst(new String(query(exchange), StandardCharsets.UTF_8));
                byte[] body = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        }));
        server.createContext("/engine/empty", StandInServer.guarded(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StandInServer.readAll(exchange.getRequestBody());
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        }));
    }

    private static byte[] query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return (query == null ? "" : query).getBytes(StandardCharsets.UTF_8);
    }
}
