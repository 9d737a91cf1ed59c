/*
 * Every request passes through handle, which merges query and body fields and picks a handler by
 * path. Picture paths get a generated PNG, /v1/shortLinks goes to the link table, and /instagram/
 * goes to the Instagram imitation. Anything else goes to backend, keyed by its mode field, with
 * JSON taken from its data field. Handlers run under the server's lock, as load and set do, so a
 * reload never interleaves with a request. A Refusal carries its own status and body; any other
 * exception becomes a 400.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the two servers the app talks to and that can't be had here: its own backend
 * (index.php?mode=..., offers.php?mode=getGroupOfferList, under /) and Instagram's API (sign-in, a user's
 * posts, a like, under /instagram/), Firebase's link shortener (/v1/shortLinks) and the pictures their answers
 * name. One JDK HttpServer on this machine; its state (accounts, posts, coins, plans, ads, campaigns, short links)
 * comes from the data file it is given, and every answer is computed from that state.
 */
public class StandInServer {
    private final HttpServer http;
    private JSONObject data;
    private final Map<String, JSONObject> users = new HashMap<>();      // backend accounts by db id
    private final Map<String, Integer> coins = new HashMap<>();         // coins by parent db id
    private final List<JSONObject> campaigns = new ArrayList<>();
    private final Set<String> seen = new HashSet<>();                   // "user:ad" viewed or closed, "user:campaign" liked
    private final Set<String> pictures = new HashSet<>();               // the picture paths of the data
    private final Map<String, String> shortLinks = new HashMap<>();     // short link by long link

    public StandInServer(String dataFile) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        load(dataFile);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // (re)starts from the data file: the backend's own accounts, coins and ads seen are forgotten
    public synchronized void load(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        users.clear();
        coins.clear();
        campaigns.clear();
        seen.clear();
        shortLinks.clear();
        pictures.clear();
        JSONArray accounts = data.getJSONArray("instagram");
        for (int i = 0; i < accounts.length(); i++) {
            pictures.add(accounts.getJSONObject(i).getString("picture"));
            JSONArray posts = accounts.getJSONObject(i).getJSONArray("posts");
            for (int j = 0; j < posts.length(); j++) pictures.add(posts.getJSONObject(j).getString("image"));
        }
        JSONArray ads = data.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) pictures.add(ads.getJSONObject(i).getString("image"));
        JSONArray given = data.optJSONArray("campaigns");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject post = post(given.getJSONObject(i).getString("media_id"));
            addCampaign("", post.getString("id"), post.getString("image"), given.getJSONObject(i).getInt("amount"));
        }
    }

    // changes one setting of the loaded data (gateway, verified, ...), as the backend's operator would
    public synchronized void set(String key, Object value) throws JSONException {
        data.put(key, value);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json";
        Object answer;
        try {
            Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
            form.putAll(parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                // Every path ending in an image extension gets a generated PNG marked image/png,
                // whatever the extension. A real image host returns the stored picture in its own
                // format.
                if (pictures.contains(path) || path.matches("(?i).+\\.(png|jpe?g|gif|bmp|webp)")) {
                    type = "image/png";
                    answer = picture(path);
                } else if (path.equals("/v1/shortLinks")) {
                    // The long link is read only from query or form-encoded fields, while
                    // Firebase's REST endpoint takes it in a JSON body. Firebase also answers with
                    // a preview link, which this server does not return.
                    answer = shortLink(form.get("longDynamicLink"));
                } else {
                    answer = path.startsWith("/instagram/") ? instagram(path.substring(11), form)
                            : backend(form.get("mode"), new JSONObject(form.containsKey("data") ? form.get("data") : "{}"));
                }
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = refusal.answer;
        } catch (Exception e) {
            status = 400;
            answer = "{\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object backend(String mode, JSONObject d) throws JSONException {
        String id = d.optString("id");
        switch (mode) {
            case "users": {
                String userid = d.optString("userid");
                if (userid.isEmpty() || userid.equals("null")) throw new Refusal(400, "no user");
                String parent = null;
                for (JSONObject user : users.values()) {
                    if (user.getString("userid").equals(userid)) parent = user.getString("parent");
                }
                if (parent == null) {
                    String newId = String.valueOf(users.size() + 1);
                    parent = d.optString("parent", "0").equals("0") ? newId : d.getString("parent");
                    users.put(newId, new JSONObject().put("userid", userid).put("parent", parent));
                    if (parent.equals(newId)) coins.put(newId, data.getInt("starting_coins"));
                }
                return response(new JSONObject().put("parent", parent));
            }
            case "showCoins":
                return response(new JSONObject().put("money", String.valueOf(balance(id)))
                        .put("verified", data.getBoolean("verified") ? "1" : "0").put("url", data.getString("verify_url")));
            case "getads": {
                JSONArray ads = data.getJSONArray("ads");
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.getJSONObject(i);
                    if (!seen.contains(id + ":ad" + ad.getString("id"))) {
                        return response(new JSONObject().put("status", "1").put("id", ad.getString("id"))
                                .put("image_path", absolute(ad.getString("image"))).put("url", ad.getString("url")));
                    }
                }
                return response(new JSONObject().put("status", "0"));
            }
            case "adsview":
            case "adsclick":
                seen.add(id + ":ad" + d.getString("ads_id"));
                return new JSONObject();
            case "getCoinsList":
                return new JSONObject().put("data", data.getJSONArray("coin_plans"));
            case "getGroupOfferList":
                return new JSONObject().put("data", data.getJSONArray("offer_plans"));
            case "getCommentPrice":
                return new JSONObject().put("price", data.getString("comment_price"));
            case "getPaymentGateway":
                return new JSONObject().put("gateway", data.getString("gateway")).put("url", data.getString("payment_url"));
            case "getPaypalInfo":
                return new JSONObject().put("data", data.getJSONObject("paypal"));
            case "coinsPurchaseRecord": {
                String buyer = d.optString("user_db_id", d.optString("parent"));
                JSONArray plans = data.getJSONArray(d.optString("type").equals("1") ? "offer_plans" : "coin_plans");
                for (int i = 0; i < plans.length(); i++) {
                    if (plans.getJSONObject(i).getString("transaction_id").equals(d.optString("transaction_id"))) {
                        return credit(buyer, plans.getJSONObject(i).getInt("coins"));
                    }
                }
                throw new Refusal(400, "unknown plan");
            }
            case "needToLike": {
                JSONArray open = new JSONArray();
                for (JSONObject campaign : campaigns) {
                    if (campaign.getInt("done") < campaign.getInt("amount")
                            && !seen.contains(d.optString("userid") + ":like" + campaign.getString("id"))) {
                        open.put(campaign);
                    }
                }
                return response(open);
            }
            case "addAction": {
                balance(id);
                JSONObject campaign = campaigns.get(Integer.parseInt(d.getString("campaign_id")) - 1);
                if (campaign.getInt("done") >= campaign.getInt("amount")
                        || !seen.add(d.optString("userid") + ":like" + campaign.getString("id"))) {
                    throw new Refusal(409, "campaign closed or liked already");
                }
                campaign.put("done", campaign.getInt("done") + 1);
                return credit(id, data.getInt("like_earns"));
            }
            case "addCampaign": {
                int amount = Integer.parseInt(d.getString("amount"));
                int cost = amount * data.getInt("like_costs");
                if (amount <= 0 || balance(id) < cost) throw new Refusal(402, money(id));
                addCampaign(id, d.getString("media_id"), d.getString("image_url"), amount);
                return credit(id, -cost);
            }
            default:
                throw new Refusal(404, "unknown mode " + mode);
        }
    }

    private Object instagram(String path, Map<String, String> form) throws JSONException {
        String[] parts = path.split("/");
        if (path.equals("accounts/login/")) {
            JSONObject account = account("username", form.get("username"));
            if (account == null) throw new Refusal(400, "The username you entered doesn't belong to an account.");
            if (!account.getString("password").equals(form.get("password"))) {
                throw new Refusal(400, "The password you entered is incorrect.");
            }
            return new JSONObject().put("status", "ok").put("logged_in_user", new JSONObject()
                    .put("pk", account.getLong("pk")).put("username", account.getString("username"))
                    .put("profile_pic_url", absolute(account.getString("picture"))));
        }
        if (parts.length == 3 && parts[0].equals("feed") && parts[1].equals("user")) {
            JSONObject account = account("pk", parts[2]);
            if (account == null) throw new Refusal(404, "User not found");
            JSONArray posts = account.getJSONArray("posts");
            String maxId = form.containsKey("max_id") ? form.get("max_id") : "";
            int start = 0;
            for (int i = 0; i < posts.length(); i++) {
                if (posts.getJSONObject(i).getString("id").equals(maxId)) start = i + 1;
            }
            int end = Math.min(posts.length(), start + data.getInt("page_size"));
            JSONArray items = new JSONArray();
            for (int i = start; i < end; i++) {
                JSONObject post = posts.getJSONObject(i);
                items.put(new JSONObject().put("id", post.getString("id"))
                        .put("image_url", absolute(post.getString("image"))).put("like_count", post.getInt("likes")));
            }
            return new JSONObject().put("status", "ok").put("items", items).put("more_available", end < posts.length())
                    .put("next_max_id", end > start ? posts.getJSONObject(end - 1).getString("id") : "");
        }
        if (parts.length == 3 && parts[0].equals("media") && parts[2].equals("like")) {
            JSONObject post = post(parts[1]);
            if (post == null) throw new Refusal(404, "Media not found");
            // Each like request adds one, even when the same account likes the same post again. On
            // Instagram, one account's like counts only once.
            post.put("likes", post.getInt("likes") + 1);
            return new JSONObject().put("status", "ok");
        }
        throw new Refusal(404, "unknown path " + path);
    }

    private JSONObject account(String key, String value) throws JSONException {
        JSONArray accounts = data.getJSONArray("instagram");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString(key).equals(value)) return accounts.getJSONObject(i);
        }
        return null;
    }

    private JSONObject post(String mediaId) throws JSONException {
        JSONArray accounts = data.getJSONArray("instagram");
        for (int i = 0; i < accounts.length(); i++) {
            JSONArray posts = accounts.getJSONObject(i).getJSONArray("posts");
            for (int j = 0; j < posts.length(); j++) {
                if (posts.getJSONObject(j).getString("id").equals(mediaId)) return posts.getJSONObject(j);
            }
        }
        return null;
    }

    private void addCampaign(String owner, String mediaId, String image, int amount) throws JSONException {
        campaigns.add(new JSONObject().put("id", String.valueOf(campaigns.size() + 1)).put("owner", owner)
                .put("media_id", mediaId).put("image_url", absolute(image)).put("amount", amount).put("done", 0));
    }

    private int balance(String parent) {
        if (!coins.containsKey(parent)) throw new Refusal(404, "unknown account " + parent);
        return coins.get(parent);
    }

    private JSONObject credit(String parent, int amount) throws JSONException {
        coins.put(parent, balance(parent) + amount);
        return money(parent);
    }

    private JSONObject money(String parent) throws JSONException {
        return response(new JSONObject().put("money", String.valueOf(balance(parent))));
    }

    private static JSONObject response(Object value) throws JSONException {
        return new JSONObject().put("response", value);
    }

    // a small plain picture: one solid colour computed from its path, so that two pictures can be told apart
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) image.setRGB(x, y, path.hashCode() & 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // the short link this server made for a long link, made on its first request and kept
    private JSONObject shortLink(String longLink) throws JSONException {
        if (longLink == null || longLink.isEmpty()) throw new Refusal(400, "no longDynamicLink");
        // Short links are numbered in the order their long links are first seen, s/1, s/2 and so
        // on. Asking again for a known long link returns its existing entry.
        if (!shortLinks.containsKey(longLink)) shortLinks.put(longLink, url() + "s/" + (shortLinks.size() + 1));
        return new JSONObject().put("shortLink", shortLinks.get(longLink));
    }

    // pictures given as a path are served by this server (picture above), so that no other host is asked
    private String absolute(String image) {
        return image.startsWith("/") ? url() + image.substring(1) : image;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // an answer other than 200, with its body
    private static class Refusal extends RuntimeException {
        final int status;
        final Object answer;

        Refusal(int status, Object answer) {
            this.status = status;
            this.answer = answer instanceof String ? "{\"status\":\"fail\",\"message\":\"" + answer + "\"}" : answer;
        }
    }
}
