/*
 * Part of the stand-in for the app's own API server (see ApiServer), which can't be had here.
 * The in-memory state of the stub: books, chapters, categories and store pages read from its own
 * seed file (seed.json next to this source), and the users, tokens, shelves, comments, notes,
 * balances and trades that the requests create.
 */
package com.galnolix.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class StubState {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String SEED_RESOURCE = "/com/galnolix/stubserver/seed.json";
    static final String SEED_SOURCE_PATH = "stubs/server/com/galnolix/stubserver/seed.json";

    static final class Category {
        int id;
        int parentId;
        String name;
        String color;
        final List<Category> children = new ArrayList<>();
    }

    static final class Chapter {
        String cid;
        String bid;
        String title;
        int price;
        int index;
        String updated;
        List<String> paragraphs = new ArrayList<>();

        boolean isFree() {
            return price <= 0;
        }

        int wordCount() {
            int n = 0;
            for (String p : paragraphs) n += p.length();
            return n;
        }
    }

    static final class Book {
        String bid;
        String title;
        List<String> authors = new ArrayList<>();
        int categoryId;
        List<String> tags = new ArrayList<>();
        int status;
        String color;
        long pv;
        int favCount;
        int tipTotal;
        int monthVoteCount;
        int downloads;
        String created;
        String description;
        String recDesc;
        String copyright;
        final List<Chapter> chapters = new ArrayList<>();

        Chapter chapter(String cid) {
            for (Chapter c : chapters) if (c.cid.equals(cid)) return c;
            return null;
        }

        Chapter latest() {
            return chapters.isEmpty() ? null : chapters.get(chapters.size() - 1);
        }

        String updated() {
            Chapter c = latest();
            return c == null ? created : c.updated;
        }

        int wordCount() {
            int n = 0;
            for (Chapter c : chapters) n += c.wordCount();
            return n;
        }
    }

    /** Gift coins come in lots that expire. */
    static final class GiftLot {
        int amount;
        int remaining;
        LocalDateTime endTime;
        String source;
    }

    static final class Trade {
        int id;
        String time;
        String kind; // CHAPTER, TIP, PATCH_SIGN
        String bid;
        String name;
        int coins;
        int gift;
        boolean auto;
        final List<Chapter> chapters = new ArrayList<>();
    }

    static final class User {
        int id;
        String phone;
        String name;
        String created;
        int coins;
        double cash;
        int tickets;
        boolean bindWeixin;
        boolean bindQq;
        String lastNoteRewardDay;
        final List<GiftLot> giftLots = new ArrayList<>();
        final LinkedHashMap<String, String> shelf = new LinkedHashMap<>(); // bid -> added time
        final Set<String> bought = new HashSet<>(); // bid/cid
        final LinkedHashMap<String, Integer> autoBuy = new LinkedHashMap<>();
        final TreeMap<LocalDate, Integer> readByDay = new TreeMap<>();
        final Set<LocalDate> signedDays = new HashSet<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<Trade> trades = new ArrayList<>();
        final List<Map<String, Object>> incomeRecords = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        final List<Map<String, Object>> withdrawRecords = new ArrayList<>();
        final Set<String> privilegeBooks = new LinkedHashSet<>();

        int giftBalance(LocalDateTime now) {
            int n = 0;
            for (GiftLot lot : giftLots) if (lot.endTime.isAfter(now)) n += lot.remaining;
            return n;
        }
    }

    static final class Comment {
        int id;
        String bid;
        int uid;
        int parentId;
        String content;
        String created;
        boolean top;
        boolean deleted;
        String type = "NORMAL";
    }

    static final class Note {
        String noteId;
        String bid;
        String cid;
        int uid;
        int phaseIndex;
        int startElement;
        int endElement;
        String text;
        String note;
        String created;
        int reward;
        final Set<Integer> likes = new HashSet<>();
    }

    static final class SmsCode {
        String code;
        LocalDateTime expires;
        LocalDateTime sent;
    }

    final JsonObject seed;
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final List<Category> topCategories = new ArrayList<>();
    final Map<String, Book> books = new LinkedHashMap<>();
    final Map<String, JsonObject> modules = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> accessTokens = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>(); // push token -> device
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Note> notes = new LinkedHashMap<>();
    /** Download keys handed out by chapter/checkurl and purchase/chapter: key -> "uid/bid/cid". */
    final Map<String, String> downloadKeys = new HashMap<>();
    final Map<String, Integer> chapterDownloads = new HashMap<>();
    int nextUserId = 10001;
    int nextCommentId = 1000;
    int nextNoteId = 1000;
    int nextTradeId = 1;
    int nextOrderId = 1;

    StubState(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            Category top = readCategory(e.getAsJsonObject(), 0);
            topCategories.add(top);
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) {
                Category child = readCategory(c.getAsJsonObject(), top.id);
                child.color = top.color;
                top.children.add(child);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("books")) {
            Book b = new Gson().fromJson(e, Book.class);
            b.chapters.clear();
            int index = 1;
            for (JsonElement ce : e.getAsJsonObject().getAsJsonArray("chapters")) {
                Chapter c = new Gson().fromJson(ce, Chapter.class);
                c.bid = b.bid;
                c.index = index++;
                b.chapters.add(c);
            }
            books.put(b.bid, b);
        }
        for (JsonElement e : seed.getAsJsonArray("modules")) {
            modules.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("seedUsers")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.name = o.get("name").getAsString();
            u.created = "2026-01-01 00:00:00";
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("seedComments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsInt();
            c.bid = o.get("bid").getAsString();
            c.uid = o.get("uid").getAsInt();
            c.parentId = o.has("parentId") ? o.get("parentId").getAsInt() : 0;
            c.content = o.get("content").getAsString();
            c.created = o.get("created").getAsString();
            c.top = o.has("top") && o.get("top").getAsBoolean();
            comments.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("seedNotes")) {
            Note n = new Gson().fromJson(e, Note.class);
            notes.put(n.noteId, n);
        }
    }

    private static Category readCategory(JsonObject o, int parentId) {
        Category c = new Category();
        c.id = o.get("id").getAsInt();
        c.name = o.get("name").getAsString();
        c.color = o.has("color") ? o.get("color").getAsString() : null;
        c.parentId = parentId;
        return c;
    }

    Category category(int id) {
        for (Category top : topCategories) {
            if (top.id == id) return top;
            for (Category c : top.children) if (c.id == id) return c;
        }
        return null;
    }

    /** Names of the book's category and its parent, nearest first. */
    List<String> categoryNames(Book b) {
        List<String> names = new ArrayList<>();
        Category c = category(b.categoryId);
        if (c != null) {
            names.add(c.name);
            Category parent = category(c.parentId);
            if (parent != null) names.add(parent.name);
        }
        return names;
    }

    boolean inCategory(Book b, int id) {
        if (b.categoryId == id) return true;
        Category c = category(b.categoryId);
        return c != null && c.parentId == id;
    }

    boolean isAuthor(int uid, String bid) {
        for (JsonElement e : seed.getAsJsonArray("seedUsers")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() == uid && o.has("authorOf")) {
                for (JsonElement b : o.getAsJsonArray("authorOf")) if (b.getAsString().equals(bid)) return true;
            }
        }
        return false;
    }

    int seedInt(String key) {
        return seed.get(key).getAsInt();
    }

    JsonArray seedArray(String key) {
        return seed.getAsJsonArray(key);
    }

    User createUser(String phone, LocalDateTime now) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.name = "书友" + phone.substring(phone.length() - 4);
        u.created = TIME.format(now);
        u.tickets = seedInt("newUserMonthTickets");
        int gift = seedInt("newUserGiftCoins");
        addGift(u, gift, now, "NEW_USER");
        users.put(u.id, u);
        return u;
    }

    void addGift(User u, int amount, LocalDateTime now, String source) {
        GiftLot lot = new GiftLot();
        lot.amount = amount;
        lot.remaining = amount;
        lot.endTime = now.plusDays(seedInt("giftCoinDays"));
        lot.source = source;
        u.giftLots.add(lot);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("recharge_amount", 0);
        r.put("give_amount", amount);
        r.put("time", TIME.format(now));
        r.put("pay_method", "");
        r.put("transaction_type", source);
        r.put("business_type", source);
        r.put("cashAmount", 0f);
        u.incomeRecords.add(0, r);
    }

    /**
     * Spends gift coins first (soonest to expire), then bought coins. Returns {coins, gift} or
     * null when the user has too little; nothing is spent then.
     */
    int[] spend(User u, int cost, LocalDateTime now) {
        int gift = u.giftBalance(now);
        if (gift + u.coins < cost) return null;
        int fromGift = Math.min(gift, cost);
        int left = fromGift;
        List<GiftLot> lots = new ArrayList<>(u.giftLots);
        lots.sort((a, b) -> a.endTime.compareTo(b.endTime));
        for (GiftLot lot : lots) {
            if (left == 0) break;
            if (!lot.endTime.isAfter(now)) continue;
            int take = Math.min(lot.remaining, left);
            lot.remaining -= take;
            left -= take;
        }
        u.coins -= cost - fromGift;
        return new int[]{cost - fromGift, fromGift};
    }

    Trade addTrade(User u, String kind, String bid, String name, int[] paid, LocalDateTime now) {
        Trade t = new Trade();
        t.id = nextTradeId++;
        t.time = TIME.format(now);
        t.kind = kind;
        t.bid = bid;
        t.name = name;
        t.coins = paid[0];
        t.gift = paid[1];
        u.trades.add(0, t);
        return t;
    }

    /** Reads the seed: -Dstubserver.seed, then the classpath, then the source folder from the working directory up. */
    static JsonObject loadSeed(String explicitPath) throws IOException {
        String path = explicitPath != null ? explicitPath : System.getProperty("stubserver.seed");
        if (path != null) {
            return read(Files.newInputStream(Paths.get(path)));
        }
        InputStream in = StubState.class.getResourceAsStream(SEED_RESOURCE);
        if (in != null) {
            return read(in);
        }
        Path dir = Paths.get("").toAbsolutePath();
        for (int i = 0; i < 5 && dir != null; i++, dir = dir.getParent()) {
            Path candidate = dir.resolve(SEED_SOURCE_PATH);
            if (Files.isRegularFile(candidate)) {
                return read(Files.newInputStream(candidate));
            }
        }
        throw new IOException("seed.json not found: set -Dstubserver.seed=<path>, put it on the classpath at "
                + SEED_RESOURCE + ", or run from the project folder (" + SEED_SOURCE_PATH + ")");
    }

    private static JsonObject read(InputStream in) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }
}
