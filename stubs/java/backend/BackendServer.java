// Plain stand-in of the app's backend server, for local runs and tests: the real backend is not on
// this machine. It serves the app's routes under /api/, /bev/, /v1/ and /v2/ on 127.0.0.1 (port 8087 by
// default, the port of strings.xml), plus the pictures (/img/) and web pages (/web/) its data names.
// The catalogue comes from the class-path file /backend/data.json; users, one-time codes, reviews,
// orders, gifts and redemptions live in memory (reset() reloads the file). One-time codes are printed
// on the console in place of an SMS. Answers use the JSON names of the app's model beans.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Answers HTTP requests through one synchronized handler. handle returns /img/ and /web/ paths
 * directly, parses any other body as JSON and passes it to route. route picks a method by exact
 * path; past the login, code and /v1/ and /v2/ routes, it finds the caller's email from the
 * X-HIP-KEY header in tokens. Methods end early by throwing a Reply, whose status and body handle
 * sends as JSON, while any other failure becomes a 400. reset, called by the constructor, rebuilds
 * every in-memory map, and one counter numbers users, codes, tokens and orders.
 */
public class BackendServer {

    /** JSON keys of each answer's bean. */
    static final String[] USER = {"hipid", "jwt", "first_name", "last_name", "email", "mobile", "country", "gender", "birthdate", "referralcode"};
    static final String[] USER_DETAILS = {"first_name", "last_name", "birthdate"};
    static final String[] BEV_ITEM = {"_id", "name", "country", "producer", "price", "id1"};
    static final String[] BEV_FULL = {"_id", "name", "country", "producer", "price", "id1", "tasting_note"};
    static final String[] PASSPORT = {"pid", "name", "type", "price", "itemname", "description", "canbuy", "cangift",
            "homeimage_url", "image_url", "detail", "validity", "details", "locations"};
    static final String[] RESTAURANT_ROW = {"id", "name", "cuisine", "locality", "city"};
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final ObjectMapper mapper = new ObjectMapper();
    final int port;
    final Random random = new Random();
    HttpServer server;

    JsonNode data;
    Map<String, ObjectNode> users;                    // email -> UserLoginDetails JSON
    Map<String, String> tokens;                       // jwt -> email
    Map<String, Map<String, Integer>> holdings;       // email -> pid -> redeems left
    Map<String, ObjectNode> otps;                     // otpid -> {email, code, mobile?, country?}
    Map<String, ObjectNode> orders;                   // reference id -> order
    List<ObjectNode> redemptions;
    Map<String, Map<String, Integer>> reviews;        // beverage id -> email -> rating
    List<ObjectNode> reviewTexts;
    Map<String, ObjectNode> beverages;
    Map<String, ObjectNode> passports;
    int counter;
    String lastOtp;

    public BackendServer(int port) {
        this.port = port;
        reset();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8087));
        s.start();
        System.out.println("Backend stand-in listening on http://localhost:" + s.port + "/ (api/, bev/, v1/, v2/)");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Forgets every change: reloads the data file and the seeded users. */
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{host}", "http://localhost:" + port);
            data = mapper.readTree(text);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /backend/data.json", e);
        }
        users = new LinkedHashMap<>();
        tokens = new HashMap<>();
        for (JsonNode u : data.get("users")) {
            users.put(u.get("email").asText().toLowerCase(), (ObjectNode) u);
            tokens.put(u.get("jwt").asText(), u.get("email").asText().toLowerCase());
        }
        holdings = new HashMap<>();
        data.get("holdings").fields().forEachRemaining(e -> {
            Map<String, Integer> h = new LinkedHashMap<>();
            e.getValue().fields().forEachRemaining(p -> h.put(p.getKey(), p.getValue().asInt()));
            holdings.put(e.getKey(), h);
        });
        otps = new HashMap<>();
        orders = new LinkedHashMap<>();
        for (JsonNode o : data.get("orders")) orders.put(o.get("reference_id").asText(), (ObjectNode) o);
        redemptions = new ArrayList<>();
        for (JsonNode r : data.get("redemptions")) redemptions.add((ObjectNode) r);
        reviews = new HashMap<>();
        reviewTexts = new ArrayList<>();
        beverages = new LinkedHashMap<>();
        for (JsonNode b : data.get("beverages")) beverages.put(b.get("_id").asText(), (ObjectNode) b);
        passports = new LinkedHashMap<>();
        for (JsonNode p : data.get("passports")) {
            ((ObjectNode) p).put("end_date", LocalDate.now().plusDays(p.get("days").asInt()) + "T23:59:59");
            passports.put(p.get("pid").asText(), (ObjectNode) p);
        }
        counter = 1000;
        lastOtp = null;
    }

    /** The one-time code issued last (what the SMS would carry). */
    public synchronized String lastOtp() {
        return lastOtp;
    }

    /** An answer with its HTTP status. */
    static class Reply extends RuntimeException {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static Reply error(int status, String message) {
        return new Reply(status, Map.of("error", message));
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object body;
        try {
            if (path.startsWith("/img/")) {
                image(ex, path);
                return;
            }
            if (path.startsWith("/web/")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h2>Offer</h2><p>Local stand-in page.</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonNode in = raw.length == 0 ? mapper.createObjectNode() : mapper.readTree(raw);
            body = route(ex.getRequestMethod(), path, in, ex);
        } catch (Reply r) {
            status = r.status;
            body = r.body;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            status = 400;
            body = Map.of("error", "Bad request");
        }
        send(ex, status, "application/json; charset=utf-8", mapper.writeValueAsBytes(body));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain square of a colour made from the file name. */
    static void image(HttpExchange ex, String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    Object route(String method, String path, JsonNode in, HttpExchange ex) {
        boolean get = method.equals("GET");
        switch (path) {
            case "/api/login_signup": return loginSignup(in);
            case "/api/otp_resend": return otpResend(in);
            case "/api/otp_verify": return otpVerify(in);
            case "/v1/url_restaurants": return restaurants(query(ex));
            case "/v1/url_restaurant": return restaurant(query(ex));
            case "/v1/url_beveragehadit": return Map.of("status", "success");
            case "/v2/beverages": return favorites(query(ex));
        }
        if (!path.startsWith("/api/") && !path.startsWith("/bev/")) throw error(404, "No route " + path);
        String email = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("X-HIP-KEY")));
        if (email == null) throw error(401, "Session expired, please log in again");
        switch (get ? path : "") {
            case "/api/homepage/1": return data.get("homepage");
            case "/api/request_passportList_home":
            case "/api/request_passportList": return passportList(email);
            case "/api/transactions": return transactions(email);
            case "/api/redeemList": return redeemList(email);
        }
        switch (get ? "" : path) {
            case "/api/buyPassport": return buyPassport(email, in);
            case "/api/giftPassport": return giftPassport(email, in);
            case "/api/verifyTranjection":
            case "/api/reffrelVerify": return verify(email, in, false);
            case "/api/verifyGift": return verify(email, in, true);
            case "/api/redeem": return redeem(email, in);
            case "/api/editprofile": return editProfile(email, in);
            case "/bev/searchByName": return searchByName(in);
            case "/bev/getBevByType": return byType(in, false);
            case "/bev/ByTags": return byType(in, true);
            case "/bev/getBevById": return bevById(email, in);
            case "/bev/saveReview": return saveReview(email, in);
        }
        throw error(404, "No route " + method + " " + path);
    }

    // ---- users and one-time codes

    Object loginSignup(JsonNode in) {
        String email = text(in, "email").toLowerCase();
        if (email.isEmpty()) throw error(400, "Email is required");
        ObjectNode user = users.get(email);
        if (user != null && !user.has("unverified")) return login(user);
        if (!in.has("mobile")) return Map.of("otpid", "new-" + (++counter));
        user = mapper.createObjectNode();
        user.put("hipid", "U" + (++counter));
        user.put("first_name", text(in, "first_name"));
        user.put("last_name", text(in, "last_name"));
        user.put("email", text(in, "email"));
        user.put("mobile", text(in, "mobile"));
        user.put("country", country(text(in, "country")));
        user.put("gender", text(in, "gender"));
        user.put("birthdate", birthdate(text(in, "birthdate")));
        user.put("referralcode", (text(in, "first_name").replaceAll("[^A-Za-z]", "") + "XXXX").substring(0, 4).toUpperCase() + counter);
        user.put("unverified", true);
        users.put(email, user);
        return Map.of("otpid", issueOtp(email, user.get("country").asText(), user.get("mobile").asText()));
    }

    ObjectNode login(ObjectNode user) {
        if (!user.has("jwt")) user.put("jwt", newToken(user.get("email").asText().toLowerCase()));
        return pick(user, USER);
    }

    String newToken(String email) {
        String jwt = "jwt-" + (++counter) + "-" + Long.toHexString(random.nextLong());
        tokens.put(jwt, email);
        return jwt;
    }

    String issueOtp(String email, String country, String mobile) {
        String otpid = "otp-" + (++counter);
        ObjectNode otp = mapper.createObjectNode().put("email", email).put("country", country).put("mobile", mobile);
        otps.put(otpid, otp);
        sendCode(otp);
        return otpid;
    }

    void sendCode(ObjectNode otp) {
        lastOtp = String.format("%06d", random.nextInt(1000000));
        otp.put("code", lastOtp);
        System.out.println("OTP for " + otp.get("country").asText() + otp.get("mobile").asText() + ": " + lastOtp);
    }

    Object otpResend(JsonNode in) {
        ObjectNode otp = otps.get(text(in, "otpid"));
        if (otp == null) throw error(400, "Invalid OTP request");
        sendCode(otp);
        return Map.of("success", "OTP sent to " + otp.get("country").asText() + otp.get("mobile").asText());
    }

    Object otpVerify(JsonNode in) {
        ObjectNode otp = otps.get(text(in, "otpid"));
        if (otp == null || !otp.get("code").asText().equals(text(in, "otp"))) throw error(400, "Invalid OTP");
        otps.remove(text(in, "otpid"));
        ObjectNode user = users.get(otp.get("email").asText());
        user.remove("unverified");
        user.put("country", otp.get("country").asText());
        user.put("mobile", otp.get("mobile").asText());
        user.put("jwt", newToken(otp.get("email").asText()));
        return pick(user, USER);
    }

    Object editProfile(String email, JsonNode in) {
        ObjectNode user = users.get(email);
        for (String k : new String[]{"first_name", "last_name", "gender"}) if (in.hasNonNull(k)) user.put(k, in.get(k).asText());
        if (in.hasNonNull("birthdate")) user.put("birthdate", birthdate(in.get("birthdate").asText()));
        if (in.hasNonNull("mobile")) {
            String country = in.hasNonNull("country") ? country(in.get("country").asText()) : user.get("country").asText();
            String mobile = in.get("mobile").asText();
            if (!(country + mobile).equals(user.get("country").asText() + user.get("mobile").asText()))
                return Map.of("otpid", issueOtp(email, country, mobile));
        }
        return pick(user, USER_DETAILS);
    }

    static String country(String c) {
        return c.isEmpty() || c.startsWith("+") ? c : "+" + c;
    }

    /** "1990-05-14T00:00Z" (as the app sends it) -> "1990-05-14T00:00:00". */
    static String birthdate(String s) {
        s = s.replace("Z", "");
        return s.length() == 16 ? s + ":00" : s;
    }

    // ---- passports, orders, redemptions

    Object passportList(String email) {
        ArrayNode list = mapper.createArrayNode();
        Map<String, Integer> held = holdings.getOrDefault(email, Map.of());
        for (ObjectNode p : passports.values()) {
            ObjectNode o = pick(p, PASSPORT);
            o.put("end_date", p.get("end_date").asText());
            o.put("purchased", held.containsKey(p.get("pid").asText()));
            o.put("redeems_left", held.getOrDefault(p.get("pid").asText(), 0));
            list.add(o);
        }
        return Map.of("passports", list);
    }

    ObjectNode passport(String pid) {
        ObjectNode p = passports.get(pid);
        if (p == null) throw error(404, "Unknown passport " + pid);
        return p;
    }

    static boolean expired(ObjectNode p) {
        return p.get("days").asInt() < 0;
    }

    static int rupees(ObjectNode p) {
        return Integer.parseInt(p.get("price").asText().replaceAll("[^0-9]", ""));
    }

    ObjectNode newOrder(String email, ObjectNode p, String type) {
        ObjectNode o = mapper.createObjectNode();
        o.put("reference_id", "ORD" + (++counter));
        o.put("email", email);
        o.put("pid", p.get("pid").asText());
        o.put("type", type);
        o.put("paid", false);
        orders.put(o.get("reference_id").asText(), o);
        return o;
    }

    Object buyPassport(String email, JsonNode in) {
        ObjectNode p = passport(text(in, "sku"));
        if (!p.get("canbuy").asBoolean() || expired(p)) throw error(400, p.get("name").asText() + " cannot be bought now");
        String code = text(in, "coupon").trim();
        int discount = 0;
        boolean refrel = false;
        if (!code.isEmpty()) {
            for (JsonNode c : data.get("coupons")) if (c.get("code").asText().equalsIgnoreCase(code)) discount = c.get("discount").asInt();
            for (ObjectNode u : users.values())
                if (discount == 0 && u.get("referralcode").asText().equalsIgnoreCase(code) && !u.get("email").asText().equalsIgnoreCase(email)) {
                    discount = data.get("referral_discount").asInt();
                    refrel = true;
                }
            if (discount == 0) throw error(400, "Invalid coupon code");
        }
        int price = rupees(p);
        discount = Math.min(discount, price);
        ObjectNode o = newOrder(email, p, "purchased");
        o.put("passamount", price).put("discount", discount).put("total", price - discount).put("isRefrel", refrel);
        if (code.isEmpty()) o.putNull("code"); else o.put("code", code.toUpperCase());
        o.putArray("contacts");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("reference_id", o.get("reference_id").asText());
        r.put("transaction_value", price - discount);
        r.put("discount", discount);
        r.put("isRefrel", refrel);
        return r;
    }

    Object giftPassport(String email, JsonNode in) {
        ObjectNode p = passport(text(in, "sku"));
        if (!p.get("cangift").asBoolean() || expired(p)) throw error(400, p.get("name").asText() + " cannot be gifted now");
        JsonNode contacts = in.get("contacts");
        if (contacts == null || !contacts.isArray() || contacts.size() == 0) throw error(400, "Pick at least one contact");
        ObjectNode o = newOrder(email, p, "gift");
        int total = rupees(p) * contacts.size();
        o.put("passamount", total).put("discount", 0).put("total", total).putNull("code");
        ArrayNode list = o.putArray("contacts");
        for (JsonNode c : contacts) list.addObject().put("name", text(c, "name")).put("mobile", text(c, "mobile")).put("email", text(c, "email"));
        return Map.of("reference_id", o.get("reference_id").asText(), "transaction_value", total);
    }

    Object verify(String email, JsonNode in, boolean gift) {
        ObjectNode o = orders.get(text(in, "reference_id"));
        if (o == null || !o.get("email").asText().equals(email) || gift != o.get("type").asText().equals("gift"))
            throw error(400, "Unknown order");
        if (o.get("paid").asBoolean()) throw error(400, "This order is already complete");
        if (text(in, "transaction_id").isEmpty()) throw error(400, "Payment id is missing");
        if (in.path("transaction_value").asInt(-1) != o.get("total").asInt()) throw error(400, "Amount does not match the order");
        ObjectNode p = passports.get(o.get("pid").asText());
        o.put("paid", true).put("transaction_id", text(in, "transaction_id")).put("date", LocalDateTime.now().format(STAMP));
        if (!gift) {
            give(email, p);
            return Map.of("success", "Payment successful! " + p.get("name").asText() + " is now in your wallet.");
        }
        for (JsonNode c : o.get("contacts"))
            for (ObjectNode u : users.values())
                if (u.get("email").asText().equalsIgnoreCase(text(c, "email"))
                        || (!u.get("mobile").asText().isEmpty() && text(c, "mobile").endsWith(u.get("mobile").asText())))
                    give(u.get("email").asText().toLowerCase(), p);
        return Map.of("success", "Your gift of " + p.get("name").asText() + " is on its way.");
    }

    void give(String email, ObjectNode p) {
        holdings.computeIfAbsent(email, k -> new LinkedHashMap<>()).merge(p.get("pid").asText(), p.get("redeems").asInt(), Integer::sum);
    }

    Object redeem(String email, JsonNode in) {
        ObjectNode p = passport(text(in, "pid"));
        Map<String, Integer> held = holdings.getOrDefault(email, Map.of());
        if (!held.containsKey(p.get("pid").asText())) throw error(400, "Buy this passport first");
        if (expired(p)) throw error(400, "This passport has expired");
        int left = held.get(p.get("pid").asText());
        if (left <= 0) throw error(400, "No redeems left, please refill");
        JsonNode outlet = location(p, text(in, "location_id"));
        if (outlet == null) throw error(400, "This outlet does not take " + p.get("name").asText());
        held.put(p.get("pid").asText(), left - 1);
        ObjectNode r = mapper.createObjectNode().put("email", email).put("pid", p.get("pid").asText())
                .put("location_id", outlet.get("id").asText()).put("date", LocalDateTime.now().format(STAMP));
        redemptions.add(r);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("success", "Enjoy your " + p.get("itemname").asText() + " at " + outlet.get("name").asText() + "!");
        a.put("redeems_left", left - 1);
        return a;
    }

    static JsonNode location(ObjectNode p, String id) {
        for (JsonNode l : p.get("locations")) if (l.get("id").asText().equals(id)) return l;
        return null;
    }

    ArrayNode transactions(String email) {
        ArrayNode list = mapper.createArrayNode();
        for (ObjectNode o : orders.values()) {
            if (!o.get("email").asText().equals(email) || !o.get("paid").asBoolean()) continue;
            ObjectNode t = list.insertObject(0);
            t.put("passname", passports.get(o.get("pid").asText()).get("name").asText());
            t.put("date", o.get("date").asText());
            t.put("type", o.get("type").asText());
            t.put("total", o.get("total").asInt());
            t.put("passamount", o.get("passamount").asText());
            if (o.get("discount").asInt() == 0) t.putNull("discount"); else t.put("discount", o.get("discount").asInt());
            t.set("code", o.get("code"));
            t.set("contacts", o.get("contacts"));
        }
        return list;
    }

    ArrayNode redeemList(String email) {
        ArrayNode list = mapper.createArrayNode();
        for (ObjectNode r : redemptions) {
            if (!r.get("email").asText().equals(email)) continue;
            ObjectNode p = passports.get(r.get("pid").asText());
            JsonNode l = location(p, r.get("location_id").asText());
            ObjectNode t = list.insertObject(0);
            t.putObject("passport").put("name", p.get("name").asText());
            t.put("date", r.get("date").asText());
            t.putObject("location").put("name", l.get("name").asText()).put("locality", l.get("locality").asText());
            t.put("totalquantity", 1);
            t.putArray("items").addObject().put("name", p.get("itemname").asText()).put("quantity", 1);
        }
        return list;
    }

    // ---- beverages

    Object searchByName(JsonNode in) {
        String q = text(in, "name").toLowerCase();
        Map<String, List<ObjectNode>> groups = new LinkedHashMap<>();
        for (ObjectNode b : beverages.values())
            if (b.get("name").asText().toLowerCase().contains(q))
                groups.computeIfAbsent(b.get("type").asText(), k -> new ArrayList<>()).add(b);
        ArrayNode list = mapper.createArrayNode();
        for (Map.Entry<String, List<ObjectNode>> g : groups.entrySet()) {
            sortRows(g.getValue(), in);
            ObjectNode d = list.addObject();
            d.putObject("_id").put("sub_type", g.getKey());
            d.put("count", g.getValue().size());
            d.set("data", page(g.getValue(), in, 15));
        }
        int restaurants = 0;
        for (JsonNode r : data.get("restaurants")) if (matches(r, q)) restaurants++;
        if (restaurants > 0) {
            ObjectNode d = list.addObject();
            d.putObject("_id").put("sub_type", "restaurants");
            d.put("count", restaurants);
        }
        return Map.of("data", list);
    }

    /** By tag, the answer also lists the tag's countries for the filter dialog; a "country" and a sort_by narrow and order the rows. */
    Object byType(JsonNode in, boolean byTag) {
        String tag = text(in, "tags").trim();
        List<ObjectNode> found = new ArrayList<>();
        Map<String, Integer> countries = new TreeMap<>();
        for (ObjectNode b : beverages.values()) {
            if (!b.get("type").asText().equalsIgnoreCase(text(in, "type"))) continue;
            boolean tagged = tag.isEmpty();
            for (JsonNode t : b.get("tags")) tagged |= t.asText().equalsIgnoreCase(tag);
            if (byTag && tagged) countries.merge(b.get("country").asText(), 1, Integer::sum);
            if ((!byTag || tagged) && (!in.has("country") || b.get("country").asText().equals(text(in, "country")))) found.add(b);
        }
        sortRows(found, in);
        Map<String, Object> answer = new HashMap<>(rows(found, in));
        ArrayNode country = mapper.createArrayNode();
        countries.forEach((c, n) -> country.addObject().put("country", c).put("total_beverages", "" + n));
        if (byTag) answer.put("country", country);
        return answer;
    }

    /** Orders rows by the request's sort_by (name-asc, name-desc, price-asc or price-desc); none keeps their order. */
    void sortRows(List<ObjectNode> rows, JsonNode in) {
        String sort = text(in, "sort_by");
        if (sort.isEmpty()) return;
        Comparator<ObjectNode> by = sort.startsWith("price")
                ? Comparator.comparingInt(b -> b.at("/price/maharashtra/0/price").asInt())
                : Comparator.comparing(b -> b.get("name").asText());
        rows.sort(sort.endsWith("desc") ? by.reversed() : by);
    }

    /** The beverages of one type (wine_type for wine) that the data file marks as favourites (the bookmarks screen). */
    Object favorites(Map<String, String> q) {
        String type = q.getOrDefault("wine_type", q.getOrDefault("beverage_type", ""));
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode b : beverages.values())
            if (b.get("type").asText().equalsIgnoreCase(type) && (!"yes".equals(q.get("favorites")) || b.path("favorite").asBoolean()))
                found.add(b);
        return rows(found, mapper.valueToTree(q));
    }

    /** One page of rows in the shape NewBeverage reads: {data: [{data: [...]}]}. */
    Map<String, ArrayNode> rows(List<ObjectNode> found, JsonNode in) {
        ArrayNode list = mapper.createArrayNode();
        list.addObject().set("data", page(found, in, 10));
        return Map.of("data", list);
    }

    ArrayNode page(List<ObjectNode> items, JsonNode in, int limit) {
        int skip = Math.max(0, in.path("skip").asInt(0));
        limit = in.path("limit").asInt(limit);
        ArrayNode out = mapper.createArrayNode();
        for (int i = skip; i < items.size() && i < skip + limit; i++) {
            ObjectNode o = pick(items.get(i), BEV_ITEM);
            o.putObject("picture").put("mdpi", items.get(i).get("picture").asText());
            out.add(o);
        }
        return out;
    }

    ObjectNode beverage(String id) {
        ObjectNode b = beverages.get(id);
        if (b == null) throw error(404, "Unknown beverage " + id);
        return b;
    }

    Object bevById(String email, JsonNode in) {
        ObjectNode b = beverage(text(in, "id"));
        ObjectNode d = pick(b, BEV_FULL);
        d.putObject("picture").put("hdpi", b.get("picture").asText()).put("mdpi", b.get("picture").asText());
        Map<String, Integer> byUser = reviews.getOrDefault(b.get("_id").asText(), Map.of());
        d.put("rating", byUser.getOrDefault(email, 0));
        double sum = b.get("avg_rating").asDouble() * b.get("rating_count").asInt();
        for (int r : byUser.values()) sum += r;
        int n = b.get("rating_count").asInt() + byUser.size();
        d.put("avg_rating", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
        List<ObjectNode> similar = new ArrayList<>();
        for (JsonNode s : b.get("similar")) similar.add(beverages.get(s.asText()));
        d.set("similar", page(similar, in, 20));
        return Map.of("data", List.of(d));
    }

    Object saveReview(String email, JsonNode in) {
        ObjectNode b = beverage(text(in, "iid"));
        int rating = in.path("rating").asInt(-1);
        if (rating < 0 || rating > 5) throw error(400, "Rating must be 0 to 5");
        reviews.computeIfAbsent(b.get("_id").asText(), k -> new HashMap<>()).put(email, rating);
        reviewTexts.add(mapper.createObjectNode().put("iid", b.get("_id").asText()).put("email", email)
                .put("rating", rating).put("review", text(in, "review")));
        return Map.of("success", "success");
    }

    // ---- restaurants (legacy /v1/ routes, read with org.json by the app)

    Object restaurants(Map<String, String> q) {
        String text = q.getOrDefault("q", "").toLowerCase();
        String city = q.getOrDefault("city", "");
        double[] at = at(q.get("location"));
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode r : data.get("restaurants")) {
            if (!city.isEmpty() && !r.get("city").asText().equalsIgnoreCase(city)) continue;
            if (!matches(r, text)) continue;
            ObjectNode o = pick(r, RESTAURANT_ROW);
            o.put("distance", distance(at, r));
            rows.add(o);
        }
        String sort = q.getOrDefault("sort_by", "");
        String loc = q.getOrDefault("location", "");
        Comparator<ObjectNode> by = sort.startsWith("name")
                ? Comparator.comparing(o -> o.get("name").asText())
                : Comparator.comparingDouble(o -> o.get("distance").asText().isEmpty() ? 0 : Double.parseDouble(o.get("distance").asText()));
        rows.sort(sort.endsWith("desc") || (sort.isEmpty() && loc.endsWith("desc")) ? by.reversed() : by);
        ObjectNode d = mapper.createObjectNode();
        d.putObject("data").putArray("restaurants").addAll(rows);
        return d;
    }

    /** A restaurant matches a search text in its name, cuisine or locality. */
    static boolean matches(JsonNode r, String text) {
        return (r.get("name").asText() + " " + r.get("cuisine").asText() + " " + r.get("locality").asText()).toLowerCase().contains(text);
    }

    Object restaurant(Map<String, String> q) {
        for (JsonNode r : data.get("restaurants"))
            if (r.get("id").asText().equals(q.get("id"))) {
                ObjectNode o = ((ObjectNode) r).deepCopy();
                o.put("distance", distance(at(q.get("location")), r));
                return Map.of("data", o);
            }
        throw error(404, "Unknown restaurant");
    }

    /** "19.07-72.87" or "19.07-72.87-asc" -> {lat, lng}; null when absent. */
    static double[] at(String location) {
        if (location == null || location.isEmpty()) return null;
        String[] p = location.split("-");
        return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
    }

    /** Kilometres from the user to the restaurant, "" without a location. */
    static String distance(double[] at, JsonNode r) {
        if (at == null) return "";
        double lat = Math.toRadians(r.get("location").get("lat").asDouble()), lat0 = Math.toRadians(at[0]);
        double dLat = lat - lat0, dLng = Math.toRadians(r.get("location").get("lng").asDouble() - at[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat) * Math.cos(lat0) * Math.pow(Math.sin(dLng / 2), 2);
        return String.format(java.util.Locale.US, "%.2f", 12742 * Math.asin(Math.sqrt(h)));
    }

    // ---- helpers

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    static String text(JsonNode n, String key) {
        JsonNode v = n.get(key);
        return v == null || v.isNull() ? "" : v.asText();
    }

    ObjectNode pick(JsonNode src, String[] keys) {
        ObjectNode o = mapper.createObjectNode();
        for (String k : keys) if (src.has(k)) o.set(k, src.get(k).deepCopy());
        return o;
    }
}
