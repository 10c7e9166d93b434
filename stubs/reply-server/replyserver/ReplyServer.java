// Stand-in for the app's reply server, which can't be had here: a small HTTP server on this
// machine. A GET with ?i=NAME is answered with the reply lines kept for the app NAME in the file
// DIR/NAME; an app with no such file gets 404.
// Start: java stubs/reply-server/replyserver/ReplyServer.java PORT DIR
package replyserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ReplyServer {

    public static HttpServer start(int port, Path replies) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            Path reply = query == null || !query.startsWith("i=") ? null : replies.resolve(query.substring(2));
            if (reply == null || !Files.isRegularFile(reply)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(reply);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Reply server on port " + args[0] + ", replies from " + args[1]);
    }
}
