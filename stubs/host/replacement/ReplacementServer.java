/*
 * handle passes each exchange to answer, turns any exception into a 500 and always closes the
 * exchange. answer routes on method and path, and the token checks run before any data file is
 * read. encrypt and decrypt share one AES/CBC cipher with no padding, so encrypt always pads the
 * text with 1 to 16 spaces up to a multiple of 16, and decrypt trims them off again.
 */
package replacement;

import com.ixnera.game.AesHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the app's own server and its game server, which cannot be had. A small HTTP server
 * on loopback that answers from the JSON files in stubs/host/replacement/data (read relative to
 * the working directory, which is the project directory under Maven):
 * POST /config, /apps, /ads (SignedPostTask's form: datas, token = md5 of the Unix second; a token
 * not within a few minutes of now gets 403) answer the caller's address, apps.json and ads.json;
 * GET /img/... answers a small generated PNG; every other POST is the game server (FetchGameDataTask
 * reaches it through the JVM's http.proxyHost/http.proxyPort, so it is routed on the path alone):
 * datas is AesHelper's AES in url-safe Base64, token must be md5 of its "time", and the answer is
 * games.json encrypted the same way. A refusal or error carries a small JSON body, {"error": status}.
 */
public class ReplacementServer {
    private static final File DATA = new File("stubs/host/replacement/data");
    private static final int TOKEN_WINDOW_SECONDS = 300;

    private final HttpServer server;

    private ReplacementServer(HttpServer server) {
        this.server = server;
    }

    public static ReplacementServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    sendError(exchange, 500);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return new ReplacementServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.startsWith("/img/")) {
            send(exchange, 200, "image/png", png(path.hashCode()));
            return;
        }
        if (!method.equals("POST")) {
            sendError(exchange, 404);
            return;
        }
        Map<String, String> form = readForm(exchange.getRequestBody());
        String token = form.get("token");
        if (path.equals("/config") || path.equals("/apps") || path.equals("/ads")) {
            if (!isRecentToken(token)) {
                sendError(exchange, 403);
            } else if (path.equals("/config")) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                sendJson(exchange, new JSONObject().put("ip", ip).toString());
            } else {
                sendJson(exchange, readData(path.substring(1) + ".json"));
            }
            return;
        }
        String time = null;
        try {
            time = String.valueOf(new JSONObject(decrypt(form.get("datas"))).getLong("time"));
        } catch (Exception e) {
            // not the protocol's request: refused below
        }
        if (time == null || !md5(time).equals(token)) {
            sendError(exchange, 403);
            return;
        }
        sendJson(exchange, new JSONObject().put("data", encrypt(readData("games.json"))).toString());
    }

    private static boolean isRecentToken(String token) {
        if (token == null) return false;
        long now = Instant.now().getEpochSecond();
        for (long s = now - TOKEN_WINDOW_SECONDS; s <= now + TOKEN_WINDOW_SECONDS; s++) {
            if (token.equals(md5(String.valueOf(s)))) return true;
        }
        return false;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(AesHelper.keyText.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AesHelper.ivText.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String decrypt(String datas) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(datas.replace('-', '+').replace('_', '/'));
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8).trim();
    }

    private static String encrypt(String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(bytes.length / 16 + 1) * 16];
        System.arraycopy(bytes, 0, padded, 0, bytes.length);
        for (int i = bytes.length; i < padded.length; i++) padded[i] = ' ';
        String encoded = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(padded));
        return encoded.replace('+', '-').replace('/', '_');
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** An error status with a short JSON body, as web servers answer a refused request. */
    private static void sendError(HttpExchange exchange, int status) throws IOException {
        send(exchange, status, "application/json; charset=utf-8",
                ("{\"error\":" + status + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** A 48x48 PNG of one colour taken from seed, for icons, thumbs and campaign images. */
    private static byte[] png(int seed) throws IOException {
        int size = 48;
        byte[] rows = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                rows[at] = (byte) (0x40 | seed >> 16);
                rows[at + 1] = (byte) (0x40 | seed >> 8);
                rows[at + 2] = (byte) (0x40 | seed);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(idat);
        deflate.write(rows);
        deflate.close();
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(ihdr);
        header.writeInt(size);
        header.writeInt(size);
        header.write(new byte[] {8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
