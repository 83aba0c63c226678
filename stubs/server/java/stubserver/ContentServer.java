// Stand-in for the app's content server (more apps list and idea pictures), for tests and the start command.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serves stubs/server/www (relative to the working directory, the project root) on 127.0.0.1 at a
 * free port. /moreapps/apps.php (GET or POST) answers moreapps/apps.json with "{base}" replaced by
 * this server's address; any other path is the file under www, e.g. /idea/love/1%20(7).jpg.
 */
public class ContentServer {
    private final HttpServer server;
    private final File root;
    private final String base;

    private ContentServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static ContentServer start() {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final ContentServer contentServer = new ContentServer(server, new File("stubs/server/www").getAbsoluteFile());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                contentServer.handle(exchange);
            }
        });
        server.start();
        return contentServer;
    }

    /** The more-apps address (for the "more_apps_url" preference). */
    public String moreAppsUrl() {
        return this.base + "/moreapps/apps.php";
    }

    /** The idea pictures prefix, "http://127.0.0.1:<port>/idea/" (for the "idea_url" preference). */
    public String ideaUrl() {
        return this.base + "/idea/";
    }

    public void stop() {
        this.server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.equals("/moreapps/apps.php")) {
            String json = new String(Files.readAllBytes(new File(this.root, "moreapps/apps.json").toPath()), StandardCharsets.UTF_8);
            body = json.replace("{base}", this.base).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            File file = new File(this.root, path).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(this.root.getCanonicalPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
