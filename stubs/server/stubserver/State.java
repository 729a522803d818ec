/* Part of the stand-in for the app's own backend, which cannot be had; see StubServer.java. */
package stubserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The server's data, all in memory. Callers hold this object's lock while they read or change it.
 * Codes of the app's enums used here: moment types JOIN 1, TEXT 2, PHOTO 3, VIDEO 4, PLACE 5,
 * CHANGE_COVER 11, CHANGE_NAME 12, CHANGE_PICTURE 13; permissions PRIVATE 1, FRIEND 2, WITH 3;
 * relationships STRANGER 1, SHARED_TO 2, SHARED_BY 3, FRIEND 5, SELF 6.
 */
final class State {
    static final long WELCOME = 1;
    static final int JOIN = 1, PHOTO = 3, VIDEO = 4, PLACE = 5, CHANGE_COVER = 11, CHANGE_NAME = 12,
            CHANGE_PICTURE = 13;
    static final int PRIVATE = 1, FRIEND = 2, WITH = 3;
    static final int CODE_LIFE = 600, TOKEN_LIFE = 86400, MAX_TRIES = 5;

    static final class User {
        final long id;
        String name = "", mobile, email, password;
        byte[] secretA, secretB, avatar, cover;
        int joinedAt;
        int pushFlags = 0x3FF;
        final byte[] push = new byte[16];
        String deviceId, appVersion, pushToken;
        /** site code -> {uid, name, token} */
        final Map<Integer, byte[][]> sns = new TreeMap<>();
        /** hex SHA-1 of the numbers and addresses in this user's address book */
        final Set<String> contacts = new HashSet<>();
        int lat = Integer.MAX_VALUE, lon = Integer.MAX_VALUE;
        final List<Long> visitors = new ArrayList<>();
        /** users whose friend request this user has seen (774): no longer waiting, still pending */
        final Set<Long> seen = new HashSet<>();
        final List<byte[]> events = new ArrayList<>();
        final List<Record> records = new ArrayList<>();

        User(long id) {
            this.id = id;
            Arrays.fill(push, (byte) 1);
        }
    }

    static final class Moment {
        long id, owner;
        int created, lat, lon, flags;
        byte tz, type, perm;
        byte[] key, content, attach, area, city;
        long[] ids;
        /** the extra blocks of flags, as the app's parser reads them */
        byte[] extras;
        /** the users an ADD_SOMEBODY or FRIEND_WITH_SOMEBODY block names */
        final List<Long> added = new ArrayList<>();
        boolean allowComments, deleted;
        int sites;
        final LinkedHashMap<Long, Byte> likes = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();
        final LinkedHashSet<Long> participants = new LinkedHashSet<>();
    }

    static final class Comment {
        long id, user;
        int time;
        byte[] text, data;
    }

    /** An activity record: VISITED 1, CONTACT_JOIN 2, TAGGED 4, MOOD 5, COMMENT 6. */
    static final class Record {
        long id, user, moment;
        int time, type;
        byte badge;
        byte[] text;
    }

    static final class Code {
        String account;
        int code, issued, tries;
        long user;
        boolean verified;
    }

    /** The current conditions of a city, as a weather service reports them. */
    static final class Weather {
        String condition, wind;
        int celsius, humidity;
    }

    static final class FileRec {
        byte[] data;
        int type, width, height;
        long owner;
        /** The picture uploaded for this file (a video's preview), or null. */
        FileRec picture;
    }

    final Map<Long, User> users = new HashMap<>();
    final Map<String, User> accounts = new HashMap<>();
    /** hex token -> {user id, expiry second} */
    final Map<String, long[]> tokens = new HashMap<>();
    /** purpose + ":" + account */
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Integer> lastCodes = new HashMap<>();
    /** who shares with whom: a friend shares both ways, a request one way */
    final Map<Long, Set<Long>> sharesTo = new HashMap<>();
    final TreeMap<Long, Moment> moments = new TreeMap<>();
    final Map<String, FileRec> files = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    long nextUser = 10001, nextId = 1;
    /** The release the version XML announces (code 0: none), its notes, its APK, and the range of
     * installed versions, from [0] up to [1] exclusive, that must update (or null). */
    int versionCode;
    String versionName = "", versionNotes = "";
    byte[] apk = new byte[0];
    int[] forcedVersions;
    /** city name -> its current weather */
    final Map<String, Weather> weather = new HashMap<>();

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String norm(String account) {
        String a = account.trim();
        return a.indexOf('@') >= 0 ? a.toLowerCase(Locale.ROOT) : a.replace(" ", "");
    }

    byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    User user(long id) {
        return users.get(id);
    }

    User account(String account) {
        return accounts.get(norm(account));
    }

    State() {
        addUser(WELCOME, "Welcome");
    }

    User addUser(long id, String name) {
        User u = new User(id);
        u.name = name;
        u.joinedAt = now();
        u.secretA = randomBytes(20);
        u.secretB = randomBytes(20);
        users.put(u.id, u);
        return u;
    }

    /** Sets the user's mobile ("86|138...") or email, whichever the account is. */
    void bindAccount(User u, String account) {
        String a = norm(account);
        if (a.indexOf('@') >= 0) {
            if (u.email != null) accounts.remove(u.email);
            u.email = a;
        } else {
            if (u.mobile != null) accounts.remove(u.mobile);
            u.mobile = a;
        }
        accounts.put(a, u);
    }

    /** The forms an address book may hold this user's number or email in, as the app keys them. */
    static List<String> contactKeys(User u) {
        List<String> keys = new ArrayList<>();
        if (u.mobile != null) {
            keys.add(u.mobile.replaceAll("[^0-9]", ""));
            int bar = u.mobile.indexOf('|');
            if (bar >= 0) keys.add(u.mobile.substring(bar + 1).replaceAll("[^0-9]", ""));
        }
        if (u.email != null) keys.add(u.email);
        return keys;
    }

    static String digest(String key) {
        return Wire.hex(sha1(Wire.utf8(key)));
    }

    /** The key under which u matches one of owner's contacts, or null. */
    static String contactMatch(User owner, User u) {
        for (String k : contactKeys(u)) {
            if (!k.isEmpty() && owner.contacts.contains(digest(k))) return k;
        }
        return null;
    }

    // --- tokens and codes

    byte[] issueToken(long userId) {
        byte[] t = randomBytes(20);
        tokens.put(Wire.hex(t), new long[] { userId, now() + TOKEN_LIFE });
        return t;
    }

    /** The user a token stands for: 0 for the zero token (anonymous reads), -1 if stale. */
    long check(long userId, byte[] token) {
        boolean zero = true;
        for (byte b : token) zero &= b == 0;
        if (zero) return 0;
        long[] t = tokens.get(Wire.hex(token));
        return t != null && t[0] == userId && t[1] > now() && users.containsKey(userId) ? userId : -1;
    }

    void expireTokens(long userId) {
        tokens.values().removeIf(t -> t[0] == userId);
    }

    Code liveCode(String purpose, String account) {
        Code c = codes.get(purpose + ":" + norm(account));
        return c != null && c.issued + CODE_LIFE > now() ? c : null;
    }

    Code newCode(String purpose, String account, long user) {
        Code c = new Code();
        c.account = norm(account);
        c.code = 1000 + random.nextInt(9000);
        c.issued = now();
        c.user = user;
        codes.put(purpose + ":" + c.account, c);
        lastCodes.put(c.account, c.code);
        System.out.println("[stubserver] verification code for " + c.account + ": " + c.code
                + " (stands in for the SMS or mail a real server sends)");
        return c;
    }

    /**
     * 0 when the code is right; 10 when it is wrong (the app lets the user try again, and goes back
     * itself after three); 4 when there is no live code, or it had MAX_TRIES wrong tries (the app
     * goes back for a new one).
     */
    int tryCode(String purpose, String account, int code) {
        Code c = liveCode(purpose, account);
        if (c == null || c.tries >= MAX_TRIES) return 4;
        if (c.code != code) {
            c.tries++;
            return 10;
        }
        c.verified = true;
        return 0;
    }

    // --- friendships

    boolean shares(long from, long to) {
        Set<Long> s = sharesTo.get(from);
        return s != null && s.contains(to);
    }

    /** A friend request from one user to another that the other has not seen yet. */
    boolean waiting(long from, long to) {
        User u = users.get(to);
        return shares(from, to) && !shares(to, from) && u != null && !u.seen.contains(from);
    }

    boolean friends(long a, long b) {
        return shares(a, b) && shares(b, a);
    }

    List<Long> friendsOf(long id) {
        List<Long> r = new ArrayList<>();
        for (long to : sharesTo.getOrDefault(id, Set.of())) {
            if (shares(to, id)) r.add(to);
        }
        return r;
    }

    int relation(long viewer, long target) {
        if (!users.containsKey(target)) return 1;
        if (viewer == target) return 6;
        boolean to = shares(viewer, target), by = shares(target, viewer);
        return to && by ? 5 : to ? 2 : by ? 3 : 1;
    }

    // --- moments

    static boolean has(long[] ids, long id) {
        if (ids != null) for (long x : ids) if (x == id) return true;
        return false;
    }

    /** Owner, tagged users, and for FRIEND moments those the owner shares with (or anyone when the
     * owner is the public welcome user). */
    boolean canSee(long viewer, Moment m) {
        if (m.deleted) return false;
        if (m.owner == viewer) return true;
        if (m.perm == PRIVATE) return false;
        if (has(m.ids, viewer) && viewer != 0) return true;
        return m.perm != WITH && (shares(m.owner, viewer) || m.owner == WELCOME);
    }

    /** The home feed: the viewer's own moments and those shared with or tagging the viewer. */
    boolean inHome(long viewer, Moment m) {
        if (viewer == 0 || m.deleted) return false;
        if (m.owner == viewer) return true;
        return m.perm != PRIVATE && (has(m.ids, viewer) || m.perm != WITH && shares(m.owner, viewer));
    }

    Moment visible(long viewer, long id) {
        Moment m = moments.get(id);
        return m != null && canSee(viewer, m) ? m : null;
    }

    /** Visible moments of one owner (any owner when owner is 0), newest first. */
    List<Moment> momentsOf(long viewer, long owner) {
        List<Moment> r = new ArrayList<>();
        for (Moment m : moments.descendingMap().values()) {
            if ((owner == 0 || m.owner == owner) && canSee(viewer, m)) r.add(m);
        }
        return r;
    }

    static boolean isUpdate(Moment m) {
        return m.type == JOIN || m.type == CHANGE_COVER || m.type == CHANGE_NAME || m.type == CHANGE_PICTURE;
    }

    /**
     * Reads a published StatusPacket: the 19-byte header, key, ids, content, attachment, then the
     * extra blocks. The AREA_CODE block (0x80) is dropped, as no reader of the app expects it back.
     */
    static Moment parseStatus(Wire.In in) {
        Moment m = new Moment();
        m.tz = in.i8();
        m.type = in.i8();
        m.perm = in.i8();
        m.lat = in.i32();
        m.lon = in.i32();
        int keyLen = in.u8(), idCount = in.u8(), contentLen = in.u16(), attachLen = in.u16();
        int flags = in.u16();
        m.key = in.bytes(keyLen);
        m.ids = new long[idCount];
        for (int i = 0; i < idCount; i++) m.ids[i] = in.i64();
        m.content = in.bytes(contentLen);
        m.attach = in.bytes(attachLen);
        Wire.Out ex = new Wire.Out();
        if ((flags & 0x01) != 0) ex.s8(m.area = in.s8());
        if ((flags & 0x02) != 0) ex.s8(m.city = in.s8());
        if ((flags & 0x04) != 0) { int n = in.u16(); ex.u16(n).bytes(in.bytes(n)); }
        if ((flags & 0x08) != 0) { int t = in.i32(); ex.i32(t).bytes(in.bytes(t & 0xFFFF)); }
        for (int bit = 0x10; bit <= 0x20; bit <<= 1) {
            if ((flags & bit) != 0) {
                int n = in.u8();
                byte[] ids = in.bytes(8 * n);
                ex.u8(n).bytes(ids);
                Wire.In users = new Wire.In(ids);
                for (int i = 0; i < n; i++) m.added.add(users.i64());
            }
        }
        if ((flags & 0x40) != 0) ex.i32(in.i32());
        if ((flags & 0x80) != 0) in.s8();
        m.flags = flags & 0x7F;
        m.extras = ex.toBytes();
        return m;
    }

    static void header(Wire.Out o, Moment m) {
        o.u8(m.tz).u8(m.type).u8(m.perm).i32(m.lat).i32(m.lon);
        o.u8(m.key.length).u8(m.ids.length).u16(m.content.length).u16(m.attach.length).u16(m.flags);
    }

    static void tail(Wire.Out o, Moment m) {
        o.bytes(m.key);
        for (long id : m.ids) o.i64(id);
        o.bytes(m.content).bytes(m.attach).bytes(m.extras);
    }

    static void comment(Wire.Out o, Comment c) {
        o.i64(c.id).i64(c.user).i32(c.time).u16(c.text.length).u16(c.data.length).bytes(c.text).bytes(c.data);
    }

    /** One record of a FeedList (ProfileParser), with the last three comments. */
    static void feed(Wire.Out o, Moment m) {
        header(o, m);
        List<Comment> shown = m.comments.subList(Math.max(0, m.comments.size() - 3), m.comments.size());
        o.i64(m.owner).i64(m.id).i32(m.created);
        o.u16(m.participants.size()).u16(m.likes.size()).u16(m.comments.size()).u16(shown.size());
        tail(o, m);
        for (Map.Entry<Long, Byte> e : m.likes.entrySet()) o.i64(e.getKey()).u8(e.getValue());
        for (Comment c : shown) comment(o, c);
    }

    static byte[] feedList(List<Moment> list, int status) {
        Wire.Out o = new Wire.Out().u16(list.size()).i32(now()).u8(status);
        for (Moment m : list) feed(o, m);
        return o.toBytes();
    }

    /** The short form of a moment inside an activity record (Post), before its type's fields. */
    static void postHead(Wire.Out o, Moment m) {
        o.u8(m.type).u8(m.key.length).u8(m.ids.length).u16(m.content.length).u16(m.attach.length).u16(m.flags);
    }

    // --- notices for other users

    void record(long to, int type, long user, Moment m, byte badge, byte[] text) {
        User u = users.get(to);
        if (u == null) return;
        Record r = new Record();
        r.id = nextId++;
        r.time = now();
        r.type = type;
        r.user = user;
        r.moment = m == null ? 0 : m.id;
        r.badge = badge;
        r.text = text;
        u.records.add(r);
    }

    /** Queues a push event (FeedEvent layout): i32 kind, i64 id, i32 0, then the kind's fields. */
    void event(long to, int kind, Wire.Out fields) {
        User u = users.get(to);
        if (u == null) return;
        u.events.add(new Wire.Out().i32(kind).i64(nextId++).i32(0).bytes(fields.toBytes()).toBytes());
    }

    /** Tells everyone whose address book holds the new user that the user joined. */
    void contactJoined(User joined) {
        for (User u : users.values()) {
            String key = u == joined ? null : contactMatch(u, joined);
            if (key == null) continue;
            record(u.id, 2, joined.id, null, (byte) 0, null);
            byte[] k = Wire.utf8(key);
            event(u.id, 8, new Wire.Out().i32(key.indexOf('@') >= 0 ? 1 : 0).i64(joined.id)
                    .u8(k.length).u8(0).bytes(k));
        }
    }
}
