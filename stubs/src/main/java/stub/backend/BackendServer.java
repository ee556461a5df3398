/*
 * Stand-in for the FEU Culture app's backend API: the HTTP server behind ApiHelper's base URL (system
 * property feu.api.url). It answers every FeuService endpoint, including the two
 * multipart uploads, with real state held in memory and seeded from stub/backend/seed.json. It also serves
 * the voucher PDFs it issues (/vouchers/<reference>.pdf), the uploaded files (/uploads/<name>), an RSS 2.0
 * feed of the news (/rss, for feu.rss.url) and the seed's pictures (/media/<name>: a small PNG of one colour,
 * taken from the name). A seed value "@media/<name>" becomes that picture's URL on this server when it starts.
 *
 * Start: java -cp <classes>:gson-2.8.9.jar stub.backend.BackendServer <port>, or BackendServer.start(port)
 * in-process (port 0 = any free port, see getPort()).
 *
 * Choices the app's code does not imply, taken here:
 * - ongoing = started and not ended, upcoming = not started, past = ended; no server time or place check.
 * - a check-in earns the event's seeded points (source 1); a first review of an event earns
 *   assessment_points (source 4); a quiz earns its points per correct choice (source 2, campus 3);
 *   score = correct choices, total = number of questions; a quiz is available until its end.
 * - rating = average of the event's review stars; balance = earned points less redeemed points;
 *   pending_points = points held by vouchers not used yet.
 * - news, images and videos come in pages of 10 (the length the app sends is not used), newest first.
 * - logical failures (wrong login, wrong password, too few points, quiz taken or closed) answer 200 with
 *   success false; bad input and unknown ids answer 4xx with {"message": "..."}.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

    private static final int PAGE_SIZE = 10;
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern RELATIVE = Pattern.compile("@([+-]\\d+)([mhd])");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final long startMillis = System.currentTimeMillis();
    private final JsonArray users, modules, events, news, artists, images, videos, quizzes, prizes, buildings,
            infos, pcc;
    private final int assessmentPoints;
    private final Set<String> checkins = new LinkedHashSet<>();   // "user/event"
    private final Set<String> favorites = new LinkedHashSet<>();  // "type/user/item"
    private final List<JsonObject> assessments = new ArrayList<>();
    private final List<JsonObject> attempts = new ArrayList<>();
    private final List<JsonObject> history = new ArrayList<>();
    private final List<JsonObject> redemptions = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.getPort());
    }

    /** Starts a server on the loopback address; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        JsonObject seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        expand(seed);
        users = seed.getAsJsonArray("users");
        modules = seed.getAsJsonArray("modules");
        events = seed.getAsJsonArray("events");
        news = seed.getAsJsonArray("news");
        artists = seed.getAsJsonArray("artists");
        images = seed.getAsJsonArray("images");
        videos = seed.getAsJsonArray("videos");
        quizzes = seed.getAsJsonArray("quizzes");
        prizes = seed.getAsJsonArray("prizes");
        buildings = seed.getAsJsonArray("buildings");
        infos = seed.getAsJsonArray("infos");
        pcc = seed.getAsJsonArray("pcc");
        assessmentPoints = seed.get("assessment_points").getAsInt();
        String now = fmt(startMillis);
        for (JsonArray list : new JsonArray[]{events, news, artists, images, videos, prizes, infos}) {
            for (JsonObject o : objects(list)) {
                String created = o.has("date_uploaded") ? str(o, "date_uploaded")
                        : o.has("news_created") ? str(o, "news_created") : now;
                defaults(o, "is_deleted", 0, "created_at", created, "updated_at", created);
            }
        }
        for (JsonObject e : objects(events)) {
            defaults(e, "views", 0, "is_check_in_activated", 1);
            recompute(e);
        }
        for (JsonObject i : objects(images)) {
            defaults(i, "is_archived", 0, "image_regex", "");
        }
        for (JsonObject v : objects(videos)) {
            defaults(v, "is_archived", 0, "video_regex", "");
        }
        for (JsonElement c : seed.getAsJsonArray("checkins")) {
            JsonObject e = need(events, "id", c.getAsJsonArray().get(1).getAsInt(), "event");
            checkIn(c.getAsJsonArray().get(0).getAsInt(), e, str(e, "start_date") + " " + str(e, "start_time"));
        }
        for (JsonObject a : objects(seed.getAsJsonArray("assessments"))) {
            saveAssessment(num(a, "user_id"), need(events, "id", num(a, "event_id"), "event"),
                    a.get("star_count").getAsFloat(), str(a, "title"), str(a, "feedback"), str(a, "updated_at"));
        }
        for (JsonElement f : seed.getAsJsonArray("favorites")) {
            JsonArray t = f.getAsJsonArray();
            favorites.add(t.get(0).getAsString() + "/" + t.get(1).getAsInt() + "/" + t.get(2).getAsInt());
        }
        routes();
        server.createContext("/", this::handle);
        server.start();
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        // identity and roles
        on("POST", "/studentlogin", r -> {
            JsonObject b = r.body();
            String username = str(b, "username"), password = str(b, "password");
            for (JsonObject u : objects(users)) {
                if (username.equals(opt(u, "student_no")) && password.equals(opt(u, "password"))) {
                    return ok("Login successful", publicUser(u));
                }
            }
            return fail("Invalid student number or password");
        });
        on("POST", "/user/social", r -> {
            JsonObject b = r.body();
            String socialId = str(b, "social_id"), network = str(b, "network_id_name");
            JsonObject user = null;
            for (JsonObject u : objects(users)) {
                if (socialId.equals(opt(u, "social_id")) && network.equals(opt(u, "network_id_name"))) {
                    user = u;
                }
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", nextId(users, "id"));
                user.addProperty("role", 0);
                user.addProperty("social_id", socialId);
                user.addProperty("network_id_name", network);
                users.add(user);
            }
            for (String k : new String[]{"first_name", "last_name", "email", "profile_url"}) {
                if (b.has(k) && !b.get(k).isJsonNull()) {
                    user.addProperty(k, str(b, k));
                }
            }
            JsonArray data = new JsonArray();
            data.add(publicUser(user));
            return ok("Login successful", data);
        });
        on("POST", "/user/userrole", r -> {
            JsonObject b = r.body();
            JsonObject u = need(users, "id", num(b, "user_id"), "user");
            int role = num(b, "role");
            if (role < 0 || role > 3) {
                throw new Bad(400, "role must be 0 to 3");
            }
            u.addProperty("role", role);
            return ok("Role saved", publicUser(u));
        });
        on("POST", "/user/profile/update/(\\d+)", r -> {
            JsonObject u = need(users, "id", r.id(1), "user"), b = r.body();
            u.addProperty("email", str(b, "email"));
            u.addProperty("first_name", str(b, "firstname"));
            u.addProperty("last_name", str(b, "lastname"));
            return ok("Profile updated", publicUser(u));
        });
        on("POST", "/changepassword", r -> {
            JsonObject b = r.body();
            JsonObject u = need(users, "id", num(b, "user_id"), "user");
            String current = str(b, "current_password"), next = str(b, "new_password");
            if (!current.equals(opt(u, "password"))) {
                return fail("Your current password is incorrect");
            }
            if (!next.equals(str(b, "confirm_password"))) {
                return fail("The new password and its confirmation differ");
            }
            u.addProperty("password", next);
            return ok("Password changed", null);
        });
        on("POST", "/user/photo/update/(\\d+)", r -> {
            JsonObject u = need(users, "id", r.id(1), "user");
            String name = store(r.multipart(), "profile_" + id(u));
            u.addProperty("profile_url", r.base() + "/uploads/" + name);
            return ok("Profile photo updated", publicUser(u));
        });
        on("GET", "/panel", r -> ok("Success", modules));

        // events
        on("GET", "/events/upcoming", r -> ok("Success", eventList(0, 1, false)));
        on("GET", "/events/user/(\\d+)", r -> ok("Success", eventList(user(r), 0, false)));
        on("GET", "/events/past/(\\d+)", r -> ok("Success", eventList(user(r), -1, true)));
        on("POST", "/users/events/(\\d+)", r -> {
            int uid = user(r);
            r.body();
            JsonArray out = new JsonArray();
            for (JsonObject e : sorted(objects(events), "start_date", "start_time")) {
                if (checkins.contains(uid + "/" + id(e))) {
                    out.add(eventView(e, uid));
                }
            }
            return ok("Success", out);
        });
        on("POST", "/events/checkin", r -> {
            JsonObject b = r.body();
            int uid = id(need(users, "id", num(b, "user_id"), "user"));
            JsonObject e = need(events, "id", num(b, "event_id"), "event");
            boolean first = checkIn(uid, e, fmt(System.currentTimeMillis()));
            return ok(first ? "Checked in" : "Already checked in", eventView(e, uid));
        });
        on("POST", "/event/view/log", r -> {
            JsonObject b = r.body();
            need(users, "id", num(b, "user_id"), "user");
            JsonObject e = need(events, "id", num(b, "event_id"), "event");
            e.addProperty("views", num(e, "views") + 1);
            return ok("View logged", eventView(e, num(b, "user_id")));
        });
        on("GET", "/assessments/event/(\\d+)", r -> {
            int eid = id(need(events, "id", r.id(1), "event"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : assessments) {
                if (num(a, "event_id") == eid) {
                    list.add(assessmentView(a));
                }
            }
            return ok("Success", sorted(list, "updated_at"));
        });
        on("POST", "/assessments/add", r -> {
            JsonObject b = r.body();
            int uid = id(need(users, "id", num(b, "user_id"), "user"));
            JsonObject e = need(events, "id", num(b, "event_id"), "event");
            float stars;
            try {
                stars = b.get("star_count").getAsFloat();
            } catch (RuntimeException ex) {
                throw new Bad(400, "Missing or invalid star_count");
            }
            JsonObject a = saveAssessment(uid, e, stars, str(b, "title"), str(b, "feedback"),
                    fmt(System.currentTimeMillis()));
            return ok("Thank you for your feedback", assessmentView(a));
        });

        // news
        on("POST", "/news/list", r -> page(r.body(), sorted(objects(news), "news_created")));

        // artists
        on("GET", "/artists/user/(\\d+)", r -> {
            int uid = user(r);
            JsonArray out = new JsonArray();
            for (JsonObject a : objects(artists)) {
                if (num(a, "is_featured") == 0) {
                    out.add(view("artist", a, uid));
                }
            }
            return ok("Success", out);
        });
        on("GET", "/artist/featured/(\\d+)", r -> {
            int uid = user(r);
            for (JsonObject a : objects(artists)) {
                if (num(a, "is_featured") == 1) {
                    return ok("Success", view("artist", a, uid));
                }
            }
            return fail("No featured artist");
        });
        on("POST", "/artist/favorite", r -> favorite(r.body(), "artist", artists, true));
        on("POST", "/artist/unfavorite", r -> favorite(r.body(), "artist", artists, false));
        on("GET", "/userfavoriteartists/(\\d+)", r -> ok("Success", favoritesOf("artist", artists, user(r))));

        // gallery photos
        on("POST", "/images/user/(\\d+)", r -> {
            int uid = user(r);
            JsonObject res = page(r.body(), views("image", sorted(objects(images), "date_uploaded"), uid));
            res.addProperty("photo_count", images.size());
            return res;
        });
        on("GET", "/images/user/(\\d+)", r -> {
            JsonArray all = views("image", sorted(objects(images), "date_uploaded"), user(r));
            JsonObject res = ok("Success", all);
            res.addProperty("no_of_pages", all.size() == 0 ? 0 : 1);
            res.addProperty("photo_count", all.size());
            return res;
        });
        on("POST", "/image/favorite", r -> favorite(r.body(), "image", images, true));
        on("POST", "/image/unfavorite", r -> favorite(r.body(), "image", images, false));
        on("GET", "/userfavoritephotos/(\\d+)", r -> ok("Success", favoritesOf("image", images, user(r))));
        on("GET", "/image/favorites/(\\d+)", r -> {
            int uid = user(r);
            JsonArray out = new JsonArray();
            for (JsonObject i : objects(favoritesOf("image", images, uid))) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", uid);
                row.addProperty("image_id", id(i));
                out.add(row);
            }
            return ok("Success", out);
        });
        on("POST", "/images/add", r -> {
            Map<String, Part> parts = r.multipart();
            if (!parts.containsKey("user_id") || !parts.containsKey("image_caption")) {
                throw new Bad(400, "Missing user_id or image_caption");
            }
            JsonObject u;
            try {
                u = need(users, "id", Integer.parseInt(parts.get("user_id").text().trim()), "user");
            } catch (NumberFormatException e) {
                throw new Bad(400, "Invalid user_id");
            }
            String now = fmt(System.currentTimeMillis());
            JsonObject i = new JsonObject();
            i.addProperty("id", nextId(images, "id"));
            i.addProperty("user_id", id(u));
            i.addProperty("image_url", store(parts, "photo"));
            i.addProperty("image_caption", parts.get("image_caption").text());
            i.addProperty("uploader", str(u, "first_name") + " " + str(u, "last_name"));
            defaults(i, "date_uploaded", now, "created_at", now, "updated_at", now, "is_archived", 0,
                    "is_deleted", 0, "image_regex", "");
            images.add(i);
            return ok("Photo uploaded", view("image", i, id(u)));
        });

        // gallery videos
        on("POST", "/videos/user/(\\d+)", r -> page(r.body(),
                views("video", sorted(objects(videos), "date_uploaded"), user(r))));
        on("GET", "/videos/user/(\\d+)", r -> {
            JsonArray all = views("video", sorted(objects(videos), "date_uploaded"), user(r));
            JsonObject res = ok("Success", all);
            res.addProperty("no_of_pages", all.size() == 0 ? 0 : 1);
            return res;
        });
        on("POST", "/video/favorite", r -> favorite(r.body(), "video", videos, true));
        on("POST", "/video/unfavorite", r -> favorite(r.body(), "video", videos, false));
        on("GET", "/userfavoritevideos/(\\d+)", r -> ok("Success", favoritesOf("video", videos, user(r))));
        on("GET", "/pcc", r -> ok("Success", pcc));

        // quizzes
        on("GET", "/quizzes/(\\d+)", r -> {
            user(r);
            JsonArray out = new JsonArray();
            for (JsonObject q : objects(quizzes)) {
                JsonObject o = q.deepCopy();
                o.remove("questions");
                o.remove("points");
                o.addProperty("is_available", available(q) ? 1 : 0);
                out.add(o);
            }
            return ok("Success", out);
        });
        on("GET", "/questions/(\\d+)/(\\d+)", r -> questions(r, false));
        on("GET", "/campusquestions/(\\d+)/(\\d+)", r -> questions(r, true));
        on("POST", "/checkanswer", r -> answer(r.body(), false));
        on("POST", "/campuscheckanswer", r -> answer(r.body(), true));

        // points and rewards
        on("GET", "/statistics/user/(\\d+)", r -> {
            int uid = user(r);
            JsonObject s = new JsonObject();
            int total = 0;
            for (String type : new String[]{"image", "video", "artist"}) {
                int n = count(favorites, type + "/" + uid + "/");
                s.addProperty("favorite_" + type + "s", n);
                total += n;
            }
            s.addProperty("total_favorites", total);
            s.addProperty("events_attended", count(checkins, uid + "/"));
            s.addProperty("exams_taken", rowsOf(attempts, uid).size());
            s.addProperty("user_points", String.valueOf(balance(uid)));
            return ok("Success", s);
        });
        on("GET", "/userpoints/(\\d+)", r -> {
            int uid = user(r), pending = 0;
            for (JsonObject v : rowsOf(redemptions, uid)) {
                pending += num(v, "is_used") == 0 ? num(v, "points_redeemed") : 0;
            }
            JsonObject d = new JsonObject();
            d.addProperty("points", String.valueOf(balance(uid)));
            d.addProperty("pending_points", String.valueOf(pending));
            return ok(rowsOf(history, uid).isEmpty() ? "no points available" : "Success", d);
        });
        on("GET", "/historyuserpoints/(\\d+)", r -> ok("Success", sorted(rowsOf(history, user(r)), "reward_date")));
        on("GET", "/prizes", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : objects(prizes)) {
                if (num(p, "is_deleted") == 0) {
                    out.add(p);
                }
            }
            return ok("Success", out);
        });
        on("POST", "/redeem", r -> {
            JsonObject b = r.body();
            int uid = id(need(users, "id", num(b, "user_id"), "user"));
            JsonObject p = need(prizes, "id", num(b, "prize_id"), "prize");
            if (num(p, "is_deleted") != 0) {
                throw new Bad(404, "prize " + id(p) + " not found");
            }
            if (balance(uid) < num(p, "prize_points")) {
                return fail("Not enough points for " + str(p, "prize_name"));
            }
            String reference;
            do {
                reference = String.format("FEU%08d", random.nextInt(100000000));
            } while (findRedemption(reference) != null);
            String now = fmt(System.currentTimeMillis());
            JsonObject v = new JsonObject();
            v.addProperty("id", redemptions.size() + 1);
            v.addProperty("user_id", uid);
            v.addProperty("prize_id", id(p));
            v.addProperty("is_used", 0);
            for (String k : new String[]{"prize_name", "prize_points", "prize_image"}) {
                v.add(k, p.get(k));
            }
            v.addProperty("reference", reference);
            v.add("points_redeemed", p.get("prize_points"));
            v.addProperty("pdf_url", r.base() + "/vouchers/" + reference + ".pdf");
            defaults(v, "is_deleted", 0, "created_at", now, "updated_at", now);
            redemptions.add(v);
            return ok("Redeemed", v);
        });
        on("GET", "/redeemlist/(\\d+)", r -> ok("Success", sorted(rowsOf(redemptions, user(r)), "created_at")));
        Handler voucher = r -> {
            JsonObject v = findRedemption(r.m.group(1));
            if (v == null) {
                throw new Bad(404, "voucher " + r.m.group(1) + " not found");
            }
            JsonObject u = need(users, "id", num(v, "user_id"), "user");
            return new Raw("application/pdf", pdf("FEU Culture Voucher", "Prize: " + str(v, "prize_name"),
                    "Reference: " + str(v, "reference"), "Points: " + str(v, "points_redeemed"),
                    "Redeemed by: " + str(u, "first_name") + " " + str(u, "last_name"),
                    "Date: " + str(v, "created_at")));
        };
        on("GET", "/vouchers/(\\w+)\\.pdf", voucher);

        // campus
        on("GET", "/campus/building/info/(\\d+)", r -> {
            JsonArray data = new JsonArray();
            data.add(need(buildings, "id", r.id(1), "building"));
            return ok("Success", data);
        });
        on("GET", "/infos", r -> ok("Success", infos));

        // files and feed served for the app
        on("GET", "/uploads/([\\w.-]+)", r -> {
            byte[] bytes = uploads.get(r.m.group(1));
            if (bytes == null) {
                throw new Bad(404, "file " + r.m.group(1) + " not found");
            }
            String type = URLConnection.guessContentTypeFromName(r.m.group(1));
            return new Raw(type == null ? "application/octet-stream" : type, bytes);
        });
        on("GET", "/media/([\\w.-]+)", r -> {
            int[] pixels = new int[160 * 90];
            Arrays.fill(pixels, r.m.group(1).hashCode() & 0xffffff);
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 160, 90, pixels, 0, 160);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Raw("image/png", png.toByteArray());
        });
        on("GET", "/rss", r -> {
            SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">"
                    + "<channel><title>FEU Culture News</title><link>" + r.base() + "/rss</link>"
                    + "<description>Campus news</description>\n");
            for (JsonObject n : sorted(objects(news), "news_created")) {
                x.append("<item><title>").append(xml(str(n, "news_title"))).append("</title><link>")
                        .append(r.base()).append("/rss#news-").append(id(n)).append("</link><description>")
                        .append(xml(str(n, "news_content"))).append("</description><pubDate>")
                        .append(rfc822.format(parse(str(n, "news_created")))).append("</pubDate></item>\n");
            }
            return new Raw("application/rss+xml; charset=utf-8",
                    x.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    // ------------------------------------------------------------------ rules

    /** Records a check-in once per user and event; the first one adds the event's points. */
    private boolean checkIn(int uid, JsonObject e, String when) {
        if (!checkins.add(uid + "/" + id(e))) {
            return false;
        }
        addPoints(uid, str(e, "event_title"), num(e, "points"), when, 1);
        return true;
    }

    /** Adds or replaces the user's review, recomputes the event, and pays points on the first review. */
    private JsonObject saveAssessment(int uid, JsonObject e, float stars, String title, String feedback, String when) {
        JsonObject a = null;
        for (JsonObject x : assessments) {
            if (num(x, "user_id") == uid && num(x, "event_id") == id(e)) {
                a = x;
            }
        }
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", assessments.size() + 1);
            a.addProperty("user_id", uid);
            a.addProperty("event_id", id(e));
            a.addProperty("is_deleted", "0");
            a.addProperty("created_at", when);
            assessments.add(a);
            addPoints(uid, "Review: " + str(e, "event_title"), assessmentPoints, when, 4);
        }
        a.addProperty("star_count", stars);
        a.addProperty("title", title);
        a.addProperty("feedback", feedback);
        a.addProperty("updated_at", when);
        recompute(e);
        return a;
    }

    private void recompute(JsonObject e) {
        float sum = 0;
        int n = 0;
        for (JsonObject a : assessments) {
            if (num(a, "event_id") == id(e)) {
                sum += a.get("star_count").getAsFloat();
                n++;
            }
        }
        e.addProperty("rating", n == 0 ? 0 : sum / n);
        e.addProperty("feedbacks", n);
    }

    private void addPoints(int uid, String title, int points, String when, int source) {
        JsonObject h = new JsonObject();
        h.addProperty("reward_id", history.size() + 1);
        h.addProperty("user_id", uid);
        h.addProperty("reward_title", title);
        h.addProperty("points", points);
        h.addProperty("reward_date", when);
        h.addProperty("reward_source", source);
        history.add(h);
    }

    private int balance(int uid) {
        int total = 0;
        for (JsonObject h : rowsOf(history, uid)) {
            total += num(h, "points");
        }
        for (JsonObject v : rowsOf(redemptions, uid)) {
            total -= num(v, "points_redeemed");
        }
        return total;
    }

    private JsonObject questions(Req r, boolean campus) {
        JsonObject q = quiz(r.id(1), campus);
        need(users, "id", r.id(2), "user");
        if (!available(q)) {
            return fail("This quiz is no longer available");
        }
        JsonArray out = q.getAsJsonArray("questions").deepCopy();
        for (JsonObject question : objects(out)) {
            for (JsonObject c : objects(question.getAsJsonArray("choices"))) {
                c.remove("correct");
            }
        }
        return ok("Success", out);
    }

    private JsonObject answer(JsonObject b, boolean campus) {
        int uid = id(need(users, "id", num(b, "user_id"), "user"));
        JsonObject q = quiz(num(b, "quiz_id"), campus);
        if (!b.has("answers") || !b.get("answers").isJsonArray()) {
            throw new Bad(400, "Missing answers");
        }
        Set<Integer> correct = new HashSet<>();
        for (JsonElement a : b.getAsJsonArray("answers")) {
            if (!a.isJsonObject()) {
                throw new Bad(400, "Invalid answer");
            }
            int choiceId = num(a.getAsJsonObject(), "answer_id");
            JsonObject choice = null;
            for (JsonObject question : objects(q.getAsJsonArray("questions"))) {
                JsonObject c = find(question.getAsJsonArray("choices"), "id", choiceId);
                choice = c != null ? c : choice;
            }
            if (choice == null) {
                throw new Bad(400, "choice " + choiceId + " is not in quiz " + num(q, "quiz_id"));
            }
            if (choice.has("correct") && choice.get("correct").getAsBoolean()) {
                correct.add(choiceId);
            }
        }
        for (JsonObject t : rowsOf(attempts, uid)) {
            if (num(t, "quiz_id") == num(q, "quiz_id")) {
                return fail("You have already taken this quiz");
            }
        }
        if (!available(q)) {
            return fail("This quiz is no longer available");
        }
        JsonObject result = new JsonObject();
        result.addProperty("score", correct.size());
        result.addProperty("total", q.getAsJsonArray("questions").size());
        JsonObject t = result.deepCopy();
        t.addProperty("user_id", uid);
        t.addProperty("quiz_id", num(q, "quiz_id"));
        attempts.add(t);
        addPoints(uid, str(q, "quiz_title"), correct.size() * num(q, "points"), fmt(System.currentTimeMillis()),
                campus ? 3 : 2);
        return ok("Quiz submitted", result);
    }

    private JsonObject quiz(int quizId, boolean campus) {
        JsonObject q = need(quizzes, "quiz_id", quizId, "quiz");
        if (str(q, "type").equalsIgnoreCase("campus") != campus) {
            throw new Bad(404, (campus ? "campus " : "event ") + "quiz " + quizId + " not found");
        }
        return q;
    }

    private boolean available(JsonObject q) {
        return System.currentTimeMillis() <= parse(str(q, "end_date") + " " + str(q, "end_time"));
    }

    /** when: 1 upcoming, 0 ongoing, -1 past. */
    private JsonArray eventList(int uid, int when, boolean newestFirst) {
        long now = System.currentTimeMillis();
        List<JsonObject> list = sorted(objects(events), "start_date", "start_time");
        if (!newestFirst) {
            Collections.reverse(list);
        }
        JsonArray out = new JsonArray();
        for (JsonObject e : list) {
            long start = parse(str(e, "start_date") + " " + str(e, "start_time"));
            long end = parse(str(e, "end_date") + " " + str(e, "end_time"));
            int state = now < start ? 1 : now > end ? -1 : 0;
            if (state == when && num(e, "is_deleted") == 0) {
                out.add(eventView(e, uid));
            }
        }
        return out;
    }

    private JsonObject eventView(JsonObject e, int uid) {
        JsonObject o = e.deepCopy();
        o.remove("points");
        o.addProperty("is_checked_in", checkins.contains(uid + "/" + id(e)) ? 1 : 0);
        return o;
    }

    private JsonObject assessmentView(JsonObject a) {
        JsonObject o = a.deepCopy(), u = need(users, "id", num(a, "user_id"), "user");
        o.addProperty("name", str(u, "first_name") + " " + str(u, "last_name"));
        o.addProperty("username", u.has("student_no") ? str(u, "student_no") : str(u, "network_id_name"));
        if (u.has("profile_url")) {
            o.add("profile_url", u.get("profile_url"));
        }
        return o;
    }

    private JsonObject favorite(JsonObject b, String type, JsonArray items, boolean add) {
        int uid = id(need(users, "id", num(b, "user_id"), "user"));
        JsonObject item = need(items, "id", num(b, type + "_id"), type);
        String key = type + "/" + uid + "/" + id(item);
        if (add) {
            favorites.add(key);
        } else {
            favorites.remove(key);
        }
        return ok(add ? "Added to favorites" : "Removed from favorites", view(type, item, uid));
    }

    private JsonArray favoritesOf(String type, JsonArray items, int uid) {
        JsonArray out = new JsonArray();
        String prefix = type + "/" + uid + "/";
        for (String key : favorites) {
            if (key.startsWith(prefix)) {
                out.add(view(type, find(items, "id", Integer.parseInt(key.substring(prefix.length()))), uid));
            }
        }
        return out;
    }

    /** A copy of an image, video or artist with the user's favorite flag (and, for images, the count). */
    private JsonObject view(String type, JsonObject item, int uid) {
        JsonObject o = item.deepCopy();
        o.addProperty("favorite", favorites.contains(type + "/" + uid + "/" + id(item)));
        if (type.equals("image")) {
            int n = 0;
            for (String key : favorites) {
                n += key.startsWith("image/") && key.endsWith("/" + id(item)) ? 1 : 0;
            }
            o.addProperty("favorite_count", n);
        }
        return o;
    }

    private JsonArray views(String type, List<JsonObject> items, int uid) {
        JsonArray out = new JsonArray();
        for (JsonObject i : items) {
            if (num(i, "is_deleted") == 0) {
                out.add(view(type, i, uid));
            }
        }
        return out;
    }

    private JsonObject page(JsonObject body, Iterable<?> all) {
        int page = num(body, "page_no");
        if (page < 1) {
            throw new Bad(400, "page_no starts at 1");
        }
        List<Object> items = new ArrayList<>();
        for (Object o : all) {
            items.add(o);
        }
        int from = Math.min((page - 1) * PAGE_SIZE, items.size()), to = Math.min(page * PAGE_SIZE, items.size());
        JsonObject res = ok("Success", items.subList(from, to));
        res.addProperty("no_of_pages", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return res;
    }

    private JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("social_id");
        o.remove("network_id_name");
        return o;
    }

    private int user(Req r) {
        return id(need(users, "id", r.id(1), "user"));
    }

    private JsonObject findRedemption(String reference) {
        for (JsonObject v : redemptions) {
            if (str(v, "reference").equals(reference)) {
                return v;
            }
        }
        return null;
    }

    /** Keeps the uploaded "photo" part and returns the file name it is served under at /uploads/. */
    private String store(Map<String, Part> parts, String prefix) {
        Part photo = parts.get("photo");
        if (photo == null || photo.bytes.length == 0) {
            throw new Bad(400, "Missing photo");
        }
        Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(photo.filename == null ? "" : photo.filename);
        String name = prefix + "_" + (uploads.size() + 1) + "." + (ext.find() ? ext.group(1).toLowerCase() : "jpg");
        uploads.put(name, photo.bytes);
        return name;
    }

    // ------------------------------------------------------------------ HTTP

    private interface Handler {
        Object handle(Req r) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private static final class Bad extends RuntimeException {
        final int status;

        Bad(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Part {
        String filename;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static final class Req {
        final HttpExchange ex;
        final Matcher m;
        final byte[] raw;

        Req(HttpExchange ex, Matcher m, byte[] raw) {
            this.ex = ex;
            this.m = m;
            this.raw = raw;
        }

        int id(int group) {
            try {
                return Integer.parseInt(m.group(group));
            } catch (NumberFormatException e) {
                throw new Bad(404, "id " + m.group(group) + " not found");
            }
        }

        /** The JSON body; the Content-Encoding: UTF-8 header the app adds is ignored. */
        JsonObject body() {
            try {
                return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Bad(400, "The body must be a JSON object");
            }
        }

        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        }

        /** multipart/form-data parts by name: the file name (for files) and the raw bytes. */
        Map<String, Part> multipart() {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
            if (!b.find()) {
                throw new Bad(400, "Expected multipart/form-data");
            }
            Map<String, Part> parts = new HashMap<>();
            String data = new String(raw, StandardCharsets.ISO_8859_1);
            for (String chunk : data.split(Pattern.quote("--" + b.group(1)))) {
                int split = chunk.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(split < 0 ? "" : chunk.substring(0, split));
                if (!name.find()) {
                    continue;
                }
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(chunk.substring(0, split));
                Part p = new Part();
                p.filename = file.find() ? file.group(1) : null;
                String body = chunk.substring(split + 4);
                p.bytes = (body.endsWith("\r\n") ? body.substring(0, body.length() - 2) : body)
                        .getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name.group(1), p);
            }
            return parts;
        }
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object result = null;
            String path = ex.getRequestURI().getPath();
            Route route = null;
            Matcher m = null;
            for (Route rt : routes) {
                m = rt.path.matcher(path);
                if (rt.method.equals(ex.getRequestMethod()) && m.matches()) {
                    route = rt;
                    break;
                }
            }
            if (route == null) {
                throw new Bad(404, "No endpoint " + ex.getRequestMethod() + " " + path);
            }
            result = route.handler.handle(new Req(ex, m, readAll(ex.getRequestBody())));
            if (result instanceof Raw) {
                type = ((Raw) result).type;
                out = ((Raw) result).bytes;
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Bad e) {
            status = e.status;
            out = GSON.toJson(message(e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(message(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject ok(String text, Object data) {
        JsonObject o = message(text);
        o.addProperty("success", true);
        if (data != null) {
            o.add("data", GSON.toJsonTree(data));
        }
        return o;
    }

    private static JsonObject fail(String text) {
        JsonObject o = message(text);
        o.addProperty("success", false);
        return o;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static List<JsonObject> rowsOf(List<JsonObject> rows, int uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : rows) {
            if (num(r, "user_id") == uid) {
                list.add(r);
            }
        }
        return list;
    }

    /** Newest first by the given date keys, then by id. */
    private static List<JsonObject> sorted(List<JsonObject> list, final String... keys) {
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.sort(copy, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                StringBuilder x = new StringBuilder(), y = new StringBuilder();
                for (String k : keys) {
                    x.append(str(a, k)).append(' ');
                    y.append(str(b, k)).append(' ');
                }
                int c = y.toString().compareTo(x.toString());
                return c != 0 ? c : Integer.compare(idOf(b), idOf(a));
            }
        });
        return copy;
    }

    private static int idOf(JsonObject o) {
        return o.has("id") ? num(o, "id") : o.has("reward_id") ? num(o, "reward_id") : 0;
    }

    private static int count(Set<String> keys, String prefix) {
        int n = 0;
        for (String k : keys) {
            n += k.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject find(JsonArray a, String key, int id) {
        for (JsonObject o : objects(a)) {
            if (num(o, key) == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject need(JsonArray a, String key, int id, String what) {
        JsonObject o = find(a, key, id);
        if (o == null) {
            throw new Bad(404, what + " " + id + " not found");
        }
        return o;
    }

    private static int nextId(JsonArray a, String key) {
        int max = 0;
        for (JsonObject o : objects(a)) {
            max = Math.max(max, num(o, key));
        }
        return max + 1;
    }

    private static int id(JsonObject o) {
        return num(o, "id");
    }

    private static int num(JsonObject o, String key) {
        try {
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            throw new Bad(400, "Missing or invalid " + key);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            throw new Bad(400, "Missing or invalid " + key);
        }
        return e.getAsString();
    }

    private static String opt(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static void defaults(JsonObject o, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            if (!o.has((String) keyValues[i])) {
                o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
            }
        }
    }

    /** Turns "@-3h"-style values into dates relative to the start; "start"/"end" become X_date and X_time. */
    private void expand(JsonObject o) {
        for (String k : new ArrayList<>(o.keySet())) {
            JsonElement v = o.get(k);
            if (v.isJsonObject()) {
                expand(v.getAsJsonObject());
            } else if (v.isJsonArray()) {
                for (JsonElement e : v.getAsJsonArray()) {
                    if (e.isJsonObject()) {
                        expand(e.getAsJsonObject());
                    }
                }
            } else if (v.isJsonPrimitive() && v.getAsString().startsWith("@media/")) {
                o.addProperty(k, "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort()
                        + "/" + v.getAsString().substring(1));
            } else if (v.isJsonPrimitive() && RELATIVE.matcher(v.getAsString()).matches()) {
                Matcher m = RELATIVE.matcher(v.getAsString());
                m.matches();
                long unit = m.group(2).equals("m") ? 60000L : m.group(2).equals("h") ? 3600000L : 86400000L;
                String t = fmt(startMillis + Long.parseLong(m.group(1)) * unit);
                if (k.equals("start") || k.equals("end")) {
                    o.remove(k);
                    o.addProperty(k + "_date", t.substring(0, 10));
                    o.addProperty(k + "_time", t.substring(11));
                } else {
                    o.addProperty(k, t);
                }
            }
        }
    }

    /** Dates are in the JVM's default time zone, as the app parses them. */
    private static String fmt(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(millis);
    }

    private static long parse(String dateTime) {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).parse(dateTime).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A one-page PDF with the given lines in Helvetica. */
    private static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 40 170 Td 20 TL");
        for (String l : lines) {
            text.append(" (").append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\")
                    .replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 200] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
