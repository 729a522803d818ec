/* Part of the stand-in for the app's own backend, which cannot be had; see StubServer.java. */
package stubserver;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.State.Code;
import stubserver.State.Comment;
import stubserver.State.Moment;
import stubserver.State.Record;
import stubserver.State.User;
import stubserver.Wire.In;
import stubserver.Wire.Out;

/**
 * The TCP commands. Each reply is one frame: result code 0 with a body, or a bare result code
 * (length 0). Token-bearing requests start with i64 user id and a 20-byte token; a stale token is
 * answered with 6, the zero token reads anonymously, and an anonymous write gets 22.
 */
final class Commands {
    /** Ends a command with a bare, non-zero result code. */
    static final class Rc extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int rc;

        Rc(int rc) {
            super(null, null, false, false);
            this.rc = rc;
        }
    }

    /** One TCP connection: the AES key and IV that command 15 set on it. */
    static final class Conn {
        byte[] key, iv;
    }

    private static final int MAX = Integer.MAX_VALUE;
    /** Metres within which a search by position answers users and places. */
    static final int NEARBY = 50000;
    /** ShareSite codes in the order the app packs SNS accounts: SINA, TENCENT, KAIXIN, RENREN, JIEPANG. */
    private static final int[] SITES = { 0x01, 0x02, 0x08, 0x10, 0x20 };

    private final State s;
    private final KeyPair rsa;
    private final byte[] pem;
    private byte[] token;

    Commands(State state) throws GeneralSecurityException {
        s = state;
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        rsa = g.generateKeyPair();
        String b64 = Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(rsa.getPublic().getEncoded());
        pem = Wire.utf8("-----BEGIN PUBLIC KEY-----\n" + b64 + "\n-----END PUBLIC KEY-----\n");
    }

    byte[] handle(Conn c, int group, int cmd, byte[] body) {
        int rc = 0;
        byte[] reply;
        synchronized (s) {
            try {
                reply = run(c, cmd, new In(body));
            } catch (Rc e) {
                rc = e.rc;
                reply = null;
            } catch (RuntimeException e) {
                System.out.println("[stubserver] malformed command " + cmd + ": " + e);
                rc = 1;
                reply = null;
            }
        }
        return Wire.frame(0xCD, group, cmd, rc, reply);
    }

    private long me(In in) {
        long uid = in.i64();
        token = in.bytes(20);
        long v = s.check(uid, token);
        if (v < 0) throw new Rc(6);
        return v;
    }

    private long writer(In in) {
        long v = me(in);
        if (v == 0) throw new Rc(22);
        return v;
    }

    private static void check(int rc) {
        if (rc != 0) throw new Rc(rc);
    }

    private static byte[] aes(Conn c, int mode, byte[] data) {
        if (c.key == null || data.length % 16 != 0) throw new Rc(1);
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(mode, new SecretKeySpec(c.key, "AES"), new IvParameterSpec(c.iv));
            return aes.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new Rc(1);
        }
    }

    /** The plaintext of an encrypted body; its zero padding is left unread. */
    private static In decrypt(Conn c, In in) {
        return new In(aes(c, Cipher.DECRYPT_MODE, in.bytes(in.left())));
    }

    /** The sign-in reply of commands 3, 4 and 21: AES(i64 user id, secret A, secret B). */
    private static byte[] credentials(Conn c, User u) {
        return aes(c, Cipher.ENCRYPT_MODE, new Out().i64(u.id).bytes(u.secretA).bytes(u.secretB).toBytes());
    }

    private static byte[] ids(Iterable<Long> ids) {
        List<Long> list = new ArrayList<>();
        ids.forEach(list::add);
        Out o = new Out().u16(list.size());
        for (long id : list) o.i64(id);
        return o.toBytes();
    }

    private Moment need(long viewer, long id) {
        Moment m = s.moments.get(id);
        if (m == null || m.deleted) throw new Rc(13);
        if (!s.canSee(viewer, m)) throw new Rc(22);
        return m;
    }

    private static int count(int n) {
        return n == 0 ? 20 : n;
    }

    private byte[] run(Conn c, int cmd, In in) {
        switch (cmd) {
        case 1: { // sign-up code
            String a = in.str8();
            if (s.account(a) != null) throw new Rc(11);
            if (s.liveCode("signup", a) != null) throw new Rc(21);
            s.newCode("signup", a, 0);
            return null;
        }
        case 2: { // check the sign-up code
            String a = in.str8();
            int code = in.i32();
            if (s.account(a) != null) throw new Rc(11);
            check(s.tryCode("signup", a, code));
            return null;
        }
        case 3: { // sign up: account, password, nickname, url, version, platform, device
            In p = decrypt(c, in);
            String a = p.str8(), password = p.str8(), nick = p.str8();
            p.s8();
            p.s8();
            p.u8();
            String device = p.str8();
            if (s.account(a) != null) throw new Rc(21);
            Code code = s.liveCode("signup", a);
            if (code == null || !code.verified) throw new Rc(4);
            s.codes.remove("signup:" + State.norm(a));
            User u = s.addUser(s.nextUser++, nick);
            s.bindAccount(u, a);
            u.password = password;
            u.deviceId = device;
            s.contactJoined(u);
            System.out.println("[stubserver] signed up user " + u.id + " (" + State.norm(a) + ")");
            return credentials(c, u);
        }
        case 4: { // sign in: account, password, version, platform, device
            In p = decrypt(c, in);
            String a = p.str8(), password = p.str8();
            p.s8();
            p.u8();
            String device = p.str8();
            User u = s.account(a);
            if (u == null) throw new Rc(13);
            if (!password.equals(u.password)) throw new Rc(12);
            u.deviceId = device;
            return credentials(c, u);
        }
        case 5: { // session token: user id, secret A, time, name, SHA-1(id, A, B, time)
            In p = decrypt(c, in);
            long id = p.i64();
            byte[] a = p.bytes(20);
            int time = p.i32();
            p.s8();
            byte[] sig = p.bytes(20);
            User u = s.user(id);
            if (u == null || u.secretA == null) throw new Rc(13);
            byte[] expected = State.sha1(new Out().i64(id).bytes(u.secretA).bytes(u.secretB).i32(time).toBytes());
            // The client's clock is not checked: under a test host it may start at the epoch.
            if (!Arrays.equals(a, u.secretA) || !Arrays.equals(sig, expected)) throw new Rc(12);
            return s.issueToken(id);
        }
        case 6: { // password reset code
            String a = in.str8();
            User u = s.account(a);
            if (u == null) throw new Rc(13);
            if (s.liveCode("reset", a) != null) throw new Rc(21);
            s.newCode("reset", a, u.id);
            return null;
        }
        case 7: { // check the reset code
            String a = in.str8();
            check(s.tryCode("reset", a, in.i32()));
            return null;
        }
        case 8: { // new password after a checked reset code
            In p = decrypt(c, in);
            String a = p.str8(), password = p.str8();
            User u = s.account(a);
            if (u == null) throw new Rc(13);
            Code code = s.liveCode("reset", a);
            if (code == null || !code.verified) throw new Rc(4);
            s.codes.remove("reset:" + State.norm(a));
            u.password = password;
            return null;
        }
        case 9: { // sign out
            long v = writer(in);
            String device = in.str8();
            User u = s.user(v);
            if (device.equals(u.deviceId)) u.pushToken = null;
            s.tokens.remove(Wire.hex(token));
            return null;
        }
        case 10: { // change password
            In p = decrypt(c, in);
            long v = writer(p);
            String old = p.str8(), password = p.str8();
            User u = s.user(v);
            if (!old.equals(u.password)) throw new Rc(12);
            u.password = password;
            return null;
        }
        case 12: // does the account exist
            if (s.account(in.str8()) == null) throw new Rc(13);
            return null;
        case 13:
        case 0x13: { // avatar or cover = an uploaded file
            User u = s.user(writer(in));
            byte[] id = in.bytes(20);
            if (!s.files.containsKey(Wire.hex(id))) throw new Rc(13);
            if (cmd == 13) u.avatar = id;
            else u.cover = id;
            return null;
        }
        case 14: // public key
            return new Out().u16(pem.length).bytes(pem).toBytes();
        case 15: { // RSA-OAEP(AES key, IV)
            byte[] blob = in.bytes(in.u16());
            byte[] plain;
            try {
                Cipher r = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
                r.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                plain = r.doFinal(blob);
            } catch (GeneralSecurityException e) {
                throw new Rc(1);
            }
            if (plain.length != 32) throw new Rc(1);
            c.key = Arrays.copyOf(plain, 16);
            c.iv = Arrays.copyOfRange(plain, 16, 32);
            return null;
        }
        case 0x10: { // check a password
            In p = decrypt(c, in);
            User u = s.account(p.str8());
            if (u == null) throw new Rc(13);
            if (!p.str8().equals(u.password)) throw new Rc(12);
            return null;
        }
        case 17: { // code to bind a new account to an existing one
            User u = s.account(in.str8());
            if (u == null) throw new Rc(13);
            return bindCode(u, in.str8());
        }
        case 0x17: {
            User u = s.user(in.i64());
            if (u == null) throw new Rc(13);
            return bindCode(u, in.str8());
        }
        case 0x12: { // check a binding code: the account signed in with, the new account, the code
            User u = s.account(in.str8());
            if (u == null) throw new Rc(13);
            String a = in.str8();
            return bind(a, in.i32(), u.id);
        }
        case 0x18: { // the same for a user without a password: user id, (unused) account, new account, code
            long id = in.i64();
            in.str8();
            String a = in.str8();
            return bind(a, in.i32(), id);
        }
        case 20: { // invite a contact
            User u = s.user(writer(in));
            String from = in.str8(), name = in.str8(), contact = in.str8();
            System.out.println("[stubserver] invitation from " + from + " (user " + u.id + ") to " + name
                    + " <" + contact + "> (stands in for the SMS a real server sends)");
            return null;
        }
        case 21: { // SNS sign-in or sign-up
            In p = decrypt(c, in);
            int site = p.u8();
            byte[] uid = p.s8(), token1 = p.s8();
            p.s8();
            boolean signIn = p.u8() != 0;
            String nick = p.str8();
            p.s8();
            p.u8();
            String device = p.str8();
            User u = null;
            for (User x : s.users.values()) {
                byte[][] b = x.sns.get(site);
                if (b != null && Arrays.equals(b[0], uid)) u = x;
            }
            if (u == null) {
                // A sign-in of an account no user has linked gets success without credentials:
                // the app then offers the sign-up from the SNS account.
                if (signIn) return null;
                if (nick.isEmpty()) throw new Rc(13);
                u = s.addUser(s.nextUser++, nick);
                u.sns.put(site, new byte[][] { uid, new byte[0], token1 });
            }
            u.sns.get(site)[2] = token1;
            u.deviceId = device;
            return credentials(c, u);
        }
        case 22:
            me(in);
            return null;

        case 0x100: { // publish a moment
            long v = writer(in);
            in.i32(); // the client's creation time; the server's clock dates moments
            boolean allowComments = in.u8() != 0;
            Moment m = State.parseStatus(in);
            if (m.type == State.JOIN) {
                for (Moment x : s.moments.values()) {
                    if (x.owner == v && x.type == State.JOIN) throw new Rc(28);
                }
            }
            m.id = s.nextId++;
            m.owner = v;
            m.created = State.now();
            m.allowComments = allowComments;
            s.moments.put(m.id, m);
            User u = s.user(v);
            if (m.type == State.CHANGE_NAME && m.content.length > 0) u.name = Wire.str(m.content);
            if (m.type == State.CHANGE_PICTURE && m.key.length == 20) u.avatar = m.key;
            if (m.type == State.CHANGE_COVER && m.key.length == 20) u.cover = m.key;
            for (long t : m.ids) {
                if (t == v) continue;
                s.record(t, 4, v, m, (byte) 0, null);
                s.event(t, 6, new Out().i64(v).i64(m.id).u8(m.type));
            }
            // Adding somebody shares with them, as 774 does: a request, or the accepting of theirs.
            for (long t : m.added) {
                if (t == v || !s.users.containsKey(t) || s.shares(v, t)) continue;
                s.sharesTo.computeIfAbsent(v, k -> new HashSet<>()).add(t);
                s.event(t, s.shares(t, v) ? 2 : 1, new Out().i64(v));
            }
            return new Out().i64(m.id).i32(m.created).toBytes();
        }
        case 0x101: { // subscribe to moments
            long v = writer(in);
            for (int n = in.u8(); n > 0; n--) {
                in.i64();
                Moment m = s.visible(v, in.i64());
                if (m != null) m.participants.add(v);
            }
            return null;
        }
        case 0x102: { // like with a badge (0 takes the like back)
            long v = writer(in);
            in.i64();
            Moment m = need(v, in.i64());
            byte badge = in.i8();
            m.likes.remove(v);
            if (badge != 0) {
                m.likes.put(v, badge);
                m.participants.add(v);
                if (m.owner != v) {
                    s.record(m.owner, 5, v, m, badge, null);
                    s.event(m.owner, 7, new Out().i64(v).i64(m.id).u8(m.type).u8(badge));
                }
            }
            return null;
        }
        case 0x103: { // comment: text and the commenter's city
            long v = writer(in);
            in.i64();
            Moment m = need(v, in.i64());
            int textLen = in.u16(), dataLen = in.u16();
            Comment cm = new Comment();
            cm.text = in.bytes(textLen);
            cm.data = in.bytes(dataLen);
            cm.id = s.nextId++;
            cm.user = v;
            cm.time = State.now();
            Set<Long> earlier = new HashSet<>();
            for (Comment x : m.comments) earlier.add(x.user);
            m.comments.add(cm);
            m.participants.add(v);
            if (m.owner != v) {
                s.record(m.owner, 6, v, m, (byte) 0, cm.text);
                s.event(m.owner, 4, new Out().i64(v).i64(m.id).u8(m.type).u16(textLen).bytes(cm.text));
            }
            for (long o : earlier) {
                if (o != v && o != m.owner) {
                    s.event(o, 5, new Out().i64(v).i64(m.id).i64(m.owner).u16(textLen).bytes(cm.text));
                }
            }
            return new Out().i64(cm.id).i32(cm.time).toBytes();
        }
        case 0x104: { // delete a moment
            long v = writer(in);
            Moment m = s.moments.get(in.i64());
            if (m == null || m.deleted) throw new Rc(13);
            if (m.owner != v) throw new Rc(22);
            m.deleted = true;
            return null;
        }
        case 0x105: { // delete a comment (its writer or the moment's owner)
            long v = writer(in);
            in.i64();
            long id = in.i64();
            for (Moment m : s.moments.values()) {
                for (Comment x : m.comments) {
                    if (x.id != id) continue;
                    if (x.user != v && m.owner != v) throw new Rc(22);
                    m.comments.remove(x);
                    return null;
                }
            }
            throw new Rc(13);
        }
        case 272: { // moment detail
            long v = me(in);
            Moment m = need(v, in.i64());
            in.i64();
            Out o = new Out();
            State.header(o, m);
            o.i64(m.owner).i64(m.id).i32(m.created);
            o.u16(m.participants.size()).u16(m.likes.size()).u16(m.comments.size()).u16(m.comments.size());
            State.tail(o, m);
            for (long p : m.participants) o.i64(p);
            for (Map.Entry<Long, Byte> e : m.likes.entrySet()) o.i64(e.getKey()).u8(e.getValue());
            for (Comment x : m.comments) State.comment(o, x);
            return o.toBytes();
        }
        case 273: { // home feed, newest
            long v = me(in);
            in.i32();
            return State.feedList(home(v, Long.MAX_VALUE, count(in.u8())), 0);
        }
        case 274: { // home feed, older than a moment
            long v = me(in);
            long before = in.i64();
            in.i32();
            return State.feedList(home(v, before, count(in.u8())), 0);
        }
        case 275: { // one user's moments, newest
            long v = me(in);
            long t = in.i64();
            in.i32();
            int n = count(in.u8());
            visit(v, t);
            return State.feedList(page(s.momentsOf(v, t), Long.MAX_VALUE, n), sharedBy(v, t));
        }
        case 276: { // one user's moments, older
            long v = me(in);
            long t = in.i64(), before = in.i64();
            in.i32();
            return State.feedList(page(s.momentsOf(v, t), before, count(in.u8())), sharedBy(v, t));
        }
        case 277: { // participants
            long v = me(in);
            in.i64();
            return ids(need(v, in.i64()).participants);
        }
        case 0x405: { // share a published moment to SNS sites
            long v = writer(in);
            Moment m = s.moments.get(in.i64());
            if (m == null || m.deleted) throw new Rc(13);
            if (m.owner != v) throw new Rc(22);
            in.u8();
            in.i32();
            in.i32();
            int h = in.u8(), t = in.u16(), f = in.u16(), sites = in.u16();
            in.bytes(h + t + f);
            m.sites |= sites;
            System.out.println("[stubserver] moment " + m.id + " shared to SNS sites 0x" + Integer.toHexString(sites));
            return null;
        }
        case 528: // activities
            return activities(me(in), in.i64(), in.i64(), in.u8() != 0);
        case 768: { // profiles
            long v = me(in);
            int mask = in.u16() & 0x7EFD;
            int n = in.u16();
            Out o = new Out().u16(mask).u16(n);
            for (int i = 0; i < n; i++) profile(o, v, in.i64(), mask);
            return o.toBytes();
        }
        case 769: // a user's friends
            me(in);
            return ids(s.friendsOf(in.i64()));
        case 772: { // registered users among the uploaded address book, with the matched key
            User u = s.user(writer(in));
            in.s8();
            Out o = new Out();
            int n = 0;
            for (User x : s.users.values()) {
                String key = x == u ? null : State.contactMatch(u, x);
                if (key != null) {
                    o.i64(x.id).str8(key);
                    n++;
                }
            }
            return new Out().u16(n).bytes(o.toBytes()).toBytes();
        }
        case 774: { // the viewer has seen these users' requests (UserSession.shareUsers): they stop waiting
            User u = s.user(writer(in));
            for (int n = in.u8(); n > 0; n--) u.seen.add(in.i64());
            return null;
        }
        case 775: { // how many share with a user
            me(in);
            long t = in.i64();
            int n = 0;
            for (long x : s.users.keySet()) if (s.shares(x, t)) n++;
            return new Out().u16(n).toBytes();
        }
        case 776: { // friend requests not seen yet
            long v = me(in);
            List<Long> r = new ArrayList<>();
            for (long x : s.users.keySet()) if (s.waiting(x, v)) r.add(x);
            Collections.sort(r);
            return ids(r);
        }
        case 777: { // push settings
            User u = s.user(writer(in));
            int mask = in.u16() & 0x3FF;
            Out o = new Out().u16(mask);
            for (int bit = 0; bit < 10; bit++) if ((mask & 1 << bit) != 0) o.u8(u.push[bit]);
            return o.toBytes();
        }
        case 0x310: { // save push settings
            User u = s.user(writer(in));
            int flags = in.u16();
            for (int bit = 0; bit < 10; bit++) if ((flags & 1 << bit) != 0) u.push[bit] = in.i8();
            return null;
        }
        case 786: { // friends who visited since the last call
            long v = me(in);
            if (v == 0) return ids(List.of());
            User u = s.user(v);
            byte[] r = ids(u.visitors);
            u.visitors.clear();
            return r;
        }
        case 787: { // address-book contacts who joined
            User u = s.user(writer(in));
            List<Long> r = new ArrayList<>();
            for (User x : s.users.values()) if (x != u && State.contactMatch(u, x) != null) r.add(x.id);
            return ids(r);
        }
        case 800:
            return ids(suggestions(writer(in)));
        case 802:
            return nearby(me(in), in);
        case 0x303:
        case 0x315: { // address book digests (numbers, emails)
            User u = s.user(writer(in));
            int nameLen = in.u8(), n = in.u16();
            in.bytes(nameLen);
            for (; n > 0; n--) u.contacts.add(Wire.hex(in.s8()));
            return null;
        }
        case 0x305: { // stop sharing with users
            long v = writer(in);
            for (int n = in.u8(); n > 0; n--) s.sharesTo.getOrDefault(v, new HashSet<>()).remove(in.i64());
            return null;
        }
        case 0x319: { // device id and app version
            User u = s.user(writer(in));
            int a = in.u8(), b = in.u8();
            u.deviceId = Wire.str(in.bytes(a));
            u.appVersion = Wire.str(in.bytes(b));
            return null;
        }
        case 0x321:
            return search(me(in), in);
        case 0x400: { // push token of a device
            User u = s.user(writer(in));
            int a = in.u8(), b = in.u8();
            u.deviceId = Wire.str(in.bytes(a));
            u.pushToken = Wire.str(in.bytes(b));
            return null;
        }
        case 1027: // SNS tokens
        case 1033: { // SNS accounts (uid and name)
            User u = s.user(writer(in));
            int mask = in.u16(), flags = 0;
            Out o = new Out();
            for (int site : SITES) {
                byte[][] b = u.sns.get(site);
                if ((mask & site) == 0 || b == null) continue;
                flags |= site;
                if (cmd == 1027) o.s8(b[2]);
                else o.s8(b[0]).s8(b[1]);
            }
            return new Out().u16(flags).bytes(o.toBytes()).toBytes();
        }
        case 1032: { // users bound to the given SNS uids of one site
            writer(in);
            int site = in.u16();
            Out o = new Out();
            int found = 0;
            for (int n = in.u16(); n > 0; n--) {
                byte[] uid = in.s8();
                for (User x : s.users.values()) {
                    byte[][] b = x.sns.get(site);
                    if (b != null && Arrays.equals(b[0], uid)) {
                        o.i64(x.id).s8(uid);
                        found++;
                    }
                }
            }
            return new Out().u16(found).u16(found).bytes(o.toBytes()).toBytes();
        }
        case 0x508: { // store (or with no data, drop) an SNS account: uid, name, token
            User u = s.user(writer(in));
            int site = in.u16();
            in.u8();
            int a = in.u16(), b = in.u16(), d = in.u16();
            byte[] uid = in.bytes(a), name = in.bytes(b), tok = in.bytes(d);
            if (a == 0 && d == 0) u.sns.remove(site);
            else u.sns.put(site, new byte[][] { uid, name, tok });
            // MediaMessage: flags, result 0, size, and one chunk, the account id now held, which
            // the app compares with the one it keeps.
            byte[] held = u.sns.containsKey(site) ? u.sns.get(site)[0] : new byte[0];
            return new Out().u8(0).u16(0).i64(0).u16(1).u16(held.length).bytes(held).toBytes();
        }
        case 1028: { // pending push events
            long v = me(in);
            List<byte[]> events = v == 0 ? new ArrayList<>() : s.user(v).events;
            Out o = new Out().u16(events.size());
            for (byte[] e : events) o.u16(0).bytes(e);
            events.clear();
            return o.toBytes();
        }
        case 1280: // photos per month
            return photoMonths(me(in), in.i64(), in.u8(), in.i32(), in.i32());
        case 1281: // photo wall page
            return photoPage(me(in), in.i64(), in.i32(), in.i32(), in.u16());
        case 1282: { // photo ids of a month
            long v = me(in);
            long t = in.i64();
            int[] range = month(in.u8(), in.i32());
            List<byte[]> keys = new ArrayList<>();
            for (Moment m : s.momentsOf(v, t)) {
                if (m.type == State.PHOTO && m.key.length == 20 && in(m, range) && keys.size() < 255) keys.add(m.key);
            }
            Out o = new Out().u8(keys.size());
            keys.forEach(o::bytes);
            return o.toBytes();
        }
        case 1283:
            return calendarMonth(me(in), in.i64(), in.u8(), in.i32());
        case 1284: { // one user's moments between two times (a calendar day)
            long v = me(in);
            long t = in.i64();
            int[] range = { in.i32(), in.i32() + 1 };
            List<Moment> r = new ArrayList<>();
            for (Moment m : s.momentsOf(v, t)) if (in(m, range) && r.size() < 20) r.add(m);
            return State.feedList(r, sharedBy(v, t));
        }
        case 1285: { // located moments for the map
            long v = me(in);
            long t = in.i64();
            in.i32();
            Out o = new Out();
            int n = 0;
            for (Moment m : s.momentsOf(v, t)) {
                if (m.lat == MAX || m.lon == MAX) continue;
                o.i64(m.id).i32(m.created).u8(m.type).i32(m.lat).i32(m.lon);
                n++;
            }
            return new Out().i32(n).bytes(o.toBytes()).toBytes();
        }
        case 1286: { // per moment: media id (flag 1) and SNS sites shared to (flag 4)
            long v = me(in);
            in.i64();
            int flags = in.u16() & 5, n = in.i32();
            Out o = new Out().u16(flags).i32(n);
            for (int i = 0; i < n; i++) {
                Moment m = s.visible(v, in.i64());
                if ((flags & 1) != 0) o.s8(m == null ? null : m.key);
                if ((flags & 4) != 0) o.u16(m == null ? 0 : m.sites);
            }
            return o.toBytes();
        }
        case 1287: { // given moments of a user
            long v = me(in);
            long t = in.i64();
            List<Moment> r = new ArrayList<>();
            for (int n = in.i32(); n > 0; n--) {
                Moment m = s.visible(v, in.i64());
                if (m != null) r.add(m);
            }
            return State.feedList(r, sharedBy(v, t));
        }
        default:
            throw new Rc(1);
        }
    }

    private byte[] bindCode(User u, String account) {
        if (s.account(account) != null) throw new Rc(11);
        if (s.liveCode("bind", account) != null) throw new Rc(21);
        s.newCode("bind", account, u.id);
        return null;
    }

    private byte[] bind(String account, int code, long userId) {
        Code c = s.liveCode("bind", account);
        if (c == null || c.user != userId) throw new Rc(4);
        if (s.account(account) != null) throw new Rc(11);
        check(s.tryCode("bind", account, code));
        s.codes.remove("bind:" + State.norm(account));
        s.bindAccount(s.user(c.user), account);
        return null;
    }

    /** The viewer's home feed; a reader with the zero token (the demo feed before sign-in) gets the welcome user's. */
    private List<Moment> home(long v, long before, int n) {
        long viewer = v == 0 ? State.WELCOME : v;
        List<Moment> r = new ArrayList<>();
        for (Moment m : s.moments.headMap(before, false).descendingMap().values()) {
            if (r.size() >= n) break;
            if (s.inHome(viewer, m)) r.add(m);
        }
        return r;
    }

    private static List<Moment> page(List<Moment> newestFirst, long before, int n) {
        List<Moment> r = new ArrayList<>();
        for (Moment m : newestFirst) {
            if (m.id < before && r.size() < n) r.add(m);
        }
        return r;
    }

    /** FeedList status 1: the target shares with the viewer, who does not share back. */
    private int sharedBy(long v, long t) {
        return v != t && s.shares(t, v) && !s.shares(v, t) ? 1 : 0;
    }

    /** A friend looking at a user's moments is a visitor there. */
    private void visit(long v, long t) {
        User target = s.user(t);
        if (target == null || !s.friends(v, t) || target.visitors.contains(v)) return;
        target.visitors.add(v);
        s.record(t, 1, v, null, (byte) 0, null);
    }

    private byte[] activities(long v, long last, long limit, boolean first) {
        List<Record> records = v == 0 ? List.of() : s.user(v).records;
        Out o = new Out();
        int n = 0;
        for (int i = records.size() - 1; i >= 0 && n < limit; i--) {
            Record r = records.get(i);
            if (!first && last != 0 && r.id >= last) continue;
            Moment m = r.moment == 0 ? null : s.moments.get(r.moment);
            if (r.moment != 0 && (m == null || !s.canSee(v, m))) continue;
            o.i64(r.id).i32(r.time).u8(r.type);
            if (m == null) {
                o.u8(0).i64(r.user);
            } else {
                byte[] title = r.type == 6 ? clip(r.text, 223) : new byte[0];
                o.u8(r.type == 6 ? title.length + 32 : 0);
                State.postHead(o, m);
                o.i64(m.id).i64(m.owner);
                if (r.type == 5) o.i64(r.user).u8(r.badge);
                if (r.type == 6) o.i64(r.time).i64(r.user).bytes(title);
                State.tail(o, m);
            }
            n++;
        }
        return new Out().u16(n).bytes(o.toBytes()).toBytes();
    }

    /** At most max bytes of UTF-8 text, cut before a character that would not fit. */
    private static byte[] clip(byte[] text, int max) {
        int n = Math.min(text.length, max);
        while (n < text.length && n > 0 && (text[n] & 0xC0) == 0x80) n--;
        return Arrays.copyOf(text, n);
    }

    private void profile(Out o, long v, long id, int mask) {
        User u = s.user(id);
        List<Moment> list = u == null ? List.of() : s.momentsOf(v, id);
        long moments = 0, photos = 0, places = 0;
        byte[] last = null;
        String checkIn = "";
        for (Moment m : list) {
            if (State.isUpdate(m)) continue;
            moments++;
            if (m.type == State.PHOTO) photos++;
            if (m.type == State.PLACE) places++;
            if (last == null && (m.content.length > 0 || m.attach.length > 0)) {
                last = m.content.length > 0 ? m.content : m.attach;
            }
            if (checkIn.isEmpty() && (m.area != null || m.city != null)) {
                checkIn = Wire.str(m.area) + "&" + Wire.str(m.city);
            }
        }
        boolean self = u != null && v == id;
        // The app keeps its own mobile as the code and the number joined, and the code apart; an
        // account with no mobile has the code the app offers (86) ready for binding one.
        String mobile = self ? u.mobile : null;
        int bar = mobile == null ? -1 : mobile.indexOf('|');
        if ((mask & 0x0001) != 0) o.str8(u == null ? "" : u.name);
        if ((mask & 0x0004) != 0) o.str8(mobile == null ? null : mobile.replace("|", ""));
        if ((mask & 0x0008) != 0) o.str8(self ? u.email : null);
        if ((mask & 0x0010) != 0) o.i32(u == null ? 0 : u.joinedAt);
        if ((mask & 0x0020) != 0) o.s8(u == null ? null : u.avatar);
        if ((mask & 0x0040) != 0) o.s8(u == null ? null : u.cover);
        if ((mask & 0x0080) != 0) o.i64(moments);
        if ((mask & 0x0200) != 0) o.u8(s.relation(v, id));
        if ((mask & 0x0400) != 0) o.str8(bar < 0 ? "86" : mobile.substring(0, bar));
        if ((mask & 0x0800) != 0) o.i64(photos);
        if ((mask & 0x1000) != 0) o.i64(places);
        if ((mask & 0x2000) != 0) o.u16(last == null ? 0 : last.length).bytes(last);
        if ((mask & 0x4000) != 0) o.str8(checkIn);
    }

    /** Friends of friends first, then the users with most friends; never those already shared with. */
    private List<Long> suggestions(long v) {
        List<Long> r = new ArrayList<>();
        for (long f : s.friendsOf(v)) {
            for (long ff : s.friendsOf(f)) if (ff != v && !s.shares(v, ff) && !r.contains(ff)) r.add(ff);
        }
        List<User> others = new ArrayList<>(s.users.values());
        others.sort(Comparator.comparingInt((User x) -> -s.friendsOf(x.id).size()).thenComparingLong(x -> x.id));
        for (User x : others) {
            if (r.size() >= 20) break;
            if (x.id != v && x.id != State.WELCOME && !s.shares(v, x.id) && !r.contains(x.id)) r.add(x.id);
        }
        return r;
    }

    /** Users found by name, or by their exact mobile number or email; pages of the asked size. */
    private byte[] search(long v, In in) {
        int pageNo = Math.max(1, in.u8()), size = count(in.u8());
        String key = in.str8().trim().toLowerCase();
        List<Long> r = new ArrayList<>();
        for (User x : new java.util.TreeMap<>(s.users).values()) {
            if (x.id == v || x.id == State.WELCOME || key.isEmpty()) continue;
            if (x.name.toLowerCase().contains(key) || State.contactKeys(x).contains(key)) r.add(x.id);
        }
        int from = Math.min(r.size(), (pageNo - 1) * size);
        return ids(r.subList(from, Math.min(r.size(), from + size)));
    }

    /**
     * People the viewer may know: contacts (kind 1), friends of friends (2, with the number of
     * common friends), nearby users (8, with their last position) and popular users (16, with their
     * friend count), as the request's type bits ask. The request's position becomes the viewer's.
     */
    private byte[] nearby(long v, In in) {
        int type = in.u16(), lat = in.i32(), lon = in.i32();
        in.s8();
        User me = s.user(v);
        boolean located = lat != MAX && lon != MAX;
        if (me != null && v != 0 && located) {
            me.lat = lat;
            me.lon = lon;
        }
        Map<Long, Out> found = new LinkedHashMap<>();
        List<User> all = new ArrayList<>(new java.util.TreeMap<>(s.users).values());
        all.removeIf(x -> x.id == v || x.id == State.WELCOME || s.shares(v, x.id));
        if ((type & 1) != 0 && me != null && v != 0) {
            for (User x : all) if (State.contactMatch(me, x) != null) found.putIfAbsent(x.id, new Out().i64(x.id).u8(1).u16(0));
        }
        if ((type & 2) != 0) {
            List<Long> mine = s.friendsOf(v);
            for (User x : all) {
                int common = 0;
                for (long f : s.friendsOf(x.id)) if (mine.contains(f)) common++;
                if (common > 0) found.putIfAbsent(x.id, new Out().i64(x.id).u8(2).u16(common));
            }
        }
        if ((type & 8) != 0 && located) {
            List<User> near = new ArrayList<>();
            for (User x : all) if (x.lat != MAX && distance(lat, lon, x.lat, x.lon) <= NEARBY) near.add(x);
            near.sort(Comparator.comparingDouble(x -> distance(lat, lon, x.lat, x.lon)));
            for (User x : near) found.putIfAbsent(x.id, new Out().i64(x.id).u8(8).u16(0).i32(x.lon).i32(x.lat));
        }
        if ((type & 16) != 0) {
            all.sort(Comparator.comparingInt(x -> -s.friendsOf(x.id).size()));
            for (User x : all) {
                int n = s.friendsOf(x.id).size();
                if (n > 0) found.putIfAbsent(x.id, new Out().i64(x.id).u8(16).u16(n));
            }
        }
        Out o = new Out();
        int n = 0;
        for (Out rec : found.values()) {
            if (n++ == 50) break;
            o.bytes(rec.toBytes());
        }
        return new Out().u16(Math.min(n, 50)).bytes(o.toBytes()).toBytes();
    }

    /** Metres between two points given in micro-degrees. */
    static double distance(int lat1, int lon1, int lat2, int lon2) {
        double p1 = Math.toRadians(lat1 / 1e6), p2 = Math.toRadians(lat2 / 1e6);
        double dp = p2 - p1, dl = Math.toRadians((lon2 - lon1) / 1e6);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** [start, end) of the month that starts at the given second, in a zone of whole hours. */
    private static int[] month(int tzHours, int start) {
        java.time.ZoneOffset zone = java.time.ZoneOffset.ofHours(Math.max(-18, Math.min(18, (byte) tzHours)));
        java.time.ZonedDateTime from = java.time.Instant.ofEpochSecond(start).atZone(zone);
        return new int[] { start, (int) from.plusMonths(1).toEpochSecond() };
    }

    private static boolean in(Moment m, int[] range) {
        return m.created >= range[0] && m.created < range[1];
    }

    /** u16 n, then per month with photos, oldest first: i32 the month's first second, i32 photos. */
    private byte[] photoMonths(long v, long t, int tz, int begin, int end) {
        java.time.ZoneOffset zone = java.time.ZoneOffset.ofHours(Math.max(-18, Math.min(18, (byte) tz)));
        java.util.TreeMap<Integer, Integer> months = new java.util.TreeMap<>();
        for (Moment m : s.momentsOf(v, t)) {
            if (m.type != State.PHOTO || m.created < begin || m.created > end) continue;
            int first = (int) java.time.Instant.ofEpochSecond(m.created).atZone(zone).withDayOfMonth(1)
                    .toLocalDate().atStartOfDay(zone).toEpochSecond();
            months.merge(first, 1, Integer::sum);
        }
        Out o = new Out().u16(months.size());
        months.forEach((k, n) -> o.i32(k).i32(n));
        return o.toBytes();
    }

    /** Photos of a user taken from start to end (inclusive), newest first; "page" is the time of the
     * last one, so the next page ends just before it. */
    private byte[] photoPage(long v, long t, int start, int end, int n) {
        Out o = new Out();
        int found = 0, page = start;
        for (Moment m : s.momentsOf(v, t)) {
            if (found >= count(n)) break;
            if (m.type != State.PHOTO || m.key.length != 20 || m.created < start || m.created > end) continue;
            State.FileRec f = s.files.get(Wire.hex(m.key));
            o.i64(m.id).u16(f == null ? 0 : f.width).u16(f == null ? 0 : f.height);
            o.i64(f == null ? 0 : f.data.length).i32(m.created).s8(m.key);
            page = m.created;
            found++;
        }
        return new Out().i32(page).u16(found).u16(found).bytes(o.toBytes()).toBytes();
    }

    /** The moments of a user in one month, each with its media id, text and place. */
    private byte[] calendarMonth(long v, long t, int tz, int start) {
        int[] range = month(tz, start);
        Out o = new Out();
        int n = 0;
        for (Moment m : s.momentsOf(v, t)) {
            if (!in(m, range) || State.isUpdate(m) || n == 255) continue;
            boolean media = (m.type == State.PHOTO || m.type == State.VIDEO) && m.key.length > 0;
            byte[] text = media ? m.key : m.content;
            int kind = (media ? 0x01 : m.content.length > 0 ? 0x02 : 0x04) | (m.attach.length > 0 ? 0x10 : 0);
            o.i64(m.id).i32(m.created).u8(kind).u8(m.type);
            o.u16(text.length).u16(m.attach.length).u16(0).bytes(text).bytes(m.attach);
            n++;
        }
        return new Out().u8(0).u8(n).bytes(o.toBytes()).toBytes();
    }
}
