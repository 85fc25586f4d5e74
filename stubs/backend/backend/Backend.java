/*
 * Stand-in for the app's backend server (https://HOST/mobile/ENDPOINT), which can't be had here: used by the
 * tests and for starting the app by hand. It answers every endpoint of shared/ENDPOINTS.md over HTTPS on
 * 127.0.0.1:443 from an in-memory state seeded from stubs/backend/seed.json (paths relative to the working
 * directory, the repo root), and serves stored images at https://<any host>/files/NAME.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    private static final Path DIR = Paths.get(System.getProperty("stub.dir", "stubs/backend"));
    private static final String FILES_URL = "https://api.example/files/";
    private static final String API_KEY = "YOUR_API_KEY";
    private static final int MAX_IMAGES = 20;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern TIME = Pattern.compile("\\s*(\\d{1,2}):(\\d{2})(?::(\\d{2}))?\\s*");
    private static final String[] LISTING_TEXT = {"GeoAddress", "Phone1", "Phone2", "License", "Website", "Facebook",
            "GooglePlus", "Twitter", "LinkedIn", "YouTube", "Instagram", "Email", "TagsKeys"};
    private static final String[] PROFILE_TEXT = {"Name", "Email", "Mobile", "Phone", "State", "City", "Street", "ZIP",
            "Address", "About"};

    private static HttpsServer server;
    private static JsonObject db;                                   // the seed, changed in place by the endpoints
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, String> fileTypes = new HashMap<>();
    private static int uploads;
    private static final Map<String, Integer> issuedIds = new HashMap<>();   // ids are never reused after a delete

    /** A request: its form (or multipart) parameters and its uploaded files by part name. */
    private record Req(Map<String, String> p, Map<String, Part> parts) {
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        String t(String k) { return s(k).trim(); }
    }
    private record Part(String filename, String type, byte[] data) {}

    private static final Map<String, Function<Req, JsonObject>> ENDPOINTS = new LinkedHashMap<>();
    static {
        ENDPOINTS.put("getCountries", r -> list(arr("countries"), c -> true, c -> pick(c, "Id", "Name")));
        ENDPOINTS.put("getCities", Backend::getCities);
        ENDPOINTS.put("getAllCatgories", r -> list(arr("categories"), c -> true, c -> pick(c, "Id", "english", "arabic", "Content")));
        ENDPOINTS.put("getSubCategory", Backend::getSubCategory);
        ENDPOINTS.put("homeCategories", Backend::homeCategories);
        ENDPOINTS.put("getSuggestedCategory", Backend::getSuggestedCategory);
        ENDPOINTS.put("getListingsByCategory", r -> listings(r, l -> matchesOrAll(l, "CategoryId", r.t("category_id")), false));
        ENDPOINTS.put("getListingByCities", r -> listings(r, l -> matchesOrAll(l, "CityId", r.t("city_id")), true));
        ENDPOINTS.put("searchListing", r -> listings(r, l -> matchesKey(l, r.t("Key")), false));
        ENDPOINTS.put("searchSuggestions", Backend::searchSuggestions);
        ENDPOINTS.put("myListing", Backend::myListing);
        ENDPOINTS.put("getListingDetailed", Backend::getListingDetailed);
        ENDPOINTS.put("getWorkingDays", Backend::getWorkingDays);
        ENDPOINTS.put("addWorkingDays", Backend::addWorkingDays);
        ENDPOINTS.put("getRating", Backend::getRating);
        ENDPOINTS.put("getReview", Backend::getReview);
        ENDPOINTS.put("saveReview", Backend::saveReview);
        ENDPOINTS.put("like", r -> mark(r, "LikedBy", "sts", "You have already liked this review", "Review liked"));
        ENDPOINTS.put("reportReview", r -> mark(r, "ReportedBy", "status", "You have already reported this review", "Review reported"));
        ENDPOINTS.put("deleteReview", Backend::deleteReview);
        ENDPOINTS.put("getCompanyOffer", r -> list(arr("offers"), o -> eq(o, "CompanyId", r.t("CompanyId")),
                o -> pick(o, "Id", "CompanyId", "Description_english", "Description_arabic", "ExpireOn", "Image")));
        ENDPOINTS.put("getAllOffers", Backend::getAllOffers);
        ENDPOINTS.put("saveOffer", Backend::saveOffer);
        ENDPOINTS.put("deleteOffer", Backend::deleteOffer);
        ENDPOINTS.put("readNotification", Backend::readNotification);
        ENDPOINTS.put("saveListing", Backend::saveListing);
        ENDPOINTS.put("getListingImages", r -> list(arr("listingImages"), i -> eq(i, "CompanyId", r.t("CompanyId")), i -> pick(i, "Id", "Image")));
        ENDPOINTS.put("deleteListingImage", Backend::deleteListingImage);
        ENDPOINTS.put("uploadListingImage", Backend::uploadListingImage);
        ENDPOINTS.put("uploadLicenseImage", Backend::uploadLicenseImage);
        ENDPOINTS.put("changeProfilePic", Backend::changeProfilePic);
        ENDPOINTS.put("login", Backend::login);
        ENDPOINTS.put("getProfile", r -> {
            JsonObject u = user(r.t("UserName"));
            return u == null ? data(false, new JsonArray()) : list(List.of(u), x -> true, Backend::profileRow);
        });
        ENDPOINTS.put("saveProfile", Backend::saveProfile);
        ENDPOINTS.put("changePassword", Backend::changePassword);
        ENDPOINTS.put("addDeviceTockenId", Backend::addDeviceToken);
        ENDPOINTS.put("getDelegates", r -> list(arr("users"), u -> isDelegateOf(u, r.t("UserName")), u -> pick(u, "Id", "UserName")));
        ENDPOINTS.put("addDelegate", Backend::addDelegate);
        ENDPOINTS.put("deleteDelegates", Backend::deleteDelegates);
        ENDPOINTS.put("getDelegation", Backend::getDelegation);
        ENDPOINTS.put("setDelegation", Backend::setDelegation);
    }

    private Backend() {}

    // ---------------------------------------------------------------- public API

    /** Starts the server once per JVM on 127.0.0.1:443 (key store from stub.keystore / stub.password). */
    public static synchronized void start() {
        if (server != null) return;
        if (db == null) reset();
        String store = System.getProperty("stub.keystore"), password = System.getProperty("stub.password", "");
        if (store == null) throw new IllegalStateException("system property stub.keystore (PKCS12 key store) is not set");
        try (InputStream in = Files.newInputStream(Paths.get(store))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                    Integer.getInteger("stub.port", 443)), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", Backend::handle);
            s.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread t = new Thread(task, "stub-backend");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(s::start, "stub-backend-start");   // the dispatcher thread inherits daemon,
            starter.setDaemon(true);                                        // so the server never keeps a JVM alive
            starter.start();
            starter.join();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the stand-in backend", e);
        }
    }

    /** Reloads the seed data and the seed images: a fresh state. */
    public static synchronized void reset() {
        try (Reader in = Files.newBufferedReader(DIR.resolve("seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
            issuedIds.clear();
            files.clear();
            fileTypes.clear();
            try (DirectoryStream<Path> images = Files.newDirectoryStream(DIR.resolve("images"))) {
                for (Path f : images) {
                    byte[] data = Files.readAllBytes(f);
                    storeFile(f.getFileName().toString(), data, typeOf(f.getFileName().toString(), data));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot load " + DIR.resolve("seed.json").toAbsolutePath(), e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in backend listening on https://127.0.0.1:" + server.getAddress().getPort()
                + "/mobile/ (hosts of stubs/hosts), files at /files/");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                byte[] data;
                String type;
                synchronized (Backend.class) {
                    data = files.get(path.substring(7));
                    type = fileTypes.get(path.substring(7));
                }
                if (data == null) { send(ex, 404, fail("No such file")); return; }
                ex.getResponseHeaders().set("Content-Type", type);
                boolean head = "HEAD".equals(ex.getRequestMethod());
                ex.sendResponseHeaders(200, head ? -1 : data.length);
                if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(data); }
                return;
            }
            Function<Req, JsonObject> endpoint = path.startsWith("/mobile/") ? ENDPOINTS.get(path.substring(8)) : null;
            if (endpoint == null) { send(ex, 404, fail("Unknown endpoint " + path)); return; }
            Req req = parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (!API_KEY.equals(req.s("api"))) { send(ex, 403, fail("Invalid api key")); return; }
            JsonObject answer;
            synchronized (Backend.class) {
                answer = endpoint.apply(req);
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, fail("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] out = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    private static Req parse(String query, String contentType, byte[] body) {
        Map<String, String> p = new HashMap<>();
        Map<String, Part> parts = new HashMap<>();
        form(query, p);
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE).matcher(contentType);
            if (m.find()) multipart(body, m.group(1) != null ? m.group(1) : m.group(2), p, parts);
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return new Req(p, parts);
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** multipart/form-data (RFC 7578) as sent by gotev uploadservice: text params and file parts. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, Part> parts) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            while (pos < body.length && body[pos] != '\n') pos++;          // rest of the boundary line
            int start = pos + 1, end = indexOf(body, next, start);
            if (end < 0) return;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split >= 0 && split < end) {
                String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, split + 4, end);
                String name = header(headers, "[;\\s]name=\"([^\"]*)\""), filename = header(headers, "filename=\"([^\"]*)\"");
                String type = header(headers, "(?im)^content-type:\\s*([^\\r\\n;]+)");
                if (name != null && filename != null) parts.put(name, new Part(filename, type, content));
                else if (name != null) p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + next.length;
        }
    }

    private static String header(String headers, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1).trim() : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- files

    private static void storeFile(String name, byte[] data, String type) {
        files.put(name, data);
        fileTypes.put(name, type);
    }

    private static String typeOf(String name, byte[] d) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png") || d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N') return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg") || d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (n.endsWith(".gif") || d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (n.endsWith(".webp") || d.length > 11 && d[8] == 'W' && d[9] == 'E' && d[10] == 'B') return "image/webp";
        if (n.endsWith(".bmp") || d.length > 1 && d[0] == 'B' && d[1] == 'M') return "image/bmp";
        return "application/octet-stream";
    }

    /** Stores an uploaded part under a new name and returns its URL (null if the part is missing or empty). */
    private static String upload(Req r, String partName) {
        Part part = r.parts().get(partName);
        if (part == null || part.data().length == 0) return null;
        String type = typeOf(part.filename(), part.data());
        if (type.equals("application/octet-stream") && part.type() != null && part.type().startsWith("image/")) type = part.type();
        String ext = type.startsWith("image/") ? type.substring(6).replace("jpeg", "jpg") : "bin";
        String name = "upload-" + (++uploads) + "." + ext;
        storeFile(name, part.data(), type);
        return FILES_URL + name;
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonArray arr(String name) { return db.getAsJsonArray(name); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean eq(JsonObject o, String k, String v) { return str(o, k).equals(v.trim()); }

    private static boolean same(String a, String b) { return !a.isEmpty() && a.trim().equalsIgnoreCase(b.trim()); }

    private static boolean matchesOrAll(JsonObject o, String k, String v) { return v.isEmpty() || v.equals("0") || eq(o, k, v); }

    private static JsonObject find(String coll, String id) {
        for (JsonElement e : arr(coll)) if (eq(e.getAsJsonObject(), "Id", id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject user(String userName) {
        for (JsonElement e : arr("users")) if (same(str(e.getAsJsonObject(), "UserName"), userName)) return e.getAsJsonObject();
        return null;
    }

    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static String nextId(String coll) {
        int max = issuedIds.getOrDefault(coll, 0);
        for (JsonElement e : arr(coll)) max = Math.max(max, num(str(e.getAsJsonObject(), "Id")));
        issuedIds.put(coll, max + 1);
        return String.valueOf(max + 1);
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.addProperty(k, str(o, k));
        return r;
    }

    private static JsonObject list(Iterable<? extends JsonElement> src, Predicate<JsonObject> keep, Function<JsonObject, JsonObject> row) {
        JsonArray data = new JsonArray();
        for (JsonElement e : src) if (keep.test(e.getAsJsonObject())) data.add(row.apply(e.getAsJsonObject()));
        return data(true, data);
    }

    private static JsonObject data(boolean status, JsonArray data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.add("data", data);
        return r;
    }

    private static JsonObject ok(String msg) { return result("status", true, msg); }
    private static JsonObject fail(String msg) { return result("status", false, msg); }

    private static JsonObject result(String key, boolean status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty(key, status);
        r.addProperty("msg", msg);
        return r;
    }

    private static boolean hasString(JsonObject o, String arrayKey, String value) {
        for (JsonElement e : o.getAsJsonArray(arrayKey)) if (same(e.getAsString(), value)) return true;
        return false;
    }

    private static String now() { return LocalDateTime.now().format(STAMP); }

    // ---------------------------------------------------------------- reference data

    /** CountryCode is the country's Name (its Id is accepted too); "" means all countries. */
    private static boolean countryMatches(String countryId, String countryCode) {
        JsonObject c = find("countries", countryId);
        return countryCode.isEmpty() || c != null && (same(str(c, "Name"), countryCode) || eq(c, "Id", countryCode));
    }

    private static JsonObject getCities(Req r) {
        JsonObject res = list(arr("cities"), c -> countryMatches(str(c, "CountryId"), r.t("CountryCode")),
                c -> pick(c, "Id", "english", "arabic", "Image"));
        res.addProperty("status", res.getAsJsonArray("data").size() > 0);
        return res;
    }

    private static JsonObject category(String idOrLabel) {
        for (JsonElement e : arr("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (eq(c, "Id", idOrLabel) || same(str(c, "english"), idOrLabel) || same(str(c, "arabic"), idOrLabel)) return c;
        }
        return null;
    }

    private static JsonObject getSubCategory(Req r) {
        JsonObject cat = category(r.t("CategoryId"));
        if (cat == null) return data(false, new JsonArray());
        return list(arr("subcategories"), s -> eq(s, "CategoryId", str(cat, "Id")), s -> pick(s, "Id", "english", "arabic"));
    }

    private static JsonObject homeCategories(Req r) {
        JsonArray data = new JsonArray();
        data.add(pick(db.getAsJsonObject("allCategoriesEntry"), "Id", "english", "arabic", "Content"));
        for (JsonElement id : db.getAsJsonArray("homeCategories")) {
            JsonObject c = find("categories", id.getAsString());
            if (c != null) data.add(pick(c, "Id", "english", "arabic", "Content"));
        }
        return data(true, data);
    }

    private static JsonObject getSuggestedCategory(Req r) {
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("suggestedCategories").entrySet()) {
            if (!same(e.getKey(), r.t("UserName"))) continue;
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                JsonObject c = find("categories", id.getAsString());
                if (c != null) data.add(pick(c, "Id", "Content", "english", "arabic"));
            }
        }
        return data(data.size() > 0, data);
    }

    // ---------------------------------------------------------------- listings

    /** Review statistics of a listing: count, average, and the count per star 1..5. */
    private record Stats(int count, double avg, int[] stars) {
        String rating() { return count == 0 ? "0" : String.format(Locale.ROOT, "%.1f", avg); }
        String percent(int star) { return count == 0 ? "0" : String.valueOf(Math.round(100.0 * stars[star] / count)); }
    }

    private static Stats stats(String listingId) {
        int n = 0;
        double sum = 0;
        int[] stars = new int[6];
        for (JsonElement e : arr("reviews")) {
            JsonObject rv = e.getAsJsonObject();
            if (!eq(rv, "CompanyId", listingId)) continue;
            double v = Double.parseDouble(str(rv, "Rating"));
            n++;
            sum += v;
            stars[(int) Math.max(1, Math.min(5, Math.round(v)))]++;
        }
        return new Stats(n, n == 0 ? 0 : sum / n, stars);
    }

    private static boolean active(JsonObject l) { return str(l, "Status").equalsIgnoreCase("Active"); }

    private static boolean inCountry(JsonObject l, String countryCode) { return countryMatches(str(l, "CountryId"), countryCode); }

    private static boolean matchesKey(JsonObject l, String key) {
        String k = key.toLowerCase(Locale.ROOT);
        for (String f : new String[]{"ListingTitle1_english", "ListingTitle1_arabic", "ListingTitle2_english", "ListingTitle2_arabic", "TagsKeys"})
            if (str(l, f).toLowerCase(Locale.ROOT).contains(k)) return true;
        return false;
    }

    private static List<JsonObject> sorted(List<JsonObject> ls, String sort) {
        Map<String, Stats> st = new HashMap<>();
        for (JsonObject l : ls) st.put(str(l, "Id"), stats(str(l, "Id")));
        Comparator<JsonObject> byId = Comparator.comparingInt(l -> num(str(l, "Id")));
        Comparator<JsonObject> byCount = Comparator.comparingInt(l -> -st.get(str(l, "Id")).count());
        Comparator<JsonObject> byAvg = Comparator.comparingDouble(l -> -st.get(str(l, "Id")).avg());
        Comparator<JsonObject> c = switch (sort.trim()) {
            case "2" -> Comparator.comparing((JsonObject l) -> str(l, "CreatedOn")).reversed().thenComparing(byId.reversed());
            case "3" -> byAvg.thenComparing(byCount).thenComparing(byId);
            default -> byCount.thenComparing(byAvg).thenComparing(byId);
        };
        ls.sort(c);
        return ls;
    }

    private static JsonObject listRow(JsonObject l) {
        JsonObject city = find("cities", str(l, "CityId")), cat = find("categories", str(l, "CategoryId"));
        Stats s = stats(str(l, "Id"));
        JsonObject r = pick(l, "Id", "ListingTitle1_english", "ListingTitle1_arabic", "ListingTitle2_english", "ListingTitle2_arabic");
        r.addProperty("City_english", str(city, "english"));
        r.addProperty("City_arabic", str(city, "arabic"));
        r.addProperty("Category_english", str(cat, "english"));
        r.addProperty("Category_arabic", str(cat, "arabic"));
        r.addProperty("ReviewCount", String.valueOf(s.count()));
        r.addProperty("Rating", s.rating());
        r.addProperty("Content", str(cat, "Content"));
        String image = str(db, "defaultImage");
        for (JsonElement e : arr("listingImages"))
            if (eq(e.getAsJsonObject(), "CompanyId", str(l, "Id"))) { image = str(e.getAsJsonObject(), "Image"); break; }
        r.addProperty("Image", image);
        return r;
    }

    /** Adds Today_English / Today_Arabic from the stored hours of today's weekday (DayId 1 = Sunday). */
    private static JsonObject withToday(JsonObject row, JsonObject l) {
        String day = String.valueOf(LocalDate.now().getDayOfWeek().getValue() % 7 + 1), en = "Holiday", ar = "يوم الاجازة";
        for (JsonElement e : l.getAsJsonArray("Hours")) {
            JsonObject h = e.getAsJsonObject();
            if (eq(h, "DayId", day) && !str(h, "IsHoliday").equalsIgnoreCase("Yes")) {
                en = hhmm(str(h, "StartTime")) + " - " + hhmm(str(h, "EndTime"));
                ar = en;
            }
        }
        row.addProperty("Today_English", en);
        row.addProperty("Today_Arabic", ar);
        return row;
    }

    private static String hhmm(String t) { return normTime(t, "00:00:00").substring(0, 5); }

    private static String normTime(String t, String fallback) {
        Matcher m = TIME.matcher(t);
        if (!m.matches() || num(m.group(1)) > 23 || num(m.group(2)) > 59) return fallback;
        return String.format("%02d:%s:%s", num(m.group(1)), m.group(2), m.group(3) == null ? "00" : m.group(3));
    }

    private static JsonObject listings(Req r, Predicate<JsonObject> keep, boolean today) {
        List<JsonObject> ls = new ArrayList<>();
        for (JsonElement e : arr("listings")) {
            JsonObject l = e.getAsJsonObject();
            if (active(l) && inCountry(l, r.t("CountryCode")) && keep.test(l)) ls.add(l);
        }
        JsonArray data = new JsonArray();
        for (JsonObject l : sorted(ls, r.t("Sort"))) data.add(today ? withToday(listRow(l), l) : listRow(l));
        return data(true, data);
    }

    private static JsonObject searchSuggestions(Req r) {
        String key = r.t("Key").toLowerCase(Locale.ROOT);
        Map<String, String> words = new LinkedHashMap<>();
        List<JsonObject> scope = new ArrayList<>();
        for (JsonElement e : arr("listings")) {
            JsonObject l = e.getAsJsonObject();
            if (!active(l) || !inCountry(l, r.t("CountryCode"))) continue;
            scope.add(l);
            List<String> found = new ArrayList<>();
            for (String f : new String[]{"ListingTitle1_english", "ListingTitle1_arabic"})
                found.addAll(List.of(str(l, f).split("[\\s,،.;:!?()]+")));
            found.addAll(List.of(str(l, "TagsKeys").split("[,،]")));
            for (String w : found) if (w.trim().length() > 1) words.putIfAbsent(w.trim().toLowerCase(Locale.ROOT), w.trim());
        }
        for (JsonElement e : db.getAsJsonArray("searchWords"))
            if (scope.stream().anyMatch(l -> matchesKey(l, e.getAsString()))) words.putIfAbsent(e.getAsString().toLowerCase(Locale.ROOT), e.getAsString());
        List<String> hits = new ArrayList<>();
        for (Map.Entry<String, String> w : words.entrySet()) if (w.getKey().contains(key)) hits.add(w.getValue());
        hits.sort(Comparator.comparing((String w) -> !w.toLowerCase(Locale.ROOT).startsWith(key)).thenComparing(w -> w.toLowerCase(Locale.ROOT)));
        JsonArray data = new JsonArray();
        for (String w : hits) {
            JsonObject o = new JsonObject();
            o.addProperty("word", w);
            data.add(o);
        }
        return data(data.size() > 0, data);
    }

    private static boolean canManage(String userName, JsonObject l) {
        JsonObject u = user(userName);
        if (u == null || l == null) return false;
        if (same(str(l, "UserName"), str(u, "UserName"))) return true;
        return same(str(u, "Owner"), str(l, "UserName")) && hasString(u, "Permissions", str(l, "Id"));
    }

    private static JsonObject myListing(Req r) {
        List<JsonObject> ls = new ArrayList<>();
        for (JsonElement e : arr("listings")) if (canManage(r.t("UserName"), e.getAsJsonObject())) ls.add(e.getAsJsonObject());
        JsonArray data = new JsonArray();
        for (JsonObject l : sorted(ls, r.t("Sort"))) {
            JsonObject row = listRow(l);
            row.addProperty("Status", str(l, "Status"));
            data.add(withToday(row, l));
        }
        return data(true, data);
    }

    private static JsonObject getListingDetailed(Req r) {
        JsonObject l = find("listings", r.t("id"));
        if (l == null) return data(false, new JsonArray());
        JsonObject row = withToday(listRow(l), l);
        row.remove("Image");
        for (String k : new String[]{"Phone1", "Phone2", "Email", "Website", "Facebook", "GooglePlus", "Twitter", "LinkedIn",
                "YouTube", "Instagram", "Description_english", "Description_arabic", "Address_english", "Address_arabic",
                "License", "LicenseImage", "TagsKeys", "GeoAddress", "PermissionPhone1", "PermissionPhone2", "PermissionEmail"})
            row.addProperty(k, str(l, k));
        JsonObject sub = find("subcategories", str(l, "SubCategoryId")), owner = user(str(l, "UserName"));
        row.addProperty("SubCategory", str(sub, "english"));
        row.addProperty("CreatedBy", owner == null ? str(l, "UserName") : str(owner, "Name"));
        JsonArray data = new JsonArray();
        data.add(row);
        return data(true, data);
    }

    private static JsonObject getWorkingDays(Req r) {
        JsonObject l = find("listings", r.t("CompanyId"));
        if (l == null) return data(false, new JsonArray());
        List<JsonObject> hours = new ArrayList<>();
        for (JsonElement e : l.getAsJsonArray("Hours")) hours.add(e.getAsJsonObject());
        hours.sort(Comparator.comparingInt(h -> num(str(h, "DayId"))));
        JsonArray data = new JsonArray();
        for (JsonObject h : hours) data.add(pick(h, "DayId", "StartTime", "EndTime", "IsHoliday"));
        return data(true, data);
    }

    private static JsonObject addWorkingDays(Req r) {
        JsonObject l = find("listings", r.t("CompanyId"));
        if (l == null) return fail("Listing not found");
        Map<String, JsonObject> old = new HashMap<>();
        for (JsonElement e : l.getAsJsonArray("Hours")) old.put(str(e.getAsJsonObject(), "DayId"), e.getAsJsonObject());
        JsonArray hours = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            JsonObject h = new JsonObject(), prev = old.get(String.valueOf(d));
            h.addProperty("DayId", String.valueOf(d));
            h.addProperty("StartTime", normTime(r.s("s" + d), prev == null ? "00:00:00" : str(prev, "StartTime")));
            h.addProperty("EndTime", normTime(r.s("e" + d), prev == null ? "00:00:00" : str(prev, "EndTime")));
            h.addProperty("IsHoliday", r.t("h" + d).equalsIgnoreCase("Yes") ? "Yes" : "No");
            hours.add(h);
        }
        l.add("Hours", hours);
        return ok("Working days saved");
    }

    private static JsonObject saveListing(Req r) {
        JsonObject u = user(r.t("UserName"));
        if (u == null) return fail("Please sign in first");
        if (r.t("ListingTitle1").isEmpty() && r.t("ListingTitle1Ar").isEmpty()) return fail("Please enter the listing title");
        JsonObject cat = category(r.t("Category"));
        if (cat == null) return fail("Please choose a category");
        JsonObject country = find("countries", r.t("Country")), city = null;
        for (JsonElement e : arr("cities")) {
            JsonObject c = e.getAsJsonObject();
            boolean label = eq(c, "Id", r.t("City")) || same(str(c, "english"), r.t("City")) || same(str(c, "arabic"), r.t("City"));
            if (label && (city == null || country != null && eq(c, "CountryId", str(country, "Id")))) city = c;
        }
        if (city == null) return fail("Please choose a city");
        String sub = "";
        for (JsonElement e : arr("subcategories")) {
            JsonObject s = e.getAsJsonObject();
            if (eq(s, "CategoryId", str(cat, "Id")) && (eq(s, "Id", r.t("SubCategory"))
                    || same(str(s, "english"), r.t("SubCategory")) || same(str(s, "arabic"), r.t("SubCategory")))) sub = str(s, "Id");
        }
        JsonObject l;
        if (r.t("CompanyId").isEmpty() || r.t("CompanyId").equals("0")) {
            l = new JsonObject();
            l.addProperty("Id", nextId("listings"));
            l.addProperty("UserName", str(u, "UserName"));
            l.addProperty("Status", "Active");
            l.addProperty("PermissionPhone1", r.t("Phone1").isEmpty() ? "0" : "1");
            l.addProperty("PermissionPhone2", r.t("Phone2").isEmpty() ? "0" : "1");
            l.addProperty("PermissionEmail", r.t("Email").isEmpty() ? "0" : "1");
            l.addProperty("CreatedOn", now());
            l.add("Hours", new JsonArray());
            arr("listings").add(l);
        } else {
            l = find("listings", r.t("CompanyId"));
            if (l == null) return fail("Listing not found");
            if (!canManage(r.t("UserName"), l)) return fail("You can only edit your own listings");
        }
        l.addProperty("CountryId", str(city, "CountryId"));
        l.addProperty("CityId", str(city, "Id"));
        l.addProperty("CategoryId", str(cat, "Id"));
        l.addProperty("SubCategoryId", sub);
        String[][] bilingual = {{"ListingTitle1", "ListingTitle1"}, {"ListingTitle2", "ListingTitle2"}, {"Address", "Address"}, {"Description", "Description"}};
        for (String[] b : bilingual) {
            l.addProperty(b[1] + "_english", r.p().getOrDefault(b[0], str(l, b[1] + "_english")));
            l.addProperty(b[1] + "_arabic", r.p().getOrDefault(b[0] + "Ar", str(l, b[1] + "_arabic")));
        }
        for (String k : LISTING_TEXT) l.addProperty(k, r.p().getOrDefault(k, str(l, k)));
        JsonObject res = ok("Listing saved");
        res.addProperty("id", str(l, "Id"));
        return res;
    }

    private static JsonObject deleteListingImage(Req r) {
        JsonObject img = find("listingImages", r.t("Id"));
        if (img == null) return fail("Image not found");
        arr("listingImages").remove(img);
        return ok("Image deleted");
    }

    private static JsonObject uploadListingImage(Req r) {
        JsonObject l = find("listings", r.t("CompanyId"));
        if (l == null) return fail("Listing not found");
        int count = 0;
        for (JsonElement e : arr("listingImages")) if (eq(e.getAsJsonObject(), "CompanyId", str(l, "Id"))) count++;
        if (count >= MAX_IMAGES) return fail("A listing can have at most " + MAX_IMAGES + " images");
        String url = upload(r, "Image");
        if (url == null) return fail("No image received");
        JsonObject img = new JsonObject();
        img.addProperty("Id", nextId("listingImages"));
        img.addProperty("CompanyId", str(l, "Id"));
        img.addProperty("Image", url);
        arr("listingImages").add(img);
        return uploaded();
    }

    private static JsonObject uploadLicenseImage(Req r) {
        JsonObject l = find("listings", r.t("CompanyId"));
        if (l == null) return fail("Listing not found");
        String url = upload(r, "License");
        if (url == null) return fail("No image received");
        l.addProperty("LicenseImage", url);
        return uploaded();
    }

    private static JsonObject changeProfilePic(Req r) {
        JsonObject u = user(r.t("UserName"));
        if (u == null) return fail("User not found");
        String url = upload(r, "profile_image");
        if (url == null) return fail("No image received");
        u.addProperty("ProfilePic", url);
        return uploaded();
    }

    private static JsonObject uploaded() {
        JsonObject r = new JsonObject();
        r.addProperty("status", true);
        return r;
    }

    // ---------------------------------------------------------------- reviews

    private static JsonObject getRating(Req r) {
        Stats s = stats(r.t("id"));
        JsonObject row = new JsonObject();
        row.addProperty("Rating", s.rating());
        String[] names = {"", "One", "Two", "Three", "Four", "Five"};
        for (int star = 5; star >= 1; star--) row.addProperty(names[star], s.percent(star));
        JsonArray data = new JsonArray();
        data.add(row);
        return data(true, data);
    }

    private static JsonObject getReview(Req r) {
        List<JsonObject> rs = new ArrayList<>();
        for (JsonElement e : arr("reviews")) if (eq(e.getAsJsonObject(), "CompanyId", r.t("id"))) rs.add(e.getAsJsonObject());
        rs.sort(Comparator.comparing((JsonObject x) -> str(x, "CreatedOn")).thenComparingInt(x -> num(str(x, "Id"))).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject rv : rs) {
            JsonObject u = user(str(rv, "UserName")), row = pick(rv, "Id", "Message", "Rating", "UserName", "CreatedOn");
            row.addProperty("Name", u == null ? str(rv, "UserName") : str(u, "Name"));
            JsonArray liked = rv.getAsJsonArray("LikedBy"), reported = rv.getAsJsonArray("ReportedBy");
            row.addProperty("Likes", String.valueOf(liked.size()));
            row.addProperty("LikedBy", join(liked));
            row.addProperty("IsReported", reported.size() > 0 ? "1" : "0");
            row.addProperty("ReportCount", String.valueOf(reported.size()));
            row.addProperty("ReportedBy", join(reported));
            row.addProperty("image", u == null || str(u, "ProfilePic").isEmpty() ? str(db, "defaultImage") : str(u, "ProfilePic"));
            data.add(row);
        }
        return data(true, data);
    }

    private static String join(JsonArray a) {
        List<String> s = new ArrayList<>();
        for (JsonElement e : a) s.add(e.getAsString());
        return String.join(",", s);
    }

    private static JsonObject saveReview(Req r) {
        JsonObject u = user(r.t("UserName"));
        if (u == null) return fail("Please sign in to write a review");
        JsonObject l = find("listings", r.t("CompanyId"));
        if (l == null) return fail("Listing not found");
        double rating;
        try { rating = Double.parseDouble(r.t("Rating")); } catch (NumberFormatException e) { rating = 0; }
        if (rating < 1 || rating > 5) return fail("Please rate from 1 to 5 stars");
        JsonObject rv = new JsonObject();
        rv.addProperty("Id", nextId("reviews"));
        rv.addProperty("CompanyId", str(l, "Id"));
        rv.addProperty("UserName", str(u, "UserName"));
        rv.addProperty("Title", r.t("Title"));
        rv.addProperty("Rating", rating == Math.rint(rating) ? String.valueOf((int) rating) : String.valueOf(rating));
        rv.addProperty("Message", r.s("Message"));
        rv.addProperty("CreatedOn", now());
        rv.add("LikedBy", new JsonArray());
        rv.add("ReportedBy", new JsonArray());
        arr("reviews").add(rv);
        return ok("Thank you for your review");
    }

    /** like / reportReview: adds the user to the review's LikedBy / ReportedBy once. */
    private static JsonObject mark(Req r, String field, String key, String twice, String done) {
        JsonObject u = user(r.t("UserName"));
        if (u == null) return result(key, false, "Please sign in first");
        JsonObject rv = find("reviews", r.t("Id"));
        if (rv == null) return result(key, false, "Review not found");
        if (hasString(rv, field, str(u, "UserName"))) return result(key, false, twice);
        rv.getAsJsonArray(field).add(str(u, "UserName"));
        return result(key, true, done);
    }

    private static JsonObject deleteReview(Req r) {
        JsonObject rv = find("reviews", r.t("Id"));
        if (rv == null) return fail("Review not found");
        if (!same(str(rv, "UserName"), r.t("UserName"))) return fail("You can only delete your own review");
        arr("reviews").remove(rv);
        return ok("Review deleted");
    }

    // ---------------------------------------------------------------- offers

    private static JsonObject getAllOffers(Req r) {
        return list(arr("offers"), o -> {
            JsonObject l = find("listings", str(o, "CompanyId"));
            return l != null && active(l) && inCountry(l, r.t("CountryCode"));
        }, o -> pick(o, "CompanyId", "Description_english", "Description_arabic", "ExpireOn", "Image"));
    }

    private static JsonObject saveOffer(Req r) {
        JsonObject o = find("offers", r.t("Id"));
        if (o == null) return fail("Offer not found");
        if (!canManage(r.t("UserName"), find("listings", str(o, "CompanyId")))) return fail("You cannot edit this offer");
        if (r.t("Description").isEmpty()) return fail("Please enter the description");
        if (r.t("ExpireOn").isEmpty()) return fail("Please enter the expiry date");
        boolean arabic = Pattern.compile("\\p{IsArabic}").matcher(r.s("Description")).find();
        o.addProperty(arabic ? "Description_arabic" : "Description_english", r.t("Description"));
        o.addProperty("ExpireOn", r.t("ExpireOn"));
        return ok("Offer saved");
    }

    private static JsonObject deleteOffer(Req r) {
        JsonObject o = find("offers", r.t("Id"));
        if (o == null) return fail("Offer not found");
        if (!canManage(r.t("UserName"), find("listings", str(o, "CompanyId")))) return fail("You cannot delete this offer");
        arr("offers").remove(o);
        return ok("Offer deleted");
    }

    private static JsonObject readNotification(Req r) {
        JsonObject u = user(r.t("UserName"));
        if (u != null) {
            for (JsonElement e : arr("offers"))
                if (!hasString(u, "ReadOffers", str(e.getAsJsonObject(), "Id"))) u.getAsJsonArray("ReadOffers").add(str(e.getAsJsonObject(), "Id"));
        }
        return ok("Notifications read");
    }

    // ---------------------------------------------------------------- accounts and delegates

    private static JsonObject login(Req r) {
        JsonObject u = user(r.t("UserName"));
        if (u == null || !str(u, "Password").equals(r.s("Password"))) return fail("Invalid user name or password");
        return ok("Welcome " + str(u, "Name"));
    }

    private static JsonObject profileRow(JsonObject u) {
        return pick(u, "Id", "Name", "Email", "Mobile", "Phone", "State", "City", "Street", "ZIP", "Address", "About", "ProfilePic");
    }

    private static JsonObject saveProfile(Req r) {
        JsonObject u = user(r.t("UserName"));
        if (u == null) return fail("User not found");
        if (r.p().containsKey("Name") && r.t("Name").isEmpty()) return fail("Please enter your name");
        for (String k : PROFILE_TEXT) u.addProperty(k, r.p().getOrDefault(k, str(u, k)));
        u.addProperty("Country", r.p().getOrDefault("Country", str(u, "Country")));
        return ok("Profile saved");
    }

    private static JsonObject changePassword(Req r) {
        JsonObject u = user(r.t("UserName"));
        if (u == null) return fail("User not found");
        if (!str(u, "Password").equals(r.s("Password"))) return fail("The old password is wrong");
        if (r.s("NewPass").isEmpty()) return fail("Please enter the new password");
        u.addProperty("Password", r.s("NewPass"));
        return ok("Password changed");
    }

    private static JsonObject addDeviceToken(Req r) {
        if (r.t("tocken").isEmpty()) return fail("No token");
        JsonObject t = null;
        for (JsonElement e : arr("deviceTokens")) if (eq(e.getAsJsonObject(), "Token", r.t("tocken"))) t = e.getAsJsonObject();
        if (t == null) {
            t = new JsonObject();
            t.addProperty("Id", nextId("deviceTokens"));
            t.addProperty("Token", r.t("tocken"));
            arr("deviceTokens").add(t);
        }
        JsonObject res = ok("Token saved");
        res.addProperty("Id", str(t, "Id"));
        return res;
    }

    private static boolean isDelegateOf(JsonObject u, String owner) {
        return str(u, "Type").equals("Delegate") && same(str(u, "Owner"), owner);
    }

    private static JsonObject addDelegate(Req r) {
        JsonObject owner = user(r.t("UserName"));
        if (owner == null || str(owner, "Type").equals("Delegate")) return fail("Only an owner can add delegates");
        if (r.t("DelegateName").isEmpty() || r.s("Password").isEmpty()) return fail("Please enter the delegate's name and password");
        if (user(r.t("DelegateName")) != null) return fail("This user name is taken");
        JsonObject d = new JsonObject();
        d.addProperty("Id", nextId("users"));
        d.addProperty("UserName", r.t("DelegateName"));
        d.addProperty("Password", r.s("Password"));
        d.addProperty("Type", "Delegate");
        d.addProperty("Owner", str(owner, "UserName"));
        d.add("Permissions", new JsonArray());
        for (String k : PROFILE_TEXT) d.addProperty(k, "");
        d.addProperty("Name", r.t("DelegateName"));
        d.addProperty("Country", str(owner, "Country"));
        d.addProperty("ProfilePic", "");
        d.add("ReadOffers", new JsonArray());
        arr("users").add(d);
        return ok("Delegate added");
    }

    private static JsonObject delegate(Req r) {
        JsonObject d = find("users", r.t("DelegateId"));
        return d != null && isDelegateOf(d, r.t("UserName")) ? d : null;
    }

    private static JsonObject deleteDelegates(Req r) {
        JsonObject d = delegate(r);
        if (d == null) return fail("Delegate not found");
        arr("users").remove(d);
        return ok("Delegate deleted");
    }

    private static JsonObject getDelegation(Req r) {
        JsonObject d = delegate(r);
        if (d == null) return data(false, new JsonArray());
        return list(arr("listings"), l -> same(str(l, "UserName"), r.t("UserName")), l -> {
            JsonObject row = pick(l, "Id", "ListingTitle1_english", "ListingTitle1_arabic");
            row.addProperty("Permission", hasString(d, "Permissions", str(l, "Id")) ? "TRUE" : "FALSE");
            return row;
        });
    }

    private static JsonObject setDelegation(Req r) {
        JsonObject d = delegate(r);
        if (d == null) return fail("Delegate not found");
        int added = 0;
        for (String id : r.t("PermissionIds").split("\\s*,\\s*")) {
            JsonObject l = find("listings", id);
            if (l == null || !same(str(l, "UserName"), r.t("UserName"))) return fail("Listing " + id + " is not yours");
            if (!hasString(d, "Permissions", str(l, "Id"))) d.getAsJsonArray("Permissions").add(str(l, "Id"));
            added++;
        }
        return added > 0 ? ok("Permissions saved") : fail("No listing chosen");
    }
}
