/*
 * Stand-in for the app's backend services, which cannot be had here: the logic API behind
 * Constants.LOGIC_API_URL (the Retrofit interfaces UserApiService, ShopApiService,
 * ProductApiService and ApiService), the upload host (Constants.UPLOAD_HOST_URL), the version check
 * of ApiHttpClient.checkVersion and the three Excel exports. One in-memory HTTP server
 * (com.sun.net.httpserver, bound to 127.0.0.1 only) does the real work: users, sessions, shops,
 * staff, products, stock and stock flows, orders, statistics computed from the stored orders, SMS
 * codes, uploads and file serving. Only reference data is seeded: the product-type tree (big type ->
 * small type -> grade of fresh fruit), the origin places (国产 provinces/cities with 2- and 4-char
 * codes and inner=true, 进口 countries/regions with inner=false) and the current release, which
 * starts as the installed app's (versionCode 1, "1.0", as in AndroidManifest.xml).
 *
 * The app is pointed at it by the settings VApp reads (README): stalls.api.url = baseUrl(),
 * stalls.upload.url = baseUrl() + "Uploader/Upload2", stalls.check.url = baseUrl() + the version
 * check path (/app/update/androidU or /example/update/androidU, both answered).
 *
 * Services that are NOT rebuilt, and what stands in for them:
 * - SMS: nothing is sent. The code is written to System.out as "SMS to 13800000000: code 123456",
 *   where a person trying the app reads it; tests read it with lastSmsCode(phone). Codes are 6
 *   digits, live 10 minutes, one live code per phone (a newer send replaces it). valAuth does not
 *   consume a code; register, resetPwd, modifyLinkPhone and modifyAuthInfo do. No rate limit (the
 *   client counts down 60 s itself). The `r` signature parameter is accepted as sent.
 * - Human review (operator): approving a shop, approving or rejecting its identity check,
 *   marking an order 核销 (written off) and publishing a release are done by an operator through
 *   these paths (no session):
 *     GET /operator/approveShop?shopId=N   shop approveStatus -> 2 (已审核); orders need it
 *     GET /operator/approveAuth?shopId=N   perAuthStatus 2 (待认证) -> 4 (认证成功), shop.authStatus = 4
 *     GET /operator/rejectAuth?shopId=N    perAuthStatus 2 (待认证) -> 8 (认证失败), shop.authStatus = 8
 *     GET /operator/wipeOrder?code=C       order status None (待核销) -> Success (已核销)
 *     GET /operator/publishVersion?versionCode=N&versionName=S   the release the check answers
 *   They answer the raw text "ok", or the usual error body. The same actions are public Java
 *   methods: approveShop(int), approveAuth(int), rejectAuth(int), wipeOrder(String),
 *   publishVersion(int, String).
 * - The receipt printer is not this server's business.
 * - Upload host: GET file/applyForUpload gives an existing FileModel for a known fileMd5 (instant
 *   upload) or a one-time sign; POST /Uploader/Upload2 (multipart) checks sign, length and MD5,
 *   keeps the bytes in memory and answers the FileModel JSON. Files are served at their FileUrl
 *   (GET /files/<FileKey>.<ext>), built from the Host header of the upload request.
 * - Version check: {"rtnValue":"<JSON string of the last published release>"}, its download link
 *   on this server's host (built from the Host header).
 * - Exports (saoutpermit/exportMyList, sta/exportProductDetails, shopproduct/exportStockFlow): a
 *   SpreadsheetML 2003 workbook built from the stored data, Content-Type application/vnd.ms-excel.
 *
 * Wire rules (read from ApiHttpClient, DefaultObserver, ResponseModel, util/gson, model/enums):
 * - Success is 200 with a body: raw text for String returns, exactly true/false for Boolean, bare
 *   digits for Integer, {"rtnValue":...} for ResponseModel, plain JSON otherwise.
 * - Errors are non-2xx with {"errorCode":"...","errorMsg":"..."}. Codes: 1001 bad parameter,
 *   1002 not signed in (401; the app logs out), 1003 no current shop, 1004 not a member / no
 *   permission, 2001 wrong password, 2002 wrong or expired SMS code, 2003 phone already registered,
 *   2004 phone not registered, 3001 stock not enough / out of 0..100000, 3002 shop not approved,
 *   3003 product not on sale, 4004 not found, 5001 upload check failed, 500 internal error.
 * - Session: login/loginInWs always sends a fresh Set-Cookie "SID=...; Path=/; Max-Age=2592000;
 *   HttpOnly". The session holds the user and the current shop (the user's last shop, else the
 *   first, is preselected at login; shop/switchShop changes it). loginOut and cancelAccount end it.
 * - Enums go as ints (ProductSaleStatusEnum 1 待上架 / 2 出售中, ShopAuthStatusEnum 0/1/2/4/8,
 *   approveStatus 0/1/2, roles 1/2/4/8); status query parameters come as enum names
 *   (OnSale/UnSale/全部, All/None/Success).
 * - Paging (findMyList, findStockFlow): pageIndex is 1-based (the app starts at 1), newest first.
 * - Date ranges: startTime/endTime are read as days (yyyy-MM-dd, any time part ignored), both
 *   inclusive; a missing bound is open.
 * - Shop roles: the creator of a shop is its 高级管理员 (1). Only a 高级管理员 adds or removes staff.
 *
 * Public Java API: start(port) (0 = a free port), port(), baseUrl(), stop(), lastSmsCode(phone),
 * approveShop(shopId), approveAuth(shopId), rejectAuth(shopId), wipeOrder(code),
 * publishVersion(versionCode, versionName), setClock(clock)
 * (for tests that need orders on other days), and main(args) which serves on args[0] or 8080.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every path through one handler: the request's path, query and body are read into a Req
 * first, then route dispatches on the path while holding one lock for the whole call. Handlers and
 * the public operator methods take that same lock, so none of them run at the same time, and they
 * share the plain maps and counters without other guarding. A thrown ApiException becomes its own
 * status with the error body. Any other exception is printed and becomes a 500. Extra Resp
 * headers, such as Set-Cookie or Content-Disposition, are copied before Content-Type is set.
 */
public class StandInBackend {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter CODE_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Pattern DAY_PATTERN = Pattern.compile("^\\s*(\\d{4})[-/.]?(\\d{1,2})[-/.]?(\\d{1,2})");
    private static final String COOKIE_NAME = "SID";
    private static final long SMS_TTL_MILLIS = 10 * 60 * 1000L;
    private static final long SIGN_TTL_MILLIS = 30 * 60 * 1000L;
    private static final int MAX_STOCK = 100000;
    private static final int MAX_RANGE_DAYS = 3660;

    private static final String[] ROLE_NAMES = {"", "高级管理员", "普通管理员", "", "客服", "", "", "", "配货"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();

    private HttpServer server;
    private ExecutorService executor;
    private Clock clock = Clock.systemDefaultZone();

    // Reference data.
    private final List<TypeNode> bigTypes = new ArrayList<>();
    private final Map<String, List<TypeNode>> smallTypes = new LinkedHashMap<>();
    private final Map<String, List<TypeNode>> grades = new LinkedHashMap<>();
    private final Map<String, TypeNode> typeByCode = new HashMap<>();
    private final List<Place> places = new ArrayList<>();
    private final Map<String, Place> placeByCode = new HashMap<>();

    // Stored data.
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, Shop> shops = new LinkedHashMap<>();
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final List<StockFlow> stockFlows = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, StoredFile> filesByKey = new HashMap<>();
    private final Map<String, StoredFile> filesByMd5 = new HashMap<>();
    private final Map<String, UploadSign> uploadSigns = new HashMap<>();
    private final Map<String, Integer> orderSeqByDay = new HashMap<>();
    private int nextUserId = 10001;
    private int nextShopId = 101;
    private int nextProductId = 1001;
    private int nextFlowId = 1;
    // The release that the version check answers; an operator publishes the next one.
    private int versionCode = 1;
    private String versionName = "1.0";

    // ------------------------------------------------------------------ public API

    public static StandInBackend start(int port) {
        StandInBackend backend = new StandInBackend();
        backend.seed();
        try {
            backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        backend.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        });
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInBackend backend = start(port);
        System.out.println("Stand-in backend serving at " + backend.baseUrl());
        System.out.println("Upload host: " + backend.baseUrl() + "Uploader/Upload2");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The last SMS code sent to this phone (also printed to System.out), or null if none was sent.
     */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            return lastSms.get(phone);
        }
    }

    /**
     * Lets tests move "now" (order times, today/yesterday of sta4Index, SMS expiry).
     */
    public void setClock(Clock clock) {
        synchronized (lock) {
            this.clock = clock;
        }
    }

    /** Operator: shop approveStatus -> 2 (已审核). */
    public void approveShop(int shopId) {
        synchronized (lock) {
            Shop shop = operatorShop(shopId);
            shop.approveStatus = 2;
            System.out.println("Operator approved shop " + shopId);
        }
    }

    /** Operator: identity check 待认证 -> 认证成功. */
    public void approveAuth(int shopId) {
        synchronized (lock) {
            handleAuth(operatorShop(shopId), 4);
        }
    }

    /** Operator: identity check 待认证 -> 认证失败. */
    public void rejectAuth(int shopId) {
        synchronized (lock) {
            handleAuth(operatorShop(shopId), 8);
        }
    }

    /** Operator: order None (待核销) -> Success (已核销). */
    public void wipeOrder(String code) {
        synchronized (lock) {
            Order order = findOrder(code);
            if (order == null)
                throw new ApiException(404, "4004", "订单不存在");
            if (!"None".equals(order.status))
                throw new ApiException(400, "1001", "订单已核销");
            order.status = "Success";
            order.wipeTime = now();
            System.out.println("Operator wrote off order " + code);
        }
    }

    /** Operator: the version check answers this release from now on. */
    public void publishVersion(int versionCode, String versionName) {
        synchronized (lock) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            System.out.println("Operator published version " + versionName + " (" + versionCode + ")");
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) {
        Resp resp;
        try {
            Req req = new Req(ex);
            synchronized (lock) {
                resp = route(req);
            }
        } catch (ApiException e) {
            resp = error(e.status, e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            resp = error(500, "500", "服务器内部错误");
        }
        try {
            for (Map.Entry<String, String> h : resp.headers.entrySet())
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            ex.getResponseHeaders().set("Content-Type", resp.contentType);
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(resp.body);
                }
            }
        } catch (IOException e) {
            // The client went away; nothing to do.
        } finally {
            ex.close();
        }
    }

    private Resp route(Req r) {
        switch (r.path) {
            // UserApiService
            case "login/loginInWs": return login(r);
            case "register/register": return register(r);
            case "register/resetPwd": return resetPwd(r);
            case "register/sendPhoneAuthCode": return sendPhoneAuthCode(r);
            case "register/isExistMobilePh": return text(String.valueOf(userByPhone(r.required("mobilePh")) != null));
            case "register/valAuth": return text(String.valueOf(codeMatches(r.required("mobilePh"), r.q("authCode"))));
            case "login/loginOut": return loginOut(r);
            case "user/cancelAccount": return cancelAccount(r);
            case "user/updatePwd": return updatePwd(r);
            case "user/modifyShopInfo": return modifyUser(r);
            case "user/findWsUserInfo": return findWsUserInfo(r);
            // ShopApiService
            case "shop/switchShop": return switchShop(r);
            case "shop/sendMobileCode2ShopLinkMan": return sendCodeToLinkMan(r);
            case "shop/delShopUser": return delShopUser(r);
            case "shop/modifyShopInfo": return modifyShopInfo(r);
            case "shop/modifyLinkPhone": return modifyLinkPhone(r);
            case "shop/findShopUsers": return findShopUsers(r);
            case "shop/createShop": return createShop(r);
            case "shop/findMyShopList": return findMyShopList(r);
            case "shop/createShopUser": return createShopUser(r);
            case "shop/findByBuyerName": return findByBuyerName(r);
            case "shop/findShopInfo": return json(shopJson(shopCtx(r).shop));
            case "sta/staOrderCount": return staOrderCount(r);
            case "sta/staProductCount": return staProductCount(r);
            case "sta/staProductDetails": return json(staProductDetails(shopCtx(r).shop, range(r)));
            case "sta/staOrderByDay": return staOrderByDay(r);
            case "saoutpermit/sta4Index": return sta4Index(r);
            case "shopauth/modifyAuthInfo": return modifyAuthInfo(r);
            case "shopauth/findAuthInfo": return json(authJson(authOf(shopCtx(r).shop)));
            // ProductApiService
            case "shopproduct/findAllByShopId": return findAllByShopId(r);
            case "shopproduct/findDetailsById": return json(productInfoJson(product(shopCtx(r), r)));
            case "shopproduct/modify": return modifyProduct(r);
            case "shopproduct/deleteById": return deleteProduct(r);
            case "shopproduct/addStock": return addStock(r);
            case "shopproduct/setOnSale": return setSaleStatus(r, 2);
            case "shopproduct/setOffSale": return setSaleStatus(r, 1);
            case "shopproduct/findStockFlow": return findStockFlow(r);
            case "shopproduct/exportStockFlow": return exportStockFlow(r);
            case "originplace/findAll": return findOriginPlaces();
            case "pmproducttype/findAllBigType": return json(typeList(bigTypes));
            case "pmproducttype/findSmallTypeByBigCode": return json(typeList(smallTypes.get(r.q("bigCode"))));
            case "pmproducttype/findTypeGradeBySmallCode": return json(typeList(grades.get(r.q("smallCode"))));
            case "saoutpermit/commitOrder": return commitOrder(r);
            case "saoutpermit/findMyList": return findMyOrders(r);
            case "saoutpermit/findDetailsByCode": return findOrderDetails(r);
            case "saoutpermit/pull4Print": return pull4Print(r);
            case "saoutpermit/exportMyList": return exportMyList(r);
            case "sta/exportProductDetails": return exportProductDetails(r);
            // ApiService, upload host, version check
            case "file/applyForUpload": return applyForUpload(r);
            case "Uploader/Upload2": return upload(r);
            case "example/update/androidU":
            case "app/update/androidU": return checkVersion(r);
            // Operator
            case "operator/approveShop": approveShop(r.requiredInt("shopId")); return text("ok");
            case "operator/approveAuth": approveAuth(r.requiredInt("shopId")); return text("ok");
            case "operator/rejectAuth": rejectAuth(r.requiredInt("shopId")); return text("ok");
            case "operator/wipeOrder": wipeOrder(r.required("code")); return text("ok");
            case "operator/publishVersion":
                publishVersion(r.requiredInt("versionCode"), r.required("versionName"));
                return text("ok");
            default:
                if (r.path.startsWith("files/"))
                    return serveFile(r.path.substring("files/".length()));
                throw new ApiException(404, "4004", "接口不存在");
        }
    }

    // ------------------------------------------------------------------ users and sessions

    private Resp login(Req r) {
        String phone = r.required("loginName");
        String pwd = r.q("pwd");
        User user = userByPhone(phone);
        if (user == null || pwd == null || !pwd.equals(user.pwd))
            throw new ApiException(400, "2001", "账号或密码错误");
        // A fresh session every time, even when a cookie came along.
        Session old = r.session();
        if (old != null)
            sessions.remove(old.sid);
        Session session = new Session();
        session.sid = UUID.randomUUID().toString().replace("-", "");
        session.userId = user.userId;
        List<Shop> myShops = shopsOf(user);
        for (Shop shop : myShops) {
            if (shop.shopId == user.lastShopId)
                session.currentShopId = shop.shopId;
        }
        if (session.currentShopId == 0 && !myShops.isEmpty())
            session.currentShopId = myShops.get(0).shopId;
        sessions.put(session.sid, session);
        JsonObject body = new JsonObject();
        body.add("userInfo", userJson(user, shops.get(session.currentShopId)));
        JsonArray list = new JsonArray();
        for (Shop shop : myShops)
            list.add(shopJson(shop));
        body.add("shopList", list);
        Resp resp = json(body);
        resp.headers.put("Set-Cookie", COOKIE_NAME + "=" + session.sid + "; Path=/; Max-Age=2592000; HttpOnly");
        return resp;
    }

    private Resp register(Req r) {
        String phone = r.required("mobilePh");
        String pwd = r.required("pwd");
        String code = r.required("authCode");
        if (userByPhone(phone) != null)
            throw new ApiException(400, "2003", "该手机号已注册");
        consumeCode(phone, code);
        User user = new User();
        user.userId = nextUserId++;
        user.mobilePh = phone;
        user.pwd = pwd;
        user.userName = "用户" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
        users.put(user.userId, user);
        return text("ok");
    }

    private Resp resetPwd(Req r) {
        String phone = r.required("mobilePh");
        String code = r.required("authCode");
        String pwd = r.required("pwd");
        User user = userByPhone(phone);
        if (user == null)
            throw new ApiException(400, "2004", "该手机号未注册");
        consumeCode(phone, code);
        user.pwd = pwd;
        return text("ok");
    }

    private Resp sendPhoneAuthCode(Req r) {
        sendSms(r.required("mobilePh"));
        return text("ok");
    }

    private Resp loginOut(Req r) {
        Session session = r.session();
        if (session != null)
            sessions.remove(session.sid);
        return rtn(new JsonPrimitive("ok"));
    }

    private Resp cancelAccount(Req r) {
        Session session = auth(r);
        User user = users.remove(session.userId);
        for (Shop shop : shops.values())
            shop.members.remove(user.userId);
        sessions.values().removeIf(s -> s.userId == user.userId);
        return rtn(new JsonPrimitive("ok"));
    }

    private Resp updatePwd(Req r) {
        User user = users.get(auth(r).userId);
        String oldPwd = r.q("oldPwd");
        String newPwd = r.required("newPwd");
        if (!user.pwd.equals(oldPwd))
            throw new ApiException(400, "2001", "原密码错误");
        user.pwd = newPwd;
        return rtn(new JsonPrimitive("ok"));
    }

    private Resp modifyUser(Req r) {
        User user = users.get(auth(r).userId);
        String key = r.required("key");
        String value = r.q("value") == null ? "" : r.q("value").trim();
        switch (key) {
            case "Name":
                if (value.isEmpty())
                    throw new ApiException(400, "1001", "昵称不能为空");
                user.userName = value;
                break;
            case "Logo":
                user.imgUrl = value;
                break;
            default:
                throw new ApiException(400, "1001", "不支持修改的字段: " + key);
        }
        return rtn(new JsonPrimitive("ok"));
    }

    private Resp findWsUserInfo(Req r) {
        Session session = auth(r);
        User user = users.get(session.userId);
        return json(userJson(user, shops.get(session.currentShopId)));
    }

    // ------------------------------------------------------------------ shops

    private Resp switchShop(Req r) {
        Session session = auth(r);
        Shop shop = shops.get(r.requiredInt("shopId"));
        if (shop == null || !shop.members.containsKey(session.userId))
            throw new ApiException(403, "1004", "您不是该店铺成员");
        session.currentShopId = shop.shopId;
        users.get(session.userId).lastShopId = shop.shopId;
        return text("ok");
    }

    private Resp sendCodeToLinkMan(Req r) {
        Shop shop = shopCtx(r).shop;
        if (shop.linkPhone.isEmpty())
            throw new ApiException(400, "1001", "店铺未设置联系电话");
        sendSms(shop.linkPhone);
        return text("ok");
    }

    private Resp delShopUser(Req r) {
        Ctx ctx = shopCtx(r);
        requireOwner(ctx);
        int userId = r.requiredInt("userId");
        if (userId == ctx.user.userId)
            throw new ApiException(400, "1001", "不能删除自己");
        if (ctx.shop.members.remove(userId) == null)
            throw new ApiException(404, "4004", "该用户不是店铺成员");
        return text("ok");
    }

    private Resp modifyShopInfo(Req r) {
        Shop shop = shopCtx(r).shop;
        String key = r.required("key");
        String value = r.q("value") == null ? "" : r.q("value").trim();
        switch (key) {
            case "Name":
                if (value.isEmpty())
                    throw new ApiException(400, "1001", "店铺名称不能为空");
                shop.shopName = value;
                break;
            case "MainProduct":
                shop.mainProduct = value;
                break;
            case "Description":
                shop.description = value;
                break;
            case "LinkMan":
                shop.linkMan = value;
                break;
            case "LinkPhone":
                if (value.isEmpty())
                    throw new ApiException(400, "1001", "联系电话不能为空");
                shop.linkPhone = value;
                break;
            case "Logo":
                shop.imgUrl = value;
                break;
            default:
                throw new ApiException(400, "1001", "不支持修改的字段: " + key);
        }
        return text("ok");
    }

    private Resp modifyLinkPhone(Req r) {
        Shop shop = shopCtx(r).shop;
        String oldCode = r.required("oldAuthCode");
        String newPhone = r.required("newMobilePh");
        String newCode = r.required("newAuthCode");
        if (!codeMatches(shop.linkPhone, oldCode))
            throw new ApiException(400, "2002", "原手机验证码错误或已过期");
        if (!codeMatches(newPhone, newCode))
            throw new ApiException(400, "2002", "新手机验证码错误或已过期");
        smsCodes.remove(shop.linkPhone);
        smsCodes.remove(newPhone);
        shop.linkPhone = newPhone;
        return rtn(new JsonPrimitive("ok"));
    }

    private Resp findShopUsers(Req r) {
        Shop shop = shopCtx(r).shop;
        JsonArray list = new JsonArray();
        for (Integer userId : shop.members.keySet())
            list.add(userJson(users.get(userId), shop));
        return json(list);
    }

    private Resp createShop(Req r) {
        User user = users.get(auth(r).userId);
        String name = r.required("shopName");
        Shop shop = new Shop();
        shop.shopId = nextShopId++;
        shop.shopName = name;
        shop.linkMan = user.userName;
        shop.linkPhone = user.mobilePh;
        shop.wsCode = String.format("WS%06d", shop.shopId);
        shop.members.put(user.userId, 1);
        shops.put(shop.shopId, shop);
        return rtn(new JsonPrimitive(shop.shopId));
    }

    private Resp findMyShopList(Req r) {
        User user = users.get(auth(r).userId);
        JsonArray list = new JsonArray();
        for (Shop shop : shopsOf(user))
            list.add(shopJson(shop));
        return json(list);
    }

    private Resp createShopUser(Req r) {
        Ctx ctx = shopCtx(r);
        requireOwner(ctx);
        String phone = r.required("mobilePh");
        int role = r.requiredInt("shopRole");
        if (role != 1 && role != 2 && role != 4 && role != 8)
            throw new ApiException(400, "1001", "角色不正确");
        User user = userByPhone(phone);
        if (user == null)
            throw new ApiException(400, "2004", "该手机号未注册");
        if (ctx.shop.members.containsKey(user.userId))
            throw new ApiException(400, "1001", "该用户已是店铺成员");
        ctx.shop.members.put(user.userId, role);
        return text("ok");
    }

    private Resp findByBuyerName(Req r) {
        Shop shop = shopCtx(r).shop;
        String name = r.q("name") == null ? "" : r.q("name").trim();
        Set<String> names = new LinkedHashSet<>();
        for (Order order : ordersOf(shop, new Range(), "All")) {
            if (!order.buyerName.isEmpty() && order.buyerName.contains(name))
                names.add(order.buyerName);
        }
        JsonArray list = new JsonArray();
        for (String n : names)
            list.add(n);
        return json(list);
    }

    private Resp modifyAuthInfo(Req r) {
        Ctx ctx = shopCtx(r);
        AuthInfo auth = authOf(ctx.shop);
        if (auth.perAuthStatus != 1 && auth.perAuthStatus != 8)
            throw new ApiException(400, "1001", "认证信息审核中或已认证，不能修改");
        JsonObject body = r.jsonBody();
        String perUserName = str(body, "perUserName");
        String perIdCard = str(body, "perIdCard");
        String key1 = str(body, "perIdCardImgKey1");
        String key2 = str(body, "perIdCardImgKey2");
        String code = str(body, "mobileAuthCode");
        if (isBlank(perUserName))
            throw new ApiException(400, "1001", "请输入真实姓名");
        if (isBlank(perIdCard))
            throw new ApiException(400, "1001", "请输入证件号码");
        StoredFile file1 = isBlank(key1) ? null : filesByKey.get(key1);
        StoredFile file2 = isBlank(key2) ? null : filesByKey.get(key2);
        if (file1 == null)
            throw new ApiException(400, "1001", "请上传身份证正面");
        if (file2 == null)
            throw new ApiException(400, "1001", "请上传身份证反面");
        if (!codeMatches(ctx.shop.linkPhone, code))
            throw new ApiException(400, "2002", "验证码错误或已过期");
        smsCodes.remove(ctx.shop.linkPhone);
        auth.perUserName = perUserName;
        auth.perIdCard = perIdCard;
        auth.perIdCardImgKey1 = key1;
        auth.perIdCardImgUrl1 = file1.url;
        auth.perIdCardImgKey2 = key2;
        auth.perIdCardImgUrl2 = file2.url;
        auth.perAuthStatus = 2;
        auth.commitTime = now().format(TIME);
        auth.commitUserName = ctx.user.userName;
        auth.handleTime = "";
        auth.handleUserName = "";
        ctx.shop.authStatus = 2;
        return text("ok");
    }

    private AuthInfo authOf(Shop shop) {
        if (shop.auth == null)
            shop.auth = new AuthInfo();
        return shop.auth;
    }

    private void handleAuth(Shop shop, int status) {
        AuthInfo auth = authOf(shop);
        if (auth.perAuthStatus != 2)
            throw new ApiException(400, "1001", "认证信息未提交审核");
        auth.perAuthStatus = status;
        auth.handleTime = now().format(TIME);
        auth.handleUserName = "运营审核";
        shop.authStatus = status;
        System.out.println("Operator " + (status == 4 ? "approved" : "rejected") + " identity check of shop " + shop.shopId);
    }

    private Shop operatorShop(int shopId) {
        Shop shop = shops.get(shopId);
        if (shop == null)
            throw new ApiException(404, "4004", "店铺不存在");
        return shop;
    }

    // ------------------------------------------------------------------ statistics

    private Resp staOrderCount(Req r) {
        Shop shop = shopCtx(r).shop;
        Range range = range(r);
        BigDecimal money = BigDecimal.ZERO;
        BigDecimal weight = BigDecimal.ZERO;
        int count = 0;
        int packages = 0;
        for (Order order : ordersOf(shop, range, "All")) {
            count++;
            money = money.add(order.totalMoney);
            weight = weight.add(order.totalWeight);
            packages += order.totalPackageCount;
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalMoney", money(money));
        body.addProperty("totalOrderCount", String.valueOf(count));
        body.addProperty("totalPackageCount", String.valueOf(packages));
        body.addProperty("totalWeight", plain(weight));
        return json(body);
    }

    private Resp staProductCount(Req r) {
        Shop shop = shopCtx(r).shop;
        Range range = range(r);
        int inSale = 0;
        for (Product p : products.values()) {
            if (p.shopId == shop.shopId && !p.deleted && p.status == 2)
                inSale++;
        }
        Set<Integer> ordered = new LinkedHashSet<>();
        for (Order order : ordersOf(shop, range, "All")) {
            for (OrderItem item : order.items)
                ordered.add(item.shopProductId);
        }
        JsonObject body = new JsonObject();
        body.addProperty("inSaleCount", String.valueOf(inSale));
        body.addProperty("orderCount", String.valueOf(ordered.size()));
        return json(body);
    }

    private JsonArray staProductDetails(Shop shop, Range range) {
        Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        Map<Integer, BigDecimal[]> sums = new HashMap<>();
        Map<Integer, int[]> counts = new HashMap<>();
        for (Order order : ordersOf(shop, range, "All")) {
            Set<Integer> seen = new LinkedHashSet<>();
            for (OrderItem item : order.items) {
                if (!rows.containsKey(item.shopProductId)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("shopProductId", item.shopProductId);
                    row.addProperty("title", item.title);
                    row.addProperty("imgUrl", item.imgUrl);
                    row.addProperty("packageName", item.packageName);
                    row.addProperty("packageWeight", plain(item.packageWeight));
                    rows.put(item.shopProductId, row);
                    sums.put(item.shopProductId, new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                    counts.put(item.shopProductId, new int[2]);
                }
                BigDecimal[] s = sums.get(item.shopProductId);
                s[0] = s[0].add(item.money);
                s[1] = s[1].add(item.packageWeight.multiply(BigDecimal.valueOf(item.packageCount)));
                int[] c = counts.get(item.shopProductId);
                c[1] += item.packageCount;
                if (seen.add(item.shopProductId))
                    c[0]++;
            }
        }
        List<Integer> ids = new ArrayList<>(rows.keySet());
        ids.sort((a, b) -> sums.get(b)[0].compareTo(sums.get(a)[0]));
        JsonArray list = new JsonArray();
        for (Integer id : ids) {
            JsonObject row = rows.get(id);
            row.addProperty("orderCount", String.valueOf(counts.get(id)[0]));
            row.addProperty("totalPackageCount", String.valueOf(counts.get(id)[1]));
            row.addProperty("totalWeight", plain(sums.get(id)[1]));
            row.addProperty("totalMoney", money(sums.get(id)[0]));
            list.add(row);
        }
        return list;
    }

    private Resp staOrderByDay(Req r) {
        Shop shop = shopCtx(r).shop;
        Range range = range(r);
        LocalDate from = range.from;
        LocalDate to = range.to != null ? range.to : today();
        if (from == null) {
            from = to;
            for (Order order : orders) {
                if (order.shopId == shop.shopId && order.createTime.toLocalDate().isBefore(from))
                    from = order.createTime.toLocalDate();
            }
        }
        if (from.plusDays(MAX_RANGE_DAYS).isBefore(to))
            throw new ApiException(400, "1001", "日期范围过大");
        Map<LocalDate, BigDecimal> byDay = new LinkedHashMap<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
            byDay.put(d, BigDecimal.ZERO);
        for (Order order : ordersOf(shop, range, "All")) {
            LocalDate d = order.createTime.toLocalDate();
            if (byDay.containsKey(d))
                byDay.put(d, byDay.get(d).add(order.totalMoney));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<LocalDate, BigDecimal> e : byDay.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("staDate", e.getKey().format(DAY));
            row.addProperty("totalMoney", money(e.getValue()));
            list.add(row);
        }
        return json(list);
    }

    private Resp sta4Index(Req r) {
        Shop shop = shopCtx(r).shop;
        LocalDate today = today();
        BigDecimal[] t = dayTotals(shop, today);
        BigDecimal[] y = dayTotals(shop, today.minusDays(1));
        JsonObject body = new JsonObject();
        body.addProperty("totalMoney1", t[0].setScale(2, RoundingMode.HALF_UP).doubleValue());
        body.addProperty("totalMoney2", y[0].setScale(2, RoundingMode.HALF_UP).doubleValue());
        body.addProperty("totalWeight1", t[1].doubleValue());
        body.addProperty("totalWeight2", y[1].doubleValue());
        return json(body);
    }

    private BigDecimal[] dayTotals(Shop shop, LocalDate day) {
        Range range = new Range();
        range.from = day;
        range.to = day;
        BigDecimal money = BigDecimal.ZERO;
        BigDecimal weight = BigDecimal.ZERO;
        for (Order order : ordersOf(shop, range, "All")) {
            money = money.add(order.totalMoney);
            weight = weight.add(order.totalWeight);
        }
        return new BigDecimal[]{money, weight};
    }

    // ------------------------------------------------------------------ products and stock

    private Resp findAllByShopId(Req r) {
        Shop shop = shopCtx(r).shop;
        String status = r.q("status");
        int wanted;
        if (status == null || status.isEmpty() || status.equals("全部") || status.equals("911"))
            wanted = 0;
        else if (status.equals("OnSale") || status.equals("2"))
            wanted = 2;
        else if (status.equals("UnSale") || status.equals("1"))
            wanted = 1;
        else
            throw new ApiException(400, "1001", "商品状态不正确");
        List<Product> list = new ArrayList<>();
        for (Product p : products.values()) {
            if (p.shopId == shop.shopId && !p.deleted && (wanted == 0 || p.status == wanted))
                list.add(p);
        }
        Collections.reverse(list);
        JsonArray array = new JsonArray();
        for (Product p : list)
            array.add(productListJson(p));
        return json(array);
    }

    private Product product(Ctx ctx, Req r) {
        return product(ctx, r.requiredInt("shopProductId"));
    }

    private Product product(Ctx ctx, int id) {
        Product p = products.get(id);
        if (p == null || p.deleted || p.shopId != ctx.shop.shopId)
            throw new ApiException(404, "4004", "商品不存在");
        return p;
    }

    private Resp modifyProduct(Req r) {
        Ctx ctx = shopCtx(r);
        JsonObject body = r.jsonBody();
        String idText = str(body, "id");
        if (isBlank(idText))
            idText = str(body, "shopProductId");
        int id = isBlank(idText) ? 0 : toInt(idText, "商品编号不正确");
        Product existing = id == 0 ? null : product(ctx, id);

        String title = str(body, "title");
        if (isBlank(title))
            throw new ApiException(400, "1001", "商品名称未填写");
        String imgKey = str(body, "imgKey");
        StoredFile img = isBlank(imgKey) ? null : filesByKey.get(imgKey);
        if (img == null)
            throw new ApiException(400, "1001", "必须上传一张以上产品图片");
        String bigCode = str(body, "bigTypeCode");
        if (isBlank(bigCode) || !smallTypes.containsKey(bigCode))
            throw new ApiException(400, "1001", "商品类目未选择");
        String smallCode = str(body, "smallTypeCode");
        if (isBlank(smallCode))
            smallCode = "";
        else if (!containsCode(smallTypes.get(bigCode), smallCode))
            throw new ApiException(400, "1001", "商品类目不正确");
        String gradeCode = str(body, "typeGradeCode");
        if (isBlank(gradeCode) || smallCode.isEmpty())
            gradeCode = "";
        else if (!containsCode(grades.get(smallCode), gradeCode))
            throw new ApiException(400, "1001", "商品等级不正确");
        String packageName = str(body, "packageName");
        if (isBlank(packageName))
            throw new ApiException(400, "1001", "商品包装未填写");
        BigDecimal weight = decimal(str(body, "packageWeight"), "商品规格未填写");
        if (weight.signum() <= 0)
            throw new ApiException(400, "1001", "商品规格不正确");
        String originCode = str(body, "originCode");
        if (isBlank(originCode) || !placeByCode.containsKey(originCode))
            throw new ApiException(400, "1001", "产地未选择");
        BigDecimal price = decimal(str(body, "price"), "商品价格未填写");
        if (price.signum() < 0)
            throw new ApiException(400, "1001", "商品价格不正确");
        String packagePriceText = str(body, "packagePrice");
        BigDecimal packagePrice = isBlank(packagePriceText)
                ? price.multiply(weight) : decimal(packagePriceText, "商品单价不正确");
        if (packagePrice.signum() < 0)
            throw new ApiException(400, "1001", "商品单价不正确");
        JsonElement statusElement = body.get("status");
        int status = existing != null && (statusElement == null || statusElement.isJsonNull())
                ? existing.status : saleStatus(statusElement);

        Product p = existing;
        if (p == null) {
            String stockText = str(body, "stockCount");
            int stock = isBlank(stockText) ? -1 : toInt(stockText, "库存不正确");
            if (stock < 0 || stock > MAX_STOCK)
                throw new ApiException(400, "1001", "库存应在0到" + MAX_STOCK + "之间");
            p = new Product();
            p.id = nextProductId++;
            p.shopId = ctx.shop.shopId;
            p.stockCount = stock;
            p.createTime = now();
            products.put(p.id, p);
        }
        p.title = title.trim();
        p.imgKey = imgKey;
        p.imgUrl = img.url;
        String description = str(body, "description");
        p.description = description == null ? "" : description;
        p.bigTypeCode = bigCode;
        p.smallTypeCode = smallCode;
        p.typeGradeCode = gradeCode;
        p.originCode = originCode;
        p.packageName = packageName.trim();
        p.packageWeight = weight;
        p.price = price.setScale(2, RoundingMode.HALF_UP);
        p.packagePrice = packagePrice.setScale(2, RoundingMode.HALF_UP);
        p.status = status;
        if (existing == null && p.stockCount > 0)
            addFlow(p, "入库", p.stockCount, "初始库存", ctx.user.userName, "");
        return text(String.valueOf(p.id));
    }

    private int saleStatus(JsonElement e) {
        if (e == null || !e.isJsonPrimitive())
            throw new ApiException(400, "1001", "商品状态不正确");
        String s = e.getAsString();
        if (s.equals("1") || s.equals("待上架") || s.equals("UnSale"))
            return 1;
        if (s.equals("2") || s.equals("出售中") || s.equals("OnSale"))
            return 2;
        throw new ApiException(400, "1001", "商品状态不正确");
    }

    private Resp deleteProduct(Req r) {
        Product p = product(shopCtx(r), r);
        p.deleted = true;
        return rtn(new JsonPrimitive(p.id));
    }

    private Resp setSaleStatus(Req r, int status) {
        Product p = product(shopCtx(r), r);
        p.status = status;
        return rtn(new JsonPrimitive(p.id));
    }

    private Resp addStock(Req r) {
        Ctx ctx = shopCtx(r);
        Product p = product(ctx, r);
        int add = r.requiredInt("addCount");
        if (add == 0)
            throw new ApiException(400, "1001", "请输入数量");
        long stock = (long) p.stockCount + add;
        if (stock < 0)
            throw new ApiException(400, "3001", "库存不足");
        if (stock > MAX_STOCK)
            throw new ApiException(400, "3001", "库存不能超过" + MAX_STOCK);
        p.stockCount = (int) stock;
        if (add > 0)
            addFlow(p, "入库", add, "手工入库", ctx.user.userName, "");
        else
            addFlow(p, "出库", -add, "手工出库", ctx.user.userName, "");
        return rtn(new JsonPrimitive(String.valueOf(p.stockCount)));
    }

    private void addFlow(Product p, String type, int count, String busType, String opName, String orderCode) {
        StockFlow flow = new StockFlow();
        flow.id = nextFlowId++;
        flow.shopId = p.shopId;
        flow.shopProductId = p.id;
        flow.title = p.title;
        flow.type = type;
        flow.flowCount = count;
        flow.busType = busType;
        flow.opName = opName;
        flow.orderCode = orderCode;
        flow.flowTime = now();
        stockFlows.add(flow);
    }

    private List<StockFlow> flowsOf(Shop shop, Range range, String title) {
        String keyword = title == null ? "" : title.trim();
        List<StockFlow> list = new ArrayList<>();
        for (int i = stockFlows.size() - 1; i >= 0; i--) {
            StockFlow f = stockFlows.get(i);
            if (f.shopId == shop.shopId && range.contains(f.flowTime) && f.title.contains(keyword))
                list.add(f);
        }
        // Newest first; the sort is stable, so entries of the same second stay newest-added first.
        list.sort((a, b) -> b.flowTime.compareTo(a.flowTime));
        return list;
    }

    private Resp findStockFlow(Req r) {
        Shop shop = shopCtx(r).shop;
        List<StockFlow> list = page(flowsOf(shop, range(r), r.q("title")), r);
        JsonArray array = new JsonArray();
        for (StockFlow f : list) {
            JsonObject row = new JsonObject();
            row.addProperty("id", f.id);
            row.addProperty("shopProductId", f.shopProductId);
            row.addProperty("flowDate", f.flowTime.format(TIME));
            row.addProperty("title", f.title);
            row.addProperty("type", f.type);
            row.addProperty("flowCount", String.valueOf(f.flowCount));
            row.addProperty("busType", f.busType);
            row.addProperty("opName", f.opName);
            row.addProperty("orderCode", f.orderCode);
            array.add(row);
        }
        return json(array);
    }

    // ------------------------------------------------------------------ orders

    private Resp commitOrder(Req r) {
        Ctx ctx = shopCtx(r);
        if (ctx.shop.approveStatus != 2)
            throw new ApiException(403, "3002", "店铺未审核，暂不能开单");
        JsonObject body = r.jsonBody();
        JsonElement itemsElement = body.get("items");
        if (itemsElement == null || !itemsElement.isJsonArray() || itemsElement.getAsJsonArray().size() == 0)
            throw new ApiException(400, "1001", "请选择商品");
        // Check everything first, so that a rejected order changes nothing.
        List<OrderItem> items = new ArrayList<>();
        Map<Integer, Integer> countByProduct = new LinkedHashMap<>();
        for (JsonElement e : itemsElement.getAsJsonArray()) {
            if (!e.isJsonObject())
                throw new ApiException(400, "1001", "商品明细不正确");
            JsonObject line = e.getAsJsonObject();
            Product p = product(ctx, toInt(str(line, "shopProductId"), "商品编号不正确"));
            if (p.status != 2)
                throw new ApiException(400, "3003", "商品未上架: " + p.title);
            int count = toInt(str(line, "packageCount"), "数量不正确");
            if (count < 1)
                throw new ApiException(400, "1001", "数量不正确: " + p.title);
            BigDecimal money = decimal(str(line, "money"), "金额不正确");
            if (money.signum() < 0)
                throw new ApiException(400, "1001", "金额不正确: " + p.title);
            countByProduct.merge(p.id, count, Integer::sum);
            if (countByProduct.get(p.id) > p.stockCount)
                throw new ApiException(400, "3001", "库存不足: " + p.title);
            OrderItem item = new OrderItem();
            item.shopProductId = p.id;
            item.title = p.title;
            item.imgUrl = p.imgUrl;
            item.packageName = p.packageName;
            item.packageWeight = p.packageWeight;
            item.packageCount = count;
            item.money = money.setScale(2, RoundingMode.HALF_UP);
            items.add(item);
        }
        LocalDateTime now = now();
        Order order = new Order();
        String day = now.format(CODE_DAY);
        int seq = orderSeqByDay.merge(day, 1, Integer::sum);
        order.code = "CMZ" + day + String.format("%04d", seq);
        order.shopId = ctx.shop.shopId;
        order.shopName = ctx.shop.shopName;
        order.shopWsCode = ctx.shop.wsCode;
        String buyerName = str(body, "buyerName");
        String buyerTo = str(body, "buyerTo");
        String saleMode = str(body, "saleMode");
        order.buyerName = buyerName == null ? "" : buyerName.trim();
        order.buyerTo = buyerTo == null ? "" : buyerTo.trim();
        order.saleMode = saleMode == null ? "" : saleMode.trim();
        order.creatorName = ctx.user.userName;
        order.createTime = now;
        order.status = "None";
        order.items = items;
        for (OrderItem item : items) {
            order.totalMoney = order.totalMoney.add(item.money);
            order.totalPackageCount += item.packageCount;
            order.totalWeight = order.totalWeight.add(item.packageWeight.multiply(BigDecimal.valueOf(item.packageCount)));
        }
        for (Map.Entry<Integer, Integer> e : countByProduct.entrySet()) {
            Product p = products.get(e.getKey());
            p.stockCount -= e.getValue();
            p.salePackageCount += e.getValue();
            addFlow(p, "出库", e.getValue(), "销售出库", ctx.user.userName, order.code);
        }
        orders.add(order);
        return rtn(new JsonPrimitive(order.code));
    }

    private List<Order> ordersOf(Shop shop, Range range, String status) {
        List<Order> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.shopId == shop.shopId && range.contains(o.createTime)
                    && ("All".equals(status) || o.status.equals(status)))
                list.add(o);
        }
        list.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return list;
    }

    private String orderStatus(Req r) {
        String status = r.q("status");
        if (status == null || status.isEmpty() || status.equals("All") || status.equals("0"))
            return "All";
        if (status.equals("None") || status.equals("2"))
            return "None";
        if (status.equals("Success") || status.equals("1"))
            return "Success";
        throw new ApiException(400, "1001", "订单状态不正确");
    }

    private Resp findMyOrders(Req r) {
        Shop shop = shopCtx(r).shop;
        List<Order> list = page(ordersOf(shop, range(r), orderStatus(r)), r);
        JsonArray array = new JsonArray();
        for (Order o : list)
            array.add(orderJson(o));
        return json(array);
    }

    private Resp findOrderDetails(Req r) {
        Shop shop = shopCtx(r).shop;
        Order order = findOrder(r.required("code"));
        if (order == null || order.shopId != shop.shopId)
            throw new ApiException(404, "4004", "订单不存在");
        return json(orderJson(order));
    }

    private Resp pull4Print(Req r) {
        Shop shop = shopCtx(r).shop;
        JsonArray codes = new JsonArray();
        for (Order o : orders) {
            if (o.shopId == shop.shopId && !o.pulled) {
                o.pulled = true;
                codes.add(o.code);
            }
        }
        return json(codes);
    }

    private Order findOrder(String code) {
        for (Order o : orders) {
            if (o.code.equals(code))
                return o;
        }
        return null;
    }

    private <T> List<T> page(List<T> all, Req r) {
        int pageIndex = r.optionalInt("pageIndex", 1);
        int pageSize = r.optionalInt("pageSize", 10);
        if (pageIndex < 1)
            pageIndex = 1;
        if (pageSize < 1)
            throw new ApiException(400, "1001", "pageSize不正确");
        long from = (long) (pageIndex - 1) * pageSize;
        if (from >= all.size())
            return new ArrayList<>();
        return all.subList((int) from, (int) Math.min(all.size(), from + pageSize));
    }

    // ------------------------------------------------------------------ exports

    private Resp exportStockFlow(Req r) {
        Shop shop = shopCtx(r).shop;
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"日期", "商品", "类型", "数量", "业务类型", "操作人", "单号"});
        for (StockFlow f : flowsOf(shop, range(r), r.q("title"))) {
            rows.add(new String[]{f.flowTime.format(TIME), f.title, f.type, "#" + f.flowCount, f.busType, f.opName, f.orderCode});
        }
        return xls("出入库记录", rows, "stock-flow.xls");
    }

    private Resp exportMyList(Req r) {
        Shop shop = shopCtx(r).shop;
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"单号", "状态", "开单时间", "买家", "去向", "销售方式", "开单人", "商品明细", "件数", "重量(kg)", "金额(元)"});
        for (Order o : ordersOf(shop, range(r), orderStatus(r))) {
            StringBuilder detail = new StringBuilder();
            for (OrderItem item : o.items) {
                if (detail.length() > 0)
                    detail.append("；");
                detail.append(item.title).append(' ').append(plain(item.packageWeight)).append("kg/")
                        .append(item.packageName).append(" ×").append(item.packageCount)
                        .append(" ").append(money(item.money)).append("元");
            }
            rows.add(new String[]{o.code, statusText(o), o.createTime.format(TIME), o.buyerName, o.buyerTo, o.saleMode,
                    o.creatorName, detail.toString(), "#" + o.totalPackageCount, "#" + plain(o.totalWeight), "#" + money(o.totalMoney)});
        }
        return xls("订单", rows, "orders.xls");
    }

    private Resp exportProductDetails(Req r) {
        Shop shop = shopCtx(r).shop;
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"商品", "包装", "规格(kg)", "订单数", "件数", "重量(kg)", "金额(元)"});
        for (JsonElement e : staProductDetails(shop, range(r))) {
            JsonObject o = e.getAsJsonObject();
            rows.add(new String[]{o.get("title").getAsString(), o.get("packageName").getAsString(),
                    "#" + o.get("packageWeight").getAsString(), "#" + o.get("orderCount").getAsString(),
                    "#" + o.get("totalPackageCount").getAsString(), "#" + o.get("totalWeight").getAsString(),
                    "#" + o.get("totalMoney").getAsString()});
        }
        return xls("商品销售统计", rows, "product-details.xls");
    }

    /**
     * A SpreadsheetML 2003 workbook with one sheet. Cells starting with '#' are numbers.
     */
    private Resp xls(String sheetName, List<String[]> rows, String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<?mso-application progid=\"Excel.Sheet\"?>\n");
        sb.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"");
        sb.append(" xmlns:o=\"urn:schemas-microsoft-com:office:office\"");
        sb.append(" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"");
        sb.append(" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
        sb.append(" <Styles><Style ss:ID=\"h\"><Font ss:Bold=\"1\"/></Style></Styles>\n");
        sb.append(" <Worksheet ss:Name=\"").append(xml(sheetName)).append("\">\n  <Table>\n");
        for (int i = 0; i < rows.size(); i++) {
            sb.append(i == 0 ? "   <Row ss:StyleID=\"h\">" : "   <Row>");
            for (String cell : rows.get(i)) {
                String value = cell == null ? "" : cell;
                if (value.startsWith("#"))
                    sb.append("<Cell><Data ss:Type=\"Number\">").append(xml(value.substring(1))).append("</Data></Cell>");
                else
                    sb.append("<Cell><Data ss:Type=\"String\">").append(xml(value)).append("</Data></Cell>");
            }
            sb.append("</Row>\n");
        }
        sb.append("  </Table>\n </Worksheet>\n</Workbook>\n");
        Resp resp = new Resp(200, "application/vnd.ms-excel", sb.toString().getBytes(StandardCharsets.UTF_8));
        resp.headers.put("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        return resp;
    }

    private static String xml(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\n': sb.append("&#10;"); break;
                default:
                    if (c >= 0x20 || c == '\t')
                        sb.append(c);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ upload, files, version

    private Resp applyForUpload(Req r) {
        auth(r);
        String fileName = r.required("fileName");
        String fileMd5 = r.required("fileMd5");
        long fileLength = r.requiredLong("fileLength");
        StoredFile existing = filesByMd5.get(fileMd5.toLowerCase(Locale.ROOT));
        JsonObject body = new JsonObject();
        if (existing != null) {
            body.add("fileModel", fileJson(existing, fileMd5));
            body.addProperty("sign", "");
            return json(body);
        }
        UploadSign sign = new UploadSign();
        sign.sign = UUID.randomUUID().toString().replace("-", "");
        sign.fileName = fileName;
        sign.fileMd5 = fileMd5;
        sign.fileLength = fileLength;
        sign.expiresAt = clock.millis() + SIGN_TTL_MILLIS;
        uploadSigns.put(sign.sign, sign);
        body.add("fileModel", JsonNull.INSTANCE);
        body.addProperty("sign", sign.sign);
        return json(body);
    }

    private Resp upload(Req r) {
        String contentType = r.ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (m == null || !m.find())
            throw new ApiException(400, "1001", "需要multipart/form-data");
        Map<String, Part> parts = parseMultipart(r.body, m.group(1));
        String signText = partText(parts, "sign");
        String fileMd5 = partText(parts, "fileMd5");
        String fileLength = partText(parts, "fileLength");
        Part file = parts.get("file");
        UploadSign sign = signText == null ? null : uploadSigns.get(signText);
        if (sign == null || sign.expiresAt < clock.millis())
            throw new ApiException(403, "5001", "上传签名无效或已过期");
        if (file == null || fileMd5 == null || !fileMd5.equalsIgnoreCase(sign.fileMd5)
                || !String.valueOf(sign.fileLength).equals(fileLength))
            throw new ApiException(400, "5001", "上传参数与申请不一致");
        if (file.data.length != sign.fileLength)
            throw new ApiException(400, "5001", "文件长度不一致");
        String actualMd5 = md5Hex(file.data);
        String claimedMd5 = fileMd5.contains("_") ? fileMd5.substring(0, fileMd5.lastIndexOf('_')) : fileMd5;
        if (!actualMd5.equalsIgnoreCase(claimedMd5))
            throw new ApiException(400, "5001", "文件校验失败");
        uploadSigns.remove(sign.sign);
        String md5Key = fileMd5.toLowerCase(Locale.ROOT);
        StoredFile stored = filesByMd5.get(md5Key);
        if (stored == null) {
            stored = new StoredFile();
            stored.key = UUID.randomUUID().toString().replace("-", "");
            stored.name = file.fileName != null && !file.fileName.isEmpty() ? file.fileName : sign.fileName;
            String ext = extension(stored.name);
            stored.type = mimeType(ext);
            stored.bytes = file.data;
            stored.createdTime = now().format(TIME);
            stored.url = root(r) + "files/" + stored.key + (ext.isEmpty() ? "" : "." + ext);
            filesByKey.put(stored.key, stored);
            filesByMd5.put(md5Key, stored);
        }
        return json(fileJson(stored, fileMd5));
    }

    private JsonObject fileJson(StoredFile f, String fileMd5) {
        JsonObject o = new JsonObject();
        o.addProperty("CreatedTime", f.createdTime);
        o.addProperty("FileExInfo", "");
        o.addProperty("FileKey", f.key);
        o.addProperty("FileUrl", f.url);
        // Echo the fileMd5 exactly as the client sent it ("<md5>_<length>").
        o.addProperty("Md5", fileMd5);
        o.addProperty("Name", f.name);
        o.addProperty("Size", f.bytes.length);
        o.addProperty("ThumbImgUrl", f.url);
        o.addProperty("Type", f.type);
        return o;
    }

    private Resp serveFile(String name) {
        int dot = name.indexOf('.');
        String key = dot < 0 ? name : name.substring(0, dot);
        StoredFile f = filesByKey.get(key);
        if (f == null)
            throw new ApiException(404, "4004", "文件不存在");
        return new Resp(200, f.type, f.bytes);
    }

    /** This server as the client reached it (the Host header), for links in answers. */
    private String root(Req r) {
        String host = r.ex.getRequestHeaders().getFirst("Host");
        return host != null && !host.isEmpty() ? "http://" + host + "/" : baseUrl();
    }

    private Resp checkVersion(Req r) {
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", versionCode);
        version.addProperty("versionName", versionName);
        version.addProperty("content", "版本 " + versionName);
        version.addProperty("downloadUrl", root(r) + "download/stalls-" + versionName + ".apk");
        version.addProperty("force", false);
        return rtn(new JsonPrimitive(gson.toJson(version)));
    }

    private Resp findOriginPlaces() {
        JsonArray list = new JsonArray();
        for (Place p : places) {
            JsonObject o = new JsonObject();
            o.addProperty("code", p.code);
            o.addProperty("name", p.name);
            o.addProperty("inner", p.inner);
            list.add(o);
        }
        return json(list);
    }

    private static Map<String, Part> parseMultipart(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0)
            throw new ApiException(400, "1001", "multipart格式不正确");
        pos += delimiter.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            pos += 2; // CRLF after the delimiter
            int he = indexOf(body, headerEnd, pos);
            if (he < 0)
                throw new ApiException(400, "1001", "multipart格式不正确");
            String headers = new String(body, pos, he - pos, StandardCharsets.UTF_8);
            int dataStart = he + headerEnd.length;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0)
                throw new ApiException(400, "1001", "multipart格式不正确");
            Part part = new Part();
            Matcher name = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find())
                part.fileName = fileName.group(1);
            part.data = Arrays.copyOfRange(body, dataStart, dataEnd);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    Matcher n = name.reset(line.substring(line.indexOf(':') + 1));
                    if (n.find())
                        parts.put(n.group(1), part);
                }
            }
            pos = dataEnd + next.length;
        }
        return parts;
    }

    private static String partText(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null ? null : new String(p.data, StandardCharsets.UTF_8).trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j])
                    continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1)
            return "";
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return ext.matches("[a-z0-9]{1,8}") ? ext : "";
    }

    private static String mimeType(String ext) {
        switch (ext) {
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "bmp": return "image/bmp";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    // ------------------------------------------------------------------ SMS

    private void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        SmsCode sms = new SmsCode();
        sms.code = code;
        sms.expiresAt = clock.millis() + SMS_TTL_MILLIS;
        smsCodes.put(phone, sms);
        lastSms.put(phone, code);
        System.out.println("SMS to " + phone + ": code " + code);
    }

    private boolean codeMatches(String phone, String code) {
        SmsCode sms = phone == null ? null : smsCodes.get(phone);
        return sms != null && code != null && sms.code.equals(code.trim()) && sms.expiresAt >= clock.millis();
    }

    private void consumeCode(String phone, String code) {
        if (!codeMatches(phone, code))
            throw new ApiException(400, "2002", "验证码错误或已过期");
        smsCodes.remove(phone);
    }

    // ------------------------------------------------------------------ access helpers

    private Session auth(Req r) {
        Session session = r.session();
        if (session == null || !users.containsKey(session.userId))
            throw new ApiException(401, "1002", "登录状态失效，请重新登录");
        return session;
    }

    private Ctx shopCtx(Req r) {
        Ctx ctx = new Ctx();
        ctx.session = auth(r);
        ctx.user = users.get(ctx.session.userId);
        ctx.shop = shops.get(ctx.session.currentShopId);
        if (ctx.shop == null)
            throw new ApiException(403, "1003", "请先选择店铺");
        if (!ctx.shop.members.containsKey(ctx.user.userId))
            throw new ApiException(403, "1004", "您已不是该店铺成员");
        return ctx;
    }

    private void requireOwner(Ctx ctx) {
        if (ctx.shop.members.get(ctx.user.userId) != 1)
            throw new ApiException(403, "1004", "只有高级管理员可以管理店铺成员");
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.mobilePh.equals(phone))
                return u;
        }
        return null;
    }

    private List<Shop> shopsOf(User user) {
        List<Shop> list = new ArrayList<>();
        for (Shop shop : shops.values()) {
            if (shop.members.containsKey(user.userId))
                list.add(shop);
        }
        return list;
    }

    private Range range(Req r) {
        Range range = new Range();
        range.from = parseDay(r.q("startTime"));
        range.to = parseDay(r.q("endTime"));
        return range;
    }

    private static LocalDate parseDay(String s) {
        if (s == null || s.trim().isEmpty())
            return null;
        Matcher m = DAY_PATTERN.matcher(s);
        if (!m.find())
            throw new ApiException(400, "1001", "日期格式不正确: " + s);
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (DateTimeException e) {
            throw new ApiException(400, "1001", "日期格式不正确: " + s);
        }
    }

    private LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    private LocalDate today() {
        return LocalDate.now(clock);
    }

    // ------------------------------------------------------------------ JSON shapes

    private JsonObject userJson(User user, Shop shop) {
        Integer role = shop == null ? null : shop.members.get(user.userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", user.userId);
        o.addProperty("userName", user.userName);
        o.addProperty("mobilePh", user.mobilePh);
        o.addProperty("imgUrl", user.imgUrl);
        o.addProperty("role", role == null ? "" : ROLE_NAMES[role]);
        o.addProperty("shopRole", role == null ? 0 : role);
        return o;
    }

    private JsonObject shopJson(Shop shop) {
        JsonObject o = new JsonObject();
        o.addProperty("shopId", shop.shopId);
        o.addProperty("shopName", shop.shopName);
        o.addProperty("imgUrl", shop.imgUrl);
        o.addProperty("mainProduct", shop.mainProduct);
        o.addProperty("description", shop.description);
        o.addProperty("linkMan", shop.linkMan);
        o.addProperty("linkPhone", shop.linkPhone);
        o.addProperty("wsCode", shop.wsCode);
        o.addProperty("approveStatus", shop.approveStatus);
        o.addProperty("authStatus", shop.authStatus);
        return o;
    }

    private JsonObject authJson(AuthInfo a) {
        JsonObject o = new JsonObject();
        o.addProperty("commitTime", a.commitTime);
        o.addProperty("commitUserName", a.commitUserName);
        o.addProperty("entAuthStatus", a.entAuthStatus);
        o.addProperty("entName", "");
        o.addProperty("entUserImgKey1", "");
        o.addProperty("entUserImgKey2", "");
        o.addProperty("entUserImgUrl1", "");
        o.addProperty("entUserImgUrl2", "");
        o.addProperty("entUserName", "");
        o.addProperty("entYingyeImgKey", "");
        o.addProperty("entYingyeImgUrl", "");
        o.addProperty("entYingyeNo", "");
        o.addProperty("handleTime", a.handleTime);
        o.addProperty("handleUserName", a.handleUserName);
        o.addProperty("perAuthStatus", a.perAuthStatus);
        o.addProperty("perIdCard", a.perIdCard);
        o.addProperty("perIdCardImgKey1", a.perIdCardImgKey1);
        o.addProperty("perIdCardImgKey2", a.perIdCardImgKey2);
        o.addProperty("perIdCardImgUrl1", a.perIdCardImgUrl1);
        o.addProperty("perIdCardImgUrl2", a.perIdCardImgUrl2);
        o.addProperty("perUserName", a.perUserName);
        o.addProperty("mobileAuthCode", "");
        return o;
    }

    private JsonObject productListJson(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("title", p.title);
        o.addProperty("imgUrl", p.imgUrl);
        o.addProperty("stockCount", p.stockCount);
        o.addProperty("salePackageCount", p.salePackageCount);
        o.addProperty("packageName", p.packageName);
        o.addProperty("packageWeight", plain(p.packageWeight));
        o.addProperty("packagePrice", money(p.packagePrice));
        o.addProperty("price", money(p.price));
        o.addProperty("status", p.status);
        return o;
    }

    private JsonObject productInfoJson(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("shopProductId", p.id);
        o.addProperty("title", p.title);
        o.addProperty("imgUrl", p.imgUrl);
        o.addProperty("imgKey", p.imgKey);
        o.addProperty("description", p.description);
        o.addProperty("bigTypeCode", p.bigTypeCode);
        o.addProperty("bigTypeName", typeName(p.bigTypeCode));
        o.addProperty("smallTypeCode", p.smallTypeCode);
        o.addProperty("smallTypeName", typeName(p.smallTypeCode));
        o.addProperty("typeGradeCode", p.typeGradeCode);
        o.addProperty("typeGradeName", typeName(p.typeGradeCode));
        Place place = placeByCode.get(p.originCode);
        o.addProperty("originCode", p.originCode);
        o.addProperty("originName", place.name);
        o.addProperty("inner", place.inner);
        o.addProperty("price", money(p.price));
        o.addProperty("packagePrice", money(p.packagePrice));
        o.addProperty("packageWeight", plain(p.packageWeight));
        o.addProperty("packageName", p.packageName);
        o.addProperty("stockCount", p.stockCount);
        o.addProperty("salePackageCount", p.salePackageCount);
        o.addProperty("status", p.status);
        return o;
    }

    private JsonObject orderJson(Order order) {
        JsonObject o = new JsonObject();
        o.addProperty("code", order.code);
        o.addProperty("status", statusText(order));
        o.addProperty("statusValue", order.status);
        o.addProperty("shopName", order.shopName);
        o.addProperty("shopWsCode", order.shopWsCode);
        o.addProperty("buyerName", order.buyerName);
        o.addProperty("buyerTo", order.buyerTo);
        o.addProperty("saleMode", order.saleMode);
        o.addProperty("creatorName", order.creatorName);
        o.addProperty("createTime", order.createTime.format(TIME));
        o.addProperty("printTime", order.createTime.format(TIME));
        o.addProperty("wipeTime", order.wipeTime == null ? "" : order.wipeTime.format(TIME));
        o.addProperty("totalMoney", money(order.totalMoney));
        o.addProperty("totalPackageCount", order.totalPackageCount);
        o.addProperty("totalWeight", plain(order.totalWeight));
        JsonArray items = new JsonArray();
        for (OrderItem item : order.items) {
            JsonObject i = new JsonObject();
            i.addProperty("shopProductId", item.shopProductId);
            i.addProperty("title", item.title);
            i.addProperty("imgUrl", item.imgUrl);
            i.addProperty("packageName", item.packageName);
            i.addProperty("packageWeight", plain(item.packageWeight));
            i.addProperty("packageCount", item.packageCount);
            i.addProperty("money", item.money);
            items.add(i);
        }
        o.add("items", items);
        return o;
    }

    private static String statusText(Order order) {
        return "Success".equals(order.status) ? "已核销" : "待核销";
    }

    private JsonArray typeList(List<TypeNode> nodes) {
        JsonArray list = new JsonArray();
        if (nodes == null)
            return list;
        for (TypeNode n : nodes) {
            JsonObject o = new JsonObject();
            o.addProperty("code", n.code);
            o.addProperty("name", n.name);
            list.add(o);
        }
        return list;
    }

    private String typeName(String code) {
        TypeNode n = code == null ? null : typeByCode.get(code);
        return n == null ? "" : n.name;
    }

    private static boolean containsCode(List<TypeNode> nodes, String code) {
        if (nodes == null)
            return false;
        for (TypeNode n : nodes) {
            if (n.code.equals(code))
                return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ small helpers

    private Resp json(JsonElement body) {
        return new Resp(200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Resp rtn(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("rtnValue", value);
        return json(o);
    }

    private static Resp text(String s) {
        return new Resp(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private Resp error(int status, String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", msg);
        Resp resp = json(o);
        resp.status = status;
        return resp;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive())
            return null;
        return e.getAsString();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int toInt(String s, String msg) {
        try {
            return new BigDecimal(s.trim()).intValueExact();
        } catch (RuntimeException e) {
            throw new ApiException(400, "1001", msg);
        }
    }

    private static BigDecimal decimal(String s, String msg) {
        if (isBlank(s))
            throw new ApiException(400, "1001", msg);
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(400, "1001", msg);
        }
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String plain(BigDecimal d) {
        if (d.signum() == 0)
            return "0";
        return d.stripTrailingZeros().toPlainString();
    }

    // ------------------------------------------------------------------ reference data

    private void seed() {
        String[][] tree = {
                // big type code, name, then small types as "code:name"
                {"10", "仁果类", "1001:苹果", "1002:梨", "1003:山楂"},
                {"20", "柑橘类", "2001:橙", "2002:柚", "2003:橘", "2004:柠檬"},
                {"30", "浆果类", "3001:葡萄", "3002:草莓", "3003:蓝莓", "3004:猕猴桃"},
                {"40", "核果类", "4001:桃", "4002:李", "4003:樱桃", "4004:枣"},
                {"50", "瓜果类", "5001:西瓜", "5002:哈密瓜", "5003:甜瓜"},
                {"60", "热带水果", "6001:香蕉", "6002:芒果", "6003:菠萝", "6004:榴莲", "6005:火龙果"},
        };
        String[] gradeNames = {"特级", "一级", "二级", "统货"};
        for (String[] big : tree) {
            TypeNode bigNode = new TypeNode(big[0], big[1]);
            bigTypes.add(bigNode);
            typeByCode.put(bigNode.code, bigNode);
            List<TypeNode> smalls = new ArrayList<>();
            for (int i = 2; i < big.length; i++) {
                String[] cn = big[i].split(":");
                TypeNode small = new TypeNode(cn[0], cn[1]);
                smalls.add(small);
                typeByCode.put(small.code, small);
                List<TypeNode> gs = new ArrayList<>();
                for (int g = 0; g < gradeNames.length; g++) {
                    TypeNode grade = new TypeNode(small.code + String.format("%02d", g + 1), gradeNames[g]);
                    gs.add(grade);
                    typeByCode.put(grade.code, grade);
                }
                grades.put(small.code, gs);
            }
            smallTypes.put(bigNode.code, smalls);
        }
        String[][] domestic = {
                {"37", "山东", "3702:青岛", "3706:烟台", "3713:临沂"},
                {"61", "陕西", "6101:西安", "6105:渭南", "6106:延安"},
                {"65", "新疆", "6501:乌鲁木齐", "6522:哈密", "6529:阿克苏"},
                {"45", "广西", "4501:南宁", "4503:桂林", "4508:贵港"},
                {"44", "广东", "4401:广州", "4408:湛江", "4409:茂名"},
                {"46", "海南", "4601:海口", "4602:三亚"},
                {"53", "云南", "5301:昆明", "5325:红河", "5328:西双版纳"},
                {"35", "福建", "3501:福州", "3506:漳州"},
                {"33", "浙江", "3301:杭州", "3310:台州"},
                {"62", "甘肃", "6201:兰州", "6210:庆阳"},
        };
        String[][] imported = {
                {"TH", "泰国", "TH01:曼谷", "TH02:尖竹汶"},
                {"VN", "越南", "VN01:胡志明市", "VN02:平顺"},
                {"CL", "智利", "CL01:圣地亚哥", "CL02:奥伊金斯"},
                {"NZ", "新西兰", "NZ01:丰盛湾", "NZ02:霍克斯湾"},
                {"US", "美国", "US01:加利福尼亚", "US02:华盛顿州"},
                {"AU", "澳大利亚"},
                {"PH", "菲律宾"},
                {"ZA", "南非"},
        };
        addPlaces(imported, false);
        addPlaces(domestic, true);
    }

    private void addPlaces(String[][] data, boolean inner) {
        for (String[] row : data) {
            Place top = new Place(row[0], row[1], inner);
            places.add(top);
            placeByCode.put(top.code, top);
            for (int i = 2; i < row.length; i++) {
                String[] cn = row[i].split(":");
                Place child = new Place(cn[0], cn[1], inner);
                places.add(child);
                placeByCode.put(child.code, child);
            }
        }
    }

    // ------------------------------------------------------------------ types

    /**
     * An error answer: HTTP status, errorCode and errorMsg. The operator methods throw it too.
     */
    public static class ApiException extends RuntimeException {
        final int status;
        final String code;

        ApiException(int status, String code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }

        public int getStatus() {
            return status;
        }

        public String getErrorCode() {
            return code;
        }
    }

    private static class Resp {
        int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String p = ex.getRequestURI().getPath();
            while (p.startsWith("/"))
                p = p.substring(1);
            this.path = p;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty())
                        continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.putIfAbsent(k, v);
                }
            }
            this.body = readAll(ex.getRequestBody());
        }

        String q(String name) {
            return query.get(name);
        }

        String required(String name) {
            String v = query.get(name);
            if (v == null || v.trim().isEmpty())
                throw new ApiException(400, "1001", "缺少参数: " + name);
            return v.trim();
        }

        int requiredInt(String name) {
            return toInt(required(name), "参数不正确: " + name);
        }

        long requiredLong(String name) {
            try {
                return Long.parseLong(required(name));
            } catch (NumberFormatException e) {
                throw new ApiException(400, "1001", "参数不正确: " + name);
            }
        }

        int optionalInt(String name, int def) {
            String v = query.get(name);
            return v == null || v.trim().isEmpty() ? def : toInt(v, "参数不正确: " + name);
        }

        JsonObject jsonBody() {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject())
                    return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // fall through
            }
            throw new ApiException(400, "1001", "请求内容不是JSON对象");
        }

        Session session() {
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies == null)
                return null;
            for (String header : cookies) {
                // ',' too, for clients that send RFC 2965 style cookies ($Version="1", SID="...").
                for (String c : header.split("[;,]")) {
                    String t = c.trim();
                    if (t.startsWith(COOKIE_NAME + "=")) {
                        String sid = t.substring(COOKIE_NAME.length() + 1).replace("\"", "");
                        Session s = sessions.get(sid);
                        if (s != null)
                            return s;
                    }
                }
            }
            return null;
        }

        private String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static class Range {
        LocalDate from;
        LocalDate to;

        boolean contains(LocalDateTime t) {
            LocalDate d = t.toLocalDate();
            return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
        }
    }

    private static class Ctx {
        Session session;
        User user;
        Shop shop;
    }

    private static class Session {
        String sid;
        int userId;
        int currentShopId;
    }

    private static class User {
        int userId;
        String mobilePh;
        String pwd;
        String userName;
        String imgUrl = "";
        int lastShopId;
    }

    private static class Shop {
        int shopId;
        String shopName;
        String imgUrl = "";
        String mainProduct = "";
        String description = "";
        String linkMan = "";
        String linkPhone = "";
        String wsCode = "";
        int approveStatus = 1;
        int authStatus = 1;
        // userId -> role (1 高级管理员, 2 普通管理员, 4 客服, 8 配货), in joining order
        final Map<Integer, Integer> members = new LinkedHashMap<>();
        AuthInfo auth;
    }

    private static class AuthInfo {
        int perAuthStatus = 1;
        int entAuthStatus = 1;
        String commitTime = "";
        String commitUserName = "";
        String handleTime = "";
        String handleUserName = "";
        String perUserName = "";
        String perIdCard = "";
        String perIdCardImgKey1 = "";
        String perIdCardImgKey2 = "";
        String perIdCardImgUrl1 = "";
        String perIdCardImgUrl2 = "";
    }

    private static class Product {
        int id;
        int shopId;
        String title;
        String imgKey;
        String imgUrl;
        String description;
        String bigTypeCode;
        String smallTypeCode;
        String typeGradeCode;
        String originCode;
        String packageName;
        BigDecimal packageWeight;
        BigDecimal price;
        BigDecimal packagePrice;
        int stockCount;
        int salePackageCount;
        int status;
        boolean deleted;
        LocalDateTime createTime;
    }

    private static class StockFlow {
        int id;
        int shopId;
        int shopProductId;
        LocalDateTime flowTime;
        String title;
        String type;
        int flowCount;
        String busType;
        String opName;
        String orderCode;
    }

    private static class Order {
        String code;
        int shopId;
        String shopName;
        String shopWsCode;
        String buyerName;
        String buyerTo;
        String saleMode;
        String creatorName;
        LocalDateTime createTime;
        LocalDateTime wipeTime;
        String status;
        boolean pulled;
        List<OrderItem> items;
        BigDecimal totalMoney = BigDecimal.ZERO;
        BigDecimal totalWeight = BigDecimal.ZERO;
        int totalPackageCount;
    }

    private static class OrderItem {
        int shopProductId;
        String title;
        String imgUrl;
        String packageName;
        BigDecimal packageWeight;
        int packageCount;
        BigDecimal money;
    }

    private static class SmsCode {
        String code;
        long expiresAt;
    }

    private static class StoredFile {
        String key;
        String name;
        String type;
        String url;
        String createdTime;
        byte[] bytes;
    }

    private static class UploadSign {
        String sign;
        String fileName;
        String fileMd5;
        long fileLength;
        long expiresAt;
    }

    private static class Part {
        String fileName;
        byte[] data;
    }

    private static class TypeNode {
        final String code;
        final String name;

        TypeNode(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    private static class Place {
        final String code;
        final String name;
        final boolean inner;

        Place(String code, String name, boolean inner) {
            this.code = code;
            this.name = name;
            this.inner = inner;
        }
    }
}
