/*
 * Stand-in for the app's shop server (part of the stand-in shop server, see ShopServer): every
 * call under /public/api/mobile/, kept in memory and seeded from seed.json beside this file.
 * Envelope {"msgcode","msg","data"}: "1" success, "0" refused (reason in msg), "3" already
 * registered, "-1" token invalid (a token sent with a uid that is not that user's current token).
 */
package shopstub;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

final class ShopApi {

    /** 每页条数 (大于 7, 编辑器底部列表在超过 7 条时才翻页) */
    static final int PAGE_SIZE = 10;

    static final String CODE_OK = "1";
    static final String CODE_FAIL = "0";
    static final String CODE_REGISTERED = "3";
    static final String CODE_TOKEN_INVALID = "-1";

    /** 注册签名的密钥, 与 RegisterActivity 相同 */
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    /** 作品 / 素材 / H5 上传 */
    private static final int KIND_WORK = 1;
    private static final int KIND_MATERIAL = 2;
    private static final int KIND_WEB = 4;

    private final String host;
    private final File root;
    private final Seed seed;
    private final Random random = new Random();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Pic> pictures = new LinkedHashMap<>();
    private final Map<Integer, Model> models = new LinkedHashMap<>();
    private final Map<Integer, Template> templates = new LinkedHashMap<>();
    private final Map<Integer, LinkedHashSet<Integer>> favourites = new HashMap<>();
    private final List<Item> items = new ArrayList<>();
    private final List<CartRow> cart = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Show> shows = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private String anonymousLogo;

    private int nextUid;
    private int nextId = 1000;
    private int nextOrder = 1;

    ShopApi(String host, File root) throws IOException {
        this.host = host;
        this.root = root;
        for (String dir : new String[]{"seed", "plt", "qr", "up"}) {
            new File(root, dir).mkdirs();
        }
        try (Reader reader = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        makeSeedFiles();
    }

    // ================================ 种子数据与示例文件 ================================

    private static InputStream openSeed() throws IOException {
        InputStream in = ShopApi.class.getResourceAsStream("seed.json");
        if (in != null) {
            return in;
        }
        String dir = System.getProperty("shopstub.dir", "stubs/server/shopstub");
        return Files.newInputStream(Paths.get(dir, "seed.json"));
    }

    private void makeSeedFiles() throws IOException {
        for (User u : seed.users) {
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, u.uid + 1);
            u.logo = url(seedFile("avatar_" + u.uid + ".jpg", f -> SampleFiles.avatar(f, u.user_name)));
            if (isStore(u)) {
                u.img = url(seedFile("store_" + u.uid + ".jpg", f -> SampleFiles.photo(f, u.store_name, 400, 300)));
            }
            makeUserCode(u);
        }
        anonymousLogo = url(seedFile("avatar_anonymous.jpg", f -> SampleFiles.avatar(f, "anonymous")));
        for (Banner b : seed.banners) {
            b.img = url(seedFile("banner_" + b.id + ".jpg", f -> SampleFiles.photo(f, b.title, 375, 667)));
        }
        for (Category c : seed.gallery_categories) {
            c.sceneUrls = scenes(c.id, c.scenes);
        }
        seed.defaultScenes = scenes(0, seed.default_scenes);
        for (Pic p : seed.gallery) {
            pictures.put(p.id, p);
            p.img = url(seedFile("gallery_" + p.id + ".jpg", f -> SampleFiles.photo(f, p.name, p.width, p.height)));
        }
        for (Sticker s : seed.stickers) {
            s.img = url(seedFile("sticker_" + s.id + ".png", f -> SampleFiles.sticker(f, s.shape, s.name)));
        }
        for (Model m : seed.models) {
            models.put(m.id, m);
            File f = new File(root, "seed/phone_" + m.id + ".png");
            int[] size = SampleFiles.phone(f, m.w, m.h, m.r, m.cam, m.name);
            m.phoneImg = url(f);
            m.phoneWidth = size[0];
            m.phoneHeight = size[1];
        }
        for (Template t : seed.templates) {
            templates.put(t.id, t);
            Model m = models.get(t.model);
            List<int[]> paths = SampleFiles.cutPaths(m.w, m.h, m.r, m.cam, t.cut);
            File plt = new File(root, "plt/template_" + t.id + ".plt");
            SampleFiles.plt(plt, paths);
            t.file_path = url(plt);
            File img = new File(root, "seed/template_" + t.id + ".png");
            SampleFiles.template(img, paths, m.w, m.h);
            t.img = url(img);
        }
        for (Show s : seed.shows) {
            shows.add(s);
            s.img = url(seedFile("show_" + s.pid + ".jpg", f -> SampleFiles.photo(f, s.content, s.width, s.height)));
        }
        for (Comment c : seed.comments) {
            comments.add(c);
            if (c.with_img) {
                c.img = url(seedFile("comment_" + c.id + ".jpg", f -> SampleFiles.photo(f, c.content, 480, 360)));
            }
        }
        for (Message m : seed.messages) {
            m.id = ++nextId;
            messages.add(m);
        }
        setVersion(seed.version.get("version_number_andriod"), seed.version.get("force_andriod"));
    }

    private List<String> scenes(int categoryId, int count) throws IOException {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String key = "scene " + categoryId + " " + i;
            list.add(url(seedFile("scene_" + categoryId + "_" + i + ".jpg", f -> SampleFiles.photo(f, key, 750, 750))));
        }
        return list;
    }

    private interface Drawer {
        void draw(File f) throws IOException;
    }

    private File seedFile(String name, Drawer drawer) throws IOException {
        File f = new File(root, "seed/" + name);
        drawer.draw(f);
        return f;
    }

    /** The user's QR image, pointing at the user's web upload page. */
    private void makeUserCode(User u) throws IOException {
        File f = new File(root, "qr/user_" + u.uid + ".png");
        SampleFiles.qr(f, host + "/upload?uid=" + u.uid);
        u.user_code = url(f);
    }

    private String url(File f) {
        String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        return host + "/files/" + rel;
    }

    // ================================ 分发 ================================

    synchronized Object call(String path, ShopServer.Request r) throws IOException {
        String uid = r.value("uid");
        String token = r.value("token");
        if (!uid.isEmpty() && !token.isEmpty()) {
            User u = user(uid);
            if (u == null || !token.equals(u.token)) {
                return envelope(CODE_TOKEN_INVALID, "token invalid, please log in again", emptyData());
            }
        }
        switch (path) {
            // 账号
            case "index/get_email_code": return sendCode(r);
            case "public/register": return register(r);
            case "public/login": return login(r);
            case "user/forget_pass": return forgetPassword(r);
            case "user/reset_pass": return resetPassword(r);
            case "user/get_userInfo": return userInfo(r);
            case "user/save_info": return saveInfo(r);
            case "user/save_language": return saveLanguage(r);
            // 启动与内容
            case "index/language_list": return ok(seed.languages);
            case "index/system": return ok(map("paster", seed.system.get("paster")));
            case "index/banner_list": return bannerList();
            case "index/version": return ok(seed.version);
            case "index/activity": return activity();
            case "index/document": return document(r);
            // 首页与客户秀
            case "index/show_index": return homeList(r);
            case "index/show_list": return showList(r);
            case "index/pic_click": return showLike(r);
            case "index/show_comment_info": return commentList(r);
            case "user/show_comment": return addComment(r);
            case "index/show_click": return commentLike(r);
            // 图库与收藏
            case "index/classify_list": return categoryList();
            case "index/gallery_list": return galleryList(r);
            case "user/collect_list": return favouriteList(r);
            case "user/collect": return favouriteToggle(r);
            // 定制
            case "index/catgory": return brandList();
            case "index/child_catgory": return modelList(r);
            case "index/search_list": return modelSearch(r);
            case "index/category_info": return modelInfo(models.get(toInt(r.value("id"))));
            case "index/category_info_default": return modelInfo(defaultModel(r.value("name")));
            case "index/paster_list": return stickerList(r);
            case "index/category_scene": return sceneList(r);
            // 作品 素材 H5 上传
            case "user/upload_file": return uploadFile(r);
            case "user/product_list": return itemList(r, KIND_WORK);
            case "user/material_list": return itemList(r, KIND_MATERIAL);
            case "user/del_handle": return deleteItems(r);
            case "user/download_img": return webUploads(r);
            // 购物车
            case "user/shop_cart": return cartAdd(r);
            case "user/shop_cart_list": return cartList(r);
            case "user/del_shop_cart": return cartDelete(r);
            // 门店与订单
            case "index/store_list": return storeList(r);
            case "order/create_order": return createOrder(r);
            case "order/order_list": return orderList(r);
            case "order/order_handle": return orderHandle(r);
            case "store/pick_up": return storePickUp(r);
            // 消息
            case "user/official_list": return newsList(r);
            case "user/official_detail": return newsDetail(r);
            case "user/reply_list": return conversationList(r);
            case "user/message_list": return messageList(r);
            case "user/leave_message": return leaveMessage(r);
            default: return null;
        }
    }

    synchronized String lastCode(String email) {
        return codes.get(email.trim().toLowerCase(Locale.ROOT));
    }

    synchronized boolean pickUp(String orderNo) {
        Order o = order(orderNo);
        if (o == null || (o.order_status != 1 && o.order_status != 4)) {
            return false;
        }
        o.order_status = 2;
        return true;
    }

    /** The Android version, its force flag, and as version_url a download page of it that is served here. */
    synchronized void setVersion(String number, String force) throws IOException {
        seed.version.put("version_number_andriod", number);
        seed.version.put("force_andriod", force);
        File page = seedFile("update_" + number + ".html", f -> SampleFiles.write(f,
                ("<p>Lensun for Android " + number + "</p>").getBytes(StandardCharsets.UTF_8)));
        seed.version.put("version_url", url(page));
    }

    synchronized String nickName(String uid) {
        User u = user(uid);
        return u == null ? null : u.nick_name;
    }

    /** Stores the pictures sent through the upload page; the number stored, or -1 for no such user. */
    synchronized int webUpload(String uid, Map<String, ShopServer.Part> files) throws IOException {
        User u = user(uid);
        if (u == null) {
            return -1;
        }
        int n = 0;
        for (ShopServer.Part part : files.values()) {
            Saved saved = save(part);
            if (saved != null) {
                newItem(u.uid, KIND_WEB, saved, "", "");
                n++;
            }
        }
        return n;
    }

    // ================================ 账号 ================================

    private Object sendCode(ShopServer.Request r) {
        String email = r.value("email").trim();
        if (!isEmail(email)) {
            return fail("Please enter a valid e-mail address");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(email.toLowerCase(Locale.ROOT), code);
        System.out.println("shop stand-in: e-mail code for " + email + " is " + code);
        // 验证码只发到邮箱, 不交给客户端; 注册和找回密码时由服务器核对
        return ok("Code sent", emptyData());
    }

    private Object register(ShopServer.Request r) throws IOException {
        String name = r.value("user_name");
        String password = r.value("password");
        String confirm = r.value("confirm_password");
        String code = r.value("verify_code");
        String signStr = "confirm_password=" + confirm
                + "&password=" + password
                + "&serial_number=" + r.value("serial_number")
                + "&user_name=" + name
                + "&verify_code=" + code
                + "&secret=" + SIGN_SECRET;
        if (!md5(signStr).equalsIgnoreCase(r.value("sign"))) {
            return fail("Signature check failed");
        }
        if (userByName(name) != null) {
            return envelope(CODE_REGISTERED, "This account is already registered, please log in", emptyData());
        }
        if (!isEmail(name)) {
            return fail("Please enter a valid e-mail address");
        }
        if (!codeMatches(name, code)) {
            return fail("Wrong verification code");
        }
        if (password.isEmpty() || !password.equals(confirm)) {
            return fail("The passwords do not match");
        }
        codes.remove(name.toLowerCase(Locale.ROOT));
        User u = new User();
        u.uid = nextUid++;
        u.user_name = name;
        u.password = password;
        u.nick_name = name.substring(0, name.indexOf('@'));
        u.lang = r.value("lang_type");
        makeUserCode(u);
        users.put(u.uid, u);
        return ok("Registered", map("uid", u.uid));
    }

    private Object login(ShopServer.Request r) {
        User u = userByName(r.value("user_name"));
        if (u == null || !u.password.equals(r.value("password"))) {
            return fail("Wrong account or password");
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> data = userData(u);
        data.put("token", u.token);
        return ok("Logged in", data);
    }

    private Object forgetPassword(ShopServer.Request r) {
        String name = r.value("user_name");
        User u = userByName(name);
        if (u == null) {
            return fail("This account is not registered");
        }
        if (!codeMatches(name, r.value("verify_code"))) {
            return fail("Wrong verification code");
        }
        String password = r.value("new_password");
        if (password.isEmpty() || !password.equals(r.value("new_confirm_password"))) {
            return fail("The passwords do not match");
        }
        codes.remove(name.toLowerCase(Locale.ROOT));
        u.password = password;
        u.token = "";
        return ok("Password changed", emptyData());
    }

    private Object resetPassword(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        if (!u.password.equals(r.value("old_password"))) {
            return fail("The current password is wrong");
        }
        String password = r.value("new_password");
        if (password.isEmpty() || !password.equals(r.value("new_confirm_password"))) {
            return fail("The passwords do not match");
        }
        u.password = password;
        u.token = "";
        return ok("Password changed", emptyData());
    }

    private Object userInfo(ShopServer.Request r) {
        User u = user(r.value("uid"));
        return u == null ? fail("Please log in") : ok(userData(u));
    }

    private Object saveInfo(ShopServer.Request r) throws IOException {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        ShopServer.Part logo = r.files.get("logo");
        if (logo != null) {
            Saved saved = save(logo);
            if (saved == null) {
                return fail("Please choose a picture");
            }
            u.logo = saved.url;
        }
        if (r.values.containsKey("nick_name")) {
            u.nick_name = r.value("nick_name");
        }
        if (r.values.containsKey("sex")) {
            u.sex = toInt(r.value("sex"));
        }
        if (r.values.containsKey("age")) {
            u.age = r.value("age");
        }
        if (r.values.containsKey("country")) {
            u.country = r.value("country");
        }
        if (r.values.containsKey("city")) {
            u.city = r.value("city");
        }
        if (r.values.containsKey("address")) {
            u.address = r.value("address");
        }
        if (r.values.containsKey("phone")) {
            u.phone = r.value("phone");
        }
        if (r.values.containsKey("lang_type")) {
            u.lang = r.value("lang_type");
        }
        return ok("Saved", userData(u));
    }

    private Object saveLanguage(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        u.lang = r.value("lang_type");
        return ok(emptyData());
    }

    private Map<String, Object> userData(User u) {
        boolean unread = false;
        for (News n : seed.news) {
            unread |= !n.readers.contains(u.uid);
        }
        for (Message m : messages) {
            unread |= m.to == u.uid && !m.read;
        }
        int all = 0;
        int pickUp = 0;
        int review = 0;
        for (Order o : orders) {
            if (o.uid == u.uid) {
                all++;
                pickUp += o.order_status == 1 || o.order_status == 4 ? 1 : 0;
                review += o.order_status == 2 ? 1 : 0;
            }
        }
        return map("uid", u.uid, "user_name", u.user_name, "nick_name", u.nick_name, "logo", u.logo,
                "sex", u.sex, "age", u.age, "country", u.country, "city", u.city, "address", u.address,
                "phone", u.phone, "resource", u.resource, "user_code", u.user_code, "is_read", unread ? 1 : 0,
                "status_num", map("num", all, "num_1", pickUp, "num_2", review));
    }

    // ================================ 启动与内容 ================================

    private Object bannerList() {
        List<Object> list = new ArrayList<>();
        for (Banner b : seed.banners) {
            list.add(map("id", b.id, "title", b.title, "img", b.img));
        }
        return ok(list);
    }

    private Object activity() {
        Activity a = seed.activity;
        return ok(map("id", a.id, "title", a.title, "create_time", a.create_time, "content", a.content));
    }

    private Object document(ShopServer.Request r) {
        for (Document d : seed.documents) {
            if (d.type.equals(r.value("type"))) {
                return ok(map("type", d.type, "title", d.title, "content", d.content));
            }
        }
        return fail("No such document");
    }

    // ================================ 首页与客户秀 ================================

    private Object homeList(ShopServer.Request r) {
        int type = toInt(r.value("type"));
        int[] counts = new int[4];
        List<Pic> feed = new ArrayList<>();
        for (Pic p : pictures.values()) {
            for (int t : p.home) {
                if (t >= 1 && t <= 3) {
                    counts[t]++;
                }
                if (t == type) {
                    feed.add(p);
                }
            }
        }
        Collections.reverse(feed);
        List<Object> list = new ArrayList<>();
        for (Pic p : page(feed, r)) {
            list.add(map("id", p.id, "name", p.name, "scene", p.img, "width", p.width, "height", p.height,
                    "category", String.valueOf(p.category)));
        }
        return ok(map("list", list, "recommend_count", counts[1], "new_count", counts[2], "hot_count", counts[3]));
    }

    private Object showList(ShopServer.Request r) {
        int uid = toInt(r.value("uid"));
        String keyword = r.value("keyword").trim().toLowerCase(Locale.ROOT);
        List<Show> found = new ArrayList<>();
        for (Show s : shows) {
            String text = (s.content + " " + authorName(s) + " " + modelName(s.cid) + " " + filmName(s.fid)
                    + " " + picName(s.gid)).toLowerCase(Locale.ROOT);
            if (keyword.isEmpty() || text.contains(keyword)) {
                found.add(s);
            }
        }
        boolean newest = "2".equals(r.value("type"));
        found.sort((a, b) -> {
            if (!newest) {
                int score = (b.likes.size() + commentCount(b.pid)) - (a.likes.size() + commentCount(a.pid));
                if (score != 0) {
                    return score;
                }
            }
            return b.pid - a.pid;
        });
        List<Object> list = new ArrayList<>();
        for (Show s : page(found, r)) {
            Pic g = pictures.get(s.gid);
            list.add(map("pid", s.pid, "uid", s.uid, "type", s.type, "img", s.img, "width", s.width,
                    "height", s.height, "content", s.content, "nick_name", authorName(s),
                    "logo", s.anonymous ? anonymousLogo : logoOf(s.uid), "click_num", s.likes.size(),
                    "is_click", s.likes.contains(uid) ? 1 : 0, "cname", modelName(s.cid),
                    "fname", filmName(s.fid), "gname", picName(s.gid), "g_img", g == null ? "" : g.img,
                    "create_time", s.create_time));
        }
        return ok(map("list", list));
    }

    private Object showLike(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        Show s = show(toInt(r.value("pid")));
        if (s == null) {
            return fail("This post no longer exists");
        }
        if (!s.likes.remove(u.uid)) {
            s.likes.add(u.uid);
        }
        return ok(map("click_num", s.likes.size(), "is_click", s.likes.contains(u.uid) ? 1 : 0));
    }

    private Object commentList(ShopServer.Request r) {
        int uid = toInt(r.value("uid"));
        Show s = show(toInt(r.value("id")));
        if (s == null) {
            return fail("This post no longer exists");
        }
        List<Comment> top = new ArrayList<>();
        for (Comment c : comments) {
            if (c.pid == s.pid && c.parent_id == 0) {
                top.add(c);
            }
        }
        Collections.reverse(top);
        List<Object> list = new ArrayList<>();
        for (Comment c : page(top, r)) {
            List<Object> replies = new ArrayList<>();
            for (Comment reply : comments) {
                if (reply.parent_id == c.id) {
                    replies.add(map("id", reply.id, "uid", reply.uid, "type", "1", "nick_name", nick(reply.uid),
                            "content", reply.content, "create_time", reply.create_time));
                }
            }
            list.add(map("id", c.id, "uid", c.uid, "nick_name", nick(c.uid), "logo", logoOf(c.uid),
                    "content", c.content, "img", c.img, "create_time", c.create_time,
                    "click_num", c.likes.size(), "is_click", c.likes.contains(uid) ? 1 : 0, "reply_list", replies));
        }
        return ok(map("list", list));
    }

    private Object addComment(ShopServer.Request r) throws IOException {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        Show s = show(toInt(r.value("id")));
        if (s == null) {
            return fail("This post no longer exists");
        }
        int parentId = 0;
        if (!r.value("parent_id").isEmpty()) {
            Comment parent = comment(toInt(r.value("parent_id")));
            if (parent == null || parent.pid != s.pid) {
                return fail("This comment no longer exists");
            }
            parentId = parent.parent_id == 0 ? parent.id : parent.parent_id;
        }
        String img = "";
        ShopServer.Part part = r.files.get("img");
        if (part != null) {
            Saved saved = save(part);
            if (saved == null) {
                return fail("Please choose a picture");
            }
            img = saved.url;
        }
        String content = r.value("content").trim();
        if (content.isEmpty() && img.isEmpty()) {
            return fail("Please write a comment");
        }
        Comment c = new Comment();
        c.id = ++nextId;
        c.pid = s.pid;
        c.uid = u.uid;
        c.parent_id = parentId;
        c.content = content;
        c.img = img;
        c.create_time = now();
        comments.add(c);
        return ok("Comment published", map("id", c.id));
    }

    private Object commentLike(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        Comment c = comment(toInt(r.value("cid")));
        if (c == null) {
            return fail("This comment no longer exists");
        }
        if (!c.likes.remove(u.uid)) {
            c.likes.add(u.uid);
        }
        return ok(map("click_num", c.likes.size(), "is_click", c.likes.contains(u.uid) ? 1 : 0));
    }

    // ================================ 图库与收藏 ================================

    private Object categoryList() {
        List<Object> list = new ArrayList<>();
        for (Category c : seed.gallery_categories) {
            int count = 0;
            for (Pic p : pictures.values()) {
                count += p.category == c.id ? 1 : 0;
            }
            list.add(map("id", c.id, "name", c.name, "count", count));
        }
        return ok(map("list", list));
    }

    private Object galleryList(ShopServer.Request r) {
        int category = toInt(r.value("id"));
        Set<Integer> mine = favouritesOf(toInt(r.value("uid")));
        List<Pic> found = new ArrayList<>();
        for (Pic p : pictures.values()) {
            if (p.category == category) {
                found.add(p);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Pic p : page(found, r)) {
            Map<String, Object> row = picData(p);
            row.put("is_collect", mine.contains(p.id) ? 1 : 0);
            list.add(row);
        }
        return ok(map("list", list));
    }

    private Object favouriteList(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        List<Integer> ids = new ArrayList<>(favouritesOf(u.uid));
        Collections.reverse(ids);
        List<Object> list = new ArrayList<>();
        for (Integer id : page(ids, r)) {
            Map<String, Object> row = picData(pictures.get(id));
            row.put("is_collect", 1);
            row.put("type", 1);
            list.add(row);
        }
        return ok(map("list", list));
    }

    private Object favouriteToggle(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        Pic p = pictures.get(toInt(r.value("source_id")));
        if (p == null) {
            return fail("This picture no longer exists");
        }
        LinkedHashSet<Integer> mine = favouritesOf(u.uid);
        boolean collected = !mine.remove(p.id);
        if (collected) {
            mine.add(p.id);
        }
        return ok(collected ? "Added to favourites" : "Removed from favourites", map("status", collected ? 1 : 0));
    }

    /** A gallery picture; its id is also its source_id, and a user's favourite of it has the same id. */
    private Map<String, Object> picData(Pic p) {
        return map("id", p.id, "source_id", String.valueOf(p.id), "img", p.img, "name", p.name,
                "width", p.width, "height", p.height, "category", String.valueOf(p.category));
    }

    private LinkedHashSet<Integer> favouritesOf(int uid) {
        return favourites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    // ================================ 定制 ================================

    private Object brandList() {
        List<Object> list = new ArrayList<>();
        for (Brand b : seed.brands) {
            list.add(map("id", b.id, "name", b.name));
        }
        return ok(map("list", list));
    }

    private Object modelList(ShopServer.Request r) {
        int brand = toInt(r.value("id"));
        List<Object> list = new ArrayList<>();
        for (Model m : models.values()) {
            if (m.brand == brand) {
                list.add(map("id", m.id, "name", m.name, "brand", brandName(m)));
            }
        }
        return ok(map("list", list));
    }

    private Object modelSearch(ShopServer.Request r) {
        String keyword = r.value("keyword").trim().toLowerCase(Locale.ROOT);
        List<Model> found = new ArrayList<>();
        for (Model m : models.values()) {
            String text = (brandName(m) + " " + m.name + " " + String.join(" ", m.devices)).toLowerCase(Locale.ROOT);
            if (text.contains(keyword)) {
                found.add(m);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Model m : page(found, r)) {
            list.add(map("id", m.id, "name", m.name, "brand", brandName(m)));
        }
        return ok(map("list", list));
    }

    /** The model for a device name: an exact name, then a partial one, else the first model. */
    private Model defaultModel(String deviceName) {
        String name = deviceName.trim().toLowerCase(Locale.ROOT);
        Model partial = null;
        for (Model m : models.values()) {
            List<String> names = new ArrayList<>(m.devices);
            names.add(m.name);
            for (String n : names) {
                String lower = n.toLowerCase(Locale.ROOT);
                if (lower.equals(name)) {
                    return m;
                }
                if (partial == null && !name.isEmpty() && (lower.contains(name) || name.contains(lower))) {
                    partial = m;
                }
            }
        }
        return partial != null ? partial : models.values().iterator().next();
    }

    private Object modelInfo(Model m) {
        if (m == null) {
            return fail("No such model");
        }
        List<Object> info = new ArrayList<>();
        for (Template t : templates.values()) {
            if (t.model == m.id) {
                info.add(map("id", t.id, "fid", t.fid, "img", t.img, "film_name", t.film_name, "file_path", t.file_path));
            }
        }
        return ok(map("cid", m.id, "name", m.name, "brand", brandName(m), "phone_img", m.phoneImg,
                "bg_img", map("url", m.phoneImg, "width", m.phoneWidth, "height", m.phoneHeight), "info", info));
    }

    private Object stickerList(ShopServer.Request r) {
        List<Object> list = new ArrayList<>();
        for (Sticker s : page(seed.stickers, r)) {
            list.add(map("id", s.id, "name", s.name, "img", s.img, "category", ""));
        }
        return ok(map("list", list));
    }

    private Object sceneList(ShopServer.Request r) {
        int id = toInt(r.value("id"));
        for (Category c : seed.gallery_categories) {
            if (c.id == id) {
                return ok(map("list", c.sceneUrls));
            }
        }
        return ok(map("list", seed.defaultScenes));
    }

    // ================================ 作品 素材 H5 上传 ================================

    private Object uploadFile(ShopServer.Request r) throws IOException {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        int kind = toInt(r.value("type"));
        if (kind != KIND_WORK && kind != KIND_MATERIAL) {
            return fail("Unknown upload type");
        }
        List<ShopServer.Part> parts = r.filesStarting("pic_");
        if (parts.isEmpty()) {
            return fail("Please choose a picture");
        }
        List<Saved> saved = new ArrayList<>();
        for (ShopServer.Part part : parts) {
            Saved s = save(part);
            if (s == null) {
                return fail("Please choose a picture");
            }
            saved.add(s);
        }
        List<Object> list = new ArrayList<>();
        for (Saved s : saved) {
            Item item = kind == KIND_WORK ? newItem(u.uid, kind, s, "", "")
                    : newItem(u.uid, kind, s, r.value("product_name"), r.value("category_id"));
            list.add(map("id", item.id, "img", item.img));
        }
        return ok("Uploaded", map("list", list));
    }

    private Item newItem(int uid, int kind, Saved saved, String productName, String categoryId) {
        Item item = new Item();
        item.id = ++nextId;
        item.uid = uid;
        item.kind = kind;
        item.img = saved.url;
        item.width = saved.width;
        item.height = saved.height;
        item.product_name = productName;
        item.category_id = categoryId;
        item.create_time = now();
        items.add(item);
        return item;
    }

    private Object itemList(ShopServer.Request r, int kind) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        List<Object> list = new ArrayList<>();
        for (Item item : page(itemsOf(u.uid, kind), r)) {
            list.add(map("id", item.id, "img", item.img, "width", item.width, "height", item.height,
                    "source_id", String.valueOf(item.id), "product_name", item.product_name,
                    "category_id", item.category_id, "create_time", item.create_time));
        }
        return ok(map("list", list));
    }

    private List<Item> itemsOf(int uid, int kind) {
        List<Item> found = new ArrayList<>();
        for (Item item : items) {
            if (item.uid == uid && item.kind == kind) {
                found.add(item);
            }
        }
        Collections.reverse(found);
        return found;
    }

    private Object deleteItems(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        Set<Integer> ids = idSet(r.value("ids"));
        if (ids.isEmpty()) {
            return fail("Please choose what to delete");
        }
        int type = toInt(r.value("type"));
        if (type == 2) {
            favouritesOf(u.uid).removeAll(ids);
            return ok("Deleted", emptyData());
        }
        int kind = type == 1 ? KIND_WORK : type == 3 ? KIND_MATERIAL : type == 4 ? KIND_WEB : 0;
        if (kind == 0) {
            return fail("Unknown delete type");
        }
        items.removeIf(item -> item.uid == u.uid && item.kind == kind && ids.contains(item.id));
        return ok("Deleted", emptyData());
    }

    private Object webUploads(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        List<Object> list = new ArrayList<>();
        String first = "";
        for (Item item : page(itemsOf(u.uid, KIND_WEB), r)) {
            if (first.isEmpty()) {
                first = item.img;
            }
            list.add(map("id", item.id, "img", item.img, "width", item.width, "height", item.height));
        }
        return ok(map("img", first, "list", list));
    }

    // ================================ 购物车 ================================

    private Object cartAdd(ShopServer.Request r) throws IOException {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        ShopServer.Part part = r.files.get("img");
        Saved saved = part == null ? null : save(part);
        if (saved == null) {
            return fail("The design picture is missing");
        }
        CartRow row = new CartRow();
        row.id = ++nextId;
        row.uid = u.uid;
        row.cid = r.value("cid");
        row.gid = r.value("gid");
        row.fid = r.value("fid");
        row.category_id = r.value("category_id");
        row.num = Math.max(1, toInt(r.value("num")));
        row.img = saved.url;
        row.width = r.value("width");
        row.height = r.value("height");
        row.remark = r.value("remark");
        row.type = r.value("type");
        row.create_time = now();
        cart.add(row);
        return ok("Added to the cart", map("id", row.id));
    }

    private Object cartList(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        List<CartRow> mine = new ArrayList<>();
        for (CartRow row : cart) {
            if (row.uid == u.uid) {
                mine.add(row);
            }
        }
        Collections.reverse(mine);
        List<Object> list = new ArrayList<>();
        for (CartRow row : page(mine, r)) {
            list.add(map("id", row.id, "cid", row.cid, "gid", row.gid, "fid", row.fid,
                    "category_id", row.category_id, "cname", modelName(toInt(row.cid)),
                    "fname", filmName(toInt(row.fid)), "gname", picName(toInt(row.gid)), "num", row.num,
                    "img", row.img, "width", row.width, "height", row.height, "remark", row.remark,
                    "type", row.type, "create_time", row.create_time));
        }
        return ok(map("list", list));
    }

    private Object cartDelete(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        Set<Integer> ids = idSet(r.value("ids"));
        if (ids.isEmpty()) {
            return fail("Please choose what to delete");
        }
        cart.removeIf(row -> row.uid == u.uid && ids.contains(row.id));
        return ok("Deleted", emptyData());
    }

    // ================================ 门店与订单 ================================

    private Object storeList(ShopServer.Request r) {
        double lat = toDouble(r.value("lat"));
        double lng = toDouble(r.value("lng"));
        boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
        List<User> stores = new ArrayList<>();
        Map<Integer, Double> km = new HashMap<>();
        for (User u : users.values()) {
            if (isStore(u)) {
                stores.add(u);
                km.put(u.uid, located ? distanceKm(lat, lng, toDouble(u.lat), toDouble(u.lng)) : Double.NaN);
            }
        }
        if (located) {
            stores.sort((a, b) -> Double.compare(km.get(a.uid), km.get(b.uid)));
        }
        List<Object> list = new ArrayList<>();
        for (User s : page(stores, r)) {
            double d = km.get(s.uid);
            list.add(map("uid", s.uid, "store_name", s.store_name, "lat", s.lat, "lng", s.lng,
                    "is_printer", s.is_printer, "distance", Double.isNaN(d) ? "" : String.format(Locale.ROOT, "%.2fkm", d),
                    "city", s.city, "address", s.address, "business_time", s.business_time,
                    "week_time", s.week_time, "img", s.img, "logo", s.logo, "phone", s.phone));
        }
        return ok(map("list", list));
    }

    private Object createOrder(ShopServer.Request r) throws IOException {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        // 商家账号下单时 sid 为 "1", 即其自己的门店
        User store = "1".equals(r.value("sid")) && isStore(u) ? u : user(r.value("sid"));
        if (store == null || !isStore(store)) {
            return fail("Please choose a store");
        }
        if (!"1".equals(store.is_printer)) {
            return fail("This store cannot print designs");
        }
        List<String> numbers = new ArrayList<>();
        if (!r.value("cart_ids").isEmpty()) {
            Set<Integer> ids = idSet(r.value("cart_ids"));
            for (Iterator<CartRow> it = cart.iterator(); it.hasNext(); ) {
                CartRow row = it.next();
                if (row.uid == u.uid && ids.contains(row.id)) {
                    Order o = newOrder(u, store, r.value("order_time"));
                    o.cid = row.cid;
                    o.gid = row.gid;
                    o.fid = row.fid;
                    o.category_id = row.category_id;
                    o.num = row.num;
                    o.product_img = row.img;
                    o.remark = row.remark;
                    o.width = row.width;
                    o.height = row.height;
                    o.type = row.type;
                    numbers.add(o.order_no);
                    it.remove();
                }
            }
            if (numbers.isEmpty()) {
                return fail("These cart items no longer exist");
            }
        } else {
            ShopServer.Part part = r.files.get("product_img");
            Saved saved = part == null ? null : save(part);
            if (saved == null) {
                return fail("The design picture is missing");
            }
            Order o = newOrder(u, store, r.value("order_time"));
            o.cid = r.value("cid");
            o.gid = r.value("gid");
            o.gName = r.value("gName");
            o.fid = r.value("fid");
            o.category_id = r.value("category_id");
            o.num = Math.max(1, toInt(r.value("num")));
            o.product_img = saved.url;
            o.remark = r.value("remark");
            o.width = r.value("width");
            o.height = r.value("height");
            o.category = r.value("category");
            o.type = r.value("type");
            numbers.add(o.order_no);
        }
        return ok("Order placed", map("list", numbers));
    }

    /** A new order awaiting pick-up (status 1), with its pick-up QR image. */
    private Order newOrder(User u, User store, String orderTime) throws IOException {
        Order o = new Order();
        o.order_no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%04d", nextOrder++);
        o.uid = u.uid;
        o.sid = store.uid;
        o.order_time = orderTime;
        o.create_time = now();
        o.order_status = 1;
        File qr = new File(root, "qr/order_" + o.order_no + ".png");
        SampleFiles.qr(qr, o.order_no);
        o.order_code = url(qr);
        orders.add(o);
        return o;
    }

    private Object orderList(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        int status = toInt(r.value("status"));
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (o.uid == u.uid && (status == 0 || o.order_status == status)) {
                mine.add(o);
            }
        }
        Collections.reverse(mine);
        List<Object> list = new ArrayList<>();
        for (Order o : page(mine, r)) {
            User s = users.get(o.sid);
            list.add(map("order_no", o.order_no, "uid", o.uid, "sid", o.sid, "cid", o.cid, "gid", o.gid,
                    "fid", o.fid, "category_id", o.category_id, "num", o.num, "cname", modelName(toInt(o.cid)),
                    "fname", filmName(toInt(o.fid)), "gname", o.gName.isEmpty() ? picName(toInt(o.gid)) : o.gName,
                    "product_img", o.product_img, "remark", o.remark, "width", o.width, "height", o.height,
                    "category", o.category, "type", o.type, "order_time", o.order_time,
                    "create_time", o.create_time, "order_status", o.order_status, "order_code", o.order_code,
                    "store_name", s.store_name, "phone", s.phone, "address", s.address, "lat", s.lat,
                    "lng", s.lng, "business_time", s.business_time, "week_time", s.week_time));
        }
        return ok(map("status_num", userData(u).get("status_num"), "list", list));
    }

    private Object orderHandle(ShopServer.Request r) throws IOException {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        Order o = order(r.value("order_no"));
        if (o == null || o.uid != u.uid) {
            return fail("This order no longer exists");
        }
        switch (r.value("type")) {
            case "1":
                if (o.order_status != 1 && o.order_status != 4) {
                    return fail("This order can no longer be cancelled");
                }
                o.order_status = 0;
                return ok("Order cancelled", emptyData());
            case "2": {
                if (o.order_status != 0 && o.order_status != 3) {
                    return fail("This order is still open");
                }
                Order again = newOrder(u, users.get(o.sid), r.value("order_time"));
                again.cid = o.cid;
                again.gid = o.gid;
                again.gName = o.gName;
                again.fid = o.fid;
                again.category_id = o.category_id;
                again.num = o.num;
                again.product_img = o.product_img;
                again.remark = o.remark;
                again.width = o.width;
                again.height = o.height;
                again.category = o.category;
                again.type = o.type;
                return ok("Order placed", map("order_no", again.order_no));
            }
            case "3":
                return review(r, u, o);
            case "4":
                if (o.order_status != 0 && o.order_status != 3) {
                    return fail("Open orders cannot be deleted");
                }
                orders.remove(o);
                return ok("Order deleted", emptyData());
            default:
                return fail("Unknown order action");
        }
    }

    /** The review of a picked-up order, published as a customer show post; the order is complete. */
    private Object review(ShopServer.Request r, User u, Order o) throws IOException {
        if (o.order_status != 2) {
            return fail("Only picked-up orders can be reviewed");
        }
        String content = r.value("content").trim();
        if (content.isEmpty()) {
            return fail("Please write a review");
        }
        List<ShopServer.Part> parts = r.filesStarting("pic_");
        Saved saved = parts.isEmpty() ? null : save(parts.get(0));
        if (saved == null) {
            return fail("Please add a picture");
        }
        Pic g = pictures.get(toInt(o.gid));
        Show s = new Show();
        s.pid = ++nextId;
        s.uid = u.uid;
        s.type = g == null ? 1 : 2;
        s.gid = g == null ? 0 : g.id;
        s.cid = toInt(o.cid);
        s.fid = toInt(o.fid);
        s.img = saved.url;
        s.width = saved.width;
        s.height = saved.height;
        s.content = content;
        s.anonymous = "1".equals(r.value("is_anonymous"));
        s.create_time = now();
        shows.add(s);
        o.order_status = 3;
        return ok("Review published", map("pid", s.pid));
    }

    private Object storePickUp(ShopServer.Request r) {
        Order o = order(r.value("order_no"));
        if (o == null) {
            return fail("This order no longer exists");
        }
        if (!r.value("sid").isEmpty() && toInt(r.value("sid")) != o.sid) {
            return fail("This order belongs to another store");
        }
        return pickUp(o.order_no) ? ok("Picked up", map("order_status", o.order_status))
                : fail("This order is not awaiting pick-up");
    }

    // ================================ 消息 ================================

    private Object newsList(ShopServer.Request r) {
        int uid = toInt(r.value("uid"));
        String search = r.value("search").trim().toLowerCase(Locale.ROOT);
        List<News> found = new ArrayList<>();
        for (News n : seed.news) {
            if ((n.title + " " + n.content).toLowerCase(Locale.ROOT).contains(search)) {
                found.add(n);
            }
        }
        Collections.reverse(found);
        List<Object> list = new ArrayList<>();
        for (News n : page(found, r)) {
            list.add(map("id", n.id, "title", n.title, "create_time", n.create_time,
                    "status", n.readers.contains(uid) ? 1 : 0));
        }
        return ok(list);
    }

    /** Marks the item read for the caller (uid, or the token's user); without either, for everyone. */
    private Object newsDetail(ShopServer.Request r) {
        News n = null;
        for (News each : seed.news) {
            n = each.id == toInt(r.value("id")) ? each : n;
        }
        if (n == null) {
            return fail("This message no longer exists");
        }
        User u = user(r.value("uid"));
        if (u == null) {
            u = userByToken(r.value("token"));
        }
        if (u != null) {
            n.readers.add(u.uid);
        } else {
            n.readers.addAll(users.keySet());
        }
        return ok(map("id", n.id, "title", n.title, "create_time", n.create_time, "content", n.content));
    }

    /** One row per conversation partner (a store for customers), newest first. */
    private Object conversationList(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        String search = r.value("search").trim().toLowerCase(Locale.ROOT);
        Map<Integer, Message> last = new LinkedHashMap<>();
        Set<Integer> unread = new HashSet<>();
        for (Message m : messages) {
            if (m.from == u.uid || m.to == u.uid) {
                int other = m.from == u.uid ? m.to : m.from;
                last.remove(other);
                last.put(other, m);
                if (m.to == u.uid && !m.read) {
                    unread.add(other);
                }
            }
        }
        List<Integer> partners = new ArrayList<>(last.keySet());
        Collections.reverse(partners);
        List<Object> rows = new ArrayList<>();
        for (int other : partners) {
            User o = users.get(other);
            Message m = last.get(other);
            String content = m.content.isEmpty() && !m.img.isEmpty() ? "[图片]" : m.content;
            String name = isStore(o) ? o.store_name : o.nick_name;
            if (!(name + " " + content).toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            rows.add(map("id", conversationId(u.uid, other), "uid", other, "store_name", name, "logo", o.logo,
                    "content", content, "create_time", m.create_time, "status", unread.contains(other) ? 0 : 1,
                    "phone", o.phone));
        }
        return ok(map("list", page(rows, r)));
    }

    /** One conversation, newest first; the partner's messages to the caller become read. */
    private Object messageList(ShopServer.Request r) {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        int other = toInt(r.value("sid"));
        if (users.get(other) == null) {
            int conversation = toInt(r.value("id"));
            other = conversation % 1000000 == u.uid ? conversation / 1000000 : conversation % 1000000;
        }
        if (users.get(other) == null || other == u.uid) {
            return fail("No such conversation");
        }
        List<Message> found = new ArrayList<>();
        for (Message m : messages) {
            if ((m.from == u.uid && m.to == other) || (m.from == other && m.to == u.uid)) {
                found.add(m);
                if (m.to == u.uid) {
                    m.read = true;
                }
            }
        }
        Collections.reverse(found);
        List<Object> list = new ArrayList<>();
        for (Message m : page(found, r)) {
            list.add(map("id", m.id, "uid", m.from, "to_uid", m.to, "type", m.from == u.uid ? 1 : 2,
                    "nick_name", isStore(users.get(m.from)) ? users.get(m.from).store_name : nick(m.from),
                    "logo", logoOf(m.from), "content", m.content, "img", m.img, "create_time", m.create_time));
        }
        return ok(map("list", list));
    }

    private Object leaveMessage(ShopServer.Request r) throws IOException {
        User u = user(r.value("uid"));
        if (u == null) {
            return fail("Please log in");
        }
        User to = user(r.value("to_uid"));
        if (to == null || to.uid == u.uid) {
            return fail("No such store");
        }
        String img = "";
        List<ShopServer.Part> parts = r.filesStarting("pic_");
        if (!parts.isEmpty()) {
            Saved saved = save(parts.get(0));
            if (saved == null) {
                return fail("Please choose a picture");
            }
            img = saved.url;
        }
        String content = r.value("content").trim();
        if (content.isEmpty() && img.isEmpty()) {
            return fail("Please write a message");
        }
        Message m = new Message();
        m.id = ++nextId;
        m.from = u.uid;
        m.to = to.uid;
        m.content = content;
        m.img = img;
        m.create_time = now();
        messages.add(m);
        return ok("Sent", map("id", m.id));
    }

    /** Conversation id of two accounts: the larger uid * 1000000 + the smaller. */
    private static int conversationId(int a, int b) {
        return Math.max(a, b) * 1000000 + Math.min(a, b);
    }

    // ================================ 工具 ================================

    private static final class Saved {
        String url;
        int width;
        int height;
    }

    /** Stores an uploaded picture under /files/up/; null when it is not a picture. */
    private Saved save(ShopServer.Part part) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(part.bytes));
        if (img == null) {
            return null;
        }
        byte[] b = part.bytes;
        String ext = b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' ? ".png"
                : b.length > 3 && b[0] == 'G' && b[1] == 'I' ? ".gif"
                : b.length > 3 && b[0] == 'B' && b[1] == 'M' ? ".bmp" : ".jpg";
        File f = new File(root, "up/" + UUID.randomUUID().toString().replace("-", "") + ext);
        SampleFiles.write(f, part.bytes);
        Saved s = new Saved();
        s.url = url(f);
        s.width = img.getWidth();
        s.height = img.getHeight();
        return s;
    }

    private <T> List<T> page(List<T> all, ShopServer.Request r) {
        int page = Math.max(1, toInt(r.value("page")));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private User user(String uid) {
        return uid.trim().isEmpty() ? null : users.get(toInt(uid));
    }

    private User userByName(String name) {
        for (User u : users.values()) {
            if (u.user_name.equalsIgnoreCase(name.trim())) {
                return u;
            }
        }
        return null;
    }

    private User userByToken(String token) {
        for (User u : users.values()) {
            if (!token.isEmpty() && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    private Order order(String orderNo) {
        for (Order o : orders) {
            if (o.order_no.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    private Show show(int pid) {
        for (Show s : shows) {
            if (s.pid == pid) {
                return s;
            }
        }
        return null;
    }

    private Comment comment(int id) {
        for (Comment c : comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private int commentCount(int pid) {
        int n = 0;
        for (Comment c : comments) {
            n += c.pid == pid ? 1 : 0;
        }
        return n;
    }

    private static boolean isStore(User u) {
        return "1".equals(u.resource);
    }

    private String nick(int uid) {
        User u = users.get(uid);
        return u == null ? "" : u.nick_name;
    }

    private String logoOf(int uid) {
        User u = users.get(uid);
        return u == null ? "" : u.logo;
    }

    private String authorName(Show s) {
        return s.anonymous ? "Anonymous" : nick(s.uid);
    }

    private String brandName(Model m) {
        for (Brand b : seed.brands) {
            if (b.id == m.brand) {
                return b.name;
            }
        }
        return "";
    }

    private String modelName(int cid) {
        Model m = models.get(cid);
        return m == null ? "" : m.name;
    }

    private String filmName(int fid) {
        for (Template t : templates.values()) {
            if (t.fid == fid) {
                return t.film_name;
            }
        }
        return "";
    }

    private String picName(int gid) {
        Pic p = pictures.get(gid);
        return p == null ? "" : p.name;
    }

    private boolean codeMatches(String email, String code) {
        String sent = codes.get(email.trim().toLowerCase(Locale.ROOT));
        return sent != null && sent.equals(code.trim());
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static Set<Integer> idSet(String ids) {
        Set<Integer> set = new HashSet<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                set.add(toInt(id));
            }
        }
        return set;
    }

    private static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.ROOT, "%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> emptyData() {
        return map("list", new ArrayList<>());
    }

    private static Map<String, Object> envelope(String code, String msg, Object data) {
        return map("msgcode", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(CODE_OK, "success", data);
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return envelope(CODE_OK, msg, data);
    }

    private static Map<String, Object> fail(String msg) {
        return envelope(CODE_FAIL, msg, emptyData());
    }

    // ================================ 数据 (字段名即种子文件的键) ================================

    static final class Seed {
        Map<String, String> system = new HashMap<>();
        List<Lang> languages = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Document> documents = new ArrayList<>();
        Map<String, String> version = new LinkedHashMap<>();
        Activity activity = new Activity();
        List<User> users = new ArrayList<>();
        List<Category> gallery_categories = new ArrayList<>();
        int default_scenes;
        List<Pic> gallery = new ArrayList<>();
        List<Sticker> stickers = new ArrayList<>();
        List<Brand> brands = new ArrayList<>();
        List<Model> models = new ArrayList<>();
        List<Template> templates = new ArrayList<>();
        List<Show> shows = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        transient List<String> defaultScenes = new ArrayList<>();
    }

    static final class Lang {
        int id;
        String name = "";
    }

    static final class Banner {
        int id;
        String title = "";
        transient String img = "";
    }

    static final class Document {
        String type = "";
        String title = "";
        String content = "";
    }

    static final class Activity {
        int id;
        String title = "";
        String create_time = "";
        String content = "";
    }

    static final class User {
        int uid;
        String user_name = "";
        String password = "";
        String nick_name = "";
        int sex;
        String age = "";
        String country = "";
        String city = "";
        String address = "";
        String phone = "";
        String resource = "0";
        String store_name = "";
        String lat = "";
        String lng = "";
        String is_printer = "0";
        String business_time = "";
        String week_time = "";
        transient String logo = "";
        transient String img = "";
        transient String user_code = "";
        transient String token = "";
        transient String lang = "";
    }

    static final class Category {
        int id;
        String name = "";
        int scenes;
        transient List<String> sceneUrls = new ArrayList<>();
    }

    static final class Pic {
        int id;
        int category;
        String name = "";
        int width;
        int height;
        List<Integer> home = new ArrayList<>();
        transient String img = "";
    }

    static final class Sticker {
        int id;
        String name = "";
        String shape = "";
        transient String img = "";
    }

    static final class Brand {
        int id;
        String name = "";
    }

    static final class Model {
        int id;
        int brand;
        String name = "";
        List<String> devices = new ArrayList<>();
        double w;
        double h;
        double r;
        double[] cam;
        transient String phoneImg = "";
        transient int phoneWidth;
        transient int phoneHeight;
    }

    static final class Template {
        int id;
        int model;
        int fid;
        String film_name = "";
        boolean cut;
        transient String img = "";
        transient String file_path = "";
    }

    static final class Show {
        int pid;
        int uid;
        int type;
        int gid;
        int cid;
        int fid;
        int width;
        int height;
        String content = "";
        String create_time = "";
        Set<Integer> likes = new HashSet<>();
        transient String img = "";
        transient boolean anonymous;
    }

    static final class Comment {
        int id;
        int pid;
        int uid;
        int parent_id;
        String content = "";
        String create_time = "";
        Set<Integer> likes = new HashSet<>();
        boolean with_img;
        transient String img = "";
    }

    static final class News {
        int id;
        String title = "";
        String create_time = "";
        String content = "";
        transient Set<Integer> readers = new HashSet<>();
    }

    static final class Message {
        int from;
        int to;
        String content = "";
        String create_time = "";
        boolean read;
        transient int id;
        transient String img = "";
    }

    static final class Item {
        int id;
        int uid;
        int kind;
        int width;
        int height;
        String img = "";
        String product_name = "";
        String category_id = "";
        String create_time = "";
    }

    static final class CartRow {
        int id;
        int uid;
        int num;
        String cid = "";
        String gid = "";
        String fid = "";
        String category_id = "";
        String img = "";
        String width = "";
        String height = "";
        String remark = "";
        String type = "";
        String create_time = "";
    }

    static final class Order {
        String order_no = "";
        int uid;
        int sid;
        int num;
        int order_status;
        String cid = "";
        String gid = "";
        String gName = "";
        String fid = "";
        String category_id = "";
        String product_img = "";
        String remark = "";
        String width = "";
        String height = "";
        String category = "";
        String type = "";
        String order_time = "";
        String create_time = "";
        String order_code = "";
    }
}
