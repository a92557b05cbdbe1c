/*
 * Stand-in for the SDK's server: the sign-in, billing and log service (with its SMS gateway and
 * web pages) that SdkInfo.SERVER, SERVER_BGP, SERVER_NO_SECURE and SERVER_LOG name. A plain
 * stand-in for runs and tests, not a rebuild: it keeps accounts, SMS codes, orders and uploads in
 * memory and answers each path the SDK calls in the shape the SDK's parsers read. Billing answers
 * unpaid; only markPaid(orderId) pays an order.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public class SdkServer {

    /** Switches sent in the api/statis/activation reply ("data") and in every login result. */
    private static final String[] SWITCHES = {"game_is_verify", "red_packet", "is_vip", "live_on",
            "live_req_interval", "is_phone_login", "is_ban", "high_vip_connect", "vip_connect"};

    /**
     * What the server decides by policy; runners and tests may change any value at any time.
     * Besides the SWITCHES: ban_qemu (oauth2/ban_qemu is_ban), pay_types (service/pay/type body),
     * pay_unpaid_code (service/pay/result code of an unpaid order), version_code (a newer version,
     * "" = none), update_desc, force_update, live_addr, server_switch (oauth2/live_addr), vip_pop,
     * vip_pop_id (wap/vippop/arrive), rp_money, rp_fast_money (a user's first red-packet balance),
     * auto_login_reply ("CODE MESSAGE" that service/user/auto_login answers instead, with an empty
     * result list; "" = none).
     */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** The package file served for an update (download/..., with HEAD and Range). */
    public volatile byte[] apk = new byte[64 * 1024];

    private final HttpServer http;
    private final ExecutorService pool;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final List<Object[]> requests = Collections.synchronizedList(new ArrayList<Object[]>());
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> autoStrs = new HashMap<>();
    private final Map<String, Account> revokedAutoStrs = new HashMap<>();
    private final Map<String, Account> rapidByDid = new HashMap<>();
    private final Map<String, String> sykeys = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextSuid = 10001;

    public static class Account {
        public final String suid;
        public String name, password, autoStr, phone = "", sydid = "", zfbName = "", zfbIdentity = "";
        public boolean guest, realName;
        public BigDecimal rpMoney, rpFastMoney;

        Account(String suid, String name, String password) {
            this.suid = suid;
            this.name = name;
            this.password = password;
        }
    }

    public static class Order {
        public final String id, suid, money, payType, callbackInfo, roleId;
        public volatile boolean paid;

        Order(String id, String suid, String money, String payType, String callbackInfo, String roleId) {
            this.id = id;
            this.suid = suid;
            this.money = money;
            this.payType = payType;
            this.callbackInfo = callbackInfo;
            this.roleId = roleId;
        }
    }

    private static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(String text) {
            body = text.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Starts the server on 127.0.0.1 at the given port, or at a free one for 0. */
    public static SdkServer start(int port) {
        try {
            return new SdkServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private SdkServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        String[] defaults = {"game_is_verify", "0", "red_packet", "0", "is_vip", "0", "live_on", "0",
                "live_req_interval", "10", "is_phone_login", "0", "is_ban", "0", "high_vip_connect", "",
                "vip_connect", "", "ban_qemu", "0", "pay_types", "[{\"pay_type\":4,\"display\":\"1\"}]",
                "pay_unpaid_code", "-10003", "version_code", "", "update_desc", "", "force_update", "0",
                "server_switch", "1", "vip_pop", "0", "vip_pop_id", "1", "rp_money", "0", "rp_fast_money", "0"};
        for (int i = 0; i < defaults.length; i += 2) {
            settings.put(defaults[i], defaults[i + 1]);
        }
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        settings.put("live_addr", url("live/room"));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String url(String path) {
        return url() + path;
    }

    /** The public key in the form Rsa reads (Base64 X.509), for SdkParams.loginPublicKey / Rsa.LOGIN_PUBLIC_KEY. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** Every request (method, path, params) and notable event, in order. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The params of every request to the path, e.g. "api/statis/setrole"; "" is the log server. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (requests) {
            for (Object[] r : requests) {
                if (r[0].equals(path)) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> params = (Map<String, String>) r[1];
                    found.add(params);
                }
            }
        }
        return found;
    }

    /** The "data" JSON of each accepted log upload. */
    public List<String> logUploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public synchronized Account addAccount(String name, String password) {
        Account a = newAccount(name, password);
        event("account added: " + name);
        return a;
    }

    public synchronized Account account(String name) {
        return name == null ? null : accounts.get(name.toLowerCase());
    }

    public synchronized String lastOrderId() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1).id;
    }

    public synchronized Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** A test's own call: the order counts as paid from now on. */
    public synchronized void markPaid(String orderId) {
        Order o = order(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        o.paid = true;
        event("order " + orderId + " marked paid by the test");
    }

    private void event(String text) {
        log.add("  * " + text);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            requests.add(new Object[]{path, p});
            StringBuilder line = new StringBuilder(method).append(' ').append(path.isEmpty() ? "/" : path);
            for (Map.Entry<String, String> e : p.entrySet()) {
                String v = e.getValue();
                line.append(' ').append(e.getKey()).append('=')
                        .append(v.length() > 48 ? v.substring(0, 32) + "…(" + v.length() + " chars)" : v);
            }
            log.add(line.toString());
            synchronized (this) {
                reply = answer(path, p, ex.getRequestHeaders());
            }
            String shown = reply.type.startsWith("application/json")
                    ? new String(reply.body, StandardCharsets.UTF_8) : reply.type + ", " + reply.body.length + " bytes";
            log.add("    <- " + reply.status + " " + (shown.length() > 160 ? shown.substring(0, 160) + "…" : shown));
        } catch (Exception e) {
            event("error: " + e);
            reply = new Reply("server error: " + e);
            reply.status = 500;
            reply.type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    /** Values the SDK url-encodes itself arrive encoded twice; they are decoded a second time. */
    private static void parseForm(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (value.matches("(?s).*%[0-9A-Fa-f]{2}.*")) {
                value = decode(value);
            }
            p.put(key, value);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int name = part.indexOf("name=\"");
            int start = part.indexOf("\r\n\r\n");
            if (name < 0 || start < 0) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(start + 4).replaceFirst("\r\n$", "");
            p.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ answers

    private Reply answer(String path, Map<String, String> p, Headers headers) throws Exception {
        switch (path) {
            case "":
                return logUpload(p);
            case "api/statis/activation":
                return json(new JSONObject().put("code", 300).put("message", "ok").put("data", switches()));
            case "api/statis/open_login":
            case "api/statis/login":
            case "api/statis/register":
            case "api/statis/setrole":
            case "api/statis/enter_server":
            case "api/statis/upgrade":
                return ret(300, "ok", new JSONObject());
            case "oauth2/ban_qemu":
                return ret(300, "ok", new JSONObject().put("is_ban", set("ban_qemu")));
            case "service/version/get_info":
                return version(p);
            case "oauth2/login":
                return login(p);
            case "oauth2/reg":
                return register(p);
            case "oauth2/phone_reg":
                return phoneRegister(p);
            case "oauth2/random_reg":
                return rapidRegister(p);
            case "service/user/auto_login":
                return autoLogin(p);
            case "service/verify/temp_key":
                return tempKey(p);
            case "oauth2/temp_reg":
                return tempRegister(p);
            case "oauth2/phone_code":
                return phoneCode(p);
            case "oauth2/phone_code_login":
                return phoneCodeLogin(p);
            case "oauth2/verify_user":
                return verifyUser(p);
            case "oauth2/phone_recover":
                return phoneRecover(p);
            case "oauth2/is_bind":
                return isBind(p);
            case "oauth2/bind_phone":
                return bindPhone(p);
            case "oauth2/unbind_phone":
                return unbindPhone(p);
            case "oauth2/userverify":
                return userVerify(p);
            case "oauth2/bind_zfb":
                return bindZfb(p);
            case "oauth2/live_addr":
                return ret(300, "ok", new JSONObject().put("live_addr", set("live_addr"))
                        .put("server_switch", set("server_switch")));
            case "oauth2/get_user_rp":
                return redPacketBalance(p);
            case "oauth2/withdraw":
                return withdraw(p);
            case "wap/vippop/arrive":
                return vipArrive(p);
            case "module/roleinfo":
                return roleInfo(p);
            case "service/pay/type":
                return json(set("pay_types"));
            case "service/pay/order":
                return createOrder(p);
            case "service/pay/result":
                return payResult(p);
            default:
                return page(path, p, headers);
        }
    }

    private Reply logUpload(Map<String, String> p) throws Exception {
        JSONObject data;
        try {
            data = new JSONObject(p.get("data")).getJSONObject("data");
        } catch (Exception e) {
            return json(new JSONObject().put("code", 0).put("message", "no log data").toString());
        }
        StringBuilder names = new StringBuilder();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String name = it.next();
            if (!name.equals("common")) {
                names.append(' ').append(name).append('×').append(data.optJSONArray(name) == null ? 1 : data.getJSONArray(name).length());
            }
        }
        uploads.add(p.get("data"));
        event("log upload received:" + names);
        return json(new JSONObject().put("code", 1).toString());
    }

    private Reply version(Map<String, String> p) throws Exception {
        String newer = set("version_code");
        String code = newer.isEmpty() ? p.getOrDefault("appVersion", "0") : newer;
        return json(new JSONObject().put("versionCode", code).put("updateDesc", set("update_desc"))
                .put("downloadUrl", url("download/game-" + code + ".apk")).put("forceUpdate", set("force_update"))
                .put("hasPatch", "0").put("packageSize", apk.length).toString());
    }

    private Reply login(Map<String, String> p) throws Exception {
        String name = p.get("user");
        String pwd = password(p);
        Account a = account(name);
        if (a == null || pwd == null || !pwd.equals(a.password)) {
            return ret(3015, "用户名或密码错误", new JSONObject());
        }
        return ret(300, "登录成功", session(a));
    }

    private Reply register(Map<String, String> p) throws Exception {
        String name = p.getOrDefault("user", "");
        String pwd = password(p);
        if (!name.matches("[0-9a-zA-Z]{3,20}")) {
            return ret(3901, "用户名应为3-20位字母或数字", new JSONObject());
        }
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
            return ret(3902, "密码长度应在6-20字符之间", new JSONObject());
        }
        if (account(name) != null) {
            return ret(3908, "用户名已被注册", new JSONObject());
        }
        Account a = newAccount(name, pwd);
        event("account registered: " + name);
        return ret(300, "注册成功", session(a));
    }

    private Reply phoneRegister(Map<String, String> p) throws Exception {
        String phone = p.getOrDefault("phone", "");
        String name = p.getOrDefault("name", phone);
        String pwd = password(p);
        if (byPhone(phone) != null) {
            return ret(3910, "该手机号已被注册", new JSONObject());
        }
        if (account(name) != null) {
            return ret(3908, "用户名已被注册", new JSONObject());
        }
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
            return ret(3902, "密码长度应在6-20字符之间", new JSONObject());
        }
        if (!smsOk(phone, p.get("code"))) {
            return ret(3909, "短信验证码错误", new JSONObject());
        }
        Account a = newAccount(name, pwd);
        a.phone = phone;
        event("account registered by phone: " + name + " (" + phone + ")");
        return ret(300, "注册成功", session(a));
    }

    private Reply rapidRegister(Map<String, String> p) throws Exception {
        String did = rsa(Cipher.DECRYPT_MODE, keys.getPrivate(), p.get("temp_account"));
        if (did == null) {
            did = p.getOrDefault("did", "");
        }
        Account a = rapidByDid.get(did);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount("sy" + nextSuid, hex(4));
            rapidByDid.put(did, a);
            event("rapid account created: " + a.name + " / " + a.password + " for did " + did);
        }
        JSONObject result = session(a).put("isNewReg", isNew)
                .put("pwd", rsa(Cipher.ENCRYPT_MODE, keys.getPrivate(), a.password));
        return ret(300, "注册成功", result);
    }

    private Reply autoLogin(Map<String, String> p) throws Exception {
        String autoStr = p.getOrDefault("autoStr", "");
        String[] forced = set("auto_login_reply").split(" ", 2);
        if (forced.length == 2) {
            return ret(Integer.parseInt(forced[0]), forced[1], new JSONArray());
        }
        if (autoStr.isEmpty()) {
            return ret(400, "缺少autoStr", new JSONObject());
        }
        if (revokedAutoStrs.containsKey(autoStr)) {
            return ret(405, "密码已修改", new JSONObject());
        }
        Account a = autoStrs.get(autoStr);
        if (a == null) {
            return ret(401, "登录信息已过期", new JSONObject());
        }
        return ret(300, "登录成功", session(a));
    }

    /** One key per device, so a guest id saved with it can be read again at the next login. */
    private Reply tempKey(Map<String, String> p) throws Exception {
        String did = p.getOrDefault("did", "");
        String key = sykeys.get(did);
        if (key == null) {
            key = hex(8);
            sykeys.put(did, key);
        }
        return json(new JSONObject().put("sykey", key).toString());
    }

    private Reply tempRegister(Map<String, String> p) throws Exception {
        String sydid = p.getOrDefault("sydid", "");
        Account a = null;
        for (Account each : accounts.values()) {
            if (each.guest && !sydid.isEmpty() && each.sydid.equals(sydid)) {
                a = each;
            }
        }
        if (a == null) {
            a = newAccount("guest" + nextSuid, hex(4));
            a.guest = true;
            a.sydid = hex(8);
            event("guest account created: " + a.name + " for did " + p.get("did"));
        }
        return ret(300, "登录成功", session(a).put("sydid", a.sydid));
    }

    private Reply phoneCode(Map<String, String> p) throws Exception {
        String phone = p.getOrDefault("phone", "");
        String action = p.getOrDefault("action", "");
        if (!phone.matches("1\\d{10}")) {
            return ret(-1, "手机号格式错误", new JSONObject());
        }
        Account owner = byPhone(phone);
        if (("reg".equals(action) || "bind".equals(action)) && owner != null) {
            return ret(-5, "该手机号已被注册", new JSONObject());
        }
        if ("recover".equals(action) || "unbind".equals(action)) {
            Account a = "recover".equals(action) ? account(p.get("user_name")) : owner;
            if (a == null || !phone.equals(a.phone)) {
                return ret(-6, "该手机号未绑定此账号", new JSONObject());
            }
        }
        sendSms(phone, action.isEmpty() ? "code" : action);
        return ret(0, "发送成功", new JSONObject());
    }

    private Reply phoneCodeLogin(Map<String, String> p) throws Exception {
        String phone = p.getOrDefault("phone", "");
        if (phone.isEmpty()) {
            return ret(4002, "未输入手机号", new JSONObject());
        }
        if (p.getOrDefault("code", "").isEmpty()) {
            return ret(4003, "未输入短信验证码", new JSONObject());
        }
        if (!smsOk(phone, p.get("code"))) {
            return ret(-1, "短信验证码错误", new JSONObject());
        }
        Account a = byPhone(phone);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount(account(phone) == null ? phone : "p" + phone, hex(4));
            a.phone = phone;
            event("account registered by SMS login: " + a.name);
        }
        return ret(300, "登录成功", session(a).put("isNewReg", isNew));
    }

    private Reply verifyUser(Map<String, String> p) throws Exception {
        Account a = user(p);
        if (a == null) {
            return ret(4010, "无此用户", new JSONObject());
        }
        if (a.phone.isEmpty()) {
            return ret(4018, "当前账号未绑定手机号", new JSONObject());
        }
        sendSms(a.phone, "verify_user " + a.name);
        return ret(300, "发送成功", new JSONObject());
    }

    private Reply phoneRecover(Map<String, String> p) throws Exception {
        String name = p.getOrDefault("user_name", "");
        String phone = p.getOrDefault("phone", "");
        String code = p.getOrDefault("code", "");
        String pwd = password(p);
        Account a = account(name);
        if (name.isEmpty()) {
            return ret(4009, "请输入用户名", new JSONObject());
        }
        if (a == null) {
            return ret(4010, "无此用户", new JSONObject());
        }
        if (phone.isEmpty()) {
            return ret(4002, "请输入手机号", new JSONObject());
        }
        if (code.isEmpty()) {
            return ret(4003, "请输入短信验证码", new JSONObject());
        }
        if (!phone.equals(a.phone)) {
            return ret(4012, "手机号与账号绑定的手机号不一致", new JSONObject());
        }
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
            return ret(4007, "密码长度应在6-20字符之间", new JSONObject());
        }
        if (!smsOk(phone, code)) {
            return ret(-1, "验证码错误", new JSONObject());
        }
        a.password = pwd;
        revokedAutoStrs.put(a.autoStr, a);
        autoStrs.remove(a.autoStr);
        a.autoStr = hex(20);
        autoStrs.put(a.autoStr, a);
        event("password changed: " + a.name);
        return ret(300, "修改成功", new JSONObject());
    }

    private Reply isBind(Map<String, String> p) throws Exception {
        Account a = account(p.get("user_name"));
        if (a == null) {
            return ret(4010, "无此用户", new JSONObject());
        }
        if (!a.phone.isEmpty()) {
            return ret(4011, "该账号已绑定手机号", a.phone);
        }
        return ret(300, "该账号未绑定手机号", new JSONObject());
    }

    private Reply bindPhone(Map<String, String> p) throws Exception {
        Account a = account(p.get("user_name"));
        String phone = p.getOrDefault("phone", "");
        if (a == null) {
            return ret(4010, "无此用户", new JSONObject());
        }
        if (!a.phone.isEmpty()) {
            return ret(4011, "当前账号已绑定手机号", a.phone);
        }
        if (!smsOk(phone, p.get("code"))) {
            return ret(-1, "验证码错误", new JSONObject());
        }
        if (byPhone(phone) != null) {
            return ret(4020, "该手机号已绑定其他账号", new JSONObject());
        }
        a.phone = phone;
        event("phone bound: " + a.name + " -> " + phone);
        return ret(300, "绑定成功", new JSONObject());
    }

    private Reply unbindPhone(Map<String, String> p) throws Exception {
        Account a = account(p.get("user_name"));
        String phone = p.getOrDefault("phone", "");
        if (a == null) {
            return ret(4010, "无此用户", new JSONObject());
        }
        if (a.phone.isEmpty()) {
            return ret(4018, "当前账号未绑定手机号", new JSONObject());
        }
        if (!phone.equals(a.phone)) {
            return ret(4019, "当前手机号与绑定手机号不一致", new JSONObject());
        }
        if (!smsOk(phone, p.get("code"))) {
            return ret(-1, "验证码错误", new JSONObject());
        }
        a.phone = "";
        event("phone unbound: " + a.name + " -/- " + phone);
        return ret(300, "解绑成功", new JSONObject());
    }

    private Reply userVerify(Map<String, String> p) throws Exception {
        Account a = account(p.get("user_name"));
        if (a == null) {
            return ret(4010, "无此用户", new JSONObject());
        }
        if ("set_verify".equals(p.get("action"))) {
            if (a.realName) {
                return ret(4017, "当前账号已实名认证", new JSONObject());
            }
            a.realName = true;
            event("real name verified: " + a.name);
        }
        return ret(300, "ok", new JSONObject().put("is_verify", a.realName ? "1" : "0"));
    }

    private Reply bindZfb(Map<String, String> p) throws Exception {
        Account a = user(p);
        String name = p.getOrDefault("name", "");
        String identity = p.getOrDefault("identity", "");
        if (a == null) {
            return ret(4010, "无此用户", new JSONObject());
        }
        if (name.isEmpty() || identity.isEmpty()) {
            return ret(4021, "请填写支付宝账号和姓名", new JSONObject());
        }
        if (a.phone.isEmpty()) {
            return ret(4018, "当前账号未绑定手机号", new JSONObject());
        }
        if (!a.zfbIdentity.isEmpty() && !"1".equals(p.get("re_bind"))) {
            return ret(4022, "已绑定支付宝", new JSONObject());
        }
        if (!smsOk(a.phone, p.get("phone_code"))) {
            return ret(-1, "验证码错误", new JSONObject());
        }
        a.zfbName = name;
        a.zfbIdentity = identity;
        event("alipay bound: " + a.name + " -> " + identity);
        return ret(300, "绑定成功", new JSONObject());
    }

    private Reply redPacketBalance(Map<String, String> p) throws Exception {
        Account a = user(p);
        if (a == null) {
            return ret(4010, "无此用户", new JSONObject());
        }
        balances(a);
        return ret(300, "ok", new JSONObject().put("money", a.rpMoney.toPlainString())
                .put("fast_money", a.rpFastMoney.toPlainString()));
    }

    private Reply withdraw(Map<String, String> p) throws Exception {
        Account a = user(p);
        if (a == null) {
            return ret(4010, "无此用户", new JSONObject());
        }
        balances(a);
        BigDecimal amount = new BigDecimal(p.getOrDefault("trans_amount", "0"));
        boolean fast = "0".equals(p.get("type"));
        BigDecimal balance = fast ? a.rpFastMoney : a.rpMoney;
        if (a.zfbIdentity.isEmpty()) {
            return ret(4023, "请先绑定支付宝", new JSONObject());
        }
        if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
            return ret(4024, "余额不足", new JSONObject());
        }
        if (fast) {
            a.rpFastMoney = balance.subtract(amount);
        } else {
            a.rpMoney = balance.subtract(amount);
        }
        event("withdrawal: " + a.name + " " + amount.toPlainString() + " to " + a.zfbIdentity);
        return ret(300, "兑换成功", new JSONObject());
    }

    private Reply vipArrive(Map<String, String> p) throws Exception {
        if (user(p) == null) {
            return ret(4010, "无此用户", new JSONObject());
        }
        String pop = new JSONObject().put("pop", set("vip_pop")).put("pop_id", set("vip_pop_id")).toString();
        return ret(300, "ok", pop);
    }

    private Reply roleInfo(Map<String, String> p) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        for (Order o : orders) {
            if (o.paid && o.roleId.equals(p.get("role_id"))) {
                sum = sum.add(new BigDecimal(o.money));
            }
        }
        return ret(300, "ok", new JSONObject().put("sum_money", sum.toPlainString()).toString());
    }

    /** Type 4 (Ali H5) is a web page the SDK opens; types 2 (WX H5) and 5 (QQ H5) are JSON. */
    private Reply createOrder(Map<String, String> p) throws Exception {
        Account a = tokens.get(p.getOrDefault("oauth_token", ""));
        String type = p.getOrDefault("pay_type", "");
        if (a == null) {
            return html("出错了", "<b><span>出错了！</span><h3>登录已失效，请重新登录</h3></b>");
        }
        if (!type.equals("2") && !type.equals("4") && !type.equals("5")) {
            return json(new JSONObject().put("msg", "不支持的支付方式").put("error_code", 1).toString());
        }
        String id = String.valueOf(orders.size() + 1);
        Order o = new Order(id, a.suid, p.getOrDefault("pay_money", "0"), type,
                p.getOrDefault("callback_info", ""), p.getOrDefault("role_id", ""));
        orders.add(o);
        event("order " + id + " created: " + a.name + " pays " + o.money + " by type " + type);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        if (type.equals("2")) {
            return json(new JSONObject().put("order_id", id)
                    .put("pay_url", url("pay/h5/wx?order=" + id + "&time=" + time)).toString());
        }
        if (type.equals("5")) {
            return json(new JSONObject().put("order", id)
                    .put("url", url("pay/h5/qq?order=" + id + "&time=" + time)).toString());
        }
        return html("收银台", "<p>订单 " + id + "：" + esc(o.money) + " 元</p><a href=\""
                + url("pay/order/pay?order_id=" + id + "&t=1") + "\">支付宝支付</a>");
    }

    private Reply payResult(Map<String, String> p) throws Exception {
        Order o = order(p.getOrDefault("orderId", ""));
        if (o == null) {
            return json(new JSONObject().put("code", -10002).put("message", "订单不存在").toString());
        }
        if (o.paid) {
            return json(new JSONObject().put("code", 10000).put("message", "支付成功").toString());
        }
        return json(new JSONObject().put("code", Integer.parseInt(set("pay_unpaid_code")))
                .put("message", "订单未支付").toString());
    }

    private Reply page(String path, Map<String, String> p, Headers headers) throws Exception {
        if (path.startsWith("download/")) {
            return download(headers);
        }
        String id = p.getOrDefault("order_id", p.getOrDefault("order", ""));
        Account a = user(p);
        String who = a == null ? "" : "<p>用户：" + esc(a.name) + "</p>";
        switch (path) {
            case "page/wap/kefu":
                return html("客服中心", who + "<p>区服：" + esc(p.getOrDefault("serverId", "")) + "，角色："
                        + esc(p.getOrDefault("roleName", "")) + "</p>");
            case "pwd/reset/index":
                return html("找回密码", "<p>请联系客服找回密码。</p>");
            case "oauth2/user_protocol":
                return html("用户协议", "<p>用户协议正文。</p>");
            case "oauth2/private_protocol":
                return html("隐私政策", "<p>隐私政策正文。</p>");
            case "wap/redpacket/prize_index":
                if (a != null) {
                    balances(a);
                }
                return html("充值红包活动", who + (a == null ? "" : "<p>红包余额：" + a.rpMoney + "</p>"));
            case "wap/vippop/index":
                return html("VIP", who + "<p>VIP 弹窗 " + esc(p.getOrDefault("pop_id", "")) + "</p><a href=\"#success\">领取</a>");
            case "live/room":
                return html("直播间", "<p>直播中</p>");
            case "pay/order/pay":
                return html("支付宝", "<p>订单 " + esc(id) + "</p><a href=\"" + url("pay/order/show?order_id=" + id)
                        + "\">完成</a> <a href=\"welvaren://close\">取消</a>");
            case "pay/order/show":
                Order o = order(id);
                return html("订单", "<p>订单 " + esc(id) + (o != null && o.paid ? " 已支付" : " 未支付") + "</p>");
            case "pay/h5/wx":
                return html("微信支付", "<a href=\"weixin://wap/pay?order=" + esc(id) + "\">打开微信</a>"
                        + "<script>location.href='weixin://wap/pay?order=" + esc(id) + "';</script>");
            case "pay/h5/qq":
                return html("QQ钱包", "<a href=\"mqqapi://forward/url?order=" + esc(id) + "\">打开QQ</a>");
            default:
                Reply r = html("404", "<p>" + esc(path) + "</p>");
                r.status = 404;
                event("no such path: " + path);
                return r;
        }
    }

    private Reply download(Headers headers) {
        byte[] file = apk;
        int from = 0;
        int to = file.length - 1;
        String range = headers.getFirst("Range");
        Reply r = new Reply("");
        r.type = "application/vnd.android.package-archive";
        r.headers.put("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", 2);
            from = Integer.parseInt(ends[0].trim());
            if (ends.length > 1 && !ends[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(ends[1].trim()));
            }
            if (from > to) {
                r.status = 416;
                r.headers.put("Content-Range", "bytes */" + file.length);
                return r;
            }
            r.status = 206;
            r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        r.body = java.util.Arrays.copyOfRange(file, from, to + 1);
        return r;
    }

    // ------------------------------------------------------------------ helpers

    private Account newAccount(String name, String password) {
        Account a = new Account(String.valueOf(nextSuid++), name, password);
        a.autoStr = hex(20);
        accounts.put(name.toLowerCase(), a);
        autoStrs.put(a.autoStr, a);
        return a;
    }

    /** A login result: a new token, the account's fields, and the switches ControlManager reads. */
    private JSONObject session(Account a) throws Exception {
        String token = hex(16);
        tokens.put(token, a);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        event("session for " + a.name + ": suid " + a.suid + ", token " + token);
        return switches().put("suid", a.suid).put("uid", a.suid).put("username", a.name)
                .put("access_token", token).put("autoStr", a.autoStr).put("scope", "")
                .put("timestamp", time).put("expires_in", "604800").put("signStr", md5(a.suid + a.name + time))
                .put("targetServerId", "").put("comeFrom", "").put("verifyToken", md5(token))
                .put("isTempAccount", a.guest ? "1" : "0").put("bindPhone", a.phone)
                .put("is_verify", a.realName ? "1" : "0").put("is_bound_zfb", a.zfbIdentity.isEmpty() ? "0" : "1");
    }

    private JSONObject switches() throws Exception {
        JSONObject o = new JSONObject();
        for (String key : SWITCHES) {
            o.put(key, set(key));
        }
        return o;
    }

    /** The user a request is about: its oauth_token, else user_name, else user_id / suid. */
    private Account user(Map<String, String> p) {
        Account a = tokens.get(p.getOrDefault("oauth_token", ""));
        if (a == null) {
            a = account(p.get("user_name"));
        }
        for (Account each : accounts.values()) {
            if (a == null && (each.suid.equals(p.get("user_id")) || each.suid.equals(p.get("suid")))) {
                a = each;
            }
        }
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private void balances(Account a) {
        if (a.rpMoney == null) {
            a.rpMoney = new BigDecimal(set("rp_money"));
            a.rpFastMoney = new BigDecimal(set("rp_fast_money"));
        }
    }

    private void sendSms(String phone, String why) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        lastSms.put(phone, code);
        event("SMS to " + phone + ": " + code + " (" + why + ")");
    }

    /** A code is good once. */
    private boolean smsOk(String phone, String code) {
        boolean ok = code != null && !code.isEmpty() && code.equals(smsCodes.get(phone));
        if (ok) {
            smsCodes.remove(phone);
        }
        return ok;
    }

    /** The password in "pwd": plain for encrypted=0, else RSA under the server's public key. */
    private String password(Map<String, String> p) {
        String pwd = p.getOrDefault("pwd", "");
        return "1".equals(p.get("encrypted")) ? rsa(Cipher.DECRYPT_MODE, keys.getPrivate(), pwd) : pwd;
    }

    /** RSA/ECB/PKCS1Padding as utils.Rsa uses it, on Base64 text; null when it fails. */
    private String rsa(int mode, Key key, String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
            cipher.init(mode, key);
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            event("RSA failed: " + e);
            return null;
        }
    }

    private String set(String key) {
        return settings.getOrDefault(key, "");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The {code, message, result} reply most oauth2 and service calls read. */
    private static Reply ret(int code, String message, Object result) throws Exception {
        return json(new JSONObject().put("code", code).put("message", message).put("result", result).toString());
    }

    private static Reply json(Object text) {
        return new Reply(String.valueOf(text));
    }

    private static Reply html(String title, String body) {
        Reply r = new Reply("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
        r.type = "text/html; charset=utf-8";
        return r;
    }
}
