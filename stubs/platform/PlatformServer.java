// Stand-in for the game platform's HTTP server that the SDK talks to (config, accounts and login, SMS codes,
// small accounts, real names, roles, notices, the user centre, orders), kept in memory for one app id.
// Same protocol as the platform: form POSTs to "/?ct=sdk2023&ac=NAME" (config sends ct/ac in the body),
// JSON answers {"code","message","data"}, "value" = AES/ECB/PKCS5 of a JSON object under RequestUtils' key.
// It makes no payments: every order stays unpaid unless a test calls markPaid(orderNo) on this object.
// Run on its own: java -cp ... platform.PlatformServer PORT APPID APPKEY (listens on 127.0.0.1).
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {
    /** RequestUtils' key for the "value" field (a protocol encoding, not a secret). */
    static final String AES_KEY = "REPLACE_WITH_KEY";
    static final String GONE = "登录已失效，请重新登录";

    public final String appId;
    public final String appKey;
    /** Config.Data answered by ac=config; a test may put/replace any key (e.g. "gonggao" -> "" for no notice). */
    public final Map<String, Object> config = new ConcurrentHashMap<>();
    /** Id of the notice that notice_id answers with its page URL; "" = no current notice. */
    public volatile String currentNotice = "1";
    /** Rows per page for notice_list and pay_records. */
    public volatile int pageSize = 5;
    /** Pay types offered by pay_config (type -> name); orders must use one of them. */
    public final Map<String, String> payTypes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public volatile int maxSmalls = 10;

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by user name
    private final Map<String, Object> tokens = new HashMap<>();            // token -> Account or Small
    private final Map<String, Sms> sms = new HashMap<>();                  // session id -> code sent
    private final Map<String, String> lastCodes = new HashMap<>();         // phone -> last code
    private final Map<String, Notice> notices = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextUid = 10001, nextSmallUid = 200001, nextOrder = 1;

    public static class Account {
        public final String uid, userName;
        public String passwd, phone = "", realName = "", idCard = "", petName, head = "", sdkToken;
        public BigDecimal coin = BigDecimal.ZERO;
        public final List<Small> smalls = new ArrayList<>();
        boolean phoneChecked;   // old phone passed check_phone, so bind_phone may change it

        Account(String uid, String userName, String passwd) {
            this.uid = uid;
            this.userName = userName;
            this.passwd = passwd;
            this.petName = userName;
        }

        public boolean verified() {
            return !idCard.isEmpty();
        }
    }

    public static class Small {
        public final Account account;
        public final String uid, userName;
        public String token;
        public int isLogin;                   // 1 for the small account that last reported a role
        public Map<String, String> role;      // last RoleBean uploaded

        Small(Account account, String uid, String userName) {
            this.account = account;
            this.uid = uid;
            this.userName = userName;
        }
    }

    public static class Order {
        public final String oid, kind, money, type, userName, smallUid, time;   // kind: "coin" or "game"
        public final Map<String, String> payInfo;                              // PayInfo fields as sent (game orders)
        public volatile boolean paid;

        Order(String oid, String kind, String money, String type, Account a, Small s, Map<String, String> payInfo, String time) {
            this.oid = oid;
            this.kind = kind;
            this.money = money;
            this.type = type;
            this.userName = a.userName;
            this.smallUid = s == null ? "" : s.uid;
            this.payInfo = payInfo;
            this.time = time;
        }
    }

    static class Sms {
        final String phone, type, code;

        Sms(String phone, String type, String code) {
            this.phone = phone;
            this.type = type;
            this.code = code;
        }
    }

    static class Notice {
        final String id, title, time, html;

        Notice(String id, String title, String time, String html) {
            this.id = id;
            this.title = title;
            this.time = time;
            this.html = html;
        }
    }

    /** An answer other than success: {"code": code, "message": message}. */
    static class Reject extends RuntimeException {
        final int code;

        Reject(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ------------------------------------------------------------------ start, stop, test API

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: platform.PlatformServer PORT APPID APPKEY");
            System.exit(2);
        }
        PlatformServer s = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("[platform] app " + s.appId + " at " + s.baseUrl());
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static PlatformServer start(int port, String appId, String appKey) throws IOException {
        PlatformServer s = new PlatformServer(port, appId, appKey);
        s.http.start();
        return s;
    }

    private PlatformServer(int port, String appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        payTypes.put("alipay", "支付宝");
        payTypes.put("wxpay", "微信支付");
        String[][] seed = {
                {"开服公告", "<p>新服今日 10:00 开启，欢迎各位玩家。</p>"},
                {"维护公告", "<p>本周四 6:00-8:00 停服维护，维护后发放补偿。</p>"},
                {"充值返利活动", "<p>活动期间单笔充值满 100 元返 10%。</p>"},
                {"防沉迷提示", "<p>未成年人每日游戏时间受限，请合理安排。</p>"},
                {"客服时间调整", "<p>在线客服时间调整为 9:00-22:00。</p>"},
                {"账号安全提醒", "<p>请绑定手机号，勿向他人透露验证码。</p>"}};
        for (String[] n : seed) {
            addNotice(n[0], n[1]);
        }
        config.put("android_build", "");
        config.put("appdown", pageUrl("sdk_news", "id", "4"));
        config.put("appicon", "");
        config.put("buttonbgcolor", "#FA8C08");
        config.put("buttonfontcolor", "#ffffff");
        config.put("floatball", true);
        config.put("floatball_icon", "");
        config.put("gonggao", pageUrl("notice_page", "id", "1"));
        config.put("juliang_appid", "");
        config.put("login", map("app", true, "mobile", true, "username", true));
        config.put("smalluser", true);
        config.put("tiaoshi", 0);
        config.put("xieyi", pageUrl("sdk_news", "id", "1"));
        config.put("zhengce", pageUrl("sdk_news", "id", "2"));
        config.put("zhiyin", "");
        config.put("yinsi", 0);
        config.put("littlePop", 0);
        config.put("proxy", 0);
        config.put("tishi", "");
        config.put("tiao_time", 30);
        config.put("is_coin", true);
        config.put("first_login", 2);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code sent for a session id (the send_code answer), or null. */
    public synchronized String codeFor(String sessionId) {
        Sms s = sms.get(sessionId);
        return s == null ? null : s.code;
    }

    /** The last SMS code sent to a phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Ends a session: the token (account or small account) is no longer valid. */
    public synchronized void dropToken(String token) {
        Object o = tokens.remove(token);
        if (o instanceof Account) ((Account) o).sdkToken = null;
        if (o instanceof Small) ((Small) o).token = null;
    }

    /** Marks an order paid (a coin order adds its money to the account's coins); false if unknown or already paid. */
    public synchronized boolean markPaid(String orderNo) {
        Order o = order(orderNo);
        if (o == null || o.paid) return false;
        o.paid = true;
        if (o.kind.equals("coin")) {
            Account a = accounts.get(o.userName);
            a.coin = a.coin.add(new BigDecimal(o.money));
        }
        return true;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized Order order(String orderNo) {
        for (Order o : orders) {
            if (o.oid.equals(orderNo)) return o;
        }
        return null;
    }

    public synchronized Account account(String userName) {
        return accounts.get(userName);
    }

    /** Creates an account (with its first small account) as register would. */
    public synchronized Account addAccount(String userName, String passwd) {
        return newAccount(userName, passwd);
    }

    /** The last role uploaded by a small account (RoleBean fields), or null. */
    public synchronized Map<String, String> role(String smallUid) {
        for (Account a : accounts.values()) {
            for (Small s : a.smalls) {
                if (s.uid.equals(smallUid)) return s.role;
            }
        }
        return null;
    }

    /** Adds a notice (newest first in notice_list); returns its id. */
    public synchronized String addNotice(String title, String html) {
        String id = String.valueOf(notices.size() + 1);
        notices.put(id, new Notice(id, title, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), html));
        return id;
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String ac = p.getOrDefault("ac", "");
        String type;
        String body;
        synchronized (this) {
            if (ac.equals("sdk_news") || ac.equals("notice_page") || ac.equals("pay_page")) {
                type = "text/html; charset=utf-8";
                body = page(ac, p);
            } else {
                type = "application/json; charset=utf-8";
                Object answer;
                try {
                    answer = answer(ac, p);
                } catch (Reject r) {
                    answer = map("code", r.code, "message", r.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = map("code", 0, "message", "服务器错误");
                }
                body = ascii(gson.toJson(answer));
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** JSON with every non-ASCII character escaped, so the client reads it whatever its default charset. */
    private static String ascii(String json) {
        StringBuilder b = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 128) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ calls

    private Object answer(String ac, Map<String, String> p) {
        String appid = p.get("appid");
        if (ac.equals("config") ? !appId.equals(appid) : appid != null && !appId.equals(appid)) {
            throw new Reject(0, "游戏不存在");
        }
        Map<String, String> v = p.containsKey("value") ? value(p.get("value")) : new HashMap<String, String>();
        if (v.containsKey("appid") && !appId.equals(v.get("appid"))) throw new Reject(0, "游戏不存在");
        switch (ac) {
            case "config":
                return ok("", new TreeMap<>(config));
            case "reg_code": {
                String name;
                do {
                    name = "ky" + digits(6);
                } while (accounts.containsKey(name));
                return map("code", 1, "message", "", "data", name, "passwd", letters(8));
            }
            case "register": {
                checkSign(v, "user_name", "passwd", "appid");
                String name = v.getOrDefault("user_name", "");
                if (!name.matches("[A-Za-z0-9_]{4,20}")) throw new Reject(0, "用户名为4-20位字母、数字或下划线");
                checkPassword(v.get("passwd"));
                if (accounts.containsKey(name)) throw new Reject(0, "用户名已存在");
                return login(1, "注册成功", newAccount(name, v.get("passwd")));
            }
            case "login": {
                checkSign(v, "user_name", "passwd", "appid");
                Account a = accounts.get(v.get("user_name"));
                if (a == null || !a.passwd.equals(v.get("passwd"))) throw new Reject(0, "账号或密码错误");
                return login(1, "登录成功", a);
            }
            case "uid_login": {
                checkSign(v, "uid", "appid");
                for (Account a : accounts.values()) {
                    if (a.uid.equals(v.get("uid"))) return login(1, "登录成功", a);
                }
                throw new Reject(0, "账号不存在");
            }
            case "phone_login": {
                checkSign(v, "phone", "sessionid", "code", "appid", "member_id");
                String phone = v.getOrDefault("phone", "");
                checkCode(v.get("sessionid"), phone, v.get("code"), "3");
                Account a = byPhone(phone);
                if (a != null) return login(100, "登录成功", a);
                String name;
                do {
                    name = "sj" + digits(8);
                } while (accounts.containsKey(name));
                a = newAccount(name, letters(8));
                a.phone = phone;
                return login(1, "注册成功", a);
            }
            case "token_login": {
                checkSign(v, "token", "appid");
                Object o = tokens.get(v.getOrDefault("token", ""));
                if (o == null) throw new Reject(0, GONE);
                return login(1, "登录成功", o instanceof Small ? ((Small) o).account : (Account) o);
            }
            case "token_verify":
                account(p);
                return ok("登录有效", "");
            case "reset_passwd": {
                checkSign(v, "user_name", "passwd", "repasswd", "appid", "member_id");
                Account a = accounts.get(v.get("user_name"));
                if (a == null) throw new Reject(0, "账号不存在");
                if (!v.getOrDefault("passwd", "").equals(v.get("repasswd"))) throw new Reject(0, "两次输入的密码不一致");
                checkPassword(v.get("passwd"));
                a.passwd = v.get("passwd");
                endSession(a);
                return login(1, "密码重置成功", a);
            }
            case "send_code":
                return sendCode(p);
            case "bind_phone": {
                Account a = account(p);
                String old = p.getOrDefault("old_phone", ""), phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) throw new Reject(0, "手机号格式错误");
                if (old.isEmpty() && !a.phone.isEmpty()) throw new Reject(0, "已绑定手机号，请先验证原手机号");
                if (!old.isEmpty() && (!old.equals(a.phone) || !a.phoneChecked)) throw new Reject(0, "请先验证原手机号");
                Account other = byPhone(phone);
                if (other != null) throw new Reject(0, "该手机号已被绑定");
                checkCode(p.get("sessionid"), phone, p.get("code"), "1");
                a.phone = phone;
                a.phoneChecked = false;
                return ok(old.isEmpty() ? "绑定成功" : "换绑成功", "");
            }
            case "check_phone": {
                Account a = account(p);
                checkBoundPhone(a, p.get("phone"));
                checkCode(p.get("sessionid"), a.phone, p.get("code"), "2");
                a.phoneChecked = true;
                return ok("验证成功", "");
            }
            case "change_passwd": {
                Account a = account(p);
                checkBoundPhone(a, p.get("phone"));
                checkPassword(p.get("passwd"));
                checkCode(p.get("sessionid"), a.phone, p.get("code"), "2");
                a.passwd = p.get("passwd");
                endSession(a);
                return ok("密码修改成功，请重新登录", "");
            }
            case "idcard_verify": {
                Account a = account(p);
                String name = p.getOrDefault("name", "").trim(), id = p.getOrDefault("idcard", "").trim();
                if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) throw new Reject(0, "请输入正确的姓名");
                if (!id.matches("\\d{17}[\\dXx]")) throw new Reject(0, "请输入正确的身份证号码");
                a.realName = name;
                a.idCard = id.toUpperCase();
                return ok("实名认证成功", "");
            }
            case "small_list": {
                Account a = account(p);
                issueTokens(a);
                List<Object> list = new ArrayList<>();
                for (Small s : a.smalls) {
                    list.add(map("appid", appId, "is_login", s.isLogin, "token", s.token, "uid", s.uid, "user_name", s.userName));
                }
                return ok("", map("face", a.head, "pet_name", a.petName, "small_list", list));
            }
            case "add_small": {
                Account a = account(p);
                String name = p.getOrDefault("name", "").trim();
                if (name.isEmpty()) throw new Reject(0, "请输入小号名称");
                for (Small s : a.smalls) {
                    if (s.userName.equals(name)) throw new Reject(0, "小号名称已存在");
                }
                if (a.smalls.size() >= maxSmalls) throw new Reject(0, "小号数量已达上限");
                newSmall(a, name);
                issueTokens(a);
                return ok("添加成功", "");
            }
            case "role": {
                Small s = small(p);
                if (v.getOrDefault("roleName", "").isEmpty()) throw new Reject(0, "角色名不能为空");
                s.role = v;
                for (Small other : s.account.smalls) {
                    other.isLogin = other == s ? 1 : 0;
                }
                return ok("上报成功", "");
            }
            case "notice_id": {
                account(p);
                String id = currentNotice;
                return ok("", notices.containsKey(id) ? pageUrl("notice_page", "id", id) : "");
            }
            case "notice_list": {
                account(p);
                List<Notice> all = new ArrayList<>(notices.values());
                Collections.reverse(all);
                return paged(p, all, n -> map("id", n.id, "time", n.time, "title", n.title));
            }
            case "notice_info": {
                account(p);
                Notice n = notices.get(p.getOrDefault("id", ""));
                if (n == null) throw new Reject(0, "公告不存在");
                String content = Base64.getEncoder().encodeToString(n.html.getBytes(StandardCharsets.UTF_8));
                return ok("", map("title", n.title, "time", n.time, "content", content));
            }
            case "user_center":
                return ok("", userCenter(account(p)));
            case "pay_config": {
                account(p);
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> e : payTypes.entrySet()) {
                    list.add(map("name", e.getValue(), "type", e.getKey()));
                }
                return ok("", map("pay_type", list));
            }
            case "pay_user":
                return ok("", map("coin", coin(account(p))));
            case "coin_order": {
                Account a = account(p);
                Object o = tokens.get(p.get("token"));
                return placeOrder("coin", a, o instanceof Small ? (Small) o : null, v.get("money"), v.get("type"), new HashMap<String, String>());
            }
            case "game_order": {
                Small s = small(p);
                if (v.getOrDefault("orderid", "").isEmpty()) throw new Reject(0, "游戏订单号不能为空");
                return placeOrder("game", s.account, s, v.get("money"), p.get("type"), v);
            }
            case "pay_records": {
                Account a = account(p);
                List<Order> mine = new ArrayList<>();
                for (Order o : orders) {
                    if (o.userName.equals(a.userName)) mine.add(0, o);
                }
                return paged(p, mine, o -> map("icon", "", "money", o.money, "oid", o.oid, "order_time", o.time,
                        "payment", payTypes.getOrDefault(o.type, o.type), "status", o.paid ? "已支付" : "未支付"));
            }
            default:
                throw new Reject(0, "接口不存在");
        }
    }

    private Object sendCode(Map<String, String> p) {
        String phone = p.getOrDefault("phone", ""), type = p.getOrDefault("type", "");
        if (!phone.matches("1\\d{10}")) throw new Reject(0, "手机号格式错误");
        switch (type) {
            case "1":   // bind a new phone
                account(p);
                if (byPhone(phone) != null) throw new Reject(0, "该手机号已被绑定");
                break;
            case "2":   // verify the bound phone (change phone, change password)
                checkBoundPhone(account(p), phone);
                break;
            case "3":   // phone login
                break;
            default:
                throw new Reject(0, "验证码类型错误");
        }
        String session = hex(16), code = digits(6);
        sms.put(session, new Sms(phone, type, code));
        lastCodes.put(phone, code);
        System.out.println("[platform] sms code for " + phone + ": " + code);
        return ok("验证码已发送", session);
    }

    private Object placeOrder(String kind, Account a, Small s, String money, String type, Map<String, String> payInfo) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(money == null ? "" : money.trim());
        } catch (NumberFormatException e) {
            throw new Reject(0, "请输入正确的金额");
        }
        if (amount.signum() <= 0) throw new Reject(0, "请输入正确的金额");
        if (type == null || !payTypes.containsKey(type)) throw new Reject(0, "不支持的支付方式");
        Date now = new Date();
        String oid = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", nextOrder++);
        orders.add(new Order(oid, kind, money.trim(), type, a, s, payInfo,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now)));
        return ok(oid, pageUrl("pay_page", "oid", oid));
    }

    private Map<String, Object> userCenter(Account a) {
        Map<String, Object> user = map("user_name", a.userName, "pet_name", a.petName, "phone", a.phone, "head", a.head,
                "idcard_verify", a.verified() ? "1" : "0", "coin", coin(a), "coin_name", "平台币", "coin_pay", config.get("is_coin"),
                "bind", "", "bind_name", "", "bind_pay", false, "bind_url", "", "shiwan", "0");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", user);
        data.put("nav_1", List.of(nav("绑定手机", "11", a.phone, ""), nav("修改密码", "12", a.phone, "")));
        data.put("nav_2", List.of(nav("平台币充值", "SDK2004", coin(a), ""), nav("充值记录", "8", "", "")));
        data.put("nav_3", List.of(nav("添加小号", "SDK2001", "", ""), nav("切换小号", "SDK2002", String.valueOf(a.smalls.size()), "")));
        data.put("nav_4", List.of(nav("公告", "7", "", "")));
        data.put("nav_5", List.of(nav("客服中心", "url", "", pageUrl("sdk_news", "id", "3"))));
        data.put("nav_5_title", "更多服务");
        return data;
    }

    /** Every Nav field, none null (Gson leaves absent fields null). */
    private static Map<String, Object> nav(String name, String type, String content, String url) {
        return map("name", name, "icon", "", "location", "user", "id", type, "type", type, "url", url,
                "content", content, "status", "1", "o", "", "back", false, "android_app", "");
    }

    private <T> Object paged(Map<String, String> p, List<T> all, java.util.function.Function<T, Object> row) {
        int size = Math.max(1, pageSize), maxP = Math.max(1, (all.size() + size - 1) / size), page;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("p", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            rows.add(row.apply(all.get(i)));
        }
        return map("code", 1, "message", "", "p", page, "max_p", maxP, "data", rows);
    }

    // ------------------------------------------------------------------ accounts, tokens, codes

    private Account newAccount(String userName, String passwd) {
        Account a = new Account(String.valueOf(nextUid++), userName, passwd);
        newSmall(a, "小号1");
        accounts.put(userName, a);
        return a;
    }

    private void newSmall(Account a, String name) {
        a.smalls.add(new Small(a, String.valueOf(nextSmallUid++), name));
    }

    private void issueTokens(Account a) {
        if (a.sdkToken == null) {
            a.sdkToken = hex(32);
            tokens.put(a.sdkToken, a);
        }
        for (Small s : a.smalls) {
            if (s.token == null) {
                s.token = hex(32);
                tokens.put(s.token, s);
            }
        }
    }

    private void endSession(Account a) {
        dropToken(a.sdkToken == null ? "" : a.sdkToken);
        for (Small s : a.smalls) {
            if (s.token != null) dropToken(s.token);
        }
    }

    private Object login(int code, String message, Account a) {
        issueTokens(a);
        return map("code", code, "message", message,
                "data", map("idcard_verify", a.verified() ? 1 : 0, "sdk_token", a.sdkToken, "noReg", false));
    }

    /** The account behind the "token" field (account or small-account token); 100 once it is gone. */
    private Account account(Map<String, String> p) {
        Object o = tokens.get(p.getOrDefault("token", ""));
        if (o == null) throw new Reject(100, GONE);
        return o instanceof Small ? ((Small) o).account : (Account) o;
    }

    /** The small account behind the "token" field; an account token is refused. */
    private Small small(Map<String, String> p) {
        Object o = tokens.get(p.getOrDefault("token", ""));
        if (o == null) throw new Reject(100, GONE);
        if (!(o instanceof Small)) throw new Reject(0, "请先选择小号");
        return (Small) o;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) return a;
        }
        return null;
    }

    private static void checkBoundPhone(Account a, String phone) {
        if (a.phone.isEmpty()) throw new Reject(0, "请先绑定手机号");
        if (!a.phone.equals(phone)) throw new Reject(0, "手机号与绑定的手机号不一致");
    }

    private static void checkPassword(String passwd) {
        if (passwd == null || passwd.length() < 6 || passwd.length() > 20) throw new Reject(0, "密码为6-20位");
    }

    /** The code must be the one sent to this phone for this purpose under this session id; it is used up. */
    private void checkCode(String session, String phone, String code, String type) {
        Sms s = sms.get(session == null ? "" : session);
        if (s == null || !s.phone.equals(phone) || !s.type.equals(type) || !s.code.equals(code)) {
            throw new Reject(0, "验证码错误");
        }
        sms.remove(session);
    }

    /** RequestUtils.getHttpSign: md5(fields + time + app key); its time is read just after the "time" field. */
    private void checkSign(Map<String, String> v, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) {
            b.append(v.get(k));
        }
        try {
            long t = Long.parseLong(v.getOrDefault("time", ""));
            for (long d = 0; d <= 1; d++) {
                if (md5(b.toString() + (t + d) + appKey).equals(v.get("sign"))) return;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Reject(0, "签名错误");
    }

    // ------------------------------------------------------------------ pages (HTML, opened in a WebView)

    private String page(String ac, Map<String, String> p) {
        String id = p.getOrDefault("id", "");
        switch (ac) {
            case "sdk_news": {
                String[] titles = {"用户协议", "隐私政策", "客服中心", "平台APP下载"};
                String[] bodies = {
                        "<p>本协议适用于游戏 " + esc(appId) + " 的账号注册与使用。</p>",
                        "<p>我们仅为登录、实名认证与支付收集必要的信息。</p>",
                        "<p>在线客服时间 9:00-22:00。</p>",
                        "<p>平台APP暂未提供下载。</p>"};
                int i = id.matches("\\d{1,2}") ? Integer.parseInt(id) - 1 : -1;
                return i < 0 || i >= titles.length ? html("页面不存在", "") : html(titles[i], bodies[i]);
            }
            case "notice_page": {
                Notice n = notices.get(id);
                return n == null ? html("公告不存在", "") : html(n.title, "<p>" + n.time + "</p>" + n.html);
            }
            default: {
                Order o = order(p.getOrDefault("oid", ""));
                if (o == null) return html("订单不存在", "");
                return html("订单支付", "<p>订单号：" + o.oid + "</p><p>金额：" + o.money + " 元（"
                        + esc(payTypes.getOrDefault(o.type, o.type)) + "）</p><p>状态：" + (o.paid ? "已支付" : "未支付") + "</p>");
            }
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String pageUrl(String ac, String key, String id) {
        return baseUrl() + "?ct=sdk2023&ac=" + ac + "&" + key + "=" + id;
    }

    // ------------------------------------------------------------------ encoding helpers

    /** Decrypts "value" (Base64 with '+' sent as '_', AES/ECB/PKCS5) into its flat JSON fields. */
    private Map<String, String> value(String value) {
        JsonObject json;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = c.doFinal(Base64.getDecoder().decode(value.replace('_', '+')));
            json = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new Reject(0, "参数错误");
        }
        Map<String, String> v = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement el = e.getValue();
            if (!el.isJsonNull()) v.put(e.getKey(), el.isJsonPrimitive() ? el.getAsString() : el.toString());
        }
        return v;
    }

    private static Map<String, Object> ok(String message, Object data) {
        return map("code", 1, "message", message, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String coin(Account a) {
        return a.coin.stripTrailingZeros().toPlainString();
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    private String letters(int n) {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    private String hex(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(Integer.toHexString(random.nextInt(16)));
        }
        return b.toString();
    }
}
