/*
 * Stands in for the app's own API server (the service behind APIManager.ENDPOINT_API that
 * APIService.kt calls), which can't be had here. A small working server on the JDK's HttpServer
 * and Gson: it serves only the endpoints the built APIService declares (plus the chapter content
 * URLs and poster/cover images it hands out itself), each doing its work from the request and an
 * in-memory state seeded from its own seed.json (StubState). It binds 127.0.0.1 only.
 *
 * Alone:      java -cp <test-classes>:<gson.jar> com.galnolix.stubserver.ApiServer 8080 [seed.json]
 * In-process: ApiServer server = ApiServer.start(0); APIManager.ENDPOINT_API = server.baseUrl(); ... server.stop();
 */
package com.galnolix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.galnolix.stubserver.StubState.Book;
import com.galnolix.stubserver.StubState.Category;
import com.galnolix.stubserver.StubState.Chapter;
import com.galnolix.stubserver.StubState.Comment;
import com.galnolix.stubserver.StubState.GiftLot;
import com.galnolix.stubserver.StubState.Note;
import com.galnolix.stubserver.StubState.SmsCode;
import com.galnolix.stubserver.StubState.Trade;
import com.galnolix.stubserver.StubState.User;

public final class ApiServer {

    // Error codes the app reads (PayNavigator: 2001; list screens: 6 = no (more) data).
    static final int ERR_BAD_PARAM = 1;
    static final int ERR_NO_DATA = 6;
    static final int ERR_LOGIN = 401;
    static final int ERR_SMS_CODE = 1002;
    static final int ERR_OAUTH_REFUSED = 1003;
    static final int ERR_FORBIDDEN = 1004;
    static final int ERR_TOO_FREQUENT = 1005;
    static final int ERR_NOT_BOUND = 1006;
    static final int ERR_NEED_PAY = 2001;
    static final int ERR_BALANCE = 2002;
    static final int ERR_TICKETS = 2003;
    static final int ERR_CASH = 2004;
    static final int ERR_PRICE_CHANGED = 2005;
    static final int ERR_SIGNED = 2007;
    static final int ERR_NOT_YET = 2008;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final String LINK = "bookapp://com.example.bookapp/";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final Object lock = new Object();
    private final StubState state;
    private final HttpServer server;
    private final ExecutorService executor;

    // ---------------------------------------------------------------- lifecycle

    public static ApiServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed file at seedPath (null = find it). */
    public static ApiServer start(int port, String seedPath) throws IOException {
        return new ApiServer(port, new StubState(StubState.loadSeed(seedPath)));
    }

    private ApiServer(int port, StubState state) throws IOException {
        this.state = state;
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        log("listening on " + baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for APIManager.ENDPOINT_API: http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        log("stopped");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = start(port, args.length > 1 ? args[1] : null);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    /** The last SMS code sent to the phone (what the SMS gateway would have delivered); for tests. */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            SmsCode c = state.smsCodes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** The push tokens of the devices registered (app/devices); for tests. */
    public List<String> deviceTokens() {
        synchronized (lock) {
            return new ArrayList<>(state.devices.keySet());
        }
    }

    /** How often a chapter's download was reported (books/{bid}/rank with its cid); for tests. */
    public int chapterDownloads(String bid, String cid) {
        synchronized (lock) {
            return state.chapterDownloads.getOrDefault(bid + "/" + cid, 0);
        }
    }

    static void log(String msg) {
        System.out.println("[stub-api-server] " + msg);
    }

    // ---------------------------------------------------------------- http plumbing

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-z_]+\\}", "([^/]+)"));
            this.handler = handler;
        }
    }

    static final class Resp {
        final int status;
        final String contentType;
        final byte[] body;

        Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static final class ApiException extends RuntimeException {
        final int status;
        final int code;
        final String userMsg;

        ApiException(int status, int code, String userMsg) {
            super(userMsg);
            this.status = status;
            this.code = code;
            this.userMsg = userMsg;
        }
    }

    final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final String body;
        String[] params;
        private User user;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String p = ex.getRequestURI().getPath();
            path = p.startsWith("/") ? p.substring(1) : p;
            query = parsePairs(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parsePairs(body) : new HashMap<>();
        }

        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host) + "/";
        }

        /** A field from the form body, else the query. */
        String opt(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        String str(String name) {
            String v = opt(name);
            if (v == null || v.trim().isEmpty()) throw bad("缺少参数 " + name);
            return v.trim();
        }

        int integer(String name) {
            return parseInt(name, str(name));
        }

        int integer(String name, int def) {
            String v = opt(name);
            return v == null || v.trim().isEmpty() ? def : parseInt(name, v.trim());
        }

        int offset() {
            int o = integer("offset", 0);
            if (o < 0) throw bad("offset 不能小于 0");
            return o;
        }

        int limit() {
            int l = integer("limit", 20);
            if (l <= 0) throw bad("limit 必须大于 0");
            return Math.min(l, 100);
        }

        User optUser() {
            if (user == null) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null) {
                    String token = auth.trim();
                    int space = token.indexOf(' ');
                    if (space > 0) token = token.substring(space + 1).trim();
                    Integer uid = state.accessTokens.get(token);
                    if (uid != null) user = state.users.get(uid);
                }
            }
            return user;
        }

        User user() {
            User u = optUser();
            if (u == null) throw new ApiException(401, ERR_LOGIN, "请先登录");
            return u;
        }

        /** The user of the token, checked against a user_id field when the request sends one. */
        User userMatching(String field) {
            User u = user();
            String sent = opt(field);
            if (sent != null && !sent.trim().isEmpty() && !sent.trim().equals(String.valueOf(u.id))) {
                throw new ApiException(403, ERR_FORBIDDEN, "用户信息不匹配，请重新登录");
            }
            return u;
        }
    }

    private static int parseInt(String name, String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw bad("参数格式错误：" + name);
        }
    }

    static ApiException bad(String msg) {
        return new ApiException(400, ERR_BAD_PARAM, msg);
    }

    static ApiException noData(String msg) {
        return new ApiException(404, ERR_NO_DATA, msg);
    }

    private static Map<String, String> parsePairs(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw bad("参数编码错误");
            }
            m.putIfAbsent(k, v);
        }
        return m;
    }

    private void handle(HttpExchange ex) {
        Resp resp;
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            Req req = new Req(ex);
            Route found = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(req.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!r.method.equals(req.method)) continue;
                found = r;
                req.params = new String[m.groupCount()];
                for (int i = 0; i < m.groupCount(); i++) req.params[i] = m.group(i + 1);
                break;
            }
            if (found == null) {
                throw pathKnown ? new ApiException(405, ERR_BAD_PARAM, "不支持的请求方式")
                        : new ApiException(404, 404, "接口不存在");
            }
            synchronized (lock) {
                resp = found.handler.handle(req);
            }
        } catch (ApiException e) {
            resp = error(e);
        } catch (Exception e) {
            log("error in " + method + " " + path + ": " + e);
            resp = error(new ApiException(500, 500, "服务器开小差了，请稍后再试"));
        }
        try {
            if (resp.contentType != null) ex.getResponseHeaders().set("Content-Type", resp.contentType);
            if (resp.status == 204 || resp.body == null) {
                ex.sendResponseHeaders(resp.status, -1);
            } else {
                ex.sendResponseHeaders(resp.status, resp.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(resp.body);
                }
            }
        } catch (IOException e) {
            log("write failed for " + path + ": " + e);
        } finally {
            ex.close();
        }
        log(method + " /" + (path.startsWith("/") ? path.substring(1) : path) + " -> " + resp.status);
    }

    /** The error body APIError reads: error_code, error_message, error_user_msg. */
    private Resp error(ApiException e) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", e.code);
        m.put("error_message", e.getMessage());
        m.put("error_user_msg", e.userMsg);
        return new Resp(e.status, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private Resp json(Object o) {
        return new Resp(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Resp noContent() {
        return new Resp(204, null, null);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static <T> List<T> page(List<T> all, int offset, int limit) {
        if (offset >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + limit)));
    }

    private LocalDateTime now() {
        return LocalDateTime.now(ZoneId.systemDefault()).withNano(0);
    }

    private String nowText() {
        return StubState.TIME.format(now());
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private void get(String path, Handler h) {
        routes.add(new Route("GET", path, h));
    }

    private void post(String path, Handler h) {
        routes.add(new Route("POST", path, h));
    }

    private void delete(String path, Handler h) {
        routes.add(new Route("DELETE", path, h));
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        // start and store
        get("switch/app", r -> json(state.seed.getAsJsonObject("switches")));
        get("ad/{unit_id}", this::ad);
        get("books/newcomers", r -> json(bookList(r, state.seedArray("newcomerBooks"))));
        get("pages/app_bookstore_tabs", this::storeTabs);
        get("pages/app_bookstore/{page_id}", this::storePage);
        get("new_pages/{page_id}", this::newPage);
        get("booklist/{id}", this::bookMoreList);
        get("ranks/tabs", this::rankTabs);
        get("books/ranks/{type}", this::rankList);
        get("categories", r -> json(categoriesJson(r)));
        get("category/books", this::categoryBooks);
        get("books/search/{bname}", this::search);
        get("books/hotsearch", this::hotSearch);
        get("books/hot_recomment/{bid}", this::hotRecommend);
        get("pages/explore", this::explore);
        get("sys_time", r -> json(obj("time", nowText(), "timestamp", System.currentTimeMillis())));
        get("images/{name}\\.png", this::imageFile);
        // book
        get("books/{book_id}/detail", this::detail);
        get("books/{book_id}/chapters", this::catalog);
        post("chapter/checkurl", this::checkUrl);
        get("content/{bid}/{cid}\\.txt", this::content);
        post("books/{bid}/rank", this::countDownload);
        // shelf and sync
        get("books/favs", this::shelfList);
        post("books/favs", this::shelfAdd);
        delete("books/favs", this::shelfDelete);
        post("books/favs/sync", this::shelfSync);
        get("books/fav/infos", this::shelfHeader);
        get("read_time", r -> json(readTimeJson(r.user())));
        post("read_time", this::uploadReadTime);
        post("user/set_privilege_book", this::privilegeBook);
        // comments and notes
        get("books/{book_id}/comments", this::comments);
        post("books/{book_id}/comments", this::postComment);
        get("book/comment/details", this::commentDetails);
        delete("books/{book_id}/comment/{comment_id}", this::deleteComment);
        get("get_note_list", this::noteList);
        post("note", this::publishNote);
        delete("del_note/{note_id}", this::deleteNote);
        get("get_own_note", this::ownNotes);
        get("get_chapter_note", this::chapterNoteCounts);
        post("like", this::like);
        // account
        post("app/send_sms", this::sendSms);
        post("accounts/access_token", this::login);
        post("accounts/revoke_token", this::logout);
        post("accounts/unbind", this::unbind);
        get("users/{id}", this::userInfo);
        post("users/{id}", this::changeUser);
        post("app/devices", this::registerDevice);
        get("my/msg_center", this::messages);
        // rewards and sign-in
        get("get_attendance_info", this::attendanceInfo);
        get("attendance", this::attend);
        get("get_tickets", r -> json(ticketJson(r, r.user(), book(r.str("bid")))));
        get("vote", this::vote);
        get("tip", this::tip);
        // wallet
        post("wallet/balance", this::balance);
        get("recharge/v2/rules", this::rechargeRules);
        post("recharge/order", this::rechargeOrder);
        get("pay/{order_id}", this::orderStatus);
        post("recharge/cash_balance", this::rechargeByCash);
        post("chapter/show", this::buyOptions);
        post("recharge/chapter", this::buyPrice);
        post("purchase/chapter", this::purchase);
        post("wallet/setup", this::autoBuySetup);
        get("wallet/query", this::autoBuyList);
        get("wallet/record", this::rechargeRecords);
        get("wallet/buydetail", this::buyDetail);
        get("wallet/secondlevel_detail", this::buySecondLevel);
        get("wallet/transaction", this::spendRecords);
        get("wallet/consume", this::otherSpends);
        get("gift_coin_record", this::giftCoinRecords);
        get("wallet/cash_balance_info", this::withdrawInfo);
        post("wallet/withdraw", this::withdraw);
        get("wallet/withdraw_record", this::withdrawRecords);
    }

    // ---------------------------------------------------------------- views (the JSON the beans read)

    private String image(Req r, String name) {
        return r.base() + "images/" + name + ".png";
    }

    private String bookLink(String bid) {
        return LINK + "book/" + bid;
    }

    private static String statusText(Book b) {
        return b.status == 2 ? "完结" : "连载";
    }

    /** BookInfo. uid is the shelf owner when the book comes from a user's shelf. */
    private Map<String, Object> bookJson(Req r, Book b, User owner) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bid", b.bid);
        m.put("title", b.title);
        m.put("poster", image(r, "cover_" + b.bid));
        m.put("description", b.description);
        m.put("recDesc", b.recDesc);
        m.put("copyright", b.copyright);
        m.put("status", b.status);
        m.put("bookStatusStr", statusText(b));
        m.put("authorNameStr", String.join(" ", b.authors));
        m.put("categories", state.categoryNames(b));
        m.put("tags", b.tags);
        m.put("created", b.created);
        m.put("updated", b.updated());
        m.put("wordCount", String.valueOf(b.wordCount()));
        Chapter latest = b.latest();
        m.put("latestChapter", latest == null ? null : chapterJson(r, latest, owner));
        m.put("latestChapterTip", latest == null ? "" : "更新至 " + latest.title);
        m.put("pv", (int) b.pv);
        m.put("tipTotal", b.tipTotal);
        m.put("monthVoteCount", b.monthVoteCount);
        m.put("isUpdate", 0);
        if (owner != null) m.put("uid", String.valueOf(owner.id));
        return m;
    }

    private List<Map<String, Object>> bookList(Req r, JsonArray bids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : bids) {
            Book b = state.books.get(e.getAsString());
            if (b != null) list.add(bookJson(r, b, null));
        }
        return list;
    }

    /** BookChapter: free chapters carry their content URL; paid ones get it from chapter/checkurl. */
    private Map<String, Object> chapterJson(Req r, Chapter c, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cid", c.cid);
        m.put("bid", c.bid);
        m.put("title", c.title);
        m.put("isFree", c.isFree());
        m.put("price", c.price);
        m.put("index", c.index);
        m.put("updated", c.updated);
        m.put("url", c.isFree() ? contentUrl(r, c, null) : "");
        return m;
    }

    private String contentUrl(Req r, Chapter c, String key) {
        return r.base() + "content/" + c.bid + "/" + c.cid + ".txt" + (key == null ? "" : "?key=" + key);
    }

    private Map<String, Object> userBrief(Req r, int uid) {
        User u = state.users.get(uid);
        return obj("id", uid, "name", u == null ? "书友" : u.name, "avatar", image(r, "avatar_" + uid));
    }

    /** UserInfo; the phone and bindings only for the user themself. */
    private Map<String, Object> userJson(Req r, User u, boolean self) {
        Map<String, Object> m = userBrief(r, u.id);
        m.put("created", u.created);
        if (self) {
            m.put("mobile", u.phone);
            m.put("is_bind_weixin", u.bindWeixin);
            m.put("is_bind_qq", u.bindQq);
            int unread = 0;
            for (Map<String, Object> msg : u.messages) if (!Boolean.TRUE.equals(msg.get("read"))) unread++;
            m.put("unread_msg_count", unread);
        }
        return m;
    }

    private int replyCount(Comment parent) {
        int n = 0;
        for (Comment c : state.comments) if (!c.deleted && c.parentId == parent.id) n++;
        return n;
    }

    private List<Comment> replies(Comment parent) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : state.comments) if (!c.deleted && c.parentId == parent.id) list.add(c);
        return list;
    }

    private Comment comment(int id) {
        for (Comment c : state.comments) if (c.id == id) return c;
        return null;
    }

    /** CommentItem, with up to childCount replies as children. */
    private Map<String, Object> commentJson(Req r, Comment c, List<Comment> children) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("bid", c.bid);
        m.put("parentId", c.parentId);
        m.put("content", c.content);
        m.put("created", c.created);
        m.put("createdFormated", c.created.substring(0, 16));
        m.put("isTop", c.top);
        m.put("isAuthor", state.isAuthor(c.uid, c.bid));
        m.put("commentType", c.type);
        m.put("replies", replyCount(c));
        m.put("user", userBrief(r, c.uid));
        Comment parent = c.parentId == 0 ? null : comment(c.parentId);
        m.put("replyName", parent != null && parent.parentId != 0 ? userBrief(r, parent.uid).get("name") : "");
        List<Map<String, Object>> kids = new ArrayList<>();
        if (children != null) for (Comment k : children) kids.add(commentJson(r, k, null));
        m.put("children", kids);
        return m;
    }

    // ---------------------------------------------------------------- start and store

    private Book book(String bid) {
        Book b = state.books.get(bid);
        if (b == null) throw noData("书籍不存在");
        return b;
    }

    private Chapter chapter(Book b, String cid) {
        Chapter c = b.chapter(cid);
        if (c == null) throw noData("章节不存在");
        return c;
    }

    private Resp ad(Req r) {
        for (JsonElement e : state.seedArray("ads")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("unit").getAsString().equals(r.params[0])) {
                // An ad whose seed names no poster is answered with an empty poster (no image).
                String poster = o.has("poster") ? o.get("poster").getAsString() : "";
                return json(obj("title", o.get("title").getAsString(),
                        "poster", poster.isEmpty() ? "" : image(r, poster),
                        "url", o.get("url").getAsString(),
                        "interval", o.get("interval").getAsInt(),
                        "autoHide", o.get("autoHide").getAsBoolean()));
            }
        }
        throw noData("暂无广告");
    }

    private JsonObject tab(String id) {
        for (JsonElement e : state.seedArray("tabs")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw noData("频道不存在");
    }

    private Resp storeTabs(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : state.seedArray("tabs")) {
            JsonObject o = e.getAsJsonObject();
            list.add(obj("type", o.get("id").getAsString(), "type_name", o.get("name").getAsString(),
                    "sort", o.get("sort").getAsInt()));
        }
        return json(list);
    }

    private List<Map<String, Object>> modulesJson(Req r, JsonArray ids, int offset, int limit) {
        List<String> all = new ArrayList<>();
        for (JsonElement e : ids) all.add(e.getAsString());
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : page(all, offset, limit)) list.add(moduleJson(r, id));
        return list;
    }

    /** BookStore: module (id, name, templateId, unfoldTip, url) and data (DataBean list). */
    private Map<String, Object> moduleJson(Req r, String id) {
        JsonObject mod = state.modules.get(id);
        if (mod == null) throw noData("栏目不存在");
        String tip = mod.has("unfoldTip") ? mod.get("unfoldTip").getAsString() : "";
        Map<String, Object> module = obj("id", Integer.parseInt(id), "name", mod.get("name").getAsString(),
                "templateId", mod.get("templateId").getAsInt(), "unfoldTip", tip,
                "url", tip.isEmpty() ? "" : LINK + "booklist/" + id);
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonElement e : mod.getAsJsonArray("items")) data.add(dataBean(r, e.getAsJsonObject()));
        return obj("module", module, "data", data);
    }

    private Map<String, Object> dataBean(Req r, JsonObject item) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (item.has("bid")) {
            Book b = book(item.get("bid").getAsString());
            m.put("title", item.has("title") ? item.get("title").getAsString() : b.title);
            m.put("content", item.has("content") ? item.get("content").getAsString() : String.join(" ", b.authors));
            m.put("poster", image(r, item.has("poster") ? item.get("poster").getAsString() : "cover_" + b.bid));
            m.put("url", bookLink(b.bid));
            List<String> cats = state.categoryNames(b);
            m.put("extra", item.has("extra") ? item.get("extra").getAsString()
                    : gson.toJson(obj("bid", Integer.parseInt(b.bid), "status", statusText(b), "desc", b.description,
                    "tags", b.tags, "cate", cats.isEmpty() ? "" : cats.get(0))));
        } else if (item.has("category")) {
            Category c = state.category(item.get("category").getAsInt());
            if (c == null) throw noData("分类不存在");
            m.put("title", c.name);
            m.put("content", c.name);
            m.put("poster", image(r, "category_" + c.id));
            m.put("url", LINK + "category/" + c.id);
            m.put("extra", "");
        } else {
            m.put("title", item.get("title").getAsString());
            m.put("content", "");
            m.put("poster", image(r, item.get("poster").getAsString()));
            m.put("url", item.has("list") ? LINK + "booklist/" + item.get("list").getAsString() : item.get("url").getAsString());
            m.put("extra", "");
        }
        return m;
    }

    private Resp storePage(Req r) {
        JsonObject tab = tab(r.params[0]);
        return json(modulesJson(r, tab.getAsJsonArray("modules"), r.offset(), r.limit()));
    }

    private Resp newPage(Req r) {
        for (JsonElement e : state.seedArray("pages")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsString().equals(r.params[0])) {
                return json(obj("title", p.get("title").getAsString(),
                        "data", modulesJson(r, p.getAsJsonArray("modules"), r.offset(), r.limit())));
            }
        }
        throw noData("页面不存在");
    }

    /** BookList behind a module's "more" link (APIManager.getBookListAPIUrl() + module id). */
    private Resp bookMoreList(Req r) {
        JsonObject mod = state.modules.get(r.params[0]);
        if (mod == null) throw noData("书单不存在");
        List<Map<String, Object>> books = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : mod.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("bid") && !seen.contains(item.get("bid").getAsString())) {
                seen.add(item.get("bid").getAsString());
                books.add(bookJson(r, book(item.get("bid").getAsString()), null));
            }
        }
        return json(obj("title", mod.get("name").getAsString(), "data", page(books, r.offset(), r.limit())));
    }

    private Resp rankTabs(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        int sort = 1;
        for (JsonElement e : state.seedArray("ranks")) {
            JsonObject o = e.getAsJsonObject();
            list.add(obj("type", o.get("type").getAsString(), "type_name", o.get("name").getAsString(), "sort", sort++));
        }
        return json(list);
    }

    private Resp rankList(Req r) {
        String by = null;
        for (JsonElement e : state.seedArray("ranks")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(r.params[0])) {
                by = e.getAsJsonObject().get("by").getAsString();
            }
        }
        if (by == null) throw noData("榜单不存在");
        int count = r.integer("count", 10);
        if (count <= 0) throw bad("count 必须大于 0");
        List<Book> list = new ArrayList<>(state.books.values());
        Comparator<Book> cmp;
        switch (by) {
            case "favCount": cmp = Comparator.comparingInt(b -> b.favCount); break;
            case "monthVoteCount": cmp = Comparator.comparingInt(b -> b.monthVoteCount); break;
            case "created": cmp = Comparator.comparing(b -> b.created); break;
            default: cmp = Comparator.comparingLong(b -> b.pv);
        }
        list.sort(cmp.reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Book b : page(list, 0, count)) out.add(bookJson(r, b, null));
        return json(out);
    }

    private List<Map<String, Object>> categoriesJson(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Category top : state.topCategories) {
            List<Map<String, Object>> kids = new ArrayList<>();
            for (Category c : top.children) {
                kids.add(obj("id", c.id, "name", c.name, "background", image(r, "category_" + c.id),
                        "children", new ArrayList<>()));
            }
            list.add(obj("id", top.id, "name", top.name, "background", image(r, "category_" + top.id), "children", kids));
        }
        return list;
    }

    /** Filters as CategoryActivity sends them: cid (9999 = all), status (0 all, 1 serial, 2 finished), free (0 all, 1 free, 2 paid);
     *  or a category's name (CategoryBookListActivity). */
    private Resp categoryBooks(Req r) {
        int cid = r.integer("cid", 9999);
        int status = r.integer("status", 0);
        int free = r.integer("free", 0);
        if (status < 0 || status > 2) throw bad("status 取值错误");
        if (free < 0 || free > 2) throw bad("free 取值错误");
        if (cid != 9999 && state.category(cid) == null) throw noData("分类不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Book b : state.books.values()) {
            if (cid != 9999 && !state.inCategory(b, cid)) continue;
            if (r.opt("name") != null && !state.categoryNames(b).contains(r.opt("name"))) continue;
            if (status != 0 && b.status != status) continue;
            boolean allFree = b.chapters.stream().allMatch(Chapter::isFree);
            if (free == 1 && !allFree || free == 2 && allFree) continue;
            list.add(bookJson(r, b, null));
        }
        return json(page(list, r.offset(), r.limit()));
    }

    private Resp search(Req r) {
        String word = r.params[0].trim().toLowerCase(Locale.ROOT);
        if (word.isEmpty()) throw bad("请输入搜索内容");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Book b : state.books.values()) {
            boolean hit = b.title.toLowerCase(Locale.ROOT).contains(word);
            for (String a : b.authors) hit |= a.toLowerCase(Locale.ROOT).contains(word);
            if (hit) list.add(bookJson(r, b, null));
        }
        List<Map<String, Object>> p = page(list, r.offset(), r.limit());
        if (p.isEmpty()) throw noData(list.isEmpty() ? "没有找到相关书籍" : "没有更多了");
        return json(p);
    }

    private Resp hotSearch(Req r) {
        JsonObject hot = state.seed.getAsJsonObject("hotSearch");
        List<String> words = new ArrayList<>();
        for (JsonElement e : hot.getAsJsonArray("hot")) words.add(e.getAsString());
        return json(obj("default", hot.get("default").getAsString(), "hot", words));
    }

    private Resp hotRecommend(Req r) {
        Book self = book(r.params[0]);
        Category cat = state.category(self.categoryId);
        int top = cat == null ? 0 : (cat.parentId == 0 ? cat.id : cat.parentId);
        List<Book> same = new ArrayList<>();
        List<Book> rest = new ArrayList<>();
        for (Book b : state.books.values()) {
            if (b == self) continue;
            (state.inCategory(b, top) ? same : rest).add(b);
        }
        rest.sort(Comparator.comparingLong((Book b) -> b.pv).reversed());
        same.addAll(rest);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Book b : page(same, 0, 4)) out.add(bookJson(r, b, null));
        return json(out);
    }

    private Resp explore(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : state.seedArray("explore")) {
            JsonObject o = e.getAsJsonObject();
            list.add(obj("name", o.get("name").getAsString(), "info", o.get("info").getAsString(),
                    "poster", image(r, o.get("poster").getAsString()),
                    "book", bookJson(r, book(o.get("bid").getAsString()), null)));
        }
        return json(list);
    }

    private Resp imageFile(Req r) {
        String name = r.params[0];
        if (!name.matches("[a-z0-9_]+")) throw noData("图片不存在");
        int color = StubImages.colorFor(name);
        if (name.startsWith("cover_")) {
            color = StubImages.parseColor(book(name.substring(6)).color, color);
        } else if (name.startsWith("category_")) {
            Category c = state.category(parseInt("name", name.substring(9)));
            if (c == null) throw noData("图片不存在");
            color = StubImages.parseColor(c.color, color);
        }
        int[] size = StubImages.sizeFor(name);
        return new Resp(200, "image/png", StubImages.png(size[0], size[1], color));
    }

    // ---------------------------------------------------------------- book

    private Resp detail(Req r) {
        Book b = book(r.params[0]);
        List<Comment> tops = topComments(b.bid, true);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment c : page(tops, 0, 3)) comments.add(commentJson(r, c, page(replies(c), 0, 2)));
        List<Map<String, Object>> recommends = new ArrayList<>();
        for (Book o : state.books.values()) if (o != b && recommends.size() < 6) recommends.add(bookJson(r, o, null));
        Chapter latest = b.latest();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("book", bookJson(r, b, null));
        m.put("comments", comments);
        m.put("commentsTotal", tops.size());
        m.put("recommends", recommends);
        m.put("latestChapterTip", latest == null ? "" : "更新至 " + latest.title);
        m.put("copyright_statement", b.copyright);
        m.put("wordCount", b.wordCount());
        m.put("pvCount", (int) b.pv);
        m.put("favCount", b.favCount);
        return json(m);
    }

    private Resp catalog(Req r) {
        Book b = book(r.params[0]);
        User u = r.optUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Chapter c : b.chapters) list.add(chapterJson(r, c, u));
        return json(list);
    }

    private boolean owns(User u, Chapter c) {
        return c.isFree() || u.bought.contains(c.bid + "/" + c.cid);
    }

    private String grantKey(User u, Chapter c) {
        String key = token();
        state.downloadKeys.put(key, u.id + "/" + c.bid + "/" + c.cid);
        return key;
    }

    /** Free or bought: the download URL; auto-buy on for the book: buys it now; else need_pay and no URL. */
    private Resp checkUrl(Req r) {
        User u = r.userMatching("user_id");
        Book b = book(r.str("bid"));
        Chapter c = chapter(b, r.str("cid"));
        if (!owns(u, c) && Integer.valueOf(1).equals(u.autoBuy.get(b.bid))) {
            int[] paid = state.spend(u, c.price, now());
            if (paid != null) {
                Trade t = state.addTrade(u, "CHAPTER", b.bid, "自动购买 " + c.title, paid, now());
                t.auto = true;
                t.chapters.add(c);
                u.bought.add(c.bid + "/" + c.cid);
            }
        }
        if (!owns(u, c)) return json(obj("need_pay", true));
        return json(obj("downloadUrl", contentUrl(r, c, c.isFree() ? null : grantKey(u, c)), "need_pay", false));
    }

    /** Chapter text, one paragraph a line, as the reader's chapter file holds it (PageLoader adds the title). */
    private Resp content(Req r) {
        Book b = book(r.params[0]);
        Chapter c = chapter(b, r.params[1]);
        if (!c.isFree()) {
            String key = r.query.get("key");
            String grant = key == null ? null : state.downloadKeys.get(key);
            User u = r.optUser();
            boolean ok = grant != null && grant.endsWith("/" + c.bid + "/" + c.cid) || u != null && owns(u, c);
            if (!ok) throw new ApiException(402, ERR_NEED_PAY, "该章节需要购买后阅读");
        }
        String text = String.join("\n", c.paragraphs) + "\n";
        return new Resp(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private Resp countDownload(Req r) {
        Book b = book(r.params[0]);
        String type = r.str("type");
        if ("pv".equals(type)) {
            b.pv++;
        } else if ("cdown".equals(type)) {
            Chapter c = chapter(b, r.str("cid"));
            b.downloads++;
            state.chapterDownloads.merge(c.bid + "/" + c.cid, 1, Integer::sum);
        } else {
            throw bad("type 取值错误");
        }
        return noContent();
    }

    // ---------------------------------------------------------------- shelf and sync

    private List<Map<String, Object>> shelfBooks(Req r, User u) {
        List<String> bids = new ArrayList<>(u.shelf.keySet());
        Collections.reverse(bids);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String bid : bids) list.add(bookJson(r, state.books.get(bid), u));
        return list;
    }

    private Resp shelfList(Req r) {
        return json(obj("books", shelfBooks(r, r.user())));
    }

    private Resp shelfAdd(Req r) {
        User u = r.user();
        Book b = book(r.str("bid"));
        if (!u.shelf.containsKey(b.bid)) {
            u.shelf.put(b.bid, nowText());
            b.favCount++;
        }
        return json(obj("bid", b.bid, "uid", String.valueOf(u.id), "created", u.shelf.get(b.bid)));
    }

    private Resp shelfDelete(Req r) {
        User u = r.user();
        JsonObject body;
        try {
            JsonElement e = JsonParser.parseString(r.body);
            if (!e.isJsonObject()) throw bad("请求内容格式错误");
            body = e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw bad("请求内容格式错误");
        }
        if (body.has("uid") && !body.get("uid").isJsonNull() && !body.get("uid").getAsString().equals(String.valueOf(u.id))) {
            throw new ApiException(403, ERR_FORBIDDEN, "用户信息不匹配，请重新登录");
        }
        if (!body.has("bids") || !body.get("bids").isJsonArray()) throw bad("缺少参数 bids");
        for (JsonElement e : body.getAsJsonArray("bids")) {
            String bid = e.getAsString();
            if (u.shelf.remove(bid) != null) state.books.get(bid).favCount--;
        }
        return noContent();
    }

    /** data: Base64 of the JSON map bid -> latest cid the app knows; answers the books that have newer chapters. */
    private Resp shelfSync(Req r) {
        User u = r.user();
        JsonObject known;
        try {
            String text = new String(Base64.getMimeDecoder().decode(r.str("data")), StandardCharsets.UTF_8);
            known = JsonParser.parseString(text).getAsJsonObject();
        } catch (IllegalArgumentException | JsonParseException | IllegalStateException e) {
            throw bad("data 格式错误");
        }
        List<Map<String, Object>> books = new ArrayList<>();
        for (Map.Entry<String, JsonElement> en : known.entrySet()) {
            Book b = state.books.get(en.getKey());
            if (b == null || b.latest() == null) continue;
            Chapter had = b.chapter(en.getValue().getAsString());
            if (had == null || had.index < b.latest().index) books.add(bookJson(r, b, u));
        }
        return json(obj("books", books));
    }

    private Resp shelfHeader(Req r) {
        User u = r.optUser();
        JsonObject h = state.seed.getAsJsonObject("shelfHeader");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("showFirstReward", false);
        m.put("background", image(r, h.get("background").getAsString()));
        m.put("link", h.get("link").getAsString());
        m.put("readTime", u == null ? 0 : ((Number) readTimeJson(u).get("today")).intValue());
        m.put("redEnvelopeAmount", 0);
        m.put("isGuest", u == null);
        return json(m);
    }

    /** ReadTimeSyncResult: today's total, all-time total and the run of days read up to today. */
    private Map<String, Object> readTimeJson(User u) {
        LocalDate today = now().toLocalDate();
        int total = 0;
        for (int v : u.readByDay.values()) total += v;
        int run = 0;
        LocalDate d = u.readByDay.getOrDefault(today, 0) > 0 ? today : today.minusDays(1);
        while (u.readByDay.getOrDefault(d, 0) > 0) {
            run++;
            d = d.minusDays(1);
        }
        return obj("today", u.readByDay.getOrDefault(today, 0), "total", total, "unbrokenDay", run);
    }

    private Resp uploadReadTime(Req r) {
        User u = r.user();
        JsonArray records;
        try {
            JsonElement e = JsonParser.parseString(decodeRequestBody(r.str("data")));
            if (!e.isJsonArray()) throw bad("data 格式错误");
            records = e.getAsJsonArray();
        } catch (JsonParseException e) {
            throw bad("data 格式错误");
        }
        for (JsonElement e : records) {
            if (!e.isJsonObject()) throw bad("data 格式错误");
            JsonObject o = e.getAsJsonObject();
            int duration;
            try {
                duration = o.get("duration").getAsInt();
            } catch (RuntimeException ex) {
                throw bad("duration 格式错误");
            }
            if (duration <= 0 || duration > 24 * 3600) continue;
            LocalDate day = dayOf(o.has("startTime") && !o.get("startTime").isJsonNull() ? o.get("startTime").getAsString() : null);
            u.readByDay.merge(day, duration, Integer::sum);
        }
        return json(readTimeJson(u));
    }

    private LocalDate dayOf(String startTime) {
        if (startTime != null) {
            String s = startTime.trim();
            try {
                if (s.matches("\\d{10,13}")) {
                    long v = Long.parseLong(s);
                    if (s.length() == 10) v *= 1000;
                    return java.time.Instant.ofEpochMilli(v).atZone(ZoneId.systemDefault()).toLocalDate();
                }
                if (s.length() >= 10) return LocalDate.parse(s.substring(0, 10));
            } catch (DateTimeParseException | NumberFormatException ignored) {
                // falls back to today
            }
        }
        return now().toLocalDate();
    }

    /**
     * The app's RequestBodies.encode: Base64 of the JSON object {"aes_key", "iv", "value"} (each
     * Base64), value being AES/CBC/PKCS5Padding ciphertext of the UTF-8 text.
     */
    static String decodeRequestBody(String data) {
        try {
            String wrapper = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
            JsonObject o = JsonParser.parseString(wrapper).getAsJsonObject();
            byte[] key = Base64.getMimeDecoder().decode(o.get("aes_key").getAsString());
            byte[] iv = Base64.getMimeDecoder().decode(o.get("iv").getAsString());
            byte[] value = Base64.getMimeDecoder().decode(o.get("value").getAsString());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(value), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw bad("data 解码失败");
        }
    }

    /** The same encoding as the app's RequestBodies.encode (for tests and tools). */
    static String encodeRequestBody(String plain) {
        try {
            SecureRandom rnd = new SecureRandom();
            byte[] key = new byte[16];
            byte[] iv = new byte[16];
            rnd.nextBytes(key);
            rnd.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] value = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            Base64.Encoder b64 = Base64.getEncoder();
            String wrapper = new Gson().toJson(obj("aes_key", b64.encodeToString(key), "iv", b64.encodeToString(iv),
                    "value", b64.encodeToString(value)));
            return b64.encodeToString(wrapper.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Resp privilegeBook(Req r) {
        User u = r.user();
        Book b = book(r.str("bid"));
        u.privilegeBooks.add(b.bid);
        return json(obj("bid", b.bid, "uid", u.id));
    }

    // ---------------------------------------------------------------- comments and notes

    private List<Comment> topComments(String bid, boolean hot) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : state.comments) if (!c.deleted && c.parentId == 0 && c.bid.equals(bid)) list.add(c);
        Comparator<Comment> newest = Comparator.comparing((Comment c) -> c.created).reversed();
        list.sort(hot ? Comparator.comparing((Comment c) -> !c.top)
                .thenComparing(Comparator.comparingInt(this::replyCount).reversed()).thenComparing(newest)
                : newest);
        return list;
    }

    /** type 1 = hot (top first, then most replied), other = newest first; no (more) comments = error 6. */
    private Resp comments(Req r) {
        Book b = book(r.params[0]);
        int type = r.integer("type", 1);
        List<Comment> list = topComments(b.bid, type == 1);
        List<Comment> p = page(list, r.offset(), r.limit());
        if (p.isEmpty()) throw noData(list.isEmpty() ? "暂无评论，快来抢沙发" : "没有更多评论了");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Comment c : p) out.add(commentJson(r, c, page(replies(c), 0, 2)));
        return json(out);
    }

    private Resp postComment(Req r) {
        User u = r.user();
        Book b = book(r.params[0]);
        String content = r.opt("content") == null ? "" : r.opt("content").trim();
        if (content.isEmpty()) throw bad("评论内容不能为空");
        if (content.length() > 500) throw bad("评论不能超过500字");
        int parentId = r.integer("parent_id", 0);
        Comment parent = null;
        if (parentId != 0) {
            parent = comment(parentId);
            if (parent == null || parent.deleted || !parent.bid.equals(b.bid)) throw noData("评论不存在或已删除");
        }
        Comment c = new Comment();
        c.id = state.nextCommentId++;
        c.bid = b.bid;
        c.uid = u.id;
        c.parentId = parentId;
        c.content = content;
        c.created = nowText();
        state.comments.add(c);
        if (parent != null && parent.uid != u.id) {
            User to = state.users.get(parent.uid);
            if (to != null) to.messages.add(0, obj("replyId", c.id, "myCommentId", parent.id, "read", false));
        }
        return json(commentJson(r, c, null));
    }

    private Resp commentDetails(Req r) {
        Book b = book(r.str("bid"));
        Comment parent = comment(r.integer("parent_id"));
        if (parent == null || parent.deleted || !parent.bid.equals(b.bid)) throw noData("评论不存在或已删除");
        int offset = r.offset();
        List<Comment> kids = page(replies(parent), offset, r.limit());
        if (kids.isEmpty() && offset > 0) throw noData("没有更多回复了");
        return json(commentJson(r, parent, kids));
    }

    private Resp deleteComment(Req r) {
        User u = r.user();
        Book b = book(r.params[0]);
        Comment c = comment(parseInt("comment_id", r.params[1]));
        if (c == null || c.deleted || !c.bid.equals(b.bid)) throw noData("评论不存在或已删除");
        if (c.uid != u.id) throw new ApiException(403, ERR_FORBIDDEN, "只能删除自己的评论");
        c.deleted = true;
        for (Comment k : state.comments) if (k.parentId == c.id) k.deleted = true;
        return noContent();
    }

    private Map<String, Object> noteJson(Req r, Note n, int order, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> user = userBrief(r, n.uid);
        m.put("noteId", n.noteId);
        m.put("noteOrder", order);
        m.put("reward", n.reward);
        m.put("avatar", user.get("avatar"));
        m.put("userName", user.get("name"));
        m.put("liked", viewer != null && n.likes.contains(viewer.id));
        m.put("likeCount", n.likes.size());
        m.put("isOwn", viewer != null && n.uid == viewer.id);
        m.put("isAuthor", state.isAuthor(n.uid, n.bid));
        m.put("note", n.note);
        m.put("text", n.text);
        m.put("bid", n.bid);
        m.put("cid", n.cid);
        m.put("phaseIndex", n.phaseIndex);
        m.put("startElement", n.startElement);
        m.put("endElement", n.endElement);
        m.put("created", n.created);
        return m;
    }

    private Resp noteList(Req r) {
        Book b = book(r.str("bid"));
        Chapter c = chapter(b, r.str("cid"));
        int phase = r.integer("phaseIndex");
        List<Note> list = new ArrayList<>();
        for (Note n : state.notes.values()) {
            if (n.bid.equals(b.bid) && n.cid.equals(c.cid) && n.phaseIndex == phase) list.add(n);
        }
        list.sort(Comparator.comparingInt((Note n) -> n.likes.size()).reversed()
                .thenComparing(Comparator.comparing((Note n) -> n.created).reversed()));
        int offset = r.offset();
        List<Note> p = page(list, offset, r.limit());
        if (p.isEmpty()) throw noData(list.isEmpty() ? "这一段还没有想法" : "没有更多了");
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < p.size(); i++) out.add(noteJson(r, p.get(i), offset + i + 1, r.optUser()));
        return json(out);
    }

    /** The first note of a day earns noteRewardCoins gift coins (BookNote.reward). */
    private Resp publishNote(Req r) {
        User u = r.user();
        Book b = book(r.str("bid"));
        Chapter c = chapter(b, r.str("cid"));
        String note = r.str("note");
        if (note.length() > 500) throw bad("想法不能超过500字");
        Note n = new Note();
        n.noteId = "n" + state.nextNoteId++;
        n.bid = b.bid;
        n.cid = c.cid;
        n.uid = u.id;
        n.note = note;
        n.text = r.opt("text") == null ? "" : r.opt("text");
        n.phaseIndex = r.integer("phaseIndex");
        n.startElement = r.integer("startElement", 0);
        n.endElement = r.integer("endElement", 0);
        if (n.phaseIndex < 0 || n.startElement < 0 || n.endElement < n.startElement) throw bad("选中的文字位置错误");
        n.created = nowText();
        String today = now().toLocalDate().toString();
        if (!today.equals(u.lastNoteRewardDay)) {
            u.lastNoteRewardDay = today;
            n.reward = state.seedInt("noteRewardCoins");
            state.addGift(u, n.reward, now(), "NOTE");
        }
        state.notes.put(n.noteId, n);
        return json(noteJson(r, n, 1, u));
    }

    private Note ownNote(User u, String id) {
        Note n = state.notes.get(id);
        if (n == null) throw noData("想法不存在或已删除");
        if (n.uid != u.id) throw new ApiException(403, ERR_FORBIDDEN, "只能删除自己的想法");
        return n;
    }

    private Resp deleteNote(Req r) {
        User u = r.user();
        state.notes.remove(ownNote(u, r.params[0]).noteId);
        return noContent();
    }

    private Resp ownNotes(Req r) {
        User u = r.user();
        Book b = book(r.str("bid"));
        Chapter c = chapter(b, r.str("cid"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Note n : state.notes.values()) {
            if (n.uid == u.id && n.bid.equals(b.bid) && n.cid.equals(c.cid)) {
                out.add(obj("noteId", n.noteId, "note", n.note, "text", n.text, "phaseIndex", n.phaseIndex,
                        "startElement", n.startElement, "endElement", n.endElement, "avatar", image(r, "avatar_" + u.id)));
            }
        }
        return json(out);
    }

    /** BookNoteCount: notes per paragraph of the chapter. */
    private Resp chapterNoteCounts(Req r) {
        Book b = book(r.str("bid"));
        Chapter c = chapter(b, r.str("cid"));
        Map<Integer, Integer> counts = new java.util.TreeMap<>();
        for (Note n : state.notes.values()) {
            if (n.bid.equals(b.bid) && n.cid.equals(c.cid)) counts.merge(n.phaseIndex, 1, Integer::sum);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            out.add(obj("paragraphId", e.getKey(), "phaseIndex", e.getKey(), "noteCount", e.getValue()));
        }
        return json(out);
    }

    private Resp like(Req r) {
        User u = r.user();
        if (!"bookNote".equals(r.str("type"))) throw bad("type 取值错误");
        Note n = state.notes.get(r.str("id"));
        if (n == null) throw noData("想法不存在或已删除");
        if (!n.likes.remove(u.id)) n.likes.add(u.id);
        return json(obj("liked", n.likes.contains(u.id), "likeCount", n.likes.size()));
    }

    // ---------------------------------------------------------------- account

    private Resp sendSms(Req r) {
        String phone = r.str("phone");
        if (!PHONE.matcher(phone).matches()) throw bad("手机号格式不正确");
        LocalDateTime now = now();
        SmsCode old = state.smsCodes.get(phone);
        if (old != null && old.sent.plusSeconds(60).isAfter(now)) {
            throw new ApiException(429, ERR_TOO_FREQUENT, "验证码发送太频繁，请稍后再试");
        }
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.sent = now;
        c.expires = now.plusMinutes(5);
        state.smsCodes.put(phone, c);
        // The real service delivers this code to the phone by SMS. Here it only goes to standard
        // output and stays readable through lastSmsCode, and the gateway-style reply below carries
        // a random UUID rather than an id from a real send.
        log("SMS to " + phone + ": your login code is " + c.code);
        String requestId = UUID.randomUUID().toString();
        return json(obj("Message", "OK", "Code", "OK", "RequestId", requestId, "BizId", requestId.substring(0, 8)));
    }

    /** Phone + SMS code (username = phone, password = code); WeChat and QQ sign-in are refused. */
    private Resp login(Req r) {
        if (!"password".equals(r.str("grant_type"))) throw bad("grant_type 不支持");
        String oauth = r.opt("oauth_type") == null ? "" : r.opt("oauth_type").trim().toLowerCase(Locale.ROOT);
        if (oauth.equals("weixin") || oauth.equals("wechat") || oauth.equals("qq")) {
            throw new ApiException(403, ERR_OAUTH_REFUSED, "暂不支持第三方登录，请使用手机号登录");
        }
        String phone = r.str("username");
        if (!PHONE.matcher(phone).matches()) throw bad("手机号格式不正确");
        String code = r.str("password");
        SmsCode sms = state.smsCodes.get(phone);
        if (sms == null || !sms.code.equals(code) || sms.expires.isBefore(now())) {
            throw new ApiException(400, ERR_SMS_CODE, "验证码错误或已过期");
        }
        state.smsCodes.remove(phone);
        User u = null;
        for (User x : state.users.values()) if (phone.equals(x.phone)) u = x;
        if (u == null) u = state.createUser(phone, now());
        String access = token();
        String refresh = token();
        state.accessTokens.put(access, u.id);
        state.refreshTokens.put(refresh, u.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token_type", "Bearer");
        m.put("access_token", access);
        m.put("refresh_token", refresh);
        m.put("expires_in", 30 * 24 * 3600);
        m.put("scope", "read write");
        m.put("user", userJson(r, u, true));
        return json(m);
    }

    /** Revokes the token (the app sends its refresh token) and the access tokens of that login. */
    private Resp logout(Req r) {
        String token = r.str("token");
        Integer uid = state.refreshTokens.remove(token);
        if (uid == null) uid = state.accessTokens.remove(token);
        if (uid == null) throw bad("token 无效");
        String auth = r.ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) state.accessTokens.remove(auth.substring(auth.indexOf(' ') + 1).trim());
        return noContent();
    }

    private Resp unbind(Req r) {
        User u = r.user();
        int channel = r.integer("unbind_channel");
        if (channel == 1) {
            if (!u.bindWeixin) throw new ApiException(400, ERR_NOT_BOUND, "尚未绑定微信");
            u.bindWeixin = false;
        } else if (channel == 2) {
            if (!u.bindQq) throw new ApiException(400, ERR_NOT_BOUND, "尚未绑定QQ");
            u.bindQq = false;
        } else {
            throw bad("unbind_channel 取值错误");
        }
        return json(userJson(r, u, true));
    }

    private Resp userInfo(Req r) {
        User u = state.users.get(parseInt("id", r.params[0]));
        if (u == null) throw noData("用户不存在");
        User me = r.optUser();
        return json(userJson(r, u, me != null && me.id == u.id));
    }

    /** Name change: body JSON {"name": ...} or form name=...; at most 10 characters. */
    private Resp changeUser(Req r) {
        User u = r.user();
        if (parseInt("id", r.params[0]) != u.id) throw new ApiException(403, ERR_FORBIDDEN, "只能修改自己的资料");
        String name = null;
        String body = r.body.trim();
        if (body.startsWith("{")) {
            try {
                JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                if (o.has("name") && !o.get("name").isJsonNull()) name = o.get("name").getAsString();
            } catch (JsonParseException | IllegalStateException e) {
                throw bad("请求内容格式错误");
            }
        } else {
            name = parsePairs(body).get("name");
        }
        if (name == null || name.trim().isEmpty()) throw bad("昵称不能为空");
        name = name.trim();
        if (name.length() > 10) throw bad("昵称不能超过10个字");
        u.name = name;
        return json(userJson(r, u, true));
    }

    /** RegisterDevice from the push token, the device_id query and the User-Agent the app sends; kept by its token. */
    private Resp registerDevice(Req r) {
        String token = r.str("umeng_token");
        String ua = r.ex.getRequestHeaders().getFirst("User-Agent");
        String[] parts = ua == null ? new String[0] : ua.split(" ");
        String version = "";
        if (parts.length > 1 && parts[1].contains("/")) version = parts[1].substring(parts[1].indexOf('/') + 1);
        User u = r.optUser();
        Map<String, Object> m = obj("app_version", version,
                "device_id", r.query.getOrDefault("device_id", ""),
                "manufacture", parts.length > 3 ? parts[3] : "unknown",
                "umeng_token", token,
                "model", parts.length > 4 ? parts[4] : "unknown",
                "push_switch", 1,
                "user_id", u == null ? 0 : u.id);
        state.devices.put(token, m);
        return json(m);
    }

    /** Message: replies to the user's comments. Reading the first page marks them read. */
    private Resp messages(Req r) {
        User u = r.user();
        int offset = r.offset();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> msg : page(u.messages, offset, r.limit())) {
            Comment reply = comment((Integer) msg.get("replyId"));
            Comment mine = comment((Integer) msg.get("myCommentId"));
            Book b = state.books.get(reply.bid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", reply.id);
            m.put("bid", b.bid);
            m.put("bookName", b.title);
            m.put("bookUrl", image(r, "cover_" + b.bid));
            m.put("parentId", mine.parentId == 0 ? mine.id : mine.parentId);
            m.put("user", userBrief(r, reply.uid));
            m.put("isAuthor", state.isAuthor(reply.uid, b.bid));
            m.put("replyMy", reply.content);
            m.put("myReply", mine.content);
            m.put("isDelete", reply.deleted || mine.deleted);
            m.put("created", reply.created);
            m.put("createdFormated", reply.created.substring(0, 16));
            out.add(m);
        }
        if (offset == 0) for (Map<String, Object> msg : u.messages) msg.put("read", true);
        return json(out);
    }

    // ---------------------------------------------------------------- rewards and sign-in

    private JsonObject attendanceSeed() {
        return state.seed.getAsJsonObject("attendance");
    }

    /** SignIn of day index (1 = Monday) of the current week. */
    private Map<String, Object> signInJson(User u, int index, int fullReward) {
        LocalDate today = now().toLocalDate();
        LocalDate day = today.with(DayOfWeek.MONDAY).plusDays(index - 1);
        JsonObject a = attendanceSeed();
        String check = u.signedDays.contains(day) ? "checked" : day.isBefore(today) ? "patch_check" : "unchecked";
        return obj("index", String.valueOf(index), "is_today", day.equals(today), "is_check", check,
                "reward", a.getAsJsonArray("rewards").get(index - 1).getAsInt(),
                "full_reward", fullReward, "consume", String.valueOf(a.get("patchCost").getAsInt()));
    }

    private Resp attendanceInfo(Req r) {
        User u = r.user();
        List<Map<String, Object>> week = new ArrayList<>();
        for (int i = 1; i <= 7; i++) week.add(signInJson(u, i, attendanceSeed().get("fullReward").getAsInt()));
        return json(week);
    }

    /** Signs today in, or makes up a missed day of this week for patchCost coins; a full week adds fullReward. */
    private Resp attend(Req r) {
        User u = r.user();
        int index = r.integer("index");
        if (index < 1 || index > 7) throw bad("index 取值错误");
        LocalDateTime now = now();
        LocalDate today = now.toLocalDate();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate day = monday.plusDays(index - 1);
        if (u.signedDays.contains(day)) throw new ApiException(409, ERR_SIGNED, "这一天已经签到过了");
        if (day.isAfter(today)) throw new ApiException(400, ERR_NOT_YET, "还没到签到时间");
        JsonObject a = attendanceSeed();
        if (day.isBefore(today)) {
            int cost = a.get("patchCost").getAsInt();
            int[] paid = state.spend(u, cost, now);
            if (paid == null) throw new ApiException(402, ERR_BALANCE, "余额不足，无法补签");
            state.addTrade(u, "PATCH_SIGN", null, "补签 " + day, paid, now);
        }
        u.signedDays.add(day);
        state.addGift(u, a.getAsJsonArray("rewards").get(index - 1).getAsInt(), now, "SIGN");
        boolean fullWeek = true;
        for (int i = 0; i < 7; i++) fullWeek &= u.signedDays.contains(monday.plusDays(i));
        int full = 0;
        if (fullWeek) {
            full = a.get("fullReward").getAsInt();
            state.addGift(u, full, now, "SIGN");
        }
        return json(signInJson(u, index, full));
    }

    private int balanceOf(User u) {
        return u.coins + u.giftBalance(now());
    }

    /** RewardMonthTicket for the book and user. */
    private Map<String, Object> ticketJson(Req r, User u, Book b) {
        int balance = balanceOf(u);
        List<Map<String, Object>> props = new ArrayList<>();
        List<Map<String, Object>> superProps = new ArrayList<>();
        for (JsonElement e : state.seedArray("tipProps")) {
            JsonObject p = e.getAsJsonObject();
            int price = p.get("price").getAsInt();
            Map<String, Object> m = obj("pid", p.get("pid").getAsString(), "name", p.get("name").getAsString(),
                    "price", price, "canTip", balance >= price, "icon", image(r, p.get("icon").getAsString()),
                    "monthvote", p.get("monthvote").getAsInt());
            (p.get("super").getAsBoolean() ? superProps : props).add(m);
        }
        return obj("bookMonthvote", b.monthVoteCount, "balance", balance, "monthvote", u.tickets,
                "tipProp", props, "superTipProp", superProps);
    }

    private Resp vote(Req r) {
        User u = r.user();
        Book b = book(r.str("bid"));
        if (u.tickets <= 0) throw new ApiException(400, ERR_TICKETS, "月票不足");
        u.tickets--;
        b.monthVoteCount++;
        return json(obj("monthvote", u.tickets));
    }

    private Resp tip(Req r) {
        User u = r.user();
        Book b = book(r.str("bid"));
        String pid = r.str("pid");
        JsonObject prop = null;
        for (JsonElement e : state.seedArray("tipProps")) {
            if (e.getAsJsonObject().get("pid").getAsString().equals(pid)) prop = e.getAsJsonObject();
        }
        if (prop == null) throw noData("礼物不存在");
        int price = prop.get("price").getAsInt();
        int[] paid = state.spend(u, price, now());
        if (paid == null) throw new ApiException(402, ERR_BALANCE, "余额不足，请先充值");
        state.addTrade(u, "TIP", b.bid, "打赏 " + prop.get("name").getAsString(), paid, now());
        b.tipTotal += price;
        b.monthVoteCount += prop.get("monthvote").getAsInt();
        return json(ticketJson(r, u, b));
    }

    // ---------------------------------------------------------------- wallet

    private Resp balance(Req r) {
        User u = r.userMatching("user_id");
        return json(obj("primary_balance", u.coins, "secondary_balance", u.giftBalance(now()), "cashBalance", (float) u.cash));
    }

    private Resp rechargeRules(Req r) {
        User u = r.optUser();
        float proportion = state.seed.get("giftProportion").getAsFloat();
        List<Map<String, Object>> rules = new ArrayList<>();
        for (JsonElement e : state.seedArray("rechargeRules")) {
            JsonObject o = e.getAsJsonObject();
            rules.add(obj("id", o.get("id").getAsInt(), "recharge_money", o.get("recharge_money").getAsFloat(),
                    "recharge_face", o.get("recharge_face").getAsInt(), "recharge_give", o.get("recharge_give").getAsInt(),
                    "giftProportion", proportion));
        }
        return json(obj("rechargeRules", rules, "cashBalance", u == null ? 0f : (float) u.cash,
                "coinAmount", u == null ? 0 : u.coins, "coinBouns", u == null ? 0 : u.giftBalance(now()),
                "giftProportion", proportion));
    }

    /** Makes an order; no payment channel is wired here, so it stays UNPAID for good. */
    private Resp rechargeOrder(Req r) {
        User u = r.userMatching("user_id");
        String method = r.str("pay_method").toUpperCase(Locale.ROOT);
        if (!method.equals("ALIPAY") && !method.equals("WEIXIN")) throw bad("pay_method 不支持");
        int ruleId = r.integer("recharge_id");
        JsonObject rule = null;
        for (JsonElement e : state.seedArray("rechargeRules")) {
            if (e.getAsJsonObject().get("id").getAsInt() == ruleId) rule = e.getAsJsonObject();
        }
        if (rule == null) throw noData("充值档位不存在");
        String orderId = "R" + (state.nextOrderId++);
        Map<String, Object> order = obj("order_id", orderId, "user_id", u.id, "pay_method", method,
                "recharge_id", ruleId, "amount", rule.get("recharge_money").getAsFloat(), "status", "UNPAID",
                "created", nowText());
        u.orders.add(order);
        Map<String, Object> m = new LinkedHashMap<>(order);
        // The app reads a WEIXIN order's pay_url as the WeChat pay fields (JSON), an ALIPAY one as a link.
        m.put("pay_url", method.equals("WEIXIN") ? new Gson().toJson(obj("appid", "wx_stub_app", "partnerid", "stub_partner",
                "prepayid", "prepay_" + orderId, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay",
                "sign", "unsigned")) : r.base() + "pay/" + orderId);
        return json(m);
    }

    private Resp orderStatus(Req r) {
        for (User u : state.users.values()) {
            for (Map<String, Object> o : u.orders) if (o.get("order_id").equals(r.params[0])) return json(o);
        }
        throw noData("订单不存在");
    }

    /** Turns the whole cash balance into coins (coinsPerYuan a yuan). */
    private Resp rechargeByCash(Req r) {
        User u = r.user();
        if (u.cash <= 0) throw new ApiException(400, ERR_CASH, "现金余额不足");
        int coins = (int) Math.round(u.cash * state.seedInt("coinsPerYuan"));
        float cash = (float) u.cash;
        u.coins += coins;
        u.cash = 0;
        u.incomeRecords.add(0, obj("recharge_amount", coins, "give_amount", 0, "time", nowText(), "pay_method", "CASH",
                "transaction_type", "RECHARGE", "business_type", "CASH", "cashAmount", cash));
        return json(obj("primary_balance", u.coins, "recharge_amount", coins));
    }

    /** The paid chapters from cid on that the user hasn't bought, in order. */
    private List<Chapter> unbought(User u, Book b, Chapter from) {
        List<Chapter> list = new ArrayList<>();
        for (Chapter c : b.chapters) if (c.index >= from.index && !owns(u, c)) list.add(c);
        return list;
    }

    private JsonObject buyOption(String id) {
        for (JsonElement e : state.seedArray("buyOptions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw bad("chapter_show_id 不存在");
    }

    private Resp buyOptions(Req r) {
        User u = r.userMatching("user_id");
        Book b = book(r.str("bid"));
        Chapter c = chapter(b, r.str("cid"));
        int rest = unbought(u, b, c).size();
        List<Map<String, Object>> options = new ArrayList<>();
        for (JsonElement e : state.seedArray("buyOptions")) {
            JsonObject o = e.getAsJsonObject();
            int n = o.get("chapters").getAsInt();
            options.add(obj("id", o.get("id").getAsString(), "discount", o.get("discount").getAsFloat(),
                    "chapter_num", n, "is_show", n <= rest ? 1 : 0));
        }
        return json(obj("all_rest", rest, "chapter_shows", options, "current_price", owns(u, c) ? 0 : c.price,
                "account_balance", balanceOf(u)));
    }

    /** The chapters a purchase request names (option id, else all_rest, else just cid) and their price. */
    private static final class Selection {
        final List<Chapter> chapters;
        final int original;
        final int price;

        Selection(List<Chapter> chapters, float discount) {
            this.chapters = chapters;
            int sum = 0;
            for (Chapter c : chapters) sum += c.price;
            original = sum;
            price = (int) Math.ceil(sum * discount);
        }
    }

    private Selection select(Req r, User u, Book b, Chapter c) {
        List<Chapter> rest = unbought(u, b, c);
        String option = r.opt("chapter_show_id");
        String allRest = r.opt("all_rest");
        if (option != null && !option.trim().isEmpty()) {
            JsonObject o = buyOption(option.trim());
            return new Selection(page(rest, 0, o.get("chapters").getAsInt()), o.get("discount").getAsFloat());
        }
        if (allRest != null && !allRest.trim().isEmpty()) {
            if (parseInt("all_rest", allRest.trim()) <= 0) throw bad("all_rest 必须大于 0");
            return new Selection(rest, 1f);
        }
        return new Selection(owns(u, c) ? new ArrayList<>() : Collections.singletonList(c), 1f);
    }

    private Resp buyPrice(Req r) {
        User u = r.userMatching("user_id");
        Book b = book(r.str("bid"));
        Selection s = select(r, u, b, chapter(b, r.str("cid")));
        return json(obj("need_pay", s.price, "original_price", s.original, "account_balance", balanceOf(u),
                "chapter_count", s.chapters.size()));
    }

    /** Spends the balance (gift coins first) on the selection; short of it: error 2002. */
    private Resp purchase(Req r) {
        User u = r.userMatching("user_id");
        Book b = book(r.str("bid"));
        Chapter c = chapter(b, r.str("cid"));
        Selection s = select(r, u, b, c);
        String sentPrice = r.opt("need_pay");
        if (sentPrice != null && !sentPrice.trim().isEmpty() && !s.chapters.isEmpty()
                && parseInt("need_pay", sentPrice.trim()) != s.price) {
            throw new ApiException(409, ERR_PRICE_CHANGED, "价格已变化，请刷新后重试");
        }
        if (!s.chapters.isEmpty()) {
            int[] paid = state.spend(u, s.price, now());
            if (paid == null) {
                throw new ApiException(402, ERR_BALANCE, "余额不足，还差" + (s.price - balanceOf(u)) + "书币");
            }
            Trade t = state.addTrade(u, "CHAPTER", b.bid, "购买" + s.chapters.size() + "章", paid, now());
            t.chapters.addAll(s.chapters);
            for (Chapter x : s.chapters) u.bought.add(x.bid + "/" + x.cid);
        }
        List<String> cids = new ArrayList<>();
        for (Chapter x : s.chapters) cids.add(x.cid);
        return json(obj("download_url", contentUrl(r, c, c.isFree() ? null : grantKey(u, c)), "need_pay", s.price,
                "account_balance", balanceOf(u), "cids", cids));
    }

    private Resp autoBuySetup(Req r) {
        User u = r.userMatching("user_id");
        Book b = book(r.str("bid"));
        int status = r.integer("status");
        if (status != 0 && status != 1) throw bad("status 取值错误");
        u.autoBuy.remove(b.bid);
        u.autoBuy.put(b.bid, status);
        return json(obj("bid", b.bid, "status", status));
    }

    private Resp autoBuyList(Req r) {
        User u = r.userMatching("user_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : u.autoBuy.entrySet()) {
            if (e.getValue() != 1) continue;
            Book b = state.books.get(e.getKey());
            list.add(obj("bid", b.bid, "book_name", b.title, "cover_url", image(r, "cover_" + b.bid),
                    "authors", b.authors, "status", 1));
        }
        Collections.reverse(list);
        return json(page(list, r.offset(), r.limit()));
    }

    private Resp rechargeRecords(Req r) {
        User u = r.userMatching("user_id");
        return json(page(u.incomeRecords, r.offset(), r.limit()));
    }

    private List<Trade> trades(User u, String kind, String bid) {
        List<Trade> list = new ArrayList<>();
        for (Trade t : u.trades) {
            if (kind != null && !kind.equals(t.kind) || kind == null && "CHAPTER".equals(t.kind)) continue;
            if (bid != null && !bid.equals(t.bid)) continue;
            list.add(t);
        }
        return list;
    }

    private Resp buyDetail(Req r) {
        User u = r.userMatching("user_id");
        Book b = book(r.str("bid"));
        List<Trade> list = trades(u, "CHAPTER", b.bid);
        List<Map<String, Object>> data = new ArrayList<>();
        int offset = r.offset();
        List<Trade> p = page(list, offset, r.limit());
        for (int i = 0; i < p.size(); i++) {
            Trade t = p.get(i);
            data.add(obj("trade_index", offset + i + 1, "trade_id", t.id, "trade_name", t.name, "trade_time", t.time,
                    "book_name", b.title, "trade_type", t.auto ? "自动购买" : "手动购买",
                    "recharge_amount", t.coins, "give_amount", t.gift, "cashAmount", 0f));
        }
        return json(obj("book", bookJson(r, b, null), "data", data));
    }

    private Resp buySecondLevel(Req r) {
        User u = r.userMatching("user_id");
        Book b = book(r.str("bid"));
        int tradeId = r.integer("trade_id");
        for (Trade t : trades(u, "CHAPTER", b.bid)) {
            if (t.id != tradeId) continue;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Chapter c : page(t.chapters, r.offset(), r.limit())) {
                out.add(obj("chapter_price", c.price, "chapter_index", c.index, "chapter_name", c.title));
            }
            return json(out);
        }
        throw noData("购买记录不存在");
    }

    private Resp spendRecords(Req r) {
        User u = r.userMatching("user_id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Trade t : page(trades(u, "CHAPTER", null), r.offset(), r.limit())) {
            Book b = state.books.get(t.bid);
            out.add(obj("bid", b.bid, "book_name", b.title, "cover_url", image(r, "cover_" + b.bid),
                    "recharge_amount", t.coins, "give_amount", t.gift, "trade_time", t.time,
                    "consumption_type", t.auto ? "AUTO" : "MANUAL", "cashAmount", 0f));
        }
        return json(out);
    }

    /** PurchaseRecord: spending other than chapters (tips, make-up sign-ins). */
    private Resp otherSpends(Req r) {
        User u = r.user();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Trade t : page(trades(u, null, null), r.offset(), r.limit())) {
            out.add(obj("cashAmount", 0f, "giveAmount", t.gift, "rechargeAmount", t.coins, "time", t.time, "type", t.name));
        }
        return json(out);
    }

    /** type "valid": gift coins still usable; any other type: expired or used up lots. */
    private Resp giftCoinRecords(Req r) {
        User u = r.user();
        boolean valid = "valid".equals(r.str("type"));
        LocalDateTime now = now();
        List<Map<String, Object>> out = new ArrayList<>();
        List<GiftLot> lots = new ArrayList<>(u.giftLots);
        Collections.reverse(lots);
        for (GiftLot lot : lots) {
            boolean usable = lot.endTime.isAfter(now) && lot.remaining > 0;
            if (usable != valid) continue;
            out.add(obj("amount", valid ? lot.remaining : lot.amount, "endTime", StubState.TIME.format(lot.endTime)));
        }
        return json(page(out, r.offset(), r.limit()));
    }

    private Resp withdrawInfo(Req r) {
        User u = r.user();
        List<Map<String, Object>> plans = new ArrayList<>();
        for (JsonElement e : state.seedArray("withdrawPlans")) {
            JsonObject o = e.getAsJsonObject();
            plans.add(obj("id", o.get("id").getAsString(), "amount", o.get("amount").getAsFloat()));
        }
        return json(obj("amountConfig", plans, "balance", u.cash, "firstWithdraw", u.withdrawRecords.isEmpty(),
                "giftProportion", state.seed.get("giftProportion").getAsFloat()));
    }

    /** data names a withdraw plan: its id, or JSON {"id": ...}, plain or RequestBodies-encoded. */
    private Resp withdraw(Req r) {
        User u = r.user();
        String data = r.str("data");
        String planId = data;
        if (!data.startsWith("{")) {
            try {
                planId = decodeRequestBody(data);
            } catch (ApiException e) {
                planId = data;
            }
        }
        if (planId.trim().startsWith("{")) {
            try {
                JsonObject o = JsonParser.parseString(planId).getAsJsonObject();
                planId = o.has("id") ? o.get("id").getAsString() : "";
            } catch (JsonParseException | IllegalStateException e) {
                throw bad("data 格式错误");
            }
        }
        JsonObject plan = null;
        for (JsonElement e : state.seedArray("withdrawPlans")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(planId.trim())) plan = e.getAsJsonObject();
        }
        if (plan == null) throw bad("提现档位不存在");
        int amount = plan.get("amount").getAsInt();
        if (u.cash < amount) throw new ApiException(400, ERR_CASH, "可提现余额不足");
        u.cash -= amount;
        Map<String, Object> rec = obj("date", nowText(), "amount", amount, "status", "审核中");
        u.withdrawRecords.add(0, rec);
        return json(rec);
    }

    private Resp withdrawRecords(Req r) {
        User u = r.user();
        return json(page(u.withdrawRecords, r.offset(), r.limit()));
    }
}
