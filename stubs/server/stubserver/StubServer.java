// Backend stand-in for the app's server, used by the tests and the start command: HTTP, form and
// multipart parsing, routing, the in-memory state seeded from seed.json, served files and images,
// the H5 pages of WebActivity and the WeChat sign-in stand-in.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

    static final String PREFIX = "/sorder";
    static final Random RANDOM = new Random();

    private static HttpServer server;
    private static String root;
    /** The whole state: one JSON array per table, loaded from the seed. Guarded by StubServer.class. */
    static JSONObject db;
    /** Uploaded files: path -> {contentType, bytes}. */
    static Map<String, Object[]> files;

    public static synchronized String start() {
        if (server == null) {
            try {
                reset();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", StubServer::exchange);
                server.setExecutor(Executors.newFixedThreadPool(8, r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                // The dispatcher thread takes its daemon flag from the thread that starts it.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                root = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException | InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return root + PREFIX;
    }

    public static synchronized void reset() {
        db = JSON.parseObject(new String(seed(), StandardCharsets.UTF_8));
        files = new HashMap<>();
        for (Object o : table("orders")) {
            JSONObject order = (JSONObject) o;
            JSONObject food = find("foods", "id", order.get("wfid"));
            fillOrder(order, food);
            order.put("subDate", day(order.getIntValue("day")));
        }
        for (Object o : table("comments")) {
            JSONObject c = (JSONObject) o;
            JSONObject order = find("orders", "id", c.get("oid"));
            c.put("uid", order.get("uid"));
            c.put("foodName", order.get("foodName"));
            c.put("crtime", day(c.getIntValue("day")) + " 20:00:00");
        }
        for (Object o : table("trades")) {
            JSONObject tr = (JSONObject) o;
            tr.put("crtime", day((Integer) tr.remove("day") - 1) + " 18:00:00");
        }
        for (String table : new String[]{"carts", "recharges", "withdrawals", "feedbacks", "codes"}) {
            db.put(table, new JSONArray());
        }
        db.put("seq", new JSONObject());
    }

    public static String root() {
        start();
        return root;
    }

    private static byte[] seed() {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            return readAll(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: method, path, and its params from the query, the form or the multipart parts. */
    static class Req {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Upload> files = new LinkedHashMap<>();

        boolean has(String name) {
            return params.containsKey(name);
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int intParam(String name) {
            return toInt(param(name), 0);
        }
    }

    static class Upload {
        String filename;
        String contentType;
        byte[] bytes;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            Req req = read(ex);
            byte[] body;
            String type;
            String path = req.path;
            if (path.startsWith(PREFIX + "/file/oss")) {
                Object[] file = image(path.substring((PREFIX + "/file/oss").length()));
                type = (String) file[0];
                body = (byte[]) file[1];
            } else if (path.startsWith(PREFIX + "/h5/")) {
                type = "text/html;charset=UTF-8";
                body = page(path.substring((PREFIX + "/h5/").length()), req).getBytes(StandardCharsets.UTF_8);
            } else {
                Object reply;
                synchronized (StubServer.class) {
                    reply = route(req);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                type = "application/json;charset=UTF-8";
                body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            }
            send(ex, 200, type, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object route(Req req) {
        String path = req.path;
        if (path.startsWith("/sns/")) {
            return wechat(path, req);
        }
        if (!"POST".equals(req.method)) {
            return null;
        }
        if (path.equals(PREFIX)) {
            return OrderApi.withdraw(req);
        }
        if (path.startsWith(PREFIX + "/user/")) {
            return UserApi.handle(path.substring((PREFIX + "/user/").length()), req);
        }
        if (path.startsWith(PREFIX + "/")) {
            return OrderApi.handle(path.substring(PREFIX.length()), req);
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart body; the body is read as ISO-8859-1 so that string offsets are byte offsets. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headStart = text.indexOf("\r\n", start) + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - headEnd - 4];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String disposition = "";
            String contentType = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    disposition = line;
                } else if (line.toLowerCase().startsWith("content-type:")) {
                    contentType = line.substring(13).trim();
                }
            }
            String name = headerParam(disposition, "name");
            String filename = headerParam(disposition, "filename");
            if (filename == null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Upload up = new Upload();
                up.filename = filename;
                up.bytes = content;
                up.contentType = contentType;
                req.files.put(name, up);
            }
            pos = next + 2;
        }
    }

    private static String headerParam(String head, String key) {
        for (String piece : head.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- replies and tables

    static JSONObject ok(Object data) {
        return ok(data, "成功");
    }

    static JSONObject ok(Object data, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", 200);
        r.put("msg", msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    /** An application error: HTTP 200, another code, the text under msg and info. */
    static JSONObject fail(int code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        r.put("info", msg);
        return r;
    }

    static JSONArray table(String name) {
        return db.getJSONArray(name);
    }

    static JSONObject find(String table, String key, Object value) {
        List<JSONObject> rows = all(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static List<JSONObject> all(String table, String key, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A new id for a table: never one used before in this state, even after rows were removed. */
    static int nextId(String table) {
        JSONObject seq = db.getJSONObject("seq");
        int max = seq.getIntValue(table);
        for (Object o : table(table)) {
            max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        }
        seq.put(table, max + 1);
        return max + 1;
    }

    /** data {totalPage, list} of one 1-based page; pages past the end have an empty list. */
    static JSONObject page(List<?> rows, int pageNum, int pageSize) {
        JSONObject data = new JSONObject(true);
        data.put("totalPage", (rows.size() + pageSize - 1) / pageSize);
        int from = Math.min((pageNum - 1) * pageSize, rows.size());
        data.put("list", new ArrayList<>(rows.subList(from, Math.min(from + pageSize, rows.size()))));
        return data;
    }

    /** Copies the order fields taken from the food, its window and canteen. */
    static void fillOrder(JSONObject order, JSONObject food) {
        JSONObject window = find("windows", "wid", food.get("wid"));
        order.put("foodName", food.getString("foodName"));
        order.put("photo", food.getString("photo"));
        order.put("type", food.getIntValue("type"));
        order.put("wname", window.getString("wname"));
        order.put("cname", find("canteens", "cid", window.get("cid")).getString("cname"));
        order.put("price", food.getDoubleValue("price"));
        if (!order.containsKey("totalPrice")) {
            double total = money(food.getDoubleValue("price") * order.getIntValue("num"));
            order.put("totalPrice", total);
            order.put("payPrice", total);
            order.put("subsidy", 0.0);
        }
    }

    static String mealName(int type) {
        JSONObject meal = find("mealTypes", "type", type);
        return meal == null ? "" : meal.getString("name");
    }

    // ---------------------------------------------------------------- numbers and dates

    static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    static int toInt(String s, int dflt) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static String today() {
        return day(0);
    }

    /** yyyy-MM-dd of today plus offset days. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- files and images

    /** Stores an upload under a path starting with "/" and returns the path. */
    static String store(String folder, Upload up) {
        String ext = up.filename.lastIndexOf('.') >= 0 ? up.filename.substring(up.filename.lastIndexOf('.')) : "";
        String path = "/" + folder + "/" + System.currentTimeMillis() + randomDigits(3) + ext;
        files.put(path, new Object[]{up.contentType, up.bytes});
        return path;
    }

    /** {contentType, bytes} of a stored file, or a small solid PNG for any other path. */
    private static Object[] image(String path) {
        synchronized (StubServer.class) {
            Object[] file = files.get(path);
            if (file != null) {
                return file;
            }
        }
        return new Object[]{"image/png", png(path.hashCode() | 0x404040)};
    }

    /** A 32x32 PNG of one colour (RGB from the low 24 bits). */
    static byte[] png(int rgb) {
        try {
            int size = 32;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16 & 0xff);
                    raw.write(rgb >> 8 & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            byte[] buf = new byte[8192];
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            while (!deflater.finished()) {
                zipped.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- H5 pages (WebActivity)

    private static String page(String name, Req req) {
        String title;
        String body;
        if (name.equals("ushelp.html")) {
            title = "使用帮助";
            body = "<p>1. 在首页选择餐别，进入预订页面选择日期、食堂和窗口。</p>"
                    + "<p>2. 加入购物车后结算，可用钱包余额支付（需支付密码）。</p>"
                    + "<p>3. 在订单页查看当天订单，凭取餐码取餐；未取餐的订单可取消并退款。</p>";
        } else if (name.equals("appinfo.html")) {
            title = "关于我们";
            body = "<p>校园订餐：为学校师生提供食堂预订、钱包支付与评价服务。</p>";
        } else if (name.equals("msginfo.html")) {
            synchronized (StubServer.class) {
                JSONObject msg = find("messages", "id", toInt(req.param("mid"), 0));
                if (msg == null) {
                    title = "系统消息";
                    body = "<p>消息不存在</p>";
                } else {
                    msg.put("status", 1);
                    title = msg.getString("title");
                    body = "<p>" + msg.getString("context") + "</p>";
                }
            }
        } else {
            title = "页面不存在";
            body = "";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- WeChat sign-in stand-in

    private static Object wechat(String path, Req req) {
        JSONObject r = new JSONObject(true);
        // The real WeChat endpoint checks appid, secret and grant_type along with the code, and
        // answers an unknown or reused code with an errcode. Its success reply also carries
        // expires_in and scope. Here every parameter but code is ignored, any code succeeds, even
        // an empty one, and no expires_in or scope is sent. The openid and both tokens are MD5
        // hashes, so the same code always gives the same openid and tokens.
        if (path.equals("/sns/oauth2/access_token")) {
            String openid = "o" + md5("openid:" + req.param("code")).substring(0, 27);
            r.put("access_token", "at" + md5("token:" + openid));
            r.put("refresh_token", "rt" + md5("refresh:" + openid));
            r.put("openid", openid);
            return r;
        }
        // The real WeChat userinfo reply also carries fields such as sex, headimgurl and unionid,
        // and it rejects tokens that have expired. Here only openid and a nickname from the
        // openid's last four characters come back. The token is checked by hashing the openid
        // again, so a token never expires, and one works for its openid however many times it is
        // used.
        if (path.equals("/sns/userinfo")) {
            String openid = req.param("openid");
            if (openid.isEmpty() || !req.param("access_token").equals("at" + md5("token:" + openid))) {
                r.put("errcode", 40014);
                r.put("errmsg", "invalid access_token");
                return r;
            }
            r.put("openid", openid);
            r.put("nickname", "微信用户" + openid.substring(openid.length() - 4));
            return r;
        }
        return null;
    }
}
