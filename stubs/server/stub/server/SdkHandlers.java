package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's own server (the URLs of res/raw/server, host "sdk"): accounts, login pages, OAuth
 * codes and tokens, server time, coin balances, the item and recharge lists of
 * stubs/server/sdk-data.json, orders and deducts, and the pages the SDK opens. Everything is kept
 * in memory. Api answers are {code, message, data}: 0 is success, -103 a bad or expired access
 * token, -218 a request_time too far from the server's clock, -1 any other refusal.
 */
public class SdkHandlers {

    static final String DATA_FILE = "stubs/server/sdk-data.json";
    static final long TOKEN_LIFE = 3600;
    static final long REFRESH_LIFE = 30L * 24 * 3600;
    static final long CODE_LIFE = 600;
    static final long TIME_WINDOW = 300;
    static final String SESSION_COOKIE = "sdk_session";

    private static JsonObject data;
    private static long clockSkew;
    private static long nextAccountId = 100001;
    private static long nextOrder = 1;
    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<String, Grant> codes = new HashMap<String, Grant>();
    private static final Map<String, Grant> accessTokens = new HashMap<String, Grant>();
    private static final Map<String, Grant> refreshTokens = new HashMap<String, Grant>();
    private static final Map<String, Account> sessions = new HashMap<String, Account>();
    private static final Map<String, Order> orders = new HashMap<String, Order>();
    private static final SecureRandom random = new SecureRandom();

    static class Account {
        long id;
        String name;
        String md5Password;
        long balance;
    }

    static class Grant {
        Account account;
        String clientKey;
        long expires;
    }

    static class Order {
        String orderNo;
        Account account;
        String productId;
        String referenceTransId;
        String serverId;
        long amount;
        boolean done;
    }

    /** Thrown by a check; becomes the api answer {code, message}. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static void register(HttpServer server) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8), JsonObject.class);
        for (String env : new String[]{"", "sandbox."}) {
            server.createContext("/idmgraph." + env + "sdk/", StandInServer.guarded(new Service("idmgraph")));
            server.createContext("/billingmgraph." + env + "sdk/", StandInServer.guarded(new Service("billingmgraph")));
            server.createContext("/id." + env + "sdk/", StandInServer.guarded(new Service("id")));
            server.createContext("/" + env + "sdk/", StandInServer.guarded(new Service("")));
        }
    }

    /** Moves the server's clock (seconds), e.g. so that tokens expire or a client's clock is off. */
    public static synchronized void setClockSkew(long seconds) {
        clockSkew = seconds;
    }

    static long now() {
        return System.currentTimeMillis() / 1000 + clockSkew;
    }

    /** One service of the host; the rest of the path picks the endpoint. */
    static class Service implements HttpHandler {
        final String name;

        Service(String name) {
            this.name = name;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            String context = exchange.getHttpContext().getPath();
            String endpoint = path.substring(context.length()).toLowerCase(Locale.ROOT);
            while (endpoint.endsWith("/"))
                endpoint = endpoint.substring(0, endpoint.length() - 1);
            Map<String, String> params = StandInServer.params(exchange);
            synchronized (SdkHandlers.class) {
                if (endpoint.endsWith("closewebview") || endpoint.endsWith("backwebview")) {
                    page(exchange, 200, "Đóng", "<p>" + esc(params.get("message")) + "</p>");
                } else if (!dispatch(name + ":" + endpoint, exchange, params)) {
                    page(exchange, 404, "Không tìm thấy", "<p>Không tìm thấy trang " + esc(path) + "</p>");
                }
            }
        }
    }

    static boolean dispatch(String endpoint, HttpExchange ex, Map<String, String> p) throws IOException {
        try {
            switch (endpoint) {
                case "idmgraph:oauth/loginquick": quickLogin(ex, p, false); return true;
                case "idmgraph:oauth/registerquick": quickLogin(ex, p, true); return true;
                case "idmgraph:oauth/login": webLogin(ex, p); return true;
                case "idmgraph:oauth/authorize": authorizePage(ex, p); return true;
                case "idmgraph:oauth/authorizeopenid": openIdLogin(ex, p); return true;
                case "idmgraph:oauth/authorization": api(ex, tokenAnswer(byCode(p))); return true;
                case "idmgraph:oauth/refreshtoken": api(ex, tokenAnswer(byRefreshToken(p))); return true;
                case "idmgraph:time": api(ex, new JsonPrimitive(now())); return true;
                case "billingmgraph:billing/balance": api(ex, balance(p)); return true;
                case "billingmgraph:billing/googleiaplist": user(p); api(ex, data.get("iap_items")); return true;
                case "billingmgraph:billing/rechargelist": user(p); api(ex, data.get("recharge_list")); return true;
                case "billingmgraph:billing/rechargedeductgg": api(ex, deductItem(p)); return true;
                case "billingmgraph:billing/rechargerequest": api(ex, deductAmount(p)); return true;
                case "billingmgraph:billing/googleorder": api(ex, googleOrder(p)); return true;
                case "billingmgraph:billing/googleupdate": api(ex, googleUpdate(p)); return true;
                case "billingmgraph:billing/rechargemobiledeductinit": api(ex, deductInit(p)); return true;
                case "billingmgraph:billing/rechargegoogleplaydeductconfirm": api(ex, deductConfirm(p)); return true;
                case "billingmgraph:game/home": infoPage(ex, "Trang chủ", "Chào mừng đến với Nhẫn Thuật."); return true;
                case "billingmgraph:game/news": infoPage(ex, "Tin tức", "Máy chủ mới đã mở."); return true;
                case "billingmgraph:game/award": infoPage(ex, "Quà tặng", "Nhận quà mỗi ngày khi đăng nhập."); return true;
                case "id:recharge/card": cardPage(ex, p); return true;
                case ":account/profile": profilePage(ex, p); return true;
                default: return false;
            }
        } catch (Refusal r) {
            if (endpoint.startsWith("billingmgraph:billing/") || endpoint.startsWith("idmgraph:oauth/authorization")
                    || endpoint.startsWith("idmgraph:oauth/refreshtoken"))
                answer(ex, r.code, r.getMessage(), null);
            else
                page(ex, 200, "Lỗi", "<p class=\"error\">" + esc(r.getMessage()) + "</p>");
            return true;
        }
    }

    // ---------------------------------------------------------------- accounts and tokens

    static String secretOf(String clientKey) throws Refusal {
        JsonElement secret = clientKey == null ? null : data.getAsJsonObject("clients").get(clientKey);
        if (secret == null)
            throw new Refusal(-1, "Ứng dụng không hợp lệ");
        return secret.getAsString();
    }

    static Account account(String name) {
        return name == null ? null : accounts.get(name.toLowerCase(Locale.ROOT));
    }

    static Account createAccount(String name, String md5Password) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.name = name.toLowerCase(Locale.ROOT);
        a.md5Password = md5Password;
        a.balance = data.get("start_balance").getAsLong();
        accounts.put(a.name, a);
        return a;
    }

    static String newSecret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    static Grant grant(Map<String, Grant> into, Account a, String clientKey, long life) {
        Grant g = new Grant();
        g.account = a;
        g.clientKey = clientKey;
        g.expires = now() + life;
        into.put(newSecret(), g);
        return g;
    }

    static String keyOf(Map<String, Grant> map, Grant g) {
        for (Map.Entry<String, Grant> e : map.entrySet())
            if (e.getValue() == g)
                return e.getKey();
        return null;
    }

    /** The account behind the request's access_token, or -103. */
    static Account user(Map<String, String> p) throws Refusal {
        Grant g = p.get("access_token") == null ? null : accessTokens.get(p.get("access_token"));
        if (g == null || g.expires < now())
            throw new Refusal(-103, "Phiên đăng nhập đã hết hạn");
        return g.account;
    }

    /** Refuses a request_time more than TIME_WINDOW seconds away from the server's clock. */
    static void checkTime(Map<String, String> p) throws Refusal {
        long time;
        try {
            time = Long.parseLong(p.get("request_time"));
        } catch (Exception e) {
            throw new Refusal(-218, "Thời gian yêu cầu không hợp lệ");
        }
        if (Math.abs(time - now()) > TIME_WINDOW)
            throw new Refusal(-218, "Thời gian yêu cầu không hợp lệ");
    }

    /** The sign must be the MD5 of the fields joined by '|', ending with the client secret. */
    static void checkSign(Map<String, String> p, String secret, String... fields) throws Refusal {
        StringBuilder sb = new StringBuilder();
        for (String f : fields)
            sb.append(p.get(f)).append('|');
        sb.append(secret);
        if (!md5(sb.toString()).equalsIgnoreCase(String.valueOf(p.get("sign"))))
            throw new Refusal(-1, "Chữ ký không hợp lệ");
    }

    static Grant byCode(Map<String, String> p) throws Refusal {
        checkClient(p);
        Grant g = codes.remove(String.valueOf(p.get("code")).toLowerCase(Locale.ROOT));
        if (g == null || g.expires < now() || !g.clientKey.equals(p.get("client_key")))
            throw new Refusal(-1, "Mã xác thực không hợp lệ");
        return g;
    }

    static Grant byRefreshToken(Map<String, String> p) throws Refusal {
        checkClient(p);
        Grant g = refreshTokens.remove(String.valueOf(p.get("refresh_token")));
        if (g == null || g.expires < now() || !g.clientKey.equals(p.get("client_key")))
            throw new Refusal(-1, "Không thể gia hạn phiên đăng nhập");
        return g;
    }

    static void checkClient(Map<String, String> p) throws Refusal {
        if (!secretOf(p.get("client_key")).equals(p.get("client_secret")))
            throw new Refusal(-1, "Ứng dụng không hợp lệ");
    }

    /** New access and refresh tokens for the grant's account. */
    static JsonObject tokenAnswer(Grant from) {
        Grant access = grant(accessTokens, from.account, from.clientKey, TOKEN_LIFE);
        Grant refresh = grant(refreshTokens, from.account, from.clientKey, REFRESH_LIFE);
        JsonObject d = new JsonObject();
        d.addProperty("access_token", keyOf(accessTokens, access));
        d.addProperty("refresh_token", keyOf(refreshTokens, refresh));
        d.addProperty("expires_in", TOKEN_LIFE);
        d.addProperty("account_id", from.account.id);
        d.addProperty("account_name", from.account.name);
        return d;
    }

    // ---------------------------------------------------------------- login pages

    /** Sends the browser to the authorize page with a new code for the account. */
    static void toAuthorize(HttpExchange ex, Account a, String clientKey) throws IOException {
        Grant g = grant(codes, a, clientKey, CODE_LIFE);
        String cookie = newSecret();
        sessions.put(cookie, a);
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + cookie + "; Path=/");
        redirect(ex, ex.getHttpContext().getPath() + "oauth/authorize/?client_key=" + enc(clientKey) + "&code=" + keyOf(codes, g));
    }

    /** The quick login and quick register pages: username, MD5 password, client_key, sign. */
    static void quickLogin(HttpExchange ex, Map<String, String> p, boolean register) throws IOException, Refusal {
        String secret = secretOf(p.get("client_key"));
        checkSign(p, secret, "username", "password", "client_key");
        String name = p.get("username");
        if (name == null || name.isEmpty() || p.get("password") == null || p.get("password").isEmpty())
            throw new Refusal(-1, "Thiếu tên tài khoản hoặc mật khẩu");
        Account a = account(name);
        if (register) {
            if (a != null)
                throw new Refusal(-1, "Tài khoản đã tồn tại");
            a = createAccount(name, p.get("password").toLowerCase(Locale.ROOT));
        } else if (a == null || !a.md5Password.equalsIgnoreCase(p.get("password"))) {
            throw new Refusal(-1, "Sai tên tài khoản hoặc mật khẩu");
        }
        toAuthorize(ex, a, p.get("client_key"));
    }

    /**
     * The web login page: a known session cookie goes straight on to the authorize page; a POST
     * logs in (or, with action=register, registers) by name and password.
     */
    static void webLogin(HttpExchange ex, Map<String, String> p) throws IOException, Refusal {
        secretOf(p.get("client_key"));
        Account a = sessions.get(cookie(ex));
        if (a != null && !"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            toAuthorize(ex, a, p.get("client_key"));
            return;
        }
        String error = "";
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String name = p.get("username");
            String password = p.get("password");
            if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                error = "Vui lòng nhập tên tài khoản và mật khẩu";
            } else if ("register".equals(p.get("action"))) {
                if (account(name) == null) {
                    toAuthorize(ex, createAccount(name, md5(password)), p.get("client_key"));
                    return;
                }
                error = "Tài khoản đã tồn tại";
            } else {
                a = account(name);
                if (a != null && a.md5Password.equalsIgnoreCase(md5(password))) {
                    toAuthorize(ex, a, p.get("client_key"));
                    return;
                }
                error = "Sai tên tài khoản hoặc mật khẩu";
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        page(ex, 200, "Đăng nhập", "<p class=\"error\">" + esc(error) + "</p>"
                + "<form method=\"post\" action=\"?" + esc(query == null ? "" : query) + "\">"
                + "<input name=\"username\" placeholder=\"Tài khoản\"><input name=\"password\" type=\"password\" placeholder=\"Mật khẩu\">"
                + "<button name=\"action\" value=\"login\">Đăng nhập</button><button name=\"action\" value=\"register\">Đăng ký</button>"
                + "</form><a href=\"closewebview\">Quay lại</a>");
    }

    /** The page a login ends on: its title and its URL both carry code=<code>. */
    static void authorizePage(HttpExchange ex, Map<String, String> p) throws IOException, Refusal {
        String code = String.valueOf(p.get("code"));
        if (!codes.containsKey(code))
            throw new Refusal(-1, "Mã xác thực không hợp lệ");
        page(ex, 200, "code=" + code, "<p>Đăng nhập thành công.</p>");
    }

    /** Login with a Facebook (face_token) or Google (google_token) token: one account per token. */
    static void openIdLogin(HttpExchange ex, Map<String, String> p) throws IOException, Refusal {
        secretOf(p.get("client_key"));
        String token = p.get("face_token") != null ? p.get("face_token") : p.get("google_token");
        if (token == null || token.isEmpty())
            throw new Refusal(-1, "Đăng nhập thất bại");
        String name = (p.get("face_token") != null ? "fb_" : "gg_") + md5(token).substring(0, 10);
        Account a = account(name);
        if (a == null)
            a = createAccount(name, md5(newSecret()));
        toAuthorize(ex, a, p.get("client_key"));
    }

    // ---------------------------------------------------------------- coins and orders

    static JsonObject balance(Map<String, String> p) throws Refusal {
        JsonObject d = new JsonObject();
        d.addProperty("total", user(p).balance);
        return d;
    }

    static JsonObject item(String productId) throws Refusal {
        for (JsonElement e : data.getAsJsonArray("iap_items")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("product_id").getAsString().equalsIgnoreCase(String.valueOf(productId)))
                return item;
        }
        throw new Refusal(-1, "Không tìm thấy vật phẩm");
    }

    static Order newOrder(Account a, String productId, long amount, Map<String, String> p) {
        Order o = new Order();
        o.orderNo = "NT" + (100000 + nextOrder++);
        o.account = a;
        o.productId = productId;
        o.amount = amount;
        o.referenceTransId = p.get("reference_trans_id");
        o.serverId = p.get("server_id");
        orders.put(o.orderNo, o);
        return o;
    }

    /** Takes the coins, closes the order and answers its verify data for the game's server. */
    static JsonObject pay(Order o, String secret) throws Refusal {
        if (o.account.balance < o.amount) {
            orders.remove(o.orderNo);
            throw new Refusal(-1, "Số dư không đủ");
        }
        o.account.balance -= o.amount;
        o.done = true;
        JsonObject d = new JsonObject();
        d.addProperty("order_no", o.orderNo);
        d.addProperty("balance", o.account.balance);
        d.addProperty("data_verify", md5(o.orderNo + "|" + o.account.id + "|" + o.productId + "|" + o.referenceTransId + "|" + o.amount + "|" + secret));
        return d;
    }

    static String clientSecretOf(Map<String, String> p) throws Refusal {
        return secretOf(accessTokens.get(p.get("access_token")).clientKey);
    }

    /** Buys a listed item with coins (SelectPay). */
    static JsonObject deductItem(Map<String, String> p) throws Refusal {
        Account a = user(p);
        checkTime(p);
        String secret = clientSecretOf(p);
        checkSign(p, secret, "product_id", "server_id", "agency_id", "reference_trans_id", "request_time");
        JsonObject item = item(p.get("product_id"));
        return pay(newOrder(a, item.get("product_id").getAsString(), item.get("price_gg").getAsLong(), p), secret);
    }

    /** Pays an amount of coins (gg) asked by the game (SdkHelper.requestPay). */
    static JsonObject deductAmount(Map<String, String> p) throws Refusal {
        Account a = user(p);
        checkTime(p);
        String secret = clientSecretOf(p);
        checkSign(p, secret, "gg", "reference_trans_id", "agency_id", "partner_info", "game_server_url", "request_time");
        long amount;
        try {
            amount = Long.parseLong(p.get("gg"));
        } catch (Exception e) {
            throw new Refusal(-1, "Số tiền không hợp lệ");
        }
        if (amount <= 0)
            throw new Refusal(-1, "Số tiền không hợp lệ");
        return pay(newOrder(a, "", amount, p), secret);
    }

    /** An order to buy coins with Google in-app; answers its order number. */
    static JsonElement googleOrder(Map<String, String> p) throws Refusal {
        Account a = user(p);
        checkTime(p);
        checkSign(p, clientSecretOf(p), "amount", "product_id", "request_time");
        JsonObject item = item(p.get("product_id"));
        return new JsonPrimitive(newOrder(a, item.get("product_id").getAsString(), item.get("price_gg").getAsLong(), p).orderNo);
    }

    static Order openOrder(Account a, Map<String, String> p) throws Refusal {
        Order o = orders.get(p.get("order_no"));
        if (o == null || o.account != a || o.done || !o.productId.equalsIgnoreCase(String.valueOf(p.get("product_id"))))
            throw new Refusal(-1, "Đơn hàng không hợp lệ");
        return o;
    }

    /** The Google purchase of a coin order went through: the coins are added. */
    static JsonObject googleUpdate(Map<String, String> p) throws Refusal {
        Account a = user(p);
        checkTime(p);
        checkSign(p, clientSecretOf(p), "order_no", "product_id", "inapp_purchase_data", "inapp_data_signature", "request_time");
        Order o = openOrder(a, p);
        a.balance += o.amount;
        o.done = true;
        JsonObject d = new JsonObject();
        d.addProperty("order_no", o.orderNo);
        d.addProperty("balance", a.balance);
        return d;
    }

    /** An order to buy a listed item paid by Google in-app; answers its order number. */
    static JsonElement deductInit(Map<String, String> p) throws Refusal {
        Account a = user(p);
        checkTime(p);
        checkSign(p, clientSecretOf(p), "product_id", "server_id", "agency_id", "reference_trans_id", "request_time");
        JsonObject item = item(p.get("product_id"));
        return new JsonPrimitive(newOrder(a, item.get("product_id").getAsString(), 0, p).orderNo);
    }

    /** The Google purchase of an item order went through: answers its verify data. */
    static JsonObject deductConfirm(Map<String, String> p) throws Refusal {
        Account a = user(p);
        checkTime(p);
        String secret = clientSecretOf(p);
        checkSign(p, secret, "order_no", "product_id", "inapp_purchase_data", "inapp_data_signature", "request_time");
        return pay(openOrder(a, p), secret);
    }

    // ---------------------------------------------------------------- pages

    static void infoPage(HttpExchange ex, String title, String text) throws IOException {
        page(ex, 200, title, "<p>" + esc(text) + "</p>");
    }

    static void profilePage(HttpExchange ex, Map<String, String> p) throws IOException, Refusal {
        Account a = user(p);
        page(ex, 200, "Tài khoản", "<p>Tài khoản: " + esc(a.name) + "</p><p>ID: " + a.id + "</p><p>Số dư: " + a.balance + " GG</p>");
    }

    /**
     * The card recharge page (RechargeSdk's {n} query, signed): a POST of a card's serial, pin and
     * value adds its coins and ends on closewebview.
     */
    static void cardPage(HttpExchange ex, Map<String, String> p) throws IOException, Refusal {
        String secret = secretOf(p.get("client_key"));
        checkSign(p, secret, "account_id", "agency_id", "ip", "client_key");
        Account a = null;
        for (Account each : accounts.values())
            if (String.valueOf(each.id).equals(p.get("account_id")))
                a = each;
        if (a == null)
            throw new Refusal(-1, "Tài khoản không tồn tại");
        String error = "";
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            long value = 0;
            for (JsonElement v : data.getAsJsonArray("card_values"))
                if (v.getAsString().equals(p.get("value")))
                    value = v.getAsLong();
            if (value == 0 || isBlank(p.get("serial")) || isBlank(p.get("pin"))) {
                error = "Thông tin thẻ không hợp lệ";
            } else {
                long coins = (long) (value * data.get("coins_per_vnd").getAsDouble());
                a.balance += coins;
                redirect(ex, ex.getHttpContext().getPath() + "recharge/closewebview/?message=" + enc("Nạp thành công " + coins + " GG"));
                return;
            }
        }
        StringBuilder values = new StringBuilder();
        for (JsonElement v : data.getAsJsonArray("card_values"))
            values.append("<option>").append(v.getAsString()).append("</option>");
        String query = ex.getRequestURI().getRawQuery();
        page(ex, 200, "Nạp thẻ", "<p>Tài khoản: " + esc(a.name) + "</p><p class=\"error\">" + esc(error) + "</p>"
                + "<form method=\"post\" action=\"?" + esc(query) + "\"><input name=\"serial\" placeholder=\"Số seri\">"
                + "<input name=\"pin\" placeholder=\"Mã thẻ\"><select name=\"value\">" + values + "</select>"
                + "<button>Nạp</button></form><a href=\"closewebview\">Quay lại</a>");
    }

    // ---------------------------------------------------------------- answers

    static void api(HttpExchange ex, JsonElement d) throws IOException {
        answer(ex, 0, "Thành công", d);
    }

    static void answer(HttpExchange ex, int code, String message, JsonElement d) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", d);
        StandInServer.send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(o));
    }

    static void page(HttpExchange ex, int status, String title, String body) throws IOException {
        StandInServer.send(ex, status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    static String cookie(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null)
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(SESSION_COOKIE))
                    return kv[1];
            }
        return null;
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String esc(String s) {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
