/* Part of the stand-in for the app's own backend, which cannot be had; see StubServer.java. */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import stubserver.State.FileRec;
import stubserver.State.Moment;

/**
 * The HTTP side: file upload and download by 20-byte id (with Range), the batch of gallery images
 * (/gets), the dynamic config JSON, the version XML, the place, city, GPS-offset and weather
 * services, and the SNS sites' APIs (Sns), answered from the server's state and the request. The
 * LBS routes check the request's signature (SHA-1 of its sorted query, "&" and the LBS key).
 */
final class Web implements HttpHandler {
    static final String LBS_KEY = "lbs-verify-key";
    /** The place categories this server keeps: id, name, icon. */
    private static final String[][] CATEGORIES = { { "1", "Default", "checkin-type-default" },
            { "2", "Building", "checkin-type-building" }, { "3", "Transport", "checkin-type-travel" },
            { "4", "Food", "checkin-type-food" }, { "5", "Entertainment", "checkin-type-entertainment" } };
    /** Cities known before any place is added: name, country, country code, latitude, longitude,
     * and the district around that centre (named within DISTRICT_RADIUS metres of it). */
    private static final Object[][] CITIES = { { "Beijing", "China", "CN", 39.9042, 116.4074, "Dongcheng" },
            { "Shanghai", "China", "CN", 31.2304, 121.4737, "Huangpu" },
            { "Guangzhou", "China", "CN", 23.1291, 113.2644, "Yuexiu" },
            { "Shenzhen", "China", "CN", 22.5431, 114.0579, "Futian" },
            { "London", "United Kingdom", "GB", 51.5074, -0.1278, "Westminster" },
            { "New York", "United States", "US", 40.7128, -74.0060, "Manhattan" } };
    private static final double DISTRICT_RADIUS = 5000;

    static final class Place {
        String guid, name, city;
        int category, checkIns;
        double lat, lon;
    }

    private final State s;
    private final Map<String, Place> places = new LinkedHashMap<>();
    final List<String> defaultCovers = new ArrayList<>();
    final Sns sns;

    Web(State state) throws IOException {
        s = state;
        sns = new Sns(state);
        Color[] colors = { new Color(0x4A90D9), new Color(0x7CB342), new Color(0xF4A261), new Color(0x9575CD) };
        for (int i = 0; i < colors.length; i++) {
            byte[] id = new byte[20];
            id[19] = (byte) (i + 1);
            FileRec f = new FileRec();
            f.type = 1;
            f.width = 640;
            f.height = 480;
            f.data = image(640, 480, colors[i], "jpg");
            s.files.put(Wire.hex(id), f);
            defaultCovers.add(Wire.hex(id));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            Map<String, String> q = params(raw);
            if (path.startsWith("/file/")) {
                download(ex, path.substring(6), q);
            } else if (path.startsWith("/icon/")) {
                send(ex, 200, "image/png", image(48, 48, new Color(0x808080 ^ path.hashCode() & 0xFFFFFF), "png"));
            } else if (path.equals("/upload")) {
                upload(ex);
            } else if (path.equals("/gets")) {
                gallery(ex);
            } else if (path.equals("/mobile/android_dynamic_configure_1.json")) {
                StringBuilder covers = new StringBuilder();
                for (String c : defaultCovers) covers.append(covers.length() == 0 ? "" : ",").append(json(c));
                send(ex, 200, "application/json", "{\"welcome_user_id\":" + State.WELCOME + ",\"max_friend_count\":100,"
                        + "\"default_covers\":[" + covers + "]}");
            } else if (path.equals("/version_info")) {
                send(ex, 200, "text/xml", version(ex.getRequestHeaders().getFirst("Host")));
            } else if (path.equals("/apk")) {
                byte[] apk;
                synchronized (s) {
                    apk = s.apk;
                }
                send(ex, apk.length == 0 ? 404 : 200, "application/vnd.android.package-archive", apk);
            } else if (path.equals("/city_area")) {
                String[] ll = q.getOrDefault("latlng", "").split(",");
                send(ex, 200, "application/json", city(Double.parseDouble(ll[0]), Double.parseDouble(ll[1])));
            } else if (path.equals("/weather")) {
                send(ex, 200, "text/xml", weather(Integer.parseInt(q.get("lat")), Integer.parseInt(q.get("lon"))));
            } else if (path.startsWith("/sns/")) {
                sns.handle(ex, path.substring(5), q);
            } else if (!signed(raw)) {
                send(ex, 403, "text/plain", "bad signature");
            } else if (path.equals("/gps_offset")) {
                // The offset between the map's and the GPS's coordinates is taken as zero here.
                send(ex, 200, "application/json", "{\"lat\":" + Double.parseDouble(q.get("lat")) + ",\"lon\":"
                        + Double.parseDouble(q.get("lon")) + "}");
            } else if (path.startsWith("/location/")) {
                send(ex, 200, "application/json", location(path.substring(10), q));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            System.out.println("[stubserver] HTTP " + ex.getRequestURI() + ": " + e);
            send(ex, 400, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The published release: code, name, APK address and MD5, a description per line of notes,
     * and the scope of installed versions that must update. */
    private String version(String host) {
        synchronized (s) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><version><versionCode>")
                    .append(s.versionCode).append("</versionCode><versionName>").append(xml(s.versionName))
                    .append("</versionName><apkURL>").append(s.apk.length == 0 ? "" : "http://" + host + "/apk")
                    .append("</apkURL><apkMD5>").append(s.apk.length == 0 ? "" : Wire.hex(md5(s.apk))).append("</apkMD5>");
            for (String line : s.versionNotes.split("\n")) {
                if (!line.isEmpty()) sb.append("<description>").append(xml(line)).append("</description>");
            }
            if (s.forcedVersions != null) {
                sb.append("<force_update><scope start=\"").append(s.forcedVersions[0]).append("\" end=\"")
                        .append(s.forcedVersions[1]).append("\"/></force_update>");
            }
            return sb.append("</version>").toString();
        }
    }

    static String xml(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] md5(byte[] data) {
        try {
            return java.security.MessageDigest.getInstance("MD5").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, Wire.utf8(body));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                m.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static boolean signed(String raw) {
        int at = raw == null ? -1 : raw.lastIndexOf("&verify=");
        if (at < 0) return false;
        String expected = Wire.hex(State.sha1(Wire.utf8(raw.substring(0, at) + "&" + LBS_KEY)));
        return expected.equalsIgnoreCase(raw.substring(at + 8));
    }

    static String json(String v) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (v == null ? "" : v).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static byte[] image(int w, int h, Color color, String format) {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A file as JPEG: images are converted; a video gets its picture, or without one a plain frame
     * of its size, standing in for a thumbnailer. */
    private static byte[] jpeg(FileRec f) {
        if (f.picture != null) return jpeg(f.picture);
        if (f.data.length > 2 && (f.data[0] & 0xFF) == 0xFF && (f.data[1] & 0xFF) == 0xD8) return f.data;
        try {
            BufferedImage img = f.type == 1 ? ImageIO.read(new ByteArrayInputStream(f.data)) : null;
            if (img != null) {
                BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
                rgb.createGraphics().drawImage(img, 0, 0, null);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(rgb, "jpg", out);
                return out.toByteArray();
            }
        } catch (IOException e) {
            // not an image the JDK reads: falls through to a plain frame
        }
        return image(f.width > 0 ? f.width : 320, f.height > 0 ? f.height : 240, Color.DARK_GRAY, "jpg");
    }

    private FileRec file(String hex, Map<String, String> q) {
        synchronized (s) {
            FileRec f = s.files.get(hex.toLowerCase());
            if (f != null && q.containsKey("mu")) {
                Moment m = s.moments.get(Long.parseLong(q.get("mu")));
                long viewer = q.containsKey("vu") ? Long.parseLong(q.get("vu")) : 0;
                if (m != null && !s.canSee(viewer, m)) return null;
            }
            return f;
        }
    }

    private void download(HttpExchange ex, String hex, Map<String, String> q) throws IOException {
        FileRec f = file(hex, q);
        if (f == null) {
            send(ex, 404, "text/plain", "no such file");
            return;
        }
        boolean asJpeg = "image/jpeg".equals(q.get("mime"));
        byte[] data = asJpeg ? jpeg(f) : f.data;
        String type = asJpeg ? "image/jpeg" : f.type == 3 ? "video/mp4" : "application/octet-stream";
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher r = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (r != null && r.matches()) {
            int from = Integer.parseInt(r.group(1));
            int to = r.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(r.group(2)));
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            send(ex, 206, type, Arrays.copyOfRange(data, from, to + 1));
        } else {
            send(ex, 200, type, data);
        }
    }

    /** Multipart upload: the file's id is the first 19 bytes of its SHA-1 and its FileSpec code. */
    private void upload(HttpExchange ex) throws IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = ct.indexOf("boundary=");
        Map<String, byte[]> parts = at < 0 ? Map.of() : multipart(ex.getRequestBody().readAllBytes(), ct.substring(at + 9).trim());
        byte[] data = parts.get("file");
        String size = Wire.str(parts.get("jiaoyin_file_size"));
        if (data == null || !size.equals(String.valueOf(data.length))) {
            send(ex, 400, "text/plain", "missing file or wrong size");
            return;
        }
        FileRec f = new FileRec();
        f.data = data;
        f.type = Integer.parseInt(Wire.str(parts.get("jiaoyin_file_type")).trim());
        f.owner = Long.parseLong(Wire.str(parts.get("jiaoyin_user_id")).trim());
        String[] dim = Wire.str(parts.get("jiaoyin_file_dimension")).split("x");
        if (dim.length == 2) {
            f.width = Integer.parseInt(dim[0].trim());
            f.height = Integer.parseInt(dim[1].trim());
        }
        byte[] id = Arrays.copyOf(State.sha1(data), 20);
        id[19] = (byte) Integer.parseInt(Wire.str(parts.get("jiaoyin_file_spec")).trim());
        String original = Wire.str(parts.get("jiaoyin_original_file_id")).trim().toLowerCase();
        synchronized (s) {
            s.files.put(Wire.hex(id), f);
            // a file uploaded naming an original one (a video's chosen picture) is that one's picture
            FileRec of = s.files.get(original);
            if (of != null) of.picture = f;
        }
        ex.getResponseHeaders().set("X-JiaoYin-FileID", Wire.hex(id));
        send(ex, 200, "text/plain", new byte[0]);
    }

    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
        while (pos >= 0) {
            int start = pos + next.length - 2;
            if (start + 1 >= body.length || body[start] == '-') break;
            int headEnd = indexOf(body, new byte[] { '\r', '\n', '\r', '\n' }, start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, start, headEnd - start,
                    StandardCharsets.UTF_8));
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, end));
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** RIDS=":JY:id1:JY:id2..." gets ":JY:" and the image (a frame for a video) of each id. */
    private void gallery(HttpExchange ex) throws IOException {
        String rids = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getOrDefault("RIDS", "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String id : rids.split(":JY:")) {
            if (id.isEmpty()) continue;
            FileRec f = file(id, Map.of());
            out.write(Wire.utf8(":JY:"));
            if (f != null) out.write(f.type == 1 ? f.data : jpeg(f));
        }
        send(ex, 200, "application/octet-stream", out.toByteArray());
    }

    /** A geocoder-style answer naming the nearest known city within 100 km, or no result. */
    private String city(double lat, double lon) {
        Object[] best = nearest(lat, lon);
        if (best == null) return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        double bestD = meters(lat, lon, (Double) best[3], (Double) best[4]);
        String district = best.length > 5 && bestD <= DISTRICT_RADIUS ? "{\"long_name\":" + json((String) best[5])
                + ",\"short_name\":" + json((String) best[5]) + ",\"types\":[\"sublocality\",\"political\"]}," : "";
        return "{\"results\":[{\"address_components\":[" + district + "{\"long_name\":" + json((String) best[0]) + ",\"short_name\":"
                + json((String) best[0]) + ",\"types\":[\"locality\"]},{\"long_name\":" + json((String) best[1])
                + ",\"short_name\":" + json((String) best[2]) + ",\"types\":[\"country\"]}]}],\"status\":\"OK\"}";
    }

    /** The nearest known city within 100 km: {name, country, code, lat, lon[, district]}, or null. */
    private Object[] nearest(double lat, double lon) {
        List<Object[]> known = new ArrayList<>(Arrays.asList(CITIES));
        synchronized (s) {
            for (Place p : places.values()) {
                if (p.city != null && !p.city.isEmpty()) known.add(new Object[] { p.city, "", "", p.lat, p.lon });
            }
        }
        Object[] best = null;
        double bestD = 100000;
        for (Object[] c : known) {
            double d = meters(lat, lon, (Double) c[3], (Double) c[4]);
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        return Commands.distance((int) (lat1 * 1e6), (int) (lon1 * 1e6), (int) (lat2 * 1e6), (int) (lon2 * 1e6));
    }

    /** The current conditions set for the city the position (in millionths) falls in; a city with
     * none gets a reply without current_conditions. */
    private String weather(int lat, int lon) {
        Object[] city = nearest(lat / 1e6, lon / 1e6);
        State.Weather w;
        synchronized (s) {
            w = city == null ? null : s.weather.get((String) city[0]);
        }
        if (w == null) return "<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather></weather></xml_api_reply>";
        return "<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather><current_conditions>"
                + "<condition data=\"" + xml(w.condition) + "\"/><temp_f data=\"" + Math.round(w.celsius * 9 / 5.0 + 32) + "\"/>"
                + "<humidity data=\"" + w.humidity + "%\"/><wind_condition data=\"Wind: " + xml(w.wind) + "\"/>"
                + "<icon data=\"/icon/" + xml(w.condition.toLowerCase().replace(' ', '_')) + ".png\"/><temp_c data=\"" + w.celsius + "\"/>"
                + "</current_conditions></weather></xml_api_reply>";
    }

    /** m: the place's distance in metres from the searcher, NaN for none. */
    private String placeJson(Place p, double m) {
        String[] cat = CATEGORIES[p.category];
        // with its unit as the app's place list reads it: metres below a kilometre, else kilometres
        String dist = Double.isNaN(m) ? "" : m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
        return "{\"guid\":" + json(p.guid) + ",\"name\":" + json(p.name) + ",\"addr\":" + json(p.city) + ",\"city\":"
                + json(p.city) + ",\"lat\":" + p.lat + ",\"lon\":" + p.lon + ",\"dist\":" + json(dist)
                + ",\"categories\":[{\"name\":" + json(cat[1]) + ",\"icon\":" + json(cat[2]) + "}]}";
    }

    private static double num(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? Double.NaN : Double.parseDouble(v);
    }

    private String location(String op, Map<String, String> q) {
        synchronized (s) {
            switch (op) {
            case "categories": {
                StringBuilder sb = new StringBuilder();
                for (String[] c : CATEGORIES) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"_id\":").append(json(c[0])).append(",\"name\":")
                            .append(json(c[1])).append(",\"icon\":").append(json(c[2])).append('}');
                }
                return "{\"categories\":[" + sb + "]}";
            }
            case "add": {
                Place p = new Place();
                p.guid = Wire.hex(s.randomBytes(12));
                p.name = q.getOrDefault("name", "");
                p.city = q.getOrDefault("city", "");
                p.lat = num(q, "lat");
                p.lon = num(q, "lon");
                if (p.name.isEmpty() || Double.isNaN(p.lat) || Double.isNaN(p.lon)) {
                    throw new IllegalArgumentException("a place needs a name, lat and lon");
                }
                String category = q.getOrDefault("category", "");
                for (int i = 0; i < CATEGORIES.length; i++) {
                    if (category.equalsIgnoreCase(CATEGORIES[i][1]) || category.equals(CATEGORIES[i][0])
                            || category.equals(CATEGORIES[i][2])) p.category = i;
                }
                places.put(p.guid, p);
                return placeJson(p, Double.NaN);
            }
            case "check_in": {
                Place p = places.get(q.get("guid"));
                if (p == null) return "{\"error\":1,\"msg\":\"no such place\"}";
                p.checkIns++;
                return "{\"error\":0}";
            }
            case "search": {
                double lat = num(q, "lat"), lon = num(q, "lon");
                String key = q.getOrDefault("q", "").toLowerCase(), city = q.getOrDefault("city", "");
                List<Place> found = new ArrayList<>();
                Map<Place, Double> dist = new HashMap<>();
                for (Place p : places.values()) {
                    if (!key.isEmpty() && !p.name.toLowerCase().contains(key) && !CATEGORIES[p.category][1].equalsIgnoreCase(key)) continue;
                    if (Double.isNaN(lat) && !city.isEmpty() && !city.equals(p.city)) continue;
                    double m = Double.isNaN(lat) || Double.isNaN(lon) ? Double.NaN : meters(lat, lon, p.lat, p.lon);
                    if (m > Commands.NEARBY) continue;
                    found.add(p);
                    dist.put(p, m);
                }
                if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                    found.sort(Comparator.comparingDouble(dist::get));
                }
                int page = Math.max(1, (int) (Double.isNaN(num(q, "page")) ? 1 : num(q, "page")));
                int count = Double.isNaN(num(q, "count")) ? 20 : Math.max(1, (int) num(q, "count"));
                int from = Math.min(found.size(), (page - 1) * count), to = Math.min(found.size(), from + count);
                StringBuilder sb = new StringBuilder();
                for (Place p : found.subList(from, to)) sb.append(sb.length() == 0 ? "" : ",").append(placeJson(p, dist.get(p)));
                return "{\"places\":[" + sb + "],\"has_more\":" + (to < found.size()) + "}";
            }
            default:
                throw new IllegalArgumentException("unknown route " + op);
            }
        }
    }
}
