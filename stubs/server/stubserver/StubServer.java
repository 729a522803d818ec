/*
 * Stand-in for the app's own backend, which cannot be had. It serves, from state kept in memory:
 * the TCP "auth" and "access" commands (RSA/AES key exchange, sign-up codes, sign-up, sign-in,
 * session tokens, password reset and binding, moments, likes, comments, feeds, profiles, friends,
 * settings, SNS bindings), the bump channel, the UDP poll, HTTP upload and download of files, the
 * dynamic config JSON, the version XML, and the place, city, GPS-offset, weather and SNS web
 * services the app calls over HTTP. JDK only; it binds to 127.0.0.1 alone. Verification codes
 * stand in for the SMS and mail a real server sends: they are printed, and lastCode(account)
 * returns them.
 *
 * Start: java stubserver.StubServer TCP_PORT UDP_PORT BUMP_PORT HTTP_PORT [CONFIG_HTTP_PORT]
 * (the app's settings use 9100 9101 9102 9180; the second HTTP port serves the config host).
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

import stubserver.State.Moment;
import stubserver.State.User;

public final class StubServer {
    /** A touch-to-add report, kept a few seconds for a partner. */
    private static final class Bump {
        long user, time;
        int lat, lon, accuracy;
        Socket socket;
    }

    private final State state = new State();
    private final int[] wanted;
    private Commands commands;
    private Web web;
    private ServerSocket tcp, bump;
    private DatagramSocket udp;
    private HttpServer http, config;
    private ExecutorService pool;
    private final List<Socket> open = new ArrayList<>();
    private final List<Bump> bumps = new ArrayList<>();
    private volatile boolean running;

    public StubServer(int tcpPort, int udpPort, int bumpPort, int httpPort) {
        this(tcpPort, udpPort, bumpPort, httpPort, -1);
    }

    /** Port 0 picks a free port; a negative config port serves no second HTTP port. */
    public StubServer(int tcpPort, int udpPort, int bumpPort, int httpPort, int configPort) {
        wanted = new int[] { tcpPort, udpPort, bumpPort, httpPort, configPort };
    }

    public synchronized void start() throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        try {
            commands = new Commands(state);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        web = new Web(state);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-http");
            t.setDaemon(true);
            return t;
        });
        tcp = new ServerSocket(wanted[0], 50, lo);
        udp = new DatagramSocket(new InetSocketAddress(lo, wanted[1]));
        bump = new ServerSocket(wanted[2], 50, lo);
        http = HttpServer.create(new InetSocketAddress(lo, wanted[3]), 50);
        http.createContext("/", web);
        http.setExecutor(pool);
        http.start();
        if (wanted[4] >= 0) {
            try {
                config = HttpServer.create(new InetSocketAddress(lo, wanted[4]), 50);
                config.createContext("/", web);
                config.setExecutor(pool);
                config.start();
            } catch (IOException e) {
                // A low port needs rights this run may not have; the app then keeps its defaults.
                System.out.println("[stubserver] no config host on port " + wanted[4] + ": " + e.getMessage());
            }
        }
        running = true;
        thread(() -> accept(tcp, false));
        thread(() -> accept(bump, true));
        thread(this::poll);
        System.out.println("[stubserver] stand-in backend on 127.0.0.1: tcp " + tcpPort() + ", udp " + udpPort()
                + ", bump " + bumpPort() + ", http " + httpPort() + (config == null ? "" : ", config http " + configPort()));
    }

    public synchronized void stop() {
        running = false;
        close(tcp);
        close(bump);
        if (udp != null) udp.close();
        if (http != null) http.stop(0);
        if (config != null) config.stop(0);
        if (pool != null) pool.shutdownNow();
        synchronized (open) {
            for (Socket s : open) close(s);
        }
    }

    public int tcpPort() { return tcp.getLocalPort(); }
    public int udpPort() { return udp.getLocalPort(); }
    public int bumpPort() { return bump.getLocalPort(); }
    public int httpPort() { return http.getAddress().getPort(); }
    public int configPort() { return config == null ? -1 : config.getAddress().getPort(); }

    /** Runs a test's step with the state locked: no command or upload completes meanwhile. */
    public void whileLocked(Runnable step) {
        synchronized (state) {
            step.run();
        }
    }

    /** The last verification code issued for an account ("86|138..." or an email), or -1. */
    public int lastCode(String account) {
        synchronized (state) {
            Integer c = state.lastCodes.get(State.norm(account));
            return c == null ? -1 : c;
        }
    }

    /**
     * A new user of the simulated SNS site ("sina", "tencent", "kaixin" or "renren"), befriended
     * both ways with the given users of that site; returns {SNS id, access token, token secret}.
     */
    public String[] snsUser(String site, String name, String... friendIds) {
        return web.sns.addUser(site, name, friendIds);
    }

    /** The texts the SNS user posted on the site, oldest first. */
    public List<String> snsPosts(String site, String id) {
        return web.sns.posts(site, id);
    }

    /** The texts of the private messages the SNS user received on the site, oldest first. */
    public List<String> snsMessages(String site, String id) {
        return web.sns.messages(site, id);
    }

    /** The push token (GCM registration id or Gexin client id) the user's device last sent, or null. */
    public String pushToken(long userId) {
        synchronized (state) {
            User u = state.user(userId);
            return u == null ? null : u.pushToken;
        }
    }

    /**
     * Posts a text moment for friends as the given user, as its own client would (the welcome
     * user has none: its demo moments come in this way); returns the moment's id.
     */
    public long postText(long userId, String text) {
        synchronized (state) {
            Moment m = new Moment();
            m.id = state.nextId++;
            m.owner = userId;
            m.created = State.now();
            m.type = 2;
            m.perm = State.FRIEND;
            m.lat = Integer.MAX_VALUE;
            m.lon = Integer.MAX_VALUE;
            m.key = new byte[0];
            m.ids = new long[0];
            m.content = Wire.utf8(text);
            m.attach = new byte[0];
            m.extras = new byte[0];
            m.allowComments = true;
            state.moments.put(m.id, m);
            return m.id;
        }
    }

    /**
     * Publishes a release for the version check: its code (0 withdraws it), name, notes (a
     * description per line), APK, and the installed versions from forced[0] up to forced[1]
     * (exclusive) that must update, or null.
     */
    public void publishVersion(int code, String name, String notes, byte[] apk, int[] forced) {
        synchronized (state) {
            state.versionCode = code;
            state.versionName = name;
            state.versionNotes = notes;
            state.apk = apk;
            state.forcedVersions = forced;
        }
    }

    /**
     * Sets the current weather of a city the city lookup knows (null condition: none), as the
     * weather route then reports it for positions in that city: condition, degrees Celsius,
     * humidity in percent and wind (as "N at 5 mph").
     */
    public void setWeather(String city, String condition, int celsius, int humidity, String wind) {
        synchronized (state) {
            if (condition == null) {
                state.weather.remove(city);
                return;
            }
            State.Weather w = new State.Weather();
            w.condition = condition;
            w.celsius = celsius;
            w.humidity = humidity;
            w.wind = wind;
            state.weather.put(city, w);
        }
    }

    /** Makes every session token of the user stale, so its next command is answered with 6. */
    public void expireTokens(long userId) {
        synchronized (state) {
            state.expireTokens(userId);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        t.start();
    }

    private void accept(ServerSocket server, boolean isBump) {
        while (running) {
            try {
                Socket s = server.accept();
                synchronized (open) {
                    open.add(s);
                }
                thread(() -> serve(s, isBump));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One frame in, exactly one frame out (plus match notices on the bump channel). */
    private void serve(Socket s, boolean isBump) {
        Commands.Conn conn = new Commands.Conn();
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] h = new byte[8];
                in.readFully(h);
                if ((h[0] & 0xFF) != (isBump ? 0xCC : 0xCD)) break;
                byte[] body = new byte[(h[5] & 0xFF) | (h[6] & 0xFF) << 8 | (h[7] & 0xFF) << 16];
                in.readFully(body);
                int cmd = (h[2] & 0xFF) | (h[3] & 0xFF) << 8;
                byte[] reply = isBump ? bump(s, cmd, body) : commands.handle(conn, h[1] & 0xFF, cmd, body);
                synchronized (s) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            close(s);
            synchronized (open) {
                open.remove(s);
            }
        }
    }

    /**
     * Command 790 (user, token, position, accuracy; all in millionths, as LocationReportRequest
     * sends them): a bump within 3 seconds and 1 km (plus both accuracies) of another user's bump
     * matches it; both then get command 792 naming the other.
     */
    private byte[] bump(Socket s, int cmd, byte[] body) throws IOException {
        if (cmd != 790) return Wire.frame(0xCC, 1, cmd, 1, null);
        Wire.In in = new Wire.In(body);
        long v;
        Bump b = new Bump();
        synchronized (state) {
            v = state.check(in.i64(), in.bytes(20));
        }
        if (v <= 0) return Wire.frame(0xCC, 1, cmd, v < 0 ? 6 : 22, null);
        b.user = v;
        b.lat = in.i32();
        b.lon = in.i32();
        b.accuracy = in.i32();
        b.time = System.currentTimeMillis();
        b.socket = s;
        List<Bump> matched = new ArrayList<>();
        synchronized (bumps) {
            bumps.removeIf(x -> x.time < b.time - 10000 || x.user == v);
            for (Bump x : bumps) {
                boolean located = x.lat != Integer.MAX_VALUE && b.lat != Integer.MAX_VALUE;
                if (b.time - x.time <= 3000 && (!located
                        || Commands.distance(b.lat, b.lon, x.lat, x.lon) <= 1000 + (b.accuracy + (double) x.accuracy) / 1e6)) {
                    matched.add(x);
                }
            }
            bumps.add(b);
        }
        Wire.Out mine = new Wire.Out().u16(matched.size());
        for (Bump x : matched) {
            int dt = (int) (b.time - x.time);
            mine.i64(x.user).i32(dt).i32(x.lat).i32(x.lon).i32(x.accuracy);
            byte[] theirs = new Wire.Out().u16(1).i64(b.user).i32(dt).i32(b.lat).i32(b.lon).i32(b.accuracy).toBytes();
            try {
                synchronized (x.socket) {
                    x.socket.getOutputStream().write(Wire.frame(0xCC, 1, 792, 0, theirs));
                    x.socket.getOutputStream().flush();
                }
            } catch (IOException e) {
                // that partner went away
            }
        }
        byte[] reply = Wire.frame(0xCC, 1, 790, 0, null);
        if (matched.isEmpty()) return reply;
        byte[] push = Wire.frame(0xCC, 1, 792, 0, mine.toBytes());
        byte[] both = Arrays.copyOf(reply, reply.length + push.length);
        System.arraycopy(push, 0, both, reply.length, push.length);
        return both;
    }

    /** The UDP poll: 11-byte notices to the sender when something newer waits for it. */
    private void poll() {
        byte[] buf = new byte[512];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                byte[] reply;
                synchronized (state) {
                    reply = notice(new Wire.In(Arrays.copyOf(buf, p.getLength())));
                }
                if (reply != null) udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (IOException | RuntimeException e) {
                if (!running) return;
            }
        }
    }

    /**
     * Type 1 (user, time of the client's newest home page): bit 0 when a moment for the user's home
     * arrived since. Type 2 (user, counts): bit 0 when the pending friend requests differ from the
     * client's count, bit 1 when visitors wait, bit 2 when push events wait.
     */
    private byte[] notice(Wire.In in) {
        in.u8();
        int type = in.u8() & 0x0F, flags = in.u8();
        long id = in.i64();
        User u = state.user(id);
        if (u == null) return null;
        int bits = 0;
        if (type == 1) {
            int last = (flags & 1) != 0 ? in.i32() : 0;
            for (Moment m : state.moments.descendingMap().values()) {
                if (m.created < last) break;
                if (m.owner != id && state.inHome(id, m)) {
                    bits = 1;
                    break;
                }
            }
        } else if (type == 2) {
            long pending = (flags & 1) != 0 ? in.i64() : -1;
            int waiting = 0;
            for (long x : state.users.keySet()) if (state.waiting(x, id)) waiting++;
            if ((flags & 1) != 0 && pending != waiting) bits |= 1;
            if ((flags & 2) != 0 && !u.visitors.isEmpty()) bits |= 2;
            if ((flags & 4) != 0 && !u.events.isEmpty()) bits |= 4;
        }
        return bits == 0 ? null : new Wire.Out().u8(0x1C).u8(type).u8(bits).i64(State.now()).toBytes();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: java stubserver.StubServer TCP_PORT UDP_PORT BUMP_PORT HTTP_PORT [CONFIG_HTTP_PORT]");
            System.exit(2);
        }
        int[] p = new int[5];
        p[4] = -1;
        for (int i = 0; i < args.length && i < 5; i++) p[i] = Integer.parseInt(args[i]);
        new StubServer(p[0], p[1], p[2], p[3], p[4]).start();
        Thread.currentThread().join();
    }
}
