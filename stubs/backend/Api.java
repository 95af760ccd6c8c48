/*
 * Part of the backend stand-in (see BackendServer): the API of the app's backend, kept in memory
 * and seeded from seed.json. Every reply is computed from the request and the stored state, in
 * the JSON shapes that the app's readers (objects/streamreader, objects.factory) parse.
 * Paths are matched without their host (the hosts share one name space) and with repeated or
 * trailing slashes dropped.
 */
package backend;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import backend.BackendServer.Req;
import backend.BackendServer.Res;

public final class Api {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RND = new SecureRandom();

    private final JsonObject seed;
    private final int tokenLife;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String[]> access = new HashMap<>();   // token -> {user id, expiry ms}
    private final Map<String, String> refresh = new HashMap<>();    // refresh token -> user id
    private final Map<String, String> extAccess = new HashMap<>(), extRefresh = new HashMap<>();
    private final Set<String> virtualKeys = new HashSet<>();
    private final Map<String, JsonObject> apps = new LinkedHashMap<>(), contents = new LinkedHashMap<>(),
            containers = new LinkedHashMap<>(), channels = new LinkedHashMap<>(), vouchers = new LinkedHashMap<>(),
            boards = new LinkedHashMap<>(), usergroups = new LinkedHashMap<>(), invitations = new LinkedHashMap<>(),
            challenges = new LinkedHashMap<>(), pushkeys = new LinkedHashMap<>();
    private final List<JsonObject> posts = new ArrayList<>(), messages = new ArrayList<>(), subscriptions = new ArrayList<>(),
            contentPoints = new ArrayList<>(), checkins = new ArrayList<>(), orders = new ArrayList<>(),
            flags = new ArrayList<>(), stats = new ArrayList<>();
    private final Set<String> marks = new HashSet<>();               // "kind|type|id|actor": likes, follows, votes...
    private final Map<String, Double> values = new HashMap<>();      // "interaction|object id|actor" -> value
    private final Map<String, int[]> points = new HashMap<>();       // actor -> {app, interaction, right, wrong}
    private final Map<String, String[]> voucherKeys = new HashMap<>(); // personal voucher key -> {code, actor}
    private final Set<String> redeemed = new HashSet<>();            // "code|actor"
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileTypes = new LinkedHashMap<>();
    private int nextId = 10000;
    private List<String> args = new ArrayList<>();

    Api(String seedText) throws Exception {
        seed = JsonParser.parseString(seedText).getAsJsonObject();
        tokenLife = seed.has("token_lifetime") ? seed.get("token_lifetime").getAsInt() : 3600;
        for (JsonElement e : arr(seed, "users")) users.put(s(e, "id"), e.getAsJsonObject());
        load("apps", apps);
        load("contents", contents);
        load("containers", containers);
        load("channels", channels);
        load("boards", boards);
        load("usergroups", usergroups);
        load("challenges", challenges);
        for (JsonElement e : arr(seed, "vouchers")) vouchers.put(s(e, "code"), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "invitations")) invitations.put(s(e, "key"), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "posts")) posts.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "messages")) messages.add(e.getAsJsonObject());
        messages.forEach(Api::live);
        for (JsonElement e : arr(seed, "subscriptions")) subscriptions.add(e.getAsJsonObject());
        Media.make(files, fileTypes);
    }

    private void load(String key, Map<String, JsonObject> into) {
        for (JsonElement e : arr(seed, key)) into.put(s(e, "id"), e.getAsJsonObject());
    }

    List<String> hosts() {
        List<String> h = new ArrayList<>();
        for (JsonElement e : arr(seed, "hosts")) h.add(e.getAsString());
        return h;
    }

    // ---------------------------------------------------------------- plumbing

    static final class Http extends RuntimeException {
        final int code;
        final JsonElement body;

        Http(int code, JsonElement body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    static Http fail(int code, String error, String text) {
        JsonArray errs = new JsonArray();
        errs.add(text);
        return new Http(code, o("error", error, "error_description", text, "errors", errs));
    }

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2)
            r.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return r;
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String s(JsonElement o, String k) {
        JsonElement e = o != null && o.isJsonObject() ? o.getAsJsonObject().get(k) : null;
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(String v) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return 0;
        }
    }

    static int i(String v) {
        return (int) d(v);
    }

    static String key() {
        byte[] b = new byte[12];
        RND.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    /** Channel messages' "created": "yyyy-MM-dd HH:mm:ss" in UTC, as the chat reads it. */
    static String nowUtc() {
        return java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String hash(String text) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int n = 0; n < 8; n++) sb.append(String.format("%02x", h[n]));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=utf-8", body.isJsonNull() ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Matches method and path; '*' takes one segment into args, a final '**' the rest. */
    private boolean at(Req r, String method, String pattern) {
        if (!method.equals("*") && !method.equals(r.method)) return false;
        String[] want = pattern.split("/"), got = r.path.split("/");
        List<String> a = new ArrayList<>();
        for (int n = 0; n < want.length; n++) {
            if (want[n].equals("**")) {
                a.add(n < got.length ? String.join("/", java.util.Arrays.copyOfRange(got, n, got.length)) : "");
                args = a;
                return true;
            }
            if (n >= got.length) return false;
            if (want[n].equals("*")) a.add(got[n]);
            else if (!want[n].equals(got[n])) return false;
        }
        if (want.length != got.length) return false;
        args = a;
        return true;
    }

    private String arg(int n) {
        return args.get(n);
    }

    // ---------------------------------------------------------------- who is asking

    /** The caller: a user when a valid token comes (a bad one is refused), else a virtual user. */
    private final class Who {
        final JsonObject user;
        final String vkey;

        Who(Req r) {
            String tok = r.header("Authorization");
            if (tok == null || tok.isEmpty()) tok = r.p.get("access_token");
            if (tok != null && tok.startsWith("Bearer ")) tok = tok.substring(7);
            JsonObject u = null;
            if (tok != null && !tok.isEmpty()) {
                String[] t = access.get(tok);
                if (t == null || Long.parseLong(t[1]) < System.currentTimeMillis() || !users.containsKey(t[0]))
                    throw fail(401, "invalid_token", "access token invalid");
                u = users.get(t[0]);
            }
            String ext = r.header("External-Authorization");
            if (ext == null) ext = r.p.get("External-Authorization");
            if (ext != null && !ext.isEmpty() && !extAccess.containsKey(ext))
                throw fail(401, "invalid_token", "external access token invalid");
            user = u;
            String v = r.header("Virtual-Authorization");
            vkey = v != null && !v.isEmpty() ? v : r.p.get("virtual_user_key");
        }

        String id() {
            return user != null ? "u" + s(user, "id") : vkey != null && !vkey.isEmpty() ? "v" + vkey : null;
        }

        String need() {
            String id = id();
            if (id == null) throw fail(401, "unauthorized", "access token missing");
            return id;
        }

        JsonObject needUser() {
            if (user == null) throw fail(401, "unauthorized", "login required");
            return user;
        }
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Res handle(Req r) {
        try {
            if (at(r, "GET", "files/*")) {
                byte[] b = files.get(arg(0));
                if (b == null) throw fail(404, "not_found", "no file " + arg(0));
                return new Res(200, fileTypes.get(arg(0)), b);
            }
            if (r.path.startsWith("oauth/")) return json(200, oauth(r));
            Who w = new Who(r);
            JsonElement out = route(r, w);
            if (out == null) throw fail(404, "not_found", "no endpoint " + r.method + " /" + r.path);
            return json(200, out);
        } catch (Http h) {
            return json(h.code, h.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(400, fail(400, "invalid_request", String.valueOf(e.getMessage())).body);
        }
    }

    private JsonElement route(Req r, Who w) {
        Map<String, String> p = r.p;
        // settings
        if (at(r, "GET", "app/settings/purge/*")) return o("purged", arg(0));
        if (at(r, "GET", "app/*")) return settings(arg(0), w);
        // users
        if (at(r, "GET", "me")) return me(w.needUser(), "1".equals(p.get("return_posts")));
        if (at(r, "PUT", "me") || at(r, "PUT", "me/field")) {
            JsonObject u = w.needUser();
            for (String f : new String[]{"firstname", "lastname", "screenname", "gender", "email", "phonenumber"})
                if (p.containsKey(f)) u.addProperty(f, p.get(f));
            return r.path.equals("me") ? me(u, false) : o("status", "ok", "user", me(u, false));
        }
        if (at(r, "DELETE", "me")) {
            JsonObject u = w.needUser();
            String id = s(u, "id");
            users.remove(id);
            access.values().removeIf(t -> t[0].equals(id));
            refresh.values().removeIf(id::equals);
            subscriptions.removeIf(x -> s(x, "who").equals("u" + id));
            return o("status", "deleted", "id", id);
        }
        if (at(r, "POST", "me/photo")) {
            JsonObject u = w.needUser();
            u.addProperty("profile_image", store(r, "file", "avatar"));
            return me(u, false);
        }
        if (at(r, "PUT", "me/position")) {
            JsonObject u = w.needUser();
            u.addProperty("geo_latitude", p.getOrDefault("lat", ""));
            u.addProperty("geo_longitude", p.getOrDefault("long", ""));
            u.addProperty("geo_date", now());
            return o("status", "ok");
        }
        if (at(r, "POST", "users/addexternal")) {
            JsonObject u = w.needUser();
            u.addProperty("extuid", p.getOrDefault("service", "") + ":" + p.getOrDefault("code", ""));
            return o("user_id", s(u, "id"), "service", p.getOrDefault("service", ""));
        }
        // push keys
        if (at(r, "POST", "pushkey")) {
            String k = req(p, "push_key");
            pushkeys.put(k, o("push_key", k, "push_device", p.getOrDefault("push_device", ""), "who", w.id(), "status", true));
            return o("status", "ok", "push_key", k);
        }
        if (at(r, "GET", "pushkeys/status")) return o("status", pushkey(req(p, "push_key")).get("status").getAsBoolean());
        if (at(r, "PUT", "pushkey/status")) {
            JsonObject k = pushkey(req(p, "push_key"));
            k.addProperty("status", Set.of("1", "true", "on").contains(p.getOrDefault("status", "")));
            return o("status", k.get("status").getAsBoolean());
        }
        if (at(r, "GET", "pushkeys/statuses")) {
            JsonObject out = new JsonObject();
            String me = w.id();
            pushkeys.forEach((k, v) -> { if (s(v, "who").equals(me)) out.add(k, v.get("status")); });
            return out;
        }
        // content
        if (at(r, "GET", "content")) return content(find(req(p, "id")), w, 2);
        if (at(r, "GET", "content/byparentid/*") || at(r, "GET", "contents/getSubcontentsOf/*")) return content(find(arg(0)), w, 2);
        if (at(r, "GET", "content/*/additional")) return o("contents", list(contents.values(), c -> s(c, "parent_id").equals(arg(0)) && s(c, "additional").equals("true"), w, 1));
        if (at(r, "GET", "content/*")) return content(find(arg(0)), w, 2);
        if (at(r, "GET", "contents/group") || at(r, "GET", "contents/pool"))
            return content(find(p.getOrDefault("id", p.getOrDefault("parent_id", ""))), w, 2);
        if (at(r, "GET", "contents/getContentByPublicID/*")) return content(findBy("publicid", arg(0)), w, 2);
        if (at(r, "GET", "contents/getContentByExternalID/*")) return content(findBy("external_id", arg(0)), w, 2);
        if (at(r, "GET", "pages/content/*")) return page(arg(0), w);
        if (at(r, "GET", "categories/*")) {
            List<String> ids = List.of(p.getOrDefault("ids", "").split(","));
            JsonArray a = new JsonArray();
            for (JsonElement c : arr(seed, "categories")) if (ids.contains(s(c, "id"))) a.add(c);
            return o("categories", a);
        }
        if (at(r, "GET", "contents/categories/*")) {
            Set<String> ids = new HashSet<>(List.of(p.getOrDefault("ids", "").replaceAll("[\\[\\]\" ]", "").split(",")));
            return contentsReply(list(contents.values(), c -> strings(arr(c, "category_ids")).stream().anyMatch(ids::contains), w, 1));
        }
        if (at(r, "GET", "contents/category/*/*"))
            return contentsReply(list(contents.values(), c -> strings(arr(c, "category_ids")).contains(arg(1)), w, 1));
        if (at(r, "GET", "contents/getContentsByQuery/*")) {
            String q = p.getOrDefault("q", p.getOrDefault("query", "")).toLowerCase();
            int limit = p.containsKey("limit") ? i(p.get("limit")) : 50;
            List<JsonElement> found = list(contents.values(), c -> !q.isEmpty() && (s(c, "title") + " " + s(c, "description")).toLowerCase().contains(q), w, 0);
            return contentsReply(found.subList(0, Math.min(limit, found.size())));
        }
        if (at(r, "GET", "checkins/objects")) {
            double lat = d(p.get("latitude")), lon = d(p.get("longitude"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject c : contents.values()) if (c.has("latitude") && c.has("radius")) near.add(c);
            near.sort(Comparator.comparingDouble(c -> metres(lat, lon, c)));
            JsonArray a = new JsonArray();
            for (JsonObject c : near) {
                JsonObject x = content(c, w, 0);
                x.addProperty("distance", Math.round(metres(lat, lon, c)));
                a.add(x);
            }
            List<JsonElement> l = new ArrayList<>();
            a.forEach(l::add);
            return contentsReply(l);
        }
        if (at(r, "GET", "resolve")) return resolve(p.getOrDefault("url", ""), w);
        if (at(r, "POST", "resolve")) return resolve(req(p, "key"), w);
        // apps
        if (at(r, "GET", "apps")) {
            JsonArray a = new JsonArray();
            String parent = p.getOrDefault("parent_app_id", "");
            for (JsonObject x : apps.values()) if (parent.isEmpty() || s(x, "parent_app_id").equals(parent)) a.add(app(x, w));
            return a;   // the app reads a plain array of apps
        }
        if (at(r, "POST", "wizards/**")) {   // no wizard id: the default wizard
            w.needUser();
            JsonObject a = o("id", nextId++, "display_name", req(p, "display_name"), "parent_app_id", i(p.getOrDefault("main_app_id", s(seed.get("app"), "id"))),
                    "wizard", arg(0), "type", "app", "rootcontent_id", seed.getAsJsonObject("app").get("rootcontent_id"));
            apps.put(s(a, "id"), a);
            subscribe(w.id(), "app", s(a, "id"), 3);
            return o("type", "app", "data", app(a, w));
        }
        // likes, follows, participation, votes
        if (at(r, "*", "*/like") || at(r, "*", "*/participate") || at(r, "*", "content/follow") || at(r, "POST", "contentgroupitem/vote")) {
            String kind = r.path.substring(r.path.lastIndexOf('/') + 1), type = r.path.substring(0, r.path.indexOf('/'));
            String id = req(p, "id"), me = w.need();
            String mark = kind + "|" + type + "|" + id + "|" + me;
            if (r.method.equals("DELETE")) marks.remove(mark);
            else if (r.method.equals("POST")) marks.add(mark);
            else return null;
            return o("id", id, "type", type, "action", r.method.equals("DELETE") ? "un" + kind : kind, "count", count(kind, type, id));
        }
        if (at(r, "POST", "message/upvote") || at(r, "POST", "message/downvote")) {
            String id = s(message(req(p, "id")), "id"), me = w.need();
            values.put("msgvote|" + id + "|" + me, r.path.endsWith("upvote") ? 1.0 : -1.0);
            return o("id", id, "type", "message", "action", r.path.substring(8), "count", sum("msgvote", id));
        }
        // interactions (event status, polls, channel push)
        if (at(r, "GET", "interaction/*/value")) return o("value", values.getOrDefault(arg(0) + "|" + req(p, "object_id") + "|" + w.need(), 0.0));
        if (at(r, "PUT", "interaction/*/value")) {
            String me = w.need(), id = req(p, "object_id");
            double v = p.containsKey("value") ? d(p.get("value")) : 1 - values.getOrDefault(arg(0) + "|" + id + "|" + me, 0.0);
            values.put(arg(0) + "|" + id + "|" + me, v);
            if (arg(0).equals("pushsub")) return o("id", id, "type", "pushsub", "action", v > 0 ? "on" : "off", "count", (int) v);
            return o("value", v, "total", sum(arg(0), id));
        }
        if (at(r, "GET", "interactions/*")) {
            String me = w.need();
            JsonObject out = new JsonObject();
            for (JsonElement id : JsonParser.parseString(p.getOrDefault("ids", "[]")).getAsJsonArray()) {
                Double v = values.get(arg(0) + "|" + id.getAsString() + "|" + me);
                if (v != null && v != 0) out.addProperty(id.getAsString(), v.intValue());
            }
            return out;
        }
        if (at(r, "POST", "interactions/*")) {
            String me = w.need();
            JsonObject in = JsonParser.parseString(req(p, "values")).getAsJsonObject(), out = new JsonObject();
            int max = i(s(find(req(p, "object_id")).getAsJsonObject("settings"), "pollmaxchoices"));
            int chosen = 0;
            for (Map.Entry<String, JsonElement> e : in.entrySet()) if (e.getValue().getAsInt() > 0) chosen++;
            if (max > 0 && chosen > max) throw fail(400, "invalid_request", "at most " + max + " choices");
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                values.put(arg(0) + "|" + e.getKey() + "|" + me, e.getValue().getAsDouble());
                out.addProperty(e.getKey(), (int) sum(arg(0), e.getKey()));
            }
            return out;
        }
        // posts and containers
        if (at(r, "GET", "container/*")) return container(arg(0), p, w);
        if (at(r, "GET", "timeline/index.php")) return container(p.getOrDefault("id", containers.keySet().iterator().next()), p, w);
        if (at(r, "GET", "post")) return post(postById(req(p, "id")), w);
        if (at(r, "POST", "post")) return post(newPost(r, w), w);
        if (at(r, "POST", "flag") || at(r, "GET", "flags/index.php")) {
            JsonObject f = o("who", w.id(), "created", now());
            p.forEach((k, v) -> { if (Set.of("post_id", "object_type", "object_id", "reason").contains(k)) f.addProperty(k, v); });
            flags.add(f);
            String id = s(f, "post_id").isEmpty() ? s(f, "object_id") : s(f, "post_id");
            return o("status", "flagged", "flags", flags.stream().filter(x -> (s(x, "post_id") + s(x, "object_id")).equals(id)).count());
        }
        // boards
        // an empty id names the app's own board (the report screen opens its producer so)
        if (at(r, "GET", "board")) return board(p.getOrDefault("id", "").isEmpty() ? boards.values().stream()
                .filter(b -> s(b, "app_id").equals(p.get("app_id"))).map(b -> s(b, "id")).findFirst().orElse("") : req(p, "id"));
        if (at(r, "GET", "boards/me")) {
            String me = w.id();
            JsonArray b = new JsonArray();
            for (JsonObject x : boards.values())
                if (s(x, "public_available").equals("true") || subscription(me, "board", s(x, "id")) != null) b.add(x);
            return o("boards", b, "channels", new JsonArray(), "apps", new JsonArray());
        }
        // channels and messages
        if (at(r, "GET", "channel/*")) return channel(arg(0), w, !"0".equals(p.get("includemessages")));
        if (at(r, "GET", "channels/*")) {
            JsonArray a = new JsonArray();
            for (JsonObject c : channels.values()) if (s(c, "app_id").equals(arg(0)) || s(c, "app_id").isEmpty()) a.add(channel(s(c, "id"), w, false));
            return o("channels", a);
        }
        if (at(r, "GET", "message/*")) {
            JsonArray replies = new JsonArray();
            for (JsonObject m : messages) if (s(m, "parentid").equals(arg(0))) replies.add(msg(m, w));
            return o("message", msg(message(arg(0)), w), "replies", replies);
        }
        if (at(r, "GET", "messages")) {
            String me = w.need();
            JsonArray a = new JsonArray();
            for (JsonObject m : messages) if (s(m, "who").equals(me)) a.add(msg(m, w));
            return o("messages", a);
        }
        if (at(r, "POST", "message")) return msg(newMessage(r, w), w);
        if (at(r, "PUT", "message/status/*")) {
            JsonObject m = owned(message(arg(0)), w);
            m.addProperty("status", 1);
            return msg(m, w);
        }
        if (at(r, "PUT", "message/flag/*/spam")) {
            marks.add("spam|message|" + message(arg(0)).get("id").getAsString() + "|" + w.need());
            return o("status", "hidden", "id", arg(0));
        }
        if (at(r, "DELETE", "message")) {
            String mk = p.getOrDefault("messagekey", "");
            JsonObject m = owned(mk.isEmpty() ? message(req(p, "id")) : messages.stream().filter(x -> s(x, "messagekey").equals(mk))
                    .findFirst().orElseThrow(() -> fail(404, "not_found", "no message " + mk)), w);
            messages.remove(m);
            return o("status", "deleted", "id", s(m, "id"));
        }
        // subscriptions and invitations
        if (at(r, "POST", "invitation/redeem")) return redeem(req(p, "key"), w);
        if (at(r, "GET", "subscriptions/*")) return subscriptionsOf(w.need(), p.getOrDefault("type", ""), w);
        if (at(r, "DELETE", "subscription")) {
            String me = w.need(), k = p.getOrDefault("subscriptionkey", "");
            boolean gone = subscriptions.removeIf(x -> s(x, "who").equals(me) && (k.isEmpty()
                    ? s(x, "object").equals(p.get("object")) && s(x, "object_id").equals(p.get("object_id")) : s(x, "subscriptionkey").equals(k)));
            if (!gone) throw fail(404, "not_found", "no such subscription");
            return o("status", "unsubscribed");
        }
        if (at(r, "POST", "invitations/generate")) {
            String me = w.need(), obj = req(p, "object"), id = req(p, "object_id");
            object(obj, id);
            if (!obj.equals("app") && subscription(me, obj, id) == null) throw fail(403, "forbidden", "only members can invite");
            String k = key();
            invitations.put(k, o("key", k, "object", obj, "object_id", id, "from", me, "title", title(obj, id)));
            return o("key", k, "linkprefix", "https://share.example/", "title", title(obj, id));
        }
        if (at(r, "POST", "subscriptions/handover")) {
            String me = w.need();
            JsonObject sub = subscriptions.stream().filter(x -> s(x, "who").equals(me) && s(x, "subscriptionkey").equals(req(p, "subscriptionkey")))
                    .findFirst().orElseThrow(() -> fail(404, "not_found", "no such subscription"));
            String k = key();
            invitations.put(k, o("key", k, "object", s(sub, "object"), "object_id", s(sub, "object_id"), "from", me, "handover", s(sub, "subscriptionkey"), "title", title(s(sub, "object"), s(sub, "object_id"))));
            return o("key", k, "linkprefix", "https://share.example/", "title", title(s(sub, "object"), s(sub, "object_id")));
        }
        if (at(r, "GET", "invitations/*")) {
            String me = w.id();
            JsonArray mine = new JsonArray(), a = new JsonArray(), c = new JsonArray();
            invitations.values().forEach(x -> { if (s(x, "from").equals(me) || s(x, "public").equals("true")) {
                JsonObject inv = o("title", s(x, "title"), "key", s(x, "key"), "linkprefix", "https://share.example/wsi/"), sub = subscription(me, s(x, "object"), s(x, "object_id"));
                if (sub != null) inv.addProperty("subscriptionkey", s(sub, "subscriptionkey"));  // the user's own subscription; none: not subscribed
                mine.add(inv);
            } });
            apps.values().forEach(x -> { if (s(x, "invite_app").equals("true")) a.add(app(x, w)); });
            channels.values().forEach(x -> { if (!s(x, "invitationcode").isEmpty()) c.add(channel(s(x, "id"), w, false)); });
            return o("category", mine, "apps", a, "channels", c);
        }
        if (at(r, "GET", "invitation/*")) {
            JsonObject inv = invitations.get(arg(0));
            if (inv == null) throw fail(404, "not_found", "no such invitation");
            return o("title", s(inv, "title"), "key", arg(0), "linkPrefix", "https://share.example/wsi/", "subscriptionKey", s(inv, "handover"));
        }
        if (at(r, "GET", "usergroups/members/*")) {
            String me = w.need();
            if (subscription(me, "usergroup", arg(0)) == null) throw fail(403, "forbidden", "not a member");
            JsonArray u = new JsonArray();
            for (JsonObject x : subscriptions)
                if (s(x, "object").equals("usergroup") && s(x, "object_id").equals(arg(0))) {
                    JsonObject who = users.get(s(x, "who").substring(1));
                    u.add(o("id", who == null ? 0 : who.get("id").getAsLong(), "firstname", who == null ? "Guest" : s(who, "firstname"),
                            "lastname", who == null ? "" : s(who, "lastname"), "userlevel", i(s(x, "userlevel")), "subscriptionkey", s(x, "subscriptionkey"), "created", s(x, "created")));
                }
            return o("users", u);
        }
        // vouchers
        if (at(r, "GET", "vouchers/*")) {
            JsonArray a = new JsonArray();
            for (JsonObject v : vouchers.values()) if (s(v, "app_id").equals(arg(0))) a.add(voucher(v, w.id()));
            return a;
        }
        if (at(r, "GET", "voucher")) {
            String[] vk = voucherKey(req(p, "key"), w);
            return voucher(vouchers.get(vk[0]), vk[1]);
        }
        if (at(r, "POST", "voucher/redeem")) {
            String[] vk = voucherKey(req(p, "key"), w);
            JsonObject v = vouchers.get(vk[0]);
            if (!s(v, "redeemtype").equals("multiple") && !redeemed.add(vk[0] + "|" + vk[1])) throw fail(409, "conflict", "Allready redeemed");
            return voucher(v, vk[1]);
        }
        // points and quiz
        if (at(r, "GET", "points/app")) return pointsOf(target(p, w));
        if (at(r, "POST", "points/app")) {
            String target = target(p, w);
            int add = pointValue(find(req(p, "content_id")), "app", 10);
            pts(target)[0] += add;
            return o("status", "ok", "added", add, "points", pointsOf(target).get("points"));
        }
        if (at(r, "DELETE", "points/app")) {
            int[] t = pts(target(p, w));
            int cost = p.getOrDefault("content_id", "").isEmpty() ? t[0] : pointValue(find(p.get("content_id")), "app", 0);
            if (cost > t[0]) throw fail(409, "conflict", "not enough points: " + t[0] + " of " + cost);
            t[0] -= cost;
            return o("status", "redeemed", "redeemed", cost, "points", t[0]);
        }
        if (at(r, "GET", "points/content")) {
            String me = w.need();
            JsonArray a = new JsonArray();
            for (JsonObject x : contentPoints) if (s(x, "who").equals(me)) a.add(o("content_id", x.get("content_id"), "points", x.get("points"), "publickey", s(x, "publickey"), "validuntil", s(x, "validuntil")));
            return o("contentpoints", a);
        }
        if (at(r, "DELETE", "points/content")) {
            w.need();
            String k = p.getOrDefault("publickeys", p.getOrDefault("publickey", ""));
            List<JsonObject> gone = new ArrayList<>();
            for (JsonObject x : contentPoints) if (!k.isEmpty() && k.contains(s(x, "publickey"))) gone.add(x);
            if (gone.isEmpty()) throw fail(404, "not_found", "no points to redeem");
            contentPoints.removeAll(gone);
            return o("points", gone.stream().mapToInt(x -> x.get("points").getAsInt()).sum());   // the staff scanner reads a map of integers
        }
        if (at(r, "POST", "contents/handlers/ContentQuiz/answer")) return quiz(find(req(p, "content_id")), req(p, "answer"), w.need());
        // check-ins, challenges, geofences
        if (at(r, "POST", "checkins/checkin")) {
            JsonObject c = find(req(p, "id"));
            String mode = p.getOrDefault("checkinmode", "");
            if (c.has("radius") && c.has("latitude") && !mode.equals("qr")
                    && metres(d(p.get("latitude")), d(p.get("longitude")), c) > c.get("radius").getAsDouble())
                throw fail(403, "too_far", "not close enough to check in");
            checkins.add(o("who", w.need(), "id", s(c, "id"), "mode", mode, "types", p.getOrDefault("checkintypes", ""), "created", now()));
            return o("status", "checked_in", "id", s(c, "id"), "checkins", checkins.stream().filter(x -> s(x, "who").equals(w.id())).count());
        }
        if (at(r, "GET", "challenges/getChallenges/*")) return challenge(arg(0), w, null);
        if (at(r, "POST", "challenges/checkin")) {
            String me = w.need(), id = req(p, "id");
            JsonObject ch = challenges.values().stream().filter(x -> strings(arr(x, "contents")).contains(s(find(id), "parent_id")))
                    .findFirst().orElseThrow(() -> fail(404, "not_found", "no challenge with station " + id));
            boolean fresh = checkins.stream().noneMatch(x -> s(x, "who").equals(me) && s(x, "id").equals(id));
            if (fresh) checkins.add(o("who", me, "id", id, "mode", "challenge", "created", now()));
            return challenge(s(ch, "id"), w, (fresh ? "Checked in at " : "Already checked in at ") + s(find(id), "title"));
        }
        if (at(r, "POST", "checkins/experience")) {
            String me = w.need();
            JsonObject c = find(req(p, "id"));
            String img = p.containsKey("image") ? storeBytes(Base64.getMimeDecoder().decode(p.get("image")), "image/png", "png") : "";
            checkins.add(o("who", me, "id", s(c, "id"), "mode", "experience", "comment", p.getOrDefault("comment", ""), "image", img, "created", now()));
            return o("status", "ok", "id", s(c, "id"), "image", img);
        }
        if (at(r, "GET", "geofences/app")) return arr(seed, "geofences");
        // the Directions web service (maps.googleapis.com): one leg straight from origin to destination
        if (at(r, "GET", "maps/api/directions/json")) return directions(req(p, "origin"), req(p, "destination"));
        // ads, weather, shop, billing, statistics
        if (at(r, "GET", "ads/app/*")) {
            JsonArray ads = arr(seed.getAsJsonObject("ads"), arg(0));   // InfoView reads a list of sponsors
            if (ads.isEmpty()) throw fail(404, "not_found", "no ad for app " + arg(0));
            return o("infoview", ads);
        }
        if (at(r, "GET", "weather")) {
            String q = p.getOrDefault("q", p.getOrDefault("query", ""));
            JsonObject place = null;   // the seed's weather for the place asked; none: an empty reply, which the app reads as no weather (null)
            for (JsonElement e : arr(seed, "weather")) if (s(e, "name").equalsIgnoreCase(q)) place = e.getAsJsonObject();
            if (place == null) return JsonNull.INSTANCE;
            String c = s(place, "condition");
            int t = i(s(place, "temp_c")), wind = i(s(place, "wind_kph"));
            java.util.TimeZone tz = java.util.TimeZone.getTimeZone(s(place, "timezone"));
            SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.ENGLISH), off = new SimpleDateFormat("Z");
            rfc822.setTimeZone(tz);
            off.setTimeZone(tz);
            Date at = new Date();
            return o("current_weather", o("name", s(place, "name"), "condition", c, "icon", c.toLowerCase(), "icon_url", "https://media.example/files/image.png",
                    "temp_c", t, "temp_f", t * 9 / 5 + 32, "wind_dir", s(place, "wind_dir"), "wind_kph", wind, "wind_mph", wind * 5 / 8,
                    "local_tz_offset", off.format(at), "local_time_rfc822", rfc822.format(at), "local_epoch", String.valueOf(at.getTime() / 1000)));
        }
        if (at(r, "POST", "order")) {
            String me = w.need();
            JsonElement order = JsonParser.parseString(req(p, "order"));
            JsonObject o = o("id", nextId++, "who", me, "order", order, "created", now(), "status", "received");
            orders.add(o);
            return o("status", "ok", "order_id", o.get("id"));
        }
        if (at(r, "GET", "orders")) {   // the app reads a plain array of its own order objects
            String me = w.need();
            JsonArray a = new JsonArray();
            for (JsonObject x : orders)
                if (s(x, "who").equals(me)) {
                    JsonObject y = x.getAsJsonObject("order").deepCopy();
                    y.addProperty("id", s(x, "id"));
                    y.addProperty("user_id", me.substring(1));
                    y.addProperty("created", s(x, "created"));
                    a.add(y);
                }
            return a;
        }
        if (at(r, "POST", "premium")) throw fail(402, "payment_required", "purchase could not be verified");
        if (at(r, "POST", "receivers/app")) {
            JsonElement data = JsonParser.parseString(p.getOrDefault("data", "null"));
            stats.add(o("who", w.id(), "data", data, "received", now()));
            return o("status", "ok", "received", stats.size());
        }
        if (at(r, "GET", "receivers/app")) return o("received", stats.size());
        return null;
    }

    private static String req(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) throw fail(400, "invalid_request", "missing parameter " + k);
        return v;
    }

    /** A route as DirectionsResponse reads it: one leg, its great-circle distance, the line of its two points encoded. */
    private static JsonObject directions(String origin, String destination) {
        // Origin and destination must be "lat,lng" number pairs. An address or a place name throws
        // NumberFormatException, and handle turns that into a 400 invalid_request reply. The
        // Directions service instead answers such a request with HTTP 200 and a status such as
        // NOT_FOUND.
        double[] a = latLng(origin), b = latLng(destination);
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        // This distance is great-circle, computed with the haversine formula on a sphere of radius
        // 6,371 km. The Directions service gives the distance along the roads of its route
        // instead.
        long m = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        StringBuilder line = new StringBuilder();
        long[] last = {0, 0};
        for (double[] pt : new double[][]{a, b})
            for (int n = 0; n < 2; n++) {
                long e5 = Math.round(pt[n] * 1e5), v = e5 - last[n];
                last[n] = e5;
                for (v = v < 0 ? ~(v << 1) : v << 1; v >= 0x20; v >>= 5) line.append((char) ((0x20 | (v & 0x1f)) + 63));
                line.append((char) (v + 63));
            }
        // The leg carries only its distance. The Directions service also gives each leg a
        // duration, steps, and start and end locations and addresses.
        JsonObject leg = o("distance", o("text", String.format(java.util.Locale.ROOT, "%.1f km", m / 1000.0), "value", m));
        JsonArray legs = new JsonArray(), routes = new JsonArray();
        legs.add(leg);
        routes.add(o("legs", legs, "overview_polyline", o("points", line.toString())));
        // The status is always OK here, and no API key is asked for. The Directions service
        // answers REQUEST_DENIED without a valid key and ZERO_RESULTS where it finds no route.
        return o("status", "OK", "routes", routes);
    }

    private static double[] latLng(String v) {
        String[] ll = v.split(",");
        return new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
    }

    // ---------------------------------------------------------------- OAuth

    private JsonObject oauth(Req r) {
        Map<String, String> p = r.p;
        String what = r.path.substring(6);
        if (!r.method.equals("POST")) throw fail(405, "invalid_request", "POST only");
        req(p, "client_id");
        switch (what) {
            case "token":
                if ("refresh_token".equals(p.get("grant_type"))) {
                    String uid = refresh.remove(req(p, "refresh_token"));
                    if (uid == null || !users.containsKey(uid)) throw fail(400, "invalid_grant", "refresh token invalid");
                    return issue(uid);
                }
                if (!"password".equals(p.get("grant_type"))) throw fail(400, "unsupported_grant_type", "grant_type must be password or refresh_token");
                for (JsonObject u : users.values())
                    if ((s(u, "username").equalsIgnoreCase(p.getOrDefault("username", "")) || s(u, "email").equalsIgnoreCase(p.getOrDefault("username", "")))
                            && s(u, "password").equals(p.getOrDefault("password", ""))) {
                        adopt(p.get("virtual_user_key"), s(u, "id"));
                        return issue(s(u, "id"));
                    }
                throw fail(400, "invalid_grant", "wrong username or password");
            case "register": {
                req(p, "client_secret");
                JsonObject errs = new JsonObject();
                String sn = p.getOrDefault("screenname", ""), un = p.getOrDefault("username", ""), pw = p.getOrDefault("password", "");
                boolean snTaken = users.values().stream().anyMatch(u -> s(u, "screenname").equalsIgnoreCase(sn));
                boolean unTaken = users.values().stream().anyMatch(u -> s(u, "username").equalsIgnoreCase(un));
                if (sn.isEmpty()) errs.add("screenname", one("No screenname given"));
                else if (sn.length() < 5) errs.add("screenname", one("Username should be at least 5 chars long"));
                else if (snTaken) errs.add("screenname", one("Username is already taken"));
                if (!un.contains("@")) errs.add("username", one("Invalid email address"));
                else if (unTaken) errs.add("username", one("Email address already exists"));
                if (pw.isEmpty()) errs.add("password", one("A password is required"));
                else if (pw.length() < 5) errs.add("password", one("Password should be at least 5 chars long"));
                if (errs.size() > 0) throw new Http(400, o("error", "invalid_request", "errors", errs));
                String id = String.valueOf(nextId++);
                JsonObject u = o("id", Long.parseLong(id), "username", un, "email", un, "screenname", sn, "password", pw,
                        "firstname", p.getOrDefault("firstname", ""), "lastname", p.getOrDefault("lastname", ""),
                        "gender", p.getOrDefault("gender", ""), "phonenumber", p.getOrDefault("phonenumber", ""), "locale", "de_AT");
                users.put(id, u);
                adopt(p.get("virtual_user_key"), id);
                return issue(id);
            }
            case "registerByExternalOAuth": {
                String service = req(p, "service"), code = p.getOrDefault("code", p.getOrDefault("access_token", ""));
                if (code.isEmpty()) throw fail(400, "invalid_request", "code or access_token needed");
                String ext = service + ":" + code;
                JsonObject u = users.values().stream().filter(x -> s(x, "extuid").equals(ext)).findFirst().orElse(null);
                if (u == null) {
                    String id = String.valueOf(nextId++);
                    u = o("id", Long.parseLong(id), "username", service + id + "@users.example", "screenname", service + "_" + id,
                            "firstname", service, "lastname", "user", "extuid", ext, "password", key());
                    users.put(id, u);
                }
                adopt(p.get("virtual_user_key"), s(u, "id"));
                JsonObject t = issue(s(u, "id"));
                t.add("external", external(service, s(u, "id")));
                return t;
            }
            case "refreshExternalOAuth": {
                String uid = extRefresh.remove(req(p, "refresh_token"));
                if (uid == null) throw fail(400, "invalid_grant", "external refresh token invalid");
                return external(p.getOrDefault("provider", ""), uid);
            }
            default:
                throw fail(404, "not_found", "no endpoint /oauth/" + what);
        }
    }

    private static JsonArray one(String text) {
        JsonArray a = new JsonArray();
        a.add(text);
        return a;
    }

    private JsonObject issue(String uid) {
        String a = key() + key(), rt = key() + key();
        access.put(a, new String[]{uid, String.valueOf(System.currentTimeMillis() + tokenLife * 1000L)});
        refresh.put(rt, uid);
        return o("access_token", a, "refresh_token", rt, "expires_in", tokenLife, "token_type", "Bearer", "scope", "basic");
    }

    private JsonObject external(String provider, String uid) {
        String a = key(), rt = key();
        extAccess.put(a, uid);
        extRefresh.put(rt, uid);
        return o("provider", provider, "access_token", a, "refresh_token", rt, "expires_in", tokenLife, "token_type", "Bearer");
    }

    /** What a visitor did under a virtual user key moves to the account that logs in. */
    private void adopt(String vkey, String uid) {
        if (vkey == null || vkey.isEmpty()) return;
        String from = "v" + vkey, to = "u" + uid;
        for (JsonObject x : subscriptions) if (s(x, "who").equals(from)) x.addProperty("who", to);
        for (JsonObject x : contentPoints) if (s(x, "who").equals(from)) x.addProperty("who", to);
        int[] old = points.remove(from);
        if (old != null) for (int n = 0; n < 4; n++) pts(to)[n] += old[n];
    }

    // ---------------------------------------------------------------- renderers

    private JsonObject settings(String appId, Who w) {
        JsonObject base = seed.getAsJsonObject("app"), out;
        if (s(base, "id").equals(appId)) out = base.deepCopy();
        else {
            JsonObject a = apps.get(appId);
            if (a == null) throw fail(404, "not_found", "no app " + appId);
            out = base.deepCopy();
            out.add("id", a.get("id"));
            out.addProperty("display_name", s(a, "display_name"));
            out.addProperty("display_subtitle", s(a, "display_subtitle"));
            out.addProperty("parent_app_id", s(a, "parent_app_id"));
            if (a.has("rootcontent_id")) out.add("rootcontent_id", a.get("rootcontent_id"));
            if (a.has("menus")) out.getAsJsonObject("settings").add("menus", a.get("menus"));   // an app with its own menus
        }
        if (contents.containsKey(s(out, "rootcontent_id"))) out.add("rootcontent", content(find(s(out, "rootcontent_id")), w, 0));
        out.addProperty("settings_version_code", hash(out.toString()));
        String vk = w.vkey;
        if (vk == null || vk.isEmpty()) vk = "vu-" + key();
        virtualKeys.add(vk);
        out.addProperty("virtual_user_key", vk);
        JsonObject scopes = out.has("scopes") ? out.getAsJsonObject("scopes") : new JsonObject();
        scopes.addProperty("userlevel", w.user != null ? Math.max(1, i(s(scopes, "userlevel"))) : 0);
        out.add("scopes", scopes);
        return out;
    }

    private JsonObject me(JsonObject u, boolean withPosts) {
        JsonObject r = u.deepCopy();
        r.remove("password");
        if (withPosts) {
            JsonArray a = new JsonArray();
            for (JsonObject x : posts) if (s(x, "user_id").equals(s(u, "id"))) a.add(x);
            r.add("posts", a);
        }
        return r;
    }

    private JsonObject find(String id) {
        JsonObject c = contents.get(id);
        if (c == null) throw fail(404, "not_found", "no content " + id);
        return c;
    }

    private JsonObject findBy(String field, String v) {
        return contents.values().stream().filter(c -> s(c, field).equals(v)).findFirst().orElseThrow(() -> fail(404, "not_found", "no content " + v));
    }

    private int count(String kind, String type, String id) {
        String pre = kind + "|" + type + "|" + id + "|";
        return (int) marks.stream().filter(m -> m.startsWith(pre)).count();
    }

    private boolean marked(String kind, String type, String id, String who) {
        return who != null && marks.contains(kind + "|" + type + "|" + id + "|" + who);
    }

    private double sum(String what, String id) {
        String pre = what + "|" + id + "|";
        return values.entrySet().stream().filter(e -> e.getKey().startsWith(pre)).mapToDouble(Map.Entry::getValue).sum();
    }

    /** A content with its likes, follows, votes, poll results and sub-contents worked in. */
    private JsonObject content(JsonObject c, Who w, int depth) {
        String id = s(c, "id"), me = w.id();
        if (s(c, "restricted").equals("true") && subscription(me, "content", id) == null)
            throw fail(me == null ? 401 : 403, "forbidden", "SUBSCRIPTION REQUIRED");
        JsonObject r = c.deepCopy();
        r.addProperty("num_likes", count("like", "content", id));
        r.addProperty("liked", marked("like", "content", id, me) ? 1 : 0);
        r.addProperty("num_follows", count("follow", "content", id));
        r.addProperty("following", marked("follow", "content", id, me));
        r.addProperty("participated", marked("participate", "content", id, me) ? 1 : 0);
        r.addProperty("interactions_value", (int) sum("pollvote", id));
        r.add("voting", o("id", i(id), "enabled", true, "voted", marked("vote", "contentgroupitem", id, me) ? 1 : 0, "count", count("vote", "contentgroupitem", id)));
        JsonObject sub = subscription(me, "content", id);
        if (sub != null) r.addProperty("subscriptionkey", s(sub, "subscriptionkey"));
        if (depth > 0) {
            List<JsonObject> kids = new ArrayList<>();
            for (JsonObject k : contents.values()) if (s(k, "parent_id").equals(id) && !s(k, "additional").equals("true")) kids.add(k);
            kids.sort(Comparator.comparingInt(k -> i(s(k, "position"))));
            JsonArray a = new JsonArray();
            for (JsonObject k : kids) a.add(s(k, "restricted").equals("true") && subscription(me, "content", s(k, "id")) == null ? lockedCopy(k) : content(k, w, depth - 1));
            r.add("subcontent", a);
        }
        r.addProperty("fingerprint", hash(r.toString()));
        return r;
    }

    private static JsonObject lockedCopy(JsonObject k) {
        return o("id", k.get("id"), "title", s(k, "title"), "type", s(k, "type"), "parent_id", s(k, "parent_id"), "image", s(k, "image"));
    }

    private List<JsonElement> list(Iterable<JsonObject> from, Predicate<JsonObject> keep, Who w, int depth) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : from) if (keep.test(c) && !s(c, "restricted").equals("true")) out.add(content(c, w, depth));
        return out;
    }

    private static JsonObject contentsReply(List<JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return o("contents", a, "fingerprint", hash(a.toString()));
    }

    private JsonObject page(String pageId, Who w) {
        JsonObject pages = seed.getAsJsonObject("pages");
        if (pages == null || !pages.has(pageId)) throw fail(404, "not_found", "no page " + pageId);
        JsonArray a = new JsonArray();
        for (JsonElement e : pages.getAsJsonArray(pageId)) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.add("content", content(find(s(x, "content")), w, 1));
            a.add(x);
        }
        return o("pagecontent", a, "fingerprint", hash(a.toString()));
    }

    private static double metres(double lat, double lon, JsonObject c) {
        double la = d(s(c, "latitude")), lo = d(s(c, "longitude"));
        double x = Math.toRadians(lo - lon) * Math.cos(Math.toRadians((la + lat) / 2)), y = Math.toRadians(la - lat);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    private JsonObject app(JsonObject a, Who w) {
        JsonObject r = a.deepCopy();
        String me = w.id();
        r.addProperty("subscribed", subscription(me, "app", s(a, "id")) != null);
        r.addProperty("isFollowing", marked("follow", "app", s(a, "id"), me));
        r.addProperty("num_follows", count("follow", "app", s(a, "id")));
        JsonObject sub = subscription(me, "app", s(a, "id"));
        if (sub != null) r.addProperty("subscriptionkey", s(sub, "subscriptionkey"));
        return r;
    }

    private JsonObject postById(String id) {
        return posts.stream().filter(x -> s(x, "id").equals(id)).findFirst().orElseThrow(() -> fail(404, "not_found", "no post " + id));
    }

    private JsonObject post(JsonObject x, Who w) {
        JsonObject r = x.deepCopy();
        String id = s(x, "id");
        r.addProperty("num_likes", count("like", "post", id));
        r.addProperty("liked", marked("like", "post", id, w.id()) ? 1 : 0);
        r.addProperty("participated", marked("participate", "post", id, w.id()) ? 1 : 0);
        r.addProperty("num_comments", 0);
        r.addProperty("share_url", "https://share.example/post/" + id);
        r.remove("who");
        return r;
    }

    private JsonObject container(String id, Map<String, String> p, Who w) {
        JsonObject c = containers.get(id);
        if (c == null) throw fail(404, "not_found", "no container " + id);
        String me = w.id();
        JsonObject sub = subscription(me, "container", id);
        if (s(c, "restriction").equals("subscribers") && sub == null) throw fail(me == null ? 401 : 403, "forbidden", "a subscription is needed for " + id);
        JsonObject r = c.deepCopy();
        long since = (long) d(p.get("since")), before = p.containsKey("before") ? (long) d(p.get("before")) : Long.MAX_VALUE;
        int limit = p.containsKey("limit") ? i(p.get("limit")) : 20;
        String q = p.getOrDefault("q", "").toLowerCase();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject x : posts)
            if (s(x, "container_id").equals(id) && x.get("id").getAsLong() > since && x.get("id").getAsLong() < before
                    && !marked("spam", "post", s(x, "id"), me) && (!"1".equals(p.get("includeposts")) || !s(x, "featured").equals("false"))
                    && (s(x, "description") + " " + s(x, "content_title")).toLowerCase().contains(q))
                mine.add(x);
        mine.sort(Comparator.comparingLong((JsonObject x) -> x.get("id").getAsLong()).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject x : mine.subList(0, Math.min(limit, mine.size()))) a.add(post(x, w));
        r.add("posts", a);
        String base = "https://api.example/com/container/" + id;
        long first = a.size() > 0 ? a.get(0).getAsJsonObject().get("id").getAsLong() : since;
        long last = a.size() > 0 ? a.get(a.size() - 1).getAsJsonObject().get("id").getAsLong() : before;
        r.add("paging", o("since", base + "?since=" + first, "before", base + "?before=" + last));
        r.add("status", o("count", a.size(), "container", id));
        int level = sub != null ? i(s(sub, "userlevel")) : w.user != null ? 1 : 0;
        r.add("scopes", o("userlevel", level, "R", true, "W", level >= 1, "D", level >= 3, "M", level >= 3, "I", level >= 2));
        if (sub != null) r.addProperty("subscriptionkey", s(sub, "subscriptionkey"));
        return r;
    }

    private JsonObject newPost(Req r, Who w) {
        JsonObject u = w.needUser();
        Map<String, String> p = r.p;
        String cid = req(p, "container_id");
        if (!containers.containsKey(cid)) throw fail(404, "not_found", "no container " + cid);
        // the app sends the description URL-encoded (AppUtils.encodeDescription) inside the form
        String text = java.net.URLDecoder.decode(p.getOrDefault("description", ""), java.nio.charset.StandardCharsets.UTF_8);
        JsonObject x = o("id", nextId++, "container_id", cid, "user_id", u.get("id").getAsLong(), "user_screenname", s(u, "screenname"),
                "user_image", s(u, "profile_image"), "created", now(), "timestamp", System.currentTimeMillis() / 1000,
                "description", text, "content", text, "type", "TXT");
        if (r.files.containsKey("videofile")) {
            x.addProperty("type", "VID");
            x.addProperty("video", store(r, "videofile", "video"));
            if (r.files.containsKey("file")) x.addProperty("content", store(r, "file", "thumb"));
            x.addProperty("ratio", d(p.get("vid_width")) / Math.max(1, d(p.get("vid_height"))));
        } else if (r.files.containsKey("file")) {
            x.addProperty("type", "PIC");
            x.addProperty("content", store(r, "file", "image"));
            x.addProperty("ratio", d(p.get("pic_width")) / Math.max(1, d(p.get("pic_height"))));
        } else if (p.getOrDefault("description", "").isEmpty()) throw fail(400, "invalid_request", "a text or a file is needed");
        if (p.containsKey("app_id") && !r.files.containsKey("file") && !p.containsKey("autofeature")) x.addProperty("type", p.containsKey("tag") ? "TXT" : "question");
        if (p.containsKey("tag")) x.addProperty("tag", p.get("tag"));
        x.addProperty("featured", String.valueOf(!"0".equals(p.get("autofeature"))));
        posts.add(x);
        return x;
    }

    /** Keeps an uploaded part as a file the app can load back; returns its URL. */
    private String store(Req r, String part, String what) {
        byte[] b = r.files.get(part);
        if (b == null) throw fail(400, "invalid_request", "missing file part " + part);
        String type = r.fileTypes.getOrDefault(part, "application/octet-stream");
        return storeBytes(b, type, what.equals("video") ? "mp4" : type.contains("png") ? "png" : "jpg");
    }

    private String storeBytes(byte[] b, String type, String ext) {
        String name = "u" + nextId++ + "." + ext;
        files.put(name, b);
        fileTypes.put(name, type);
        return "https://media.example/files/" + name;
    }

    private JsonObject board(String id) {
        JsonObject b = boards.get(id);
        if (b == null) throw fail(404, "not_found", "no board " + id);
        return b;
    }

    /** A message by its id or by the messagekey the app names it with. */
    private JsonObject message(String id) {
        return messages.stream().filter(m -> s(m, "id").equals(id) || s(m, "messagekey").equals(id)).findFirst().orElseThrow(() -> fail(404, "not_found", "no message " + id));
    }

    private JsonObject owned(JsonObject m, Who w) {
        if (!s(m, "who").equals(w.need())) throw fail(403, "forbidden", "not your message");
        return m;
    }

    private JsonObject msg(JsonObject m, Who w) {
        JsonObject r = m.deepCopy();
        String id = s(m, "id"), me = w.id();
        r.addProperty("score", (int) sum("msgvote", id));
        r.addProperty("vote", values.getOrDefault("msgvote|" + id + "|" + me, 0.0).intValue());
        r.addProperty("owned", me != null && s(m, "who").equals(me));
        r.addProperty("replies", (int) messages.stream().filter(x -> s(x, "parentid").equals(id)).count());
        r.add("scopes", o("userlevel", r.get("owned").getAsBoolean() ? 3 : 1, "R", true, "W", me != null, "D", r.get("owned").getAsBoolean()));
        r.remove("who");
        return r;
    }

    private JsonObject channel(String id, Who w, boolean withMessages) {
        JsonObject c = channels.get(id);
        if (c == null) throw fail(404, "not_found", "no channel " + id);
        String me = w.id();
        JsonObject sub = subscription(me, "channel", id);
        if (s(c, "restriction").equals("subscribers") && sub == null && withMessages) throw fail(me == null ? 401 : 403, "forbidden", "a subscription is needed for " + id);
        JsonObject r = c.deepCopy();
        r.addProperty("channel", id);
        r.addProperty("notificationstatus", values.getOrDefault("pushsub|" + id + "|" + me, 1.0).intValue());  // 1 involved, 2 all
        int level = sub != null ? i(s(sub, "userlevel")) : me != null ? 1 : 0;
        r.add("scopes", o("userlevel", level, "R", true, "W", level >= 1, "D", level >= 3, "M", level >= 3, "I", level >= 2));
        if (withMessages) {
            JsonArray a = new JsonArray();
            for (JsonObject m : messages)
                if (s(m, "channel").equals(id) && s(m, "parentid").isEmpty() && !marked("spam", "message", s(m, "id"), me)) a.add(msg(m, w));
            r.add("messages", a);
        }
        return r;
    }

    private JsonObject newMessage(Req r, Who w) {
        Map<String, String> p = r.p;
        String me = w.need(), ch = req(p, "channel");
        JsonObject c = channels.get(ch);
        if (c == null) throw fail(404, "not_found", "no channel " + ch);
        if (s(c, "restriction").equals("subscribers") && subscription(me, "channel", ch) == null) throw fail(403, "forbidden", "a subscription is needed for " + ch);
        JsonObject u = w.user;
        JsonObject m = o("id", String.valueOf(nextId++), "channel", ch, "who", me, "message", p.getOrDefault("message", ""),
                "color", p.getOrDefault("color", "#3366cc"), "language", p.getOrDefault("language", ""), "app_id", p.getOrDefault("app_id", ""),
                "messagekey", p.getOrDefault("messagekey", key()), "created", nowUtc(), "timestamp", System.currentTimeMillis() / 1000,
                "status", 0, "type", "TXT", "channel_type", s(c, "type"), "votingenabled", true,
                "user_id_from", u == null ? 0 : u.get("id").getAsLong(), "user_from_screenname", u == null ? "Guest" : s(u, "screenname"),
                "username", u == null ? "Guest" : s(u, "screenname"), "user_from_image", u == null ? "" : s(u, "profile_image"));
        if (p.containsKey("parentid")) m.addProperty("parentid", p.get("parentid"));
        if (r.files.containsKey("file")) {
            m.addProperty("type", "PIC");
            m.addProperty("media", store(r, "file", "image"));
            m.addProperty("mediaratio", d(p.get("pic_width")) / Math.max(1, d(p.get("pic_height"))));
        } else if (s(m, "message").isEmpty()) throw fail(400, "invalid_request", "missing parameter message");
        messages.add(m);
        live(m);
        return m;
    }

    /** The channel's realtime database node holds its latest message (not a reply): the app drops the pull's last message and takes it from there. */
    private static void live(JsonObject m) {
        if (!s(m, "parentid").isEmpty()) return;
        JsonObject live = m.deepCopy();
        live.remove("who");
        DatabaseReference node = FirebaseDatabase.getInstance().getReference("messages/" + s(m, "channel"));
        node.setValue(o(node.push().getKey(), live));
    }

    private JsonObject subscription(String who, String object, String id) {
        if (who == null) return null;
        for (JsonObject x : subscriptions)
            if (s(x, "who").equals(who) && s(x, "object").equals(object) && s(x, "object_id").equals(id)) return x;
        return null;
    }

    private JsonObject subscribe(String who, String object, String id, int level) {
        JsonObject x = subscription(who, object, id);
        if (x != null) return x;
        x = o("who", who, "object", object, "object_id", id, "subscriptionkey", key(), "userlevel", level, "created", now());
        subscriptions.add(x);
        return x;
    }

    /** The object an invitation or subscription names, as the app reads it. */
    private JsonObject object(String type, String id) {
        JsonObject x;
        switch (type) {
            case "app": x = apps.get(id); if (x == null && s(seed.get("app"), "id").equals(id)) x = seed.getAsJsonObject("app"); break;
            case "channel": x = channels.get(id); break;
            case "container": x = containers.get(id); break;
            case "content": x = contents.get(id); break;
            case "voucher": x = vouchers.get(id); break;
            case "usergroup": x = usergroups.get(id); break;
            case "board": x = boards.get(id); break;
            default: x = null;
        }
        if (x == null) throw fail(404, "not_found", "no " + type + " " + id);
        return x;
    }

    private String title(String type, String id) {
        JsonObject x = object(type, id);
        return s(x, "title").isEmpty() ? s(x, "display_name") : s(x, "title");
    }

    private JsonObject redeem(String k, Who w) {
        String me = w.need();
        JsonObject inv = invitations.get(k);
        if (inv == null) {  // a voucher code or a public content key also subscribes
            if (vouchers.containsKey(k)) inv = o("object", "voucher", "object_id", k);
            else throw fail(404, "not_found", "Key invalid or allready used.");
        }
        String type = s(inv, "object"), id = s(inv, "object_id");
        object(type, id);
        JsonObject sub;
        if (!s(inv, "handover").isEmpty()) {
            String hk = s(inv, "handover");
            sub = subscriptions.stream().filter(x -> s(x, "subscriptionkey").equals(hk)).findFirst()
                    .orElseThrow(() -> fail(410, "gone", "Key invalid or allready used."));
            sub.addProperty("who", me);
            invitations.remove(k);
        } else sub = subscribe(me, type, id, i(s(inv, "userlevel").isEmpty() ? "1" : s(inv, "userlevel")));
        JsonObject data = type.equals("app") ? app(object(type, id), w) : type.equals("channel") ? channel(id, w, false)
                : type.equals("content") ? content(find(id), w, 1) : object(type, id).deepCopy();
        data.addProperty("subscriptionkey", s(sub, "subscriptionkey"));
        return o("type", type, "data", data, "subscriptionkey", s(sub, "subscriptionkey"));
    }

    private JsonObject subscriptionsOf(String me, String type, Who w) {
        Map<String, JsonArray> by = new LinkedHashMap<>();
        for (String t : new String[]{"containers", "channels", "contents", "apps", "vouchers", "usergroups"}) by.put(t, new JsonArray());
        for (JsonObject x : subscriptions) {
            boolean card = type.equals("vouchercard") && s(x, "object").equals("voucher") && s(vouchers.get(s(x, "object_id")), "displaytype").equals("card");
            if (!s(x, "who").equals(me) || !type.isEmpty() && !s(x, "object").equals(type) && !card) continue;
            String t = s(x, "object"), id = s(x, "object_id");
            JsonObject v;
            switch (t) {
                case "container": v = containers.get(id).deepCopy(); break;
                case "channel": v = channel(id, w, false); break;
                case "content": v = content(find(id), w, 0); break;
                case "app": v = app(object(t, id), w); break;
                case "voucher": v = voucher(vouchers.get(id), me); break;
                case "usergroup": v = o("id", i(id), "title", title(t, id), "userlevel", i(s(x, "userlevel"))); break;
                default: continue;
            }
            v.addProperty("subscriptionkey", s(x, "subscriptionkey"));
            by.get(t + "s").add(v);
        }
        JsonObject out = new JsonObject();
        by.forEach(out::add);
        return out;
    }

    /** A voucher as one person holds it: their own key (its code and link, for the QR) and whether they redeemed it. */
    private JsonObject voucher(JsonObject v, String who) {
        if (v == null) throw fail(404, "not_found", "no such voucher");
        JsonObject r = v.deepCopy();
        String code = s(v, "code");
        if (who != null) {
            String pk = hash(code + "|" + who);
            voucherKeys.put(pk, new String[]{code, who});
            r.addProperty("publicid", pk);
            r.addProperty("code", pk);
            r.addProperty("url", "https://share.example/wsv/" + pk);
        }
        boolean done = redeemed.contains(code + "|" + who);
        r.addProperty("redeemed", done);
        r.addProperty("status", done ? 1 : 0);
        return r;
    }

    /** {code, holder}: a personal key names its holder; a plain code, the caller. */
    private String[] voucherKey(String k, Who w) {
        String[] vk = voucherKeys.get(k.replaceAll(".*/wsv/", ""));
        if (vk != null) return vk;
        if (!vouchers.containsKey(k)) throw fail(404, "not_found", "no such voucher");
        return new String[]{k, w.need()};
    }

    /** Whose points a call means: the person named by a scanned token or key, else the caller. */
    private String target(Map<String, String> p, Who w) {
        String me = w.need(), at = p.getOrDefault("target_access_token", ""), vk = p.getOrDefault("target_virtual_user_key", "");
        if (!at.isEmpty()) {
            String[] t = access.get(at);
            if (t == null) throw fail(404, "not_found", "unknown target token");
            return "u" + t[0];
        }
        return vk.isEmpty() ? me : "v" + vk;
    }

    private int[] pts(String who) {
        return points.computeIfAbsent(who, x -> new int[4]);
    }

    private JsonObject pointsOf(String who) {
        int[] t = pts(who);
        return o("points", o("app", t[0], "interaction", t[1], "rightanswer", t[2], "wronganswer", t[3], "type", "app"));
    }

    private static int pointValue(JsonObject c, String which, int def) {
        JsonElement p = c.get("points");
        if (p != null && p.isJsonObject() && p.getAsJsonObject().has(which)) return p.getAsJsonObject().get(which).getAsInt();
        if (p != null && p.isJsonPrimitive()) return p.getAsInt();
        return def;
    }

    private JsonObject quiz(JsonObject c, String answer, String me) {
        JsonObject set = c.getAsJsonObject("settings");
        String correct = set != null && set.has("answers") ? s(set.get("answers"), "correct") : s(c, "correct");
        if (correct.isEmpty()) throw fail(400, "invalid_request", "content " + s(c, "id") + " is no quiz");
        int[] t = pts(me);
        JsonArray errors = new JsonArray();
        int added = 0;
        String station = s(c, "parent_id");   // the quiz counts a station as answered by the station's content id
        boolean done = contentPoints.stream().anyMatch(x -> s(x, "who").equals(me) && s(x, "content_id").equals(station));
        if (done) errors.add("already answered");
        else if (correct.equalsIgnoreCase(answer.trim())) {
            added = pointValue(c, "rightanswer", 10);
            t[0] += added;
            t[2]++;
            contentPoints.add(o("who", me, "content_id", i(station), "points", added, "publickey", key(),
                    "validuntil", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 86400000))));
        } else {
            t[3]++;
            errors.add("wrong answer");
        }
        return o("errors", errors, "totalpoints", t[0], "addedpoints", added);
    }

    private JsonObject challenge(String id, Who w, String alert) {
        JsonObject ch = challenges.get(id);
        if (ch == null) throw fail(404, "not_found", "no challenge " + id);
        String me = w.id();
        JsonArray list = new JsonArray(), done = new JsonArray();
        int stations = 0;
        for (JsonElement e : arr(ch, "contents")) {   // the challenges, their stations as sub-contents
            JsonObject c = content(find(e.getAsString()), w, 1);
            int got = 0, all = arr(c, "subcontent").size();
            stations += all;
            for (JsonElement k : arr(c, "subcontent"))
                if (me != null && checkins.stream().anyMatch(x -> s(x, "who").equals(me) && s(x, "id").equals(s(k, "id")))) {
                    done.add(i(s(k, "id")));
                    got++;
                }
            if (got > 0) c.add("userchallenge", o("content_id", i(s(c, "id")), "pointsneeded", all, "pointsachived", got, "completed", got == all));
            list.add(c);
        }
        JsonObject r = o("maincontent", content(find(s(ch, "maincontent")), w, 0), "contents", list, "usercheckins", o("contentids", done));
        if (alert != null) r.add("alertmessage", o("text", alert + " (" + done.size() + "/" + stations + ")"));
        r.addProperty("fingerprint", hash(r.toString()));
        return r;
    }

    private JsonObject pushkey(String k) {
        JsonObject x = pushkeys.get(k);
        if (x == null) throw fail(404, "not_found", "unknown push key");
        return x;
    }

    /** Resolves a share link or a QR key to {type, data}. */
    private JsonObject resolve(String url, Who w) {
        String[] parts = url.replaceAll("[?#].*", "").replaceAll("/+$", "").split("/");
        String last = parts[parts.length - 1], kind = parts.length > 1 ? parts[parts.length - 2] : "";
        switch (kind) {
            case "wsc": case "content": return o("type", "content", "data", content(find(last), w, 1));
            case "wsck": return o("type", "content", "data", content(findBy("publicid", last), w, 1));
            case "wsxck": return o("type", "content", "data", content(findBy("external_id", last), w, 1));
            case "wsv": return o("type", "voucher", "data", voucher(vouchers.get(voucherKey(last, w)[0]), voucherKey(last, w)[1]));
            case "channel": return o("type", "channel", "data", channel(last, w, false));
            case "post": return o("type", "post", "data", post(postById(last), w));
            case "app": return o("type", "app", "data", app(object("app", last), w));
            default:
                JsonObject inv = invitations.get(last);
                if (inv != null) return o("type", "invitation", "data", o("key", last, "object", s(inv, "object"), "object_id", s(inv, "object_id"), "title", s(inv, "title")));
                JsonObject c = contents.values().stream().filter(x -> s(x, "publicid").equals(last)).findFirst().orElse(null);
                if (c != null) return o("type", "content", "data", content(c, w, 1));
                throw fail(404, "not_found", "cannot resolve " + url);
        }
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }
}
