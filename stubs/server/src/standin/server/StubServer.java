// Part of the stand-in for the app's backend server: HTTP endpoints, in-memory state and test hooks.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/** A working replacement of the app's backend (see the HTTP contract), bound to 127.0.0.1 only. */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern DATE = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int KIOSK_ITEMS = 4;          // issues shown per kiosk collection; more -> has_more
    private static final int LINK_MINUTES = 15;        // lifetime of download and credit links
    private static final byte[] APK = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};  // update package placeholder: an empty archive

    /** An HTTP error reply with a Persian message. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message, null, false, false); this.status = status; }
    }

    private static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private static final class User {
        final String email; String password; boolean active; int credit;
        final Set<Integer> favorites = new LinkedHashSet<>();
        final Map<Integer, Integer> library = new LinkedHashMap<>();   // issue id -> download count, in order of acquisition
        final List<JsonObject> transactions = new ArrayList<>();       // oldest first
        User(String email, String password) { this.email = email; this.password = password; }
    }

    private final Catalogue cat;
    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> devices = new HashMap<>();     // api key -> device record
    private final Map<String, String[]> sessions = new HashMap<>();      // api key -> {email, token}
    private final Map<String, String> tokens = new HashMap<>();          // token -> email
    private final Map<String, User> users = new LinkedHashMap<>();       // lower-case email -> user
    private final Map<String, String> activations = new HashMap<>();     // code -> email
    private final Map<String, String> resets = new HashMap<>();          // code -> email
    private final Map<String, Object[]> creditLinks = new HashMap<>();   // code -> {email, expiry}
    private final Map<String, Object[]> downloads = new HashMap<>();     // code -> {issue id, expiry}
    private final Map<String, String> mails = new HashMap<>();           // email -> last mailed link
    private boolean refuseKeys;
    private float lastVersion = 3.1f, requireVersion = 3.1f;

    private StubServer(Catalogue cat, int port) throws IOException {
        this.cat = cat;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Loads the data folder (see {@link Catalogue#dataDir()}) and starts listening; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(new Catalogue(Catalogue.dataDir()), port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    // ---- test hooks -------------------------------------------------------------------------------------

    /** Adds credit to a registered user and records a gift transaction. */
    public synchronized void giveCredit(String email, int amount) {
        User u = users.get(norm(email));
        if (u == null) throw new IllegalArgumentException("no such user: " + email);
        u.credit += amount;
        record(u, "هدیه اعتبار", amount, "هدیه‌ی اعتبار");
    }

    /** Version info then names appVersion as the last version and, when required, also as the required one (else 3.1). */
    public synchronized void setLatestVersion(float appVersion, boolean required) {
        lastVersion = appVersion;
        requireVersion = required ? appVersion : 3.1f;
    }

    /** When true, POST device answers 500. */
    public synchronized void refuseKeys(boolean refuse) { refuseKeys = refuse; }

    /** The last link (activation or password reset) "mailed" to the address, or null. */
    public synchronized String lastMail(String email) { return mails.get(norm(email)); }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[stub-server] listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- plumbing ---------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        Reply r;
        try {
            synchronized (this) { r = route(ex); }
        } catch (Fail f) {
            r = json(f.status, message(f.getMessage()));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            r = json(500, message("خطای سرور"));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String[] s = path.split("/");
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());

        // opened by browsers, image loaders and the download manager: no API key
        if (is(m, s, "GET", "files", "covers", "*")) return new Reply(200, "image/png", cat.cover);
        if (is(m, s, "GET", "files", "issues", "*") && s[2].endsWith(".pdf")) {
            JsonObject issue = issue(s[2].substring(0, s[2].length() - 4));
            Object[] d = q.containsKey("c") ? downloads.get(q.get("c")) : null;   // a link's code must still be valid
            if (q.containsKey("c") && (d == null || (int) d[0] != id(issue) || LocalDateTime.now().isAfter((LocalDateTime) d[1])))
                throw new Fail(404, "پیوند دریافت نامعتبر یا منقضی است");
            // Once the optional code passes its check, every issue id gets the same PDF bytes,
            // unlike the real backend, which serves that issue's own file.
            return new Reply(200, "application/pdf", cat.pdf);
        }
        // Every name ending in .apk gets the same placeholder bytes, so an update download here
        // never yields an installable package.
        if (is(m, s, "GET", "files", "app", "*") && s[2].endsWith(".apk")) return new Reply(200, "application/vnd.android.package-archive", APK);
        if (is(m, s, "GET", "pages", "*")) {
            if (!cat.pages.has(s[1])) throw new Fail(404, "صفحه یافت نشد");
            return html(200, cat.pages.get(s[1]).getAsString());
        }
        if (is(m, s, "GET", "activate", "*")) return activate(s[1]);
        if (is(m, s, "GET", "credit", "*")) return creditPage(s[1]);
        if (is(m, s, "GET", "password", "reset", "*") || is(m, s, "POST", "password", "reset", "*")) return reset(ex, m, s[2]);
        if (is(m, s, "POST", "device")) return device(body(ex));

        String key = ex.getRequestHeaders().getFirst("X-Api-Key");
        if (key == null || !devices.containsKey(key)) throw new Fail(403, "کلید دسترسی نامعتبر است");
        String token = ex.getRequestHeaders().getFirst("X-Token");
        User user = currentUser(key, token);

        if (is(m, s, "GET", "version")) return version(key, user);
        if (is(m, s, "GET", "categories")) return json(200, obj("categories", cat.categories.deepCopy()));
        if (is(m, s, "GET", "pishkhan")) return pishkhan(q.get("date"), user);
        if (is(m, s, "GET", "kiosk", "*")) return kiosk(s[1], user);
        if (is(m, s, "GET", "collections", "*")) return collection(s[1], user);
        if (is(m, s, "GET", "sources")) return search(q.get("q"), user);
        if (is(m, s, "GET", "sources", "*")) return json(200, obj("source", sourceJson(source(s[1]), user)));
        if (is(m, s, "GET", "sources", "*", "issues")) return archive(source(s[1]), q.get("from"), q.get("to"), user);
        if (is(m, s, "POST", "favorites", "*")) { JsonObject src = source(s[1]); needUser(user).favorites.add(id(src)); return json(200, new JsonObject()); }
        if (is(m, s, "DELETE", "favorites", "*")) { JsonObject src = source(s[1]); needUser(user).favorites.remove(id(src)); return json(200, new JsonObject()); }
        if (is(m, s, "GET", "library")) return library(needUser(user));
        if (is(m, s, "GET", "transactions")) return transactions(needUser(user));
        if (is(m, s, "GET", "user")) return json(200, login(needUser(user), token != null && tokens.containsKey(token) ? token : sessions.get(key)[1]));
        if (is(m, s, "POST", "login")) return loginRequest(key, ex.getRequestHeaders().getFirst("Authorization"));
        if (is(m, s, "POST", "users")) return register(body(ex), user);
        if (is(m, s, "POST", "activation")) return resendActivation(body(ex));
        if (is(m, s, "POST", "password", "recover")) return recover(body(ex));
        if (is(m, s, "POST", "password")) return changePassword(body(ex), user);
        if (is(m, s, "GET", "auth-link")) return authLink(needUser(user));
        if (is(m, s, "POST", "logout")) return logout(key, token, needUser(user));
        if (is(m, s, "GET", "issues", "*")) return json(200, obj("issue", issueJson(issue(s[1]), user)));
        if (is(m, s, "POST", "issues", "*", "link")) return link(issue(s[1]), needUser(user));
        if (is(m, s, "POST", "issues", "*", "purchase")) return purchase(issue(s[1]), needUser(user));
        throw new Fail(404, "یافت نشد");
    }

    private static boolean is(String m, String[] s, String method, String... pattern) {
        if (!m.equals(method) || s.length != pattern.length) return false;
        for (int i = 0; i < pattern.length; i++) if (!pattern[i].equals("*") && !pattern[i].equals(s[i])) return false;
        return true;
    }

    private User currentUser(String key, String token) {
        if (token != null && tokens.containsKey(token)) return users.get(tokens.get(token));
        String[] session = sessions.get(key);
        return session == null ? null : users.get(session[0]);
    }

    private static User needUser(User u) {
        if (u == null) throw new Fail(401, "ابتدا وارد حساب کاربری شوید");
        return u;
    }

    private JsonObject source(String id) {
        JsonObject s = cat.sources.get(number(id));
        if (s == null) throw new Fail(404, "منبع یافت نشد");
        return s;
    }

    private JsonObject issue(String id) {
        JsonObject i = cat.issues.get(number(id));
        if (i == null) throw new Fail(404, "شماره یافت نشد");
        return i;
    }

    private static Integer number(String s) {
        try { return Integer.valueOf(s); } catch (NumberFormatException e) { return null; }
    }

    private static int id(JsonObject o) { return o.get("id").getAsInt(); }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to 400
        }
        throw new Fail(400, "درخواست نامعتبر است");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String norm(String email) { return email == null ? "" : email.trim().toLowerCase(Locale.ROOT); }

    private static JsonObject obj(String key, JsonElement value) { JsonObject o = new JsonObject(); o.add(key, value); return o; }

    private static JsonObject message(String text) { JsonObject o = new JsonObject(); o.addProperty("message", text); return o; }

    private static String now() { return LocalDateTime.now().format(STAMP); }

    private String code() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private void mail(String email, String what, String link) {
        mails.put(email, link);
        // Nothing is sent here: the link is only stored for lastMail and printed to standard
        // output. The real backend mails it to the user, so tests must read activation and reset
        // links through lastMail.
        System.out.println("[stub-server] mail to " + email + " (" + what + "): " + link);
    }

    /** JSON reply; catalogue paths ("files/...") become absolute URLs on this server. */
    private Reply json(int status, JsonElement e) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(absolute(e.deepCopy())).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(absolute(x.getValue()));
        else if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i))); }
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) return new JsonPrimitive(baseUrl() + e.getAsString());
        return e;
    }

    private static Reply html(int status, String body) {
        String page = "<!DOCTYPE html><html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>پیشخوان</title></head><body>"
                + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static LocalDate date(String text) {
        if (text == null) return null;
        try {
            if (DATE.matcher(text).matches()) return LocalDate.parse(text);
        } catch (DateTimeParseException ignored) {
            // falls through to 400
        }
        throw new Fail(400, "قالب تاریخ نادرست است");
    }

    // ---- JSON of the models ---------------------------------------------------------------------------

    private JsonObject sourceJson(JsonObject source, User user) {
        JsonObject o = source.deepCopy(), data = new JsonObject();
        // 0 without a user too: the app shows its favourite button only when user_data is there
        data.addProperty("favorite", user != null && user.favorites.contains(id(source)) ? 1 : 0);
        o.add("user_data", data);
        return o;
    }

    private JsonObject issueJson(JsonObject issue, User user) {
        JsonObject o = issue.deepCopy();
        o.addProperty("pdf", id(issue) + ".pdf");
        o.addProperty("purchasable", true);
        o.add("source", sourceJson(cat.sourceOf(issue), user));
        if (user != null && user.library.containsKey(id(issue))) {
            JsonObject data = new JsonObject();
            data.addProperty("download_count", user.library.get(id(issue)));
            o.add("user_data", data);
        }
        return o;
    }

    private Reply issues(List<JsonObject> list, User user) {
        JsonArray a = new JsonArray();
        for (JsonObject i : list) a.add(issueJson(i, user));
        return json(200, obj("issues", a));
    }

    private JsonObject userData(User u) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"first_name", "surname", "gender", "dob_year", "dob_month", "dob_day"}) d.addProperty(k, "");
        d.addProperty("email", u.email);
        d.addProperty("credit", String.valueOf(u.credit));
        return d;
    }

    private JsonObject login(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("time", now());
        o.addProperty("identifier_token", token);
        o.add("user_data", userData(u));
        return o;
    }

    private void record(User u, String type, int amount, String comment) {
        LocalDateTime t = LocalDateTime.now();
        // the app's own converter: the stand-in is run from the app's test classpath
        ir.elnonor.pishkhan.Utilities.CalendarTool j = new ir.elnonor.pishkhan.Utilities.CalendarTool();
        j.setGregorianDate(t.getYear(), t.getMonthValue(), t.getDayOfMonth());
        JsonObject r = new JsonObject();
        r.addProperty("transaction_type", type);
        r.addProperty("amount", amount);
        r.addProperty("balance", u.credit);
        r.addProperty("comment", comment);
        r.addProperty("jalali_date", String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d", j.getIranianYear(), j.getIranianMonth(), j.getIranianDay(), t.getHour(), t.getMinute()));
        r.addProperty("date", t.format(STAMP));
        u.transactions.add(r);
    }

    private JsonObject link(String url, LocalDateTime created) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        o.addProperty("create_time", created.format(STAMP));
        o.addProperty("expiry_time", created.plusMinutes(LINK_MINUTES).format(STAMP));
        return o;
    }

    // ---- endpoints --------------------------------------------------------------------------------------

    private Reply device(JsonObject b) {
        if (refuseKeys) throw new Fail(500, "صدور کلید دسترسی ممکن نیست");
        JsonObject d = new JsonObject();
        for (String k : new String[]{"platform_type", "platform_version", "manufacturer", "model", "locale", "screen_size", "app_version"})
            d.addProperty(k, str(b, k) == null ? "" : str(b, k));
        d.addProperty("registered_at", now());
        String key = code() + code();
        devices.put(key, d);
        JsonObject o = new JsonObject();
        o.addProperty("api_key", key);
        o.addProperty("uuid", UUID.randomUUID().toString());
        return json(200, o);
    }

    private JsonObject versionJson(float appVersion) {
        JsonObject v = cat.version.deepCopy();
        v.addProperty("app_version", appVersion);
        return v;
    }

    private Reply version(String key, User user) {
        JsonObject app = new JsonObject();
        app.add("require", versionJson(requireVersion));
        app.add("last", versionJson(lastVersion));
        JsonObject info = new JsonObject();
        info.add("server", new JsonObject());
        info.getAsJsonObject("server").addProperty("date_time", now());
        info.add("device", devices.get(key));
        info.add("application", app);
        JsonObject o = obj("general_info", info);
        o.add("user_data", user == null ? JsonNull.INSTANCE : userData(user));
        return json(200, o);
    }

    private Reply pishkhan(String dateText, User user) {
        String day = cat.newestDate;
        if (dateText != null) {
            LocalDate d = date(dateText);
            if (d.isAfter(LocalDate.now())) throw new Fail(404, "تاریخ در آینده است");
            day = d.toString();
        }
        String wanted = day;
        return issues(cat.issues(i -> Catalogue.date(i).equals(wanted)), user);
    }

    private Reply kiosk(String category, User user) {
        JsonArray cols = cat.kiosk.get(category);
        if (cols == null) throw new Fail(404, "دسته یافت نشد");
        JsonArray list = new JsonArray();
        for (JsonElement e : cols) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("title", c.get("title"));
            o.add("type", c.get("type"));
            JsonArray items = new JsonArray();
            boolean more = false;
            if ("promotion".equals(str(c, "type"))) {
                items = c.getAsJsonArray("items").deepCopy();
            } else {
                JsonArray ids = c.getAsJsonArray("issues");
                for (int i = 0; i < ids.size() && i < KIOSK_ITEMS; i++) items.add(issueJson(cat.issues.get(ids.get(i).getAsInt()), user));
                more = ids.size() > KIOSK_ITEMS;
            }
            o.addProperty("has_more", more);
            o.add("items", items);
            list.add(o);
        }
        return json(200, obj("list", list));
    }

    private Reply collection(String id, User user) {
        JsonObject c = cat.collections.get(id);
        if (c == null || !"issue".equals(str(c, "type"))) throw new Fail(404, "مجموعه یافت نشد");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("issues")) list.add(cat.issues.get(e.getAsInt()));
        return issues(list, user);
    }

    private Reply search(String text, User user) {
        if (text == null || text.trim().length() < 3) throw new Fail(400, "عبارت جستجو دست‌کم باید ۳ حرف باشد");
        String needle = text.trim().toLowerCase(Locale.ROOT);
        JsonArray a = new JsonArray();
        for (JsonObject s : cat.sources.values())
            if (str(s, "title").toLowerCase(Locale.ROOT).contains(needle) || str(s, "slug").toLowerCase(Locale.ROOT).contains(needle))
                a.add(sourceJson(s, user));
        return json(200, obj("sources", a));
    }

    private Reply archive(JsonObject source, String fromText, String toText, User user) {
        LocalDate from = date(fromText), to = date(toText);
        int sid = id(source);
        return issues(cat.issues(i -> i.get("source_id").getAsInt() == sid
                && (from == null || !LocalDate.parse(Catalogue.date(i)).isBefore(from))
                && (to == null || !LocalDate.parse(Catalogue.date(i)).isAfter(to))), user);
    }

    private Reply library(User u) {
        List<Integer> ids = new ArrayList<>(u.library.keySet());
        List<JsonObject> list = new ArrayList<>();
        for (int k = ids.size() - 1; k >= 0; k--) list.add(cat.issues.get(ids.get(k)));   // newest acquisition first
        return issues(list, u);
    }

    private Reply transactions(User u) {
        JsonArray a = new JsonArray();
        for (int k = u.transactions.size() - 1; k >= 0; k--) a.add(u.transactions.get(k));
        return json(200, obj("transactions", a));
    }

    private Reply loginRequest(String key, String authorization) {
        String email = null, password = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            try {
                String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon > 0) { email = pair.substring(0, colon); password = pair.substring(colon + 1); }
            } catch (IllegalArgumentException ignored) {
                // not base64: 400 below
            }
        }
        if (email == null) throw new Fail(400, "اطلاعات ورود نامعتبر است");
        User u = users.get(norm(email));
        if (u == null || !u.password.equals(password)) throw new Fail(401, "ایمیل یا رمز عبور اشتباه است");
        if (!u.active) throw new Fail(405, "حساب کاربری هنوز فعال نشده است");
        String[] old = sessions.get(key);
        if (old != null) tokens.remove(old[1]);
        String token = code();
        tokens.put(token, u.email);
        sessions.put(key, new String[]{u.email, token});
        return json(200, login(u, token));
    }

    private static String checkPasswords(String password, String confirm) {
        if (!password.equals(confirm)) return "رمز عبور و تکرار آن یکسان نیست";
        if (password.length() < 6) return "رمز عبور دست‌کم باید ۶ نویسه باشد";
        return null;
    }

    private Reply register(JsonObject b, User current) {
        if (current != null) throw new Fail(405, "ابتدا از حساب کاربری خارج شوید");
        String email = norm(str(b, "email")), password = str(b, "password"), confirm = str(b, "confirm_password");
        if (!EMAIL.matcher(email).matches()) throw new Fail(400, "ایمیل نامعتبر است");
        if (password == null || confirm == null) throw new Fail(400, "همه‌ی بخش‌ها را پر کنید");
        String problem = checkPasswords(password, confirm);
        if (problem != null) throw new Fail(400, problem);
        if (users.containsKey(email)) throw new Fail(409, "این ایمیل پیش‌تر ثبت شده است");
        users.put(email, new User(email, password));
        sendActivation(email);
        return json(201, new JsonObject());
    }

    private void sendActivation(String email) {
        String code = code();
        activations.put(code, email);
        mail(email, "activation", baseUrl() + "activate/" + code);
    }

    private User knownUser(JsonObject b) {
        String email = norm(str(b, "email"));
        if (!EMAIL.matcher(email).matches()) throw new Fail(400, "ایمیل نامعتبر است");
        User u = users.get(email);
        if (u == null) throw new Fail(404, "کاربری با این ایمیل یافت نشد");
        return u;
    }

    private Reply resendActivation(JsonObject b) {
        User u = knownUser(b);
        if (u.active) throw new Fail(405, "حساب کاربری پیش‌تر فعال شده است");
        sendActivation(u.email);
        return json(201, new JsonObject());
    }

    private Reply activate(String code) {
        String email = activations.remove(code);
        if (email == null || !users.containsKey(email)) throw new Fail(404, "پیوند فعال‌سازی نامعتبر است");
        users.get(email).active = true;
        activations.values().removeIf(email::equals);     // older links of the same address die too
        return html(200, "<h1>حساب کاربری شما فعال شد</h1><p>" + email + "</p><p dir=\"ltr\">activated</p>");
    }

    private Reply recover(JsonObject b) {
        User u = knownUser(b);
        if (!u.active) throw new Fail(405, "حساب کاربری هنوز فعال نشده است");
        String code = code();
        resets.put(code, u.email);
        mail(u.email, "password reset", baseUrl() + "password/reset/" + code);
        return json(201, new JsonObject());
    }

    /** The mailed reset link: GET shows a form, POST (form field password, optional confirm_password) sets it. */
    private Reply reset(HttpExchange ex, String method, String code) throws IOException {
        String email = resets.get(code);
        if (email == null) throw new Fail(404, "پیوند بازیابی نامعتبر است");
        if (method.equals("POST")) {
            Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String password = f.getOrDefault("password", ""), problem = checkPasswords(password, f.getOrDefault("confirm_password", password));
            if (problem == null) {
                users.get(email).password = password;
                resets.remove(code);
                return html(200, "<h1>رمز عبور تازه ثبت شد</h1>");
            }
            return html(400, "<p>" + problem + "</p>");
        }
        return html(200, "<h1>رمز عبور تازه برای " + email + "</h1><form method=\"post\">"
                + "<input type=\"password\" name=\"password\"> <input type=\"password\" name=\"confirm_password\"> "
                + "<button type=\"submit\">ثبت</button></form>");
    }

    private Reply changePassword(JsonObject b, User user) {
        String email = str(b, "email"), password = str(b, "password"), confirm = str(b, "confirm_password"), old = str(b, "old_password");
        if (email == null || password == null || confirm == null || old == null
                || email.trim().isEmpty() || password.isEmpty() || old.isEmpty()) throw new Fail(400, "همه‌ی بخش‌ها را پر کنید");
        if (user == null || !user.email.equals(norm(email)) || !user.password.equals(old)) throw new Fail(401, "ایمیل یا رمز عبور اشتباه است");
        String problem = checkPasswords(password, confirm);
        if (problem != null) throw new Fail(400, problem);
        user.password = password;
        return json(200, new JsonObject());
    }

    private Reply authLink(User u) {
        String code = code();
        LocalDateTime t = LocalDateTime.now();
        creditLinks.put(code, new Object[]{u.email, t.plusMinutes(LINK_MINUTES)});
        return json(200, link(baseUrl() + "credit/" + code, t));
    }

    private Reply creditPage(String code) {
        Object[] l = creditLinks.remove(code);
        if (l == null || LocalDateTime.now().isAfter((LocalDateTime) l[1])) throw new Fail(404, "پیوند نامعتبر یا منقضی است");
        User u = users.get((String) l[0]);
        // The page only shows the balance. In this stub a user cannot pay, so credit rises only
        // through the giveCredit hook. The real backend's credit link leads to a payment gateway.
        return html(200, "<h1>افزایش اعتبار</h1><p>" + u.email + "</p><p>اعتبار کنونی: " + u.credit + " ریال</p>"
                + "<p>درگاه پرداخت در این نسخه در دسترس نیست.</p>");
    }

    private Reply logout(String key, String token, User u) {
        if (token != null) tokens.remove(token);
        String[] session = sessions.get(key);
        if (session != null && session[0].equals(u.email)) {
            sessions.remove(key);
            tokens.remove(session[1]);
        }
        return json(200, new JsonObject());
    }

    private Reply link(JsonObject issue, User u) {
        int id = id(issue);
        if (!u.library.containsKey(id)) {
            if (cat.fee(issue) != 0) throw new Fail(402, "برای دریافت این شماره ابتدا آن را بخرید");
            u.library.put(id, 0);
        }
        u.library.put(id, u.library.get(id) + 1);
        String code = code();
        LocalDateTime t = LocalDateTime.now();
        downloads.put(code, new Object[]{id, t.plusMinutes(LINK_MINUTES)});
        return json(200, link(baseUrl() + "files/issues/" + id + ".pdf?c=" + code, t));
    }

    private Reply purchase(JsonObject issue, User u) {
        int id = id(issue), fee = cat.fee(issue);
        if (u.library.containsKey(id)) throw new Fail(409, "این شماره را پیش‌تر خریده‌اید");
        if (u.credit < fee) throw new Fail(402, "اعتبار شما کافی نیست");
        String title = str(cat.sourceOf(issue), "title");
        if (fee > 0) {
            u.credit -= fee;
            record(u, "خرید", -fee, "خرید " + title + " " + str(issue, "jalali_date"));
        }
        u.library.put(id, 0);
        JsonObject o = message(fee > 0 ? "خرید " + title + " انجام شد" : "این شماره رایگان است و به کتابخانه افزوده شد");
        o.add("user_date", obj("credit", new JsonPrimitive(String.valueOf(u.credit))));
        return json(200, o);
    }
}
