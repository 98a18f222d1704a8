// Stand-in for the app's remote config server. GET <path>?i=<id> answers the lines kept for <id>, one a
// line (status, flag, promo code, dialog title, message, link); an id it doesn't have gets 404.
// The file it is given holds a "[<id>]" line before each id's lines; it is read again for each request.
// Start: java stubs/configserver/ConfigServer.java <port> <config file>
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {

    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String reply = query != null && query.startsWith("i=") ? linesFor(file, query.substring(2)) : null;
            byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String linesFor(Path file, String id) throws IOException {
        StringBuilder reply = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.startsWith("[") && line.endsWith("]")) {
                if (reply != null) {
                    break;
                }
                if (line.equals("[" + id + "]")) {
                    reply = new StringBuilder();
                }
            } else if (reply != null) {
                reply.append(line).append('\n');
            }
        }
        return reply == null ? null : reply.toString();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Config stand-in on http://localhost:" + args[0] + "/, serving " + args[1]);
    }
}
