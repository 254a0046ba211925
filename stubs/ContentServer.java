/*
 * Stand-in for the content server, for local runs and tests: SlideshowRunnerActivity's hosts can't
 * be reached from here, so this serves the same paths (see example/ui/data/Environment.kt) from a
 * folder of slideshows, on 127.0.0.1 only.
 *
 * Run:  java stubs/ContentServer.java <port> <slideshows folder>   (port 0 = any free port)
 * Test: (default package, so Kotlin imports it as `import ContentServer`)
 *       val server = ContentServer(); val port = server.start(0, Paths.get("stubs/slideshows"))
 *       System.setProperty("consumerkit.domain.development", "http://127.0.0.1:$port") ... server.stop()
 *
 * Folder layout:
 *   <id>/data.json                  a slideshow as the parser reads it, assets referenced by "assetId"
 *   <any folder>/assets/<assetId>.<ext>   the assets (of the slideshows and of the audio feedback)
 *   audiofeedback/feedback.csv      the score audio feedback list, "scoreType,languageCode,assetId"
 *
 * Endpoints (GET):
 *   /media/api/v1/slideshows/{id}                 data.json as stored
 *   /media/api/v1/slideshows/{id}/offlinebundle   zip of data.json (with assetExtensionsMapping)
 *                                                 and assets/<assetId>.<ext>
 *   /media/api/v1/assets/{id}                     {"resourceLink": "http://<host>/media/files/<assetId>.<ext>"}
 *   /media/files/<assetId>.<ext>                  the asset's file
 *   /content/api/v1/score/audio/feedback/{language}   {"audioFeedbacks": [...]} for that language
 *                                                 code; an empty language gives the language-less ones
 * An unknown slideshow or asset id gives 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    private static final Pattern SLIDESHOW = Pattern.compile("/media/api/v1/slideshows/(\\d+)");
    private static final Pattern OFFLINE_BUNDLE =
            Pattern.compile("/media/api/v1/slideshows/(\\d+)/offlinebundle");
    private static final Pattern ASSET = Pattern.compile("/media/api/v1/assets/(\\d+)");
    private static final Pattern ASSET_FILE = Pattern.compile("/media/files/(\\d+)\\.([A-Za-z0-9]+)");
    private static final Pattern AUDIO_FEEDBACK =
            Pattern.compile("/content/api/v1/score/audio/feedback/([^/]*)");
    /** The same references that Slideshow.prepareRaw looks for in data.json. */
    private static final Pattern ASSET_ID = Pattern.compile("\"assetId\"\\s*:\\s*(\\d+)");

    private static final String FEEDBACK_LIST = "audiofeedback/feedback.csv";

    private HttpServer server;
    private ExecutorService executor;
    private Path folder;

    /** Serves [folder] on 127.0.0.1:[port] (0 = any free port) and returns the bound port. */
    public synchronized int start(int port, Path folder) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        this.folder = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "only GET\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Matcher matcher;
            if ((matcher = SLIDESHOW.matcher(path)).matches()) {
                Path data = slideshowData(matcher.group(1));
                if (data == null) {
                    notFound(exchange);
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(data));
                }
            } else if ((matcher = OFFLINE_BUNDLE.matcher(path)).matches()) {
                Path data = slideshowData(matcher.group(1));
                if (data == null) {
                    notFound(exchange);
                } else {
                    send(exchange, 200, "application/zip", offlineBundle(data));
                }
            } else if ((matcher = ASSET.matcher(path)).matches()) {
                Path asset = findAsset(matcher.group(1));
                if (asset == null) {
                    notFound(exchange);
                } else {
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    if (host == null) {
                        host = "127.0.0.1:" + server.getAddress().getPort();
                    }
                    String link = "http://" + host + "/media/files/" + asset.getFileName();
                    send(exchange, 200, "application/json; charset=utf-8",
                            ("{\"resourceLink\":\"" + escape(link) + "\"}").getBytes(StandardCharsets.UTF_8));
                }
            } else if ((matcher = ASSET_FILE.matcher(path)).matches()) {
                Path asset = findAsset(matcher.group(1));
                if (asset == null || !asset.getFileName().toString().equals(matcher.group(1) + "." + matcher.group(2))) {
                    notFound(exchange);
                } else {
                    String type = Files.probeContentType(asset);
                    send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(asset));
                }
            } else if ((matcher = AUDIO_FEEDBACK.matcher(path)).matches()) {
                send(exchange, 200, "application/json; charset=utf-8",
                        audioFeedbacks(matcher.group(1)).getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(exchange);
            }
        } catch (Exception error) {
            send(exchange, 500, "text/plain", (error + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The slideshow's data.json, or null when there is no slideshow with this id. */
    private Path slideshowData(String id) {
        Path data = folder.resolve(id).resolve("data.json");
        return Files.isRegularFile(data) ? data : null;
    }

    /** The file <any folder>/assets/<id>.<ext>, or null when no asset has this id. */
    private Path findAsset(String id) throws IOException {
        try (DirectoryStream<Path> owners = Files.newDirectoryStream(folder, Files::isDirectory)) {
            for (Path owner : owners) {
                Path assets = owner.resolve("assets");
                if (!Files.isDirectory(assets)) {
                    continue;
                }
                try (DirectoryStream<Path> files = Files.newDirectoryStream(assets, id + ".*")) {
                    for (Path file : files) {
                        if (Files.isRegularFile(file)) {
                            return file;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * data.json with "assetExtensionsMapping" (each referenced asset id to its file's extension)
     * added as its last key, and assets/<assetId>.<ext> for each referenced asset.
     */
    private byte[] offlineBundle(Path data) throws IOException {
        String json = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
        Set<String> ids = new LinkedHashSet<>();
        Matcher matcher = ASSET_ID.matcher(json);
        while (matcher.find()) {
            ids.add(matcher.group(1));
        }
        List<Path> assets = new ArrayList<>();
        StringBuilder mapping = new StringBuilder();
        for (String id : ids) {
            Path asset = findAsset(id);
            if (asset == null) {
                throw new IOException("asset " + id + " of " + data + " is missing");
            }
            assets.add(asset);
            String name = asset.getFileName().toString();
            mapping.append(mapping.length() == 0 ? "" : ",")
                    .append('"').append(id).append("\":\"").append(name.substring(name.lastIndexOf('.') + 1)).append('"');
        }
        int end = json.lastIndexOf('}');
        if (end < 0) {
            throw new IOException(data + " is no JSON object");
        }
        String head = json.substring(0, end).stripTrailing();
        String withMapping = head + (head.endsWith("{") ? "" : ",")
                + "\n  \"assetExtensionsMapping\": {" + mapping + "}\n" + json.substring(end);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(withMapping.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (Path asset : assets) {
                zip.putNextEntry(new ZipEntry("assets/" + asset.getFileName()));
                Files.copy(asset, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The feedback list's entries whose language code equals [language] ("" = language-less). */
    private String audioFeedbacks(String language) throws IOException {
        StringBuilder entries = new StringBuilder();
        for (String line : Files.readAllLines(folder.resolve(FEEDBACK_LIST), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",", -1);
            if (fields.length != 3) {
                throw new IOException("bad line in " + FEEDBACK_LIST + ": " + line);
            }
            if (!fields[1].trim().equals(language)) {
                continue;
            }
            entries.append(entries.length() == 0 ? "" : ",")
                    .append("{\"scoreType\":").append(Integer.parseInt(fields[0].trim()))
                    .append(",\"languageCode\":\"").append(escape(fields[1].trim()))
                    .append("\",\"assetId\":").append(Long.parseLong(fields[2].trim())).append('}');
        }
        return "{\"audioFeedbacks\":[" + entries + "]}";
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/ContentServer.java <port> <slideshows folder>");
            System.exit(2);
        }
        Path folder = Paths.get(args[1]);
        int port = new ContentServer().start(Integer.parseInt(args[0]), folder);
        System.out.println("content server stand-in on http://127.0.0.1:" + port + " serving " + folder);
    }
}
