// Stand-in for VK's servers, which can't be reached here: a small VK API 5.131 server on loopback.
// It holds twelve community walls (screen names aries to pisces, 40 posts each, some with several
// photos and captions), answers wall.get, wall.getById and wall.post, the OAuth authorize page
// (a redirect carrying a new token) and the photo files that its posts point at. Everything is
// answered from its state. Run on its own: see README.md.
package vkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VkServer {

    private static final String[] SIGNS = { "aries", "taurus", "gemini", "cancer", "leo", "virgo",
            "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces" };

    private final HttpServer server;
    private final String base;
    private final Map<String, Long> domains = new HashMap<>();
    /** Each wall's posts, newest first, by owner id. */
    private final Map<Long, List<JSONObject>> walls = new HashMap<>();
    private final Map<String, JSONObject> photos = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();

    public VkServer(int port) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Plain HTTP on loopback; VK serves its API and OAuth only over HTTPS.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (int i = 0; i < SIGNS.length; i++) {
            long owner = -(100 + i);
            domains.put(SIGNS[i], owner);
            for (int id = 1; id <= 40; id++) {
                StringBuilder text = new StringBuilder(SIGNS[i] + " #" + id + ".");
                for (int s = 0; s < (id % 3 == 0 ? 12 : 2); s++) {
                    text.append(" The stars of ").append(SIGNS[i]).append(" say line ").append(s).append('.');
                }
                JSONArray attachments = new JSONArray();
                for (int k = 0; k < id % 4; k++) {
                    attachments.put(new JSONObject().put("type", "photo")
                            .put("photo", photo(owner, id * 10 + k, id % 4 > 1 ? "Photo " + (k + 1) + " of #" + id : "")));
                }
                addPost(owner, owner, id, text.toString(), attachments);
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        VkServer server = new VkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("VK stand-in at " + server.url() + " (API: -Dvk.api=" + server.url()
                + "method/, OAuth: -Dvk.oauth=" + server.url() + "authorize)");
    }

    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The posts on one wall, newest first. */
    public synchronized List<JSONObject> wall(long ownerId) {
        return new ArrayList<>(walls.getOrDefault(ownerId, new ArrayList<>()));
    }

    private JSONObject photo(long owner, long id, String caption) throws JSONException {
        JSONArray sizes = new JSONArray();
        String[] types = { "s", "m", "x" };
        int[] widths = { 75, 130, 604 };
        for (int i = 0; i < widths.length; i++) {
            sizes.put(new JSONObject().put("type", types[i]).put("width", widths[i]).put("height", widths[i])
                    .put("url", base + "photo/" + owner + "_" + id + "_" + widths[i] + ".png"));
        }
        JSONObject photo = new JSONObject().put("id", id).put("owner_id", owner).put("text", caption).put("sizes", sizes);
        photos.put("photo" + owner + "_" + id, photo);
        return photo;
    }

    private void addPost(long owner, long from, long id, String text, JSONArray attachments) throws JSONException {
        JSONObject post = new JSONObject().put("id", id).put("owner_id", owner).put("from_id", from)
                .put("text", text).put("attachments", attachments);
        walls.computeIfAbsent(owner, o -> new ArrayList<>()).add(0, post);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/photo/")) {
                sendPhoto(exchange, path.substring(7, path.length() - 4).split("_"));
            } else if (path.equals("/authorize")) {
                // There is no login or consent page as on VK: any request gets a new token and an
                // immediate 302, and client_id and scope go unchecked.
                String token = Long.toHexString(Double.doubleToLongBits(Math.random()));
                // Each login here becomes a new user, 1000, 1001 and so on, while on VK an account
                // keeps its id.
                long userId = 1000 + tokens.size();
                tokens.put(token, userId);
                exchange.getResponseHeaders().set("Location", params.get("redirect_uri")
                        + "#access_token=" + token + "&expires_in=86400&user_id=" + userId);
                exchange.sendResponseHeaders(302, -1);
            } else {
                send(exchange, answer(path.substring(path.lastIndexOf('/') + 1), params));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unparsable input gets an empty 500 here, while VK answers API errors as JSON in a
            // 200 reply.
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    private JSONObject answer(String method, Map<String, String> params) throws JSONException {
        if (method.equals("wall.get")) {
            Long owner = params.containsKey("domain") ? domains.get(params.get("domain"))
                    : Long.valueOf(params.getOrDefault("owner_id", "0"));
            if (owner == null) {
                return error(100, "One of the parameters specified was missing or invalid: domain");
            }
            List<JSONObject> wall = wall(owner);
            int offset = Math.min(Integer.parseInt(params.getOrDefault("offset", "0")), wall.size());
            // count is not capped here, while VK's wall.get returns at most 100 posts a call.
            int count = Integer.parseInt(params.getOrDefault("count", "20"));
            return new JSONObject().put("response", new JSONObject().put("count", wall.size())
                    .put("items", new JSONArray(wall.subList(offset, Math.min(offset + count, wall.size())))));
        } else if (method.equals("wall.getById")) {
            JSONArray items = new JSONArray();
            for (String key : params.getOrDefault("posts", "").split(",")) {
                if (!key.matches("-?\\d+_\\d+")) {
                    return error(100, "One of the parameters specified was missing or invalid: posts");
                }
                for (JSONObject post : wall(Long.parseLong(key.substring(0, key.indexOf('_'))))) {
                    if (key.equals(post.getLong("owner_id") + "_" + post.getLong("id"))) {
                        items.put(post);
                    }
                }
            }
            return new JSONObject().put("response", items);
        } else if (method.equals("wall.post")) {
            // Tokens never expire here despite the 86400 that the redirect names, while VK refuses
            // a token past its expires_in.
            Long user = tokens.get(params.get("access_token"));
            if (user == null) {
                return error(5, "User authorization failed: invalid access_token");
            }
            long owner = Long.parseLong(params.getOrDefault("owner_id", user.toString()));
            JSONArray attachments = new JSONArray();
            for (String key : params.getOrDefault("attachments", "").split(",")) {
                if (photos.containsKey(key)) {
                    attachments.put(new JSONObject().put("type", "photo").put("photo", photos.get(key)));
                }
            }
            List<JSONObject> wall = wall(owner);
            long id = wall.isEmpty() ? 1 : wall.get(0).getLong("id") + 1;
            addPost(owner, user, id, params.getOrDefault("message", ""), attachments);
            return new JSONObject().put("response", new JSONObject().put("post_id", id));
        }
        return error(3, "Unknown method passed");
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message));
    }

    private static void send(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** A solid square, as wide as the file name says, in a colour taken from the photo's key. */
    private static void sendPhoto(HttpExchange exchange, String[] name) throws IOException {
        int size = Integer.parseInt(name[2]);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name[0] + name[1]).hashCode() % 360 / 360f, 0.6f, 0.9f);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
    }
}
