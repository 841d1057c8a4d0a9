/*
 * Stand-in for the picture host that the app reads its online categories from (the JSON list and
 * the image addresses in its code), which can't be had here. It serves the files of one folder by
 * request path, whatever the host name, and answers requests sent to it as an HTTP proxy, so the
 * app reaches it through the JVM's http.proxyHost/http.proxyPort setting.
 *
 * Run: java stubs/picturehost/src/picturehost/PictureHost.java [port] [folder]
 */
package picturehost;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class PictureHost {

    public static final Path FILES = Paths.get("stubs/picturehost/files");

    private PictureHost() {
    }

    /** Serves folder on 127.0.0.1:port (0 picks a free port) until the server is stopped. */
    public static HttpServer start(int port, Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file.toString()));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path folder = args.length > 1 ? Paths.get(args[1]) : FILES;
        HttpServer server = start(port, folder);
        System.out.println("Picture host stand-in serving " + folder + " on 127.0.0.1:" + server.getAddress().getPort());
    }
}
