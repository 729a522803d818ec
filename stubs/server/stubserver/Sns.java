/* Part of the stand-in for the app's own backend, which cannot be had; see StubServer.java. */
package stubserver;

import java.awt.Color;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * The SNS sites' web APIs the app calls (/sns/sina, /sns/tencent, /sns/kaixin, /sns/renren), as one
 * plain simulated SNS per site kept in memory: users with ids and names, the access tokens this
 * server issued (any other token is answered 401), friend lists, and the posts and private
 * messages sent, which tests read back through StubServer. Sina and Renren take the token as the
 * access_token parameter (OAuth 2); Tencent and Kaixin as oauth_token in an OAuth 1
 * "Authorization: OAuth ..." header signed with HMAC-SHA1 (the signature is not recomputed: its key
 * holds the app's consumer secret). Avatars are served as plain images under avatar/ID. The sign-in
 * pages: Tencent and Kaixin hand out OAuth 1 request tokens (POST cgi-bin/request_token,
 * oauth/request_token) and approve one on their authorize page, which sends the browser to the
 * token's callback with a verifier, which with the request token buys an access token of the approving user
 * (POST cgi-bin/access_token, oauth/access_token; once); Renren's authorize page sends it to redirect_uri with a new
 * access token in the fragment. The page asks for the id of the site's user who signs in.
 */
final class Sns {
    static final String[] SITES = { "sina", "tencent", "kaixin", "renren" };

    static final class Account {
        String site, id, name;
        final List<String> friends = new ArrayList<>();
        final List<String> posts = new ArrayList<>();
        /** {sender id, text} of the private messages this account received */
        final List<String[]> messages = new ArrayList<>();
    }

    /** site -> id -> account */
    private final Map<String, Map<String, Account>> users = new HashMap<>();
    /** access token -> {account, token secret} */
    private final Map<String, Object[]> tokens = new HashMap<>();
    /** request token -> {site, token secret, callback, verifier, approving user's id} */
    private final Map<String, String[]> requestTokens = new HashMap<>();
    private final State s;
    private long nextId = 2000000001L;

    Sns(State state) {
        s = state;
        for (String site : SITES) users.put(site, new LinkedHashMap<>());
    }

    /** A new user of the site, befriended both ways with the given users; returns {id, token, secret}. */
    synchronized String[] addUser(String site, String name, String... friends) {
        Account a = new Account();
        a.site = site;
        a.id = String.valueOf(nextId++);
        a.name = name;
        Map<String, Account> known = site(site);
        for (String f : friends) {
            Account other = known.get(f);
            if (other == null) throw new IllegalArgumentException("no " + site + " user " + f);
            a.friends.add(f);
            other.friends.add(a.id);
        }
        known.put(a.id, a);
        String token = Wire.hex(s.randomBytes(16)), secret = Wire.hex(s.randomBytes(8));
        tokens.put(token, new Object[] { a, secret });
        return new String[] { a.id, token, secret };
    }

    synchronized List<String> posts(String site, String id) {
        return new ArrayList<>(account(site, id).posts);
    }

    /** The texts of the private messages the user received. */
    synchronized List<String> messages(String site, String id) {
        List<String> r = new ArrayList<>();
        for (String[] m : account(site, id).messages) r.add(m[1]);
        return r;
    }

    private Map<String, Account> site(String site) {
        Map<String, Account> m = users.get(site);
        if (m == null) throw new IllegalArgumentException("unknown SNS site " + site);
        return m;
    }

    private Account account(String site, String id) {
        Account a = site(site).get(id);
        if (a == null) throw new IllegalArgumentException("no " + site + " user " + id);
        return a;
    }

    /** path is what follows /sns/; q holds the query and, for a form POST, the form fields. */
    void handle(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        int slash = path.indexOf('/');
        String site = slash < 0 ? path : path.substring(0, slash), route = slash < 0 ? "" : path.substring(slash + 1);
        if (!users.containsKey(site)) {
            send(ex, 404, "not found");
            return;
        }
        if (route.startsWith("avatar/")) {
            Color c = new Color(0x3050A0 ^ route.split("/")[1].hashCode() & 0x7F7F7F);
            byte[] jpg = Web.image(100, 100, c, "jpg");
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, jpg.length);
            ex.getResponseBody().write(jpg);
            return;
        }
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(Web.params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        if (path.equals("tencent/cgi-bin/request_token") || path.equals("kaixin/oauth/request_token")) {
            Map<String, String> p = oauth(ex.getRequestHeaders().getFirst("Authorization"));
            if (p == null || p.get("oauth_callback") == null) {
                send(ex, 401, "{\"error\":\"not a signed OAuth request\"}");
                return;
            }
            String token = Wire.hex(s.randomBytes(16)), secret = Wire.hex(s.randomBytes(8));
            synchronized (this) {
                requestTokens.put(token, new String[] { site, secret, URLDecoder.decode(p.get("oauth_callback"),
                        StandardCharsets.UTF_8), null, null });
            }
            Web.send(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + token + "&oauth_token_secret=" + secret
                    + "&oauth_callback_confirmed=true");
            return;
        }
        if (path.equals("tencent/cgi-bin/access_token") || path.equals("kaixin/oauth/access_token")) {
            Map<String, String> p = oauth(ex.getRequestHeaders().getFirst("Authorization"));
            String token = Wire.hex(s.randomBytes(16)), secret = Wire.hex(s.randomBytes(8));
            synchronized (this) {
                String[] request = p == null ? null : requestTokens.get(p.get("oauth_token"));
                if (request == null || !request[0].equals(site) || request[3] == null || !request[3].equals(p.get("oauth_verifier"))) {
                    send(ex, 401, "{\"error\":\"request token not approved\"}");
                    return;
                }
                requestTokens.remove(p.get("oauth_token"));
                tokens.put(token, new Object[] { account(site, request[4]), secret });
            }
            Web.send(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + token + "&oauth_token_secret=" + secret);
            return;
        }
        if (path.equals("tencent/cgi-bin/authorize") || path.equals("kaixin/oauth/authorize")
                || path.equals("renren/oauth/authorize")) {
            authorize(ex, site, q);
            return;
        }
        String token = q.get("access_token");
        if (site.equals("tencent") || site.equals("kaixin")) {
            token = oauthToken(ex.getRequestHeaders().getFirst("Authorization"));
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/sns/" + site + "/avatar/";
        String body;
        synchronized (this) {
            Object[] t = token == null ? null : tokens.get(token);
            if (t == null || !((Account) t[0]).site.equals(site)) {
                send(ex, 401, "{\"error\":\"invalid access token\"}");
                return;
            }
            body = answer((Account) t[0], route, q, base);
        }
        if (body == null) send(ex, 404, "{\"error\":\"no such route\"}");
        else send(ex, 200, body);
    }

    /** The oauth_token of an OAuth 1 header, or null when it is not one signed with HMAC-SHA1. */
    private static String oauthToken(String header) {
        Map<String, String> p = oauth(header);
        return p == null ? null : p.get("oauth_token");
    }

    /** The parameters of an OAuth 1 header (as sent, percent-encoded), or null when it is not one signed with HMAC-SHA1. */
    private static Map<String, String> oauth(String header) {
        if (header == null || !header.startsWith("OAuth ")) return null;
        Map<String, String> p = new HashMap<>();
        Matcher m = Pattern.compile("([a-z_]+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) p.put(m.group(1), m.group(2));
        if (!"HMAC-SHA1".equals(p.get("oauth_signature_method")) || p.get("oauth_signature") == null) return null;
        return p;
    }

    /**
     * The authorize page: without a known uid of the site it is a form asking for one (carrying
     * the request's parameters on); with one it redirects to the callback, with oauth_token and
     * the verifier (Tencent names it v) for OAuth 1, or with access_token and expires_in in the
     * fragment for Renren.
     */
    private void authorize(HttpExchange ex, String site, Map<String, String> q) throws IOException {
        String location;
        synchronized (this) {
            String[] request = site.equals("renren") ? null : requestTokens.get(q.get("oauth_token"));
            if (!site.equals("renren") && (request == null || !request[0].equals(site))) {
                send(ex, 401, "{\"error\":\"unknown request token\"}");
                return;
            }
            Account a = q.get("uid") == null ? null : site(site).get(q.get("uid"));
            if (a == null) {
                StringBuilder form = new StringBuilder("<html><body><form action=\"authorize\">");
                for (Map.Entry<String, String> e : q.entrySet()) {
                    if (!e.getKey().equals("uid")) form.append("<input type=\"hidden\" name=\"").append(Web.xml(e.getKey()))
                            .append("\" value=\"").append(Web.xml(e.getValue())).append("\"/>");
                }
                form.append(site).append(" id <input name=\"uid\"/><input type=\"submit\" value=\"Allow\"/></form></body></html>");
                Web.send(ex, 200, "text/html", form.toString());
                return;
            }
            if (request == null) {
                String token = Wire.hex(s.randomBytes(16));
                tokens.put(token, new Object[] { a, Wire.hex(s.randomBytes(8)) });
                location = q.get("redirect_uri") + "#access_token=" + token + "&expires_in=" + State.TOKEN_LIFE;
            } else {
                request[3] = Wire.hex(s.randomBytes(8));
                request[4] = a.id;
                location = request[2] + (request[2].contains("?") ? "&" : "?") + "oauth_token=" + q.get("oauth_token")
                        + (site.equals("tencent") ? "&v=" : "&oauth_verifier=") + request[3];
            }
        }
        ex.getResponseHeaders().set("Location", location);
        Web.send(ex, 302, "text/plain", new byte[0]);
    }

    private String answer(Account me, String route, Map<String, String> q, String avatars) {
        switch (me.site + "/" + route) {
        case "sina/2/account/get_uid.json":
            return "{\"uid\":" + Web.json(me.id) + "}";
        case "sina/2/users/show.json": {
            Account u = account(me.site, q.get("uid"));
            return "{\"idstr\":" + Web.json(u.id) + ",\"screen_name\":" + Web.json(u.name) + ",\"profile_image_url\":"
                    + Web.json(avatars + u.id) + "}";
        }
        case "sina/2/friendships/friends.json": {
            Account of = account(me.site, q.get("uid"));
            List<Account> page = page(of, num(q, "cursor", 0), num(q, "count", 50));
            StringBuilder sb = new StringBuilder();
            for (Account u : page) {
                sb.append(sb.length() == 0 ? "" : ",").append("{\"idstr\":").append(Web.json(u.id)).append(",\"screen_name\":")
                        .append(Web.json(u.name)).append(",\"profile_image_url\":").append(Web.json(avatars + u.id)).append('}');
            }
            int next = num(q, "cursor", 0) + page.size();
            return "{\"users\":[" + sb + "],\"next_cursor\":" + (next < of.friends.size() ? next : 0) + "}";
        }
        case "tencent/api/user/info":
            return "{\"ret\":0,\"data\":" + tencentUser(me, avatars) + "}";
        case "tencent/api/friends/idollist": {
            StringBuilder sb = new StringBuilder();
            for (Account u : page(me, num(q, "startindex", 0), num(q, "reqnum", 30))) {
                sb.append(sb.length() == 0 ? "" : ",").append(tencentUser(u, avatars));
            }
            return "{\"ret\":0,\"data\":{\"info\":[" + sb + "]}}";
        }
        case "kaixin/users/me.json":
            return kaixinUser(me, avatars);
        case "kaixin/friends/me.json": {
            StringBuilder sb = new StringBuilder();
            for (Account u : page(me, num(q, "start", 0), num(q, "num", 50))) {
                sb.append(sb.length() == 0 ? "" : ",").append(kaixinUser(u, avatars));
            }
            return "{\"users\":[" + sb + "]}";
        }
        case "renren/v2/user/login/get":
            return "{\"response\":" + renrenUser(me, avatars) + "}";
        case "renren/v2/user/friend/list": {
            int size = num(q, "pageSize", 50);
            StringBuilder sb = new StringBuilder();
            for (Account u : page(account(me.site, q.get("userId")), (num(q, "pageNumber", 1) - 1) * size, size)) {
                sb.append(sb.length() == 0 ? "" : ",").append(renrenUser(u, avatars));
            }
            return "{\"response\":[" + sb + "]}";
        }
        case "sina/2/statuses/update.json":
            return post(me, q.get("status"));
        case "tencent/api/t/add":
        case "kaixin/records/add.json":
        case "renren/v2/status/put":
            return post(me, q.get("content"));
        case "tencent/api/private/add":
            return message(me, q.get("fopenid") == null || q.get("fopenid").isEmpty() ? q.get("name") : q.get("fopenid"),
                    q.get("content"));
        case "kaixin/messages/send.json":
            return message(me, q.get("fuids"), q.get("content"));
        case "renren/v2/notification/put":
            return message(me, q.get("userIds"), q.get("content"));
        default:
            return null;
        }
    }

    private List<Account> page(Account of, int from, int count) {
        List<Account> r = new ArrayList<>();
        for (int i = Math.max(0, from); i < of.friends.size() && r.size() < count; i++) r.add(account(of.site, of.friends.get(i)));
        return r;
    }

    private static int num(Map<String, String> q, String key, int otherwise) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
    }

    private static String tencentUser(Account u, String avatars) {
        return "{\"name\":" + Web.json(u.id) + ",\"openid\":" + Web.json(u.id) + ",\"nick\":" + Web.json(u.name)
                + ",\"head\":" + Web.json(avatars + u.id) + "}";
    }

    private static String kaixinUser(Account u, String avatars) {
        return "{\"uid\":" + Web.json(u.id) + ",\"name\":" + Web.json(u.name) + ",\"logo50\":" + Web.json(avatars + u.id) + "}";
    }

    private static String renrenUser(Account u, String avatars) {
        return "{\"id\":" + Web.json(u.id) + ",\"name\":" + Web.json(u.name) + ",\"avatar\":[{\"url\":"
                + Web.json(avatars + u.id) + "}]}";
    }

    private static String post(Account me, String text) {
        if (text == null || text.isEmpty()) throw new IllegalArgumentException("empty post");
        me.posts.add(text);
        System.out.println("[stubserver] " + me.site + " post by " + me.id + ": " + text);
        return "{\"id\":" + Web.json(me.id + "-" + me.posts.size()) + "}";
    }

    /** to is one id or several separated by commas. */
    private String message(Account me, String to, String text) {
        if (text == null || text.isEmpty() || to == null) throw new IllegalArgumentException("empty message");
        for (String id : to.split(",")) {
            account(me.site, id.trim()).messages.add(new String[] { me.id, text });
            System.out.println("[stubserver] " + me.site + " message from " + me.id + " to " + id + ": " + text);
        }
        return "{\"ret\":0}";
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = Wire.utf8(body);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }
}
