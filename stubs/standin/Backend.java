/*
 * Stand-in for the app's backend (api/v1.0/...) and the state behind the TigSDK media platform
 * (app/v1/contents, v2/md, v1/v2event): accounts, tokens, auth codes, videos, follows, blocks,
 * favourites, points, notifications, bonuses, purchases and apay exchange, all in memory. Served by
 * StandInServer; tests read and change the state through the public members.
 */
package standin;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.Collectors;

import standin.StandInServer.Err;
import standin.StandInServer.Part;
import standin.StandInServer.Req;

public class Backend {
    public static final String SEED_MAIL = "taro@example.com", SEED_PASSWORD = "password1";
    public static final String SEED_LINE_TOKEN = "line-token-jiro", SEED_TWITTER_NAME = "meijin_tw";

    public static class User {
        public long id, apay, amazing;
        public int service; // Constant.LoginService: 0 mail, 2 Twitter, 3 LINE
        public String mail, password, socialId, nickname = "", description = "", webSite = "", birthDay, iconUrl;
        public Map<String, Object> badge;
        public final Set<Long> follows = new LinkedHashSet<>(), blocks = new LinkedHashSet<>();
        public final List<String> favourites = new ArrayList<>(); // newest first
        public final Set<String> pushTokens = new LinkedHashSet<>();
    }

    public static class Video {
        public String id, tigId, title, description = "", videoUrl, thumbnailUrl;
        public long ownerId, views, fullViews, amazing, uncheckedAmazing, createdAt;
        public boolean isPublic = true, pickup;
        public Integer musicId;
        public final List<Map<String, Object>> awards = new ArrayList<>();
    }

    public static class Notice { // type: 0 video, 1 recommend list, 2 user
        public int id, type;
        public long userId;
        public Long fromUserId;
        public String videoId, text;
        public boolean read;
    }

    public static class Bonus {
        public int id, point;
        public long userId;
        public String name;
        public boolean read;
    }

    public static class Token {
        public long userId, expiresAt;
    }

    final Gson gson;
    String base = "http://127.0.0.1";
    private final Random rnd = new Random();
    private long userSeq, fileSeq;
    private int videoSeq = 1000, noticeSeq, bonusSeq, historySeq;

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Video> videos = new LinkedHashMap<>();
    public final Map<String, Integer> hashTags = new LinkedHashMap<>();
    public final List<Map<String, Object>> musics = new ArrayList<>(), faceStamps = new ArrayList<>(),
            purchaseProducts = new ArrayList<>(), apayProducts = new ArrayList<>(), popups = new ArrayList<>();
    public final Map<Long, List<Map<String, Object>>> purchaseHistories = new HashMap<>(), apayHistories = new HashMap<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Bonus> bonuses = new ArrayList<>();
    public final List<String> bonusReadHistory = new ArrayList<>(), popupClicks = new ArrayList<>(), reports = new ArrayList<>();
    public final Map<String, Token> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    public final Map<String, String> authCodes = new HashMap<>();
    public final Set<String> verifiedMails = new HashSet<>();
    /** Lifetime of new access tokens; expireAccessTokens() ends the current ones. */
    public volatile long accessTokenLifetimeMs = 3600_000L;
    /** TigSDK: items per tig content id, and the tracking events received (each as sent). */
    public final Map<String, List<Map<String, Object>>> tigItems = new LinkedHashMap<>();
    public final List<Map<String, Object>> tigEvents = new ArrayList<>();
    /** Uploaded files by media name (served at /media/name). */
    public final Map<String, byte[]> files = new HashMap<>();

    Backend(Gson gson) {
        this.gson = gson;
    }

    public synchronized User userByMail(String mail) {
        for (User u : users.values()) if (mail != null && mail.equalsIgnoreCase(u.mail)) return u;
        return null;
    }

    public synchronized void expireAccessTokens() {
        for (Token t : accessTokens.values()) t.expiresAt = 0;
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String date(long t, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return f.format(new Date(t));
    }

    static String date(long t) {
        return date(t, "yyyy-MM-dd'T'HH:mm:ssZ");
    }

    static String tigDate(long t) {
        return date(t, "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    String media(String name) {
        return base + "/media/" + name;
    }

    /** Cursor paging: the first page sends 0 (or nothing), later pages the id of the last item received. */
    static <T> List<T> after(List<T> all, String from, Function<T, Object> id, int limit) {
        int start = 0;
        if (from != null && !from.isEmpty() && !from.equals("0")) {
            start = all.size();
            for (int i = 0; i < all.size(); i++) if (String.valueOf(id.apply(all.get(i))).equals(from)) start = i + 1;
        }
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + Math.max(limit, 0))));
    }

    static <T> List<T> offset(List<T> all, int off, int limit) {
        int s = Math.min(Math.max(off, 0), all.size());
        return new ArrayList<>(all.subList(s, Math.min(all.size(), s + Math.max(limit, 0))));
    }

    private <T> List<T> after(Req r, List<T> all, String cursor, Function<T, Object> id) {
        return after(all, r.q(cursor), id, r.qi("limit", 30));
    }

    private Map<String, Object> videoPage(Req r, List<Video> l) {
        return obj("videos", json(after(r, l, "from_video_id", v -> v.id)));
    }

    private static Err err(int status, int code, String message) {
        return new Err(status, code, message);
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Map<String, Object> issue(User u) {
        Token t = new Token();
        t.userId = u.id;
        t.expiresAt = System.currentTimeMillis() + accessTokenLifetimeMs;
        String access = token(), refresh = token();
        accessTokens.put(access, t);
        refreshTokens.put(refresh, t);
        return obj("access_token", access, "refresh_token", refresh);
    }

    private User authOpt(Req r) {
        String t = r.bearer();
        if (t == null || t.isEmpty()) return null;
        Token tk = accessTokens.get(t);
        if (tk == null) throw err(401, 401002, "Invalid access token.");
        if (tk.expiresAt <= System.currentTimeMillis()) throw err(401, 401003, "The access token has expired.");
        return users.get(tk.userId);
    }

    private User auth(Req r) {
        User u = authOpt(r);
        if (u == null) throw err(401, 401001, "Please log in.");
        return u;
    }

    private User bySocial(int service, String id) {
        for (User u : users.values()) if (u.service == service && id != null && id.equals(u.socialId)) return u;
        return null;
    }

    private User target(String id) {
        User u = id.matches("\\d{1,18}") ? users.get(Long.parseLong(id)) : null;
        if (u == null) throw err(404, 404001, "The user was not found.");
        return u;
    }

    private Video video(String id) {
        Video v = videos.get(id);
        for (Video w : videos.values()) if (v == null && id != null && id.equals(w.tigId)) v = w;
        if (v == null) throw err(404, 404001, "The video was not found.");
        return v;
    }

    private Video own(Req r, User me) {
        Video v = video(r.args[0]);
        if (v.ownerId != me.id) throw err(403, 403002, "This is not your video.");
        return v;
    }

    private static void checkBlocked(User owner, User me) {
        if (me != null && owner != null && owner.blocks.contains(me.id)) throw err(403, 403007, "You are blocked by this user.");
    }

    private boolean visible(Video v, User me) {
        return v.isPublic && (me == null || !me.blocks.contains(v.ownerId) && !users.get(v.ownerId).blocks.contains(me.id));
    }

    /** Visible videos matching p, newest first. */
    private List<Video> list(User me, Predicate<Video> p) {
        List<Video> l = videos.values().stream().filter(v -> visible(v, me) && p.test(v)).collect(Collectors.toList());
        l.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        return l;
    }

    private List<Object> json(List<Video> l) {
        return l.stream().map(this::videoJson).collect(Collectors.toList());
    }

    private String text(Map<String, Part> p, String name, String def) {
        return p.containsKey(name) ? p.get(name).text() : def;
    }

    User newUser(int service, String socialId) {
        User u = new User();
        u.id = ++userSeq;
        u.service = service;
        u.socialId = socialId;
        users.put(u.id, u);
        return u;
    }

    String store(Part p, String ext) {
        String fn = p.filename == null ? "" : p.filename;
        String name = "upload" + (++fileSeq) + (fn.lastIndexOf('.') > 0 ? fn.substring(fn.lastIndexOf('.')) : ext);
        files.put(name, p.data);
        return media(name);
    }

    private Video addVideo(long owner, String title, String description, boolean isPublic, String url, String thumb, Integer music) {
        Video v = new Video();
        v.id = String.valueOf(++videoSeq);
        v.ownerId = owner;
        v.title = title;
        v.description = description;
        v.isPublic = isPublic;
        v.videoUrl = url;
        v.thumbnailUrl = thumb;
        v.musicId = music;
        v.createdAt = System.currentTimeMillis();
        videos.put(v.id, v);
        addTags(description);
        return v;
    }

    private static Set<String> tagsOf(String description) {
        Set<String> s = new LinkedHashSet<>();
        Matcher m = Pattern.compile("#([^\\s#＃]+)").matcher(description == null ? "" : description);
        while (m.find()) s.add(m.group(1));
        return s;
    }

    private void addTags(String description) {
        for (String t : tagsOf(description)) hashTags.putIfAbsent(t, hashTags.size() + 1);
    }

    void notice(long to, int type, Long from, String videoId, String text) {
        Notice n = new Notice();
        n.id = ++noticeSeq;
        n.userId = to;
        n.type = type;
        n.fromUserId = from;
        n.videoId = videoId;
        n.text = text;
        notices.add(n);
    }

    private void sendCode(String mail) {
        String c = String.format("%06d", rnd.nextInt(1000000));
        authCodes.put(mail, c);
        System.out.println("[standin] auth code for " + mail + ": " + c);
    }

    private void checkCode(String mail, String code, boolean consume) {
        if (code == null || mail == null || !code.equals(authCodes.get(mail)))
            throw err(400, 400004, "The authentication code is incorrect.");
        if (consume) authCodes.remove(mail);
    }

    private static Err registered() {
        return err(400, 401006, "This mail address is already registered.");
    }

    // ------------------------------------------------------------------ JSON shapes

    Map<String, Object> userJson(User u, boolean self) {
        long followers = users.values().stream().filter(x -> x.follows.contains(u.id)).count();
        return obj("id", u.id, "icon_url", u.iconUrl, "nickname", u.nickname, "description", u.description,
                "web_site", u.webSite, "birth_day", u.birthDay, "apay", u.apay, "follower_count", followers,
                "followee_count", (long) u.follows.size(), "amazing", u.amazing, "mail_address", self ? u.mail : null,
                "authorization_service", (long) u.service, "badge_info", u.badge);
    }

    Map<String, Object> videoJson(Video v) {
        Map<String, Object> music = null;
        for (Map<String, Object> m : musics) if (m.get("id").equals(v.musicId)) music = m;
        return obj("id", v.id, "tig_id", v.tigId, "is_wipe_video", false, "is_public", v.isPublic, "title", v.title,
                "view_count", v.views, "thumbnail_url", v.thumbnailUrl, "video_url", v.videoUrl, "amazing", v.amazing,
                "description", v.description, "music", music, "video_awards", v.awards, "souce_video", null,
                "uploaded_user", userJson(users.get(v.ownerId), false), "created_at", date(v.createdAt));
    }

    private Map<String, Object> friendJson(User u, User me) {
        return obj("user", userJson(u, u == me), "is_following", me != null && me.follows.contains(u.id),
                "is_blocking", me != null && me.blocks.contains(u.id));
    }

    private Map<String, Object> login(User u) {
        return obj("me", userJson(u, true), "token", issue(u));
    }

    // ------------------------------------------------------------------ api/v1.0

    private boolean at(Req r, String method, String pattern) {
        String[] p = pattern.split("/");
        if (!r.method.equals(method) || p.length != r.seg.length) return false;
        List<String> args = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) args.add(r.seg[i]);
            else if (!p[i].equals(r.seg[i])) return false;
        }
        r.args = args.toArray(new String[0]);
        return true;
    }

    synchronized Object api(Req r) {
        String m = r.method;
        boolean put = m.equals("PUT"), delete = m.equals("DELETE");
        // accounts and tokens
        if (at(r, "POST", "login")) {
            int svc = r.ji("authorization_service");
            User u = svc == 0 ? userByMail(r.j("mail_address")) : bySocial(svc, r.j("token"));
            if (svc == 0 && (u == null || u.password == null || !u.password.equals(r.j("password"))))
                throw err(401, 401005, "The mail address or password is incorrect.");
            if (u == null) throw err(404, 404002, "This account is not registered. Please sign up.");
            return login(u);
        }
        if (at(r, "POST", "sign-up-with-mail")) {
            String mail = r.j("mail_address");
            if (userByMail(mail) != null) throw registered();
            checkCode(mail, r.j("auth_code"), true);
            User u = newUser(0, null);
            u.mail = mail;
            u.password = r.j("password");
            return login(u);
        }
        if (at(r, "POST", "sign-up-with-another-service")) {
            int svc = r.ji("authorization_service");
            String token = r.j("token");
            if (token == null || token.isEmpty()) throw err(400, 400001, "The token is missing.");
            if (bySocial(svc, token) != null) throw err(400, 401006, "This account is already registered.");
            return login(newUser(svc, token));
        }
        if (at(r, "POST", "refresh-token")) {
            // The old pair stays usable, so requests refreshing at the same time all get through.
            Token t = refreshTokens.get(r.form().get("refresh_token"));
            if (t == null) throw err(401, 401004, "Invalid refresh token.");
            return obj("token", issue(users.get(t.userId)));
        }
        if (at(r, "POST", "post-auth-code-for-mail-register")) {
            if (userByMail(r.j("mail_address")) != null) throw registered();
            sendCode(r.j("mail_address"));
            return obj();
        }
        if (at(r, "POST", "post-auth-code")) {
            if (userByMail(r.j("mail_address")) == null) throw err(404, 404003, "This mail address is not registered.");
            sendCode(r.j("mail_address"));
            return obj();
        }
        if (at(r, "POST", "verify-auth-code")) {
            checkCode(r.j("mail_address"), r.j("auth_code"), false);
            verifiedMails.add(r.j("mail_address"));
            return obj();
        }
        if (at(r, "POST", "change-password")) {
            String mail = r.j("mail_address");
            User u = userByMail(mail);
            if (u == null) throw err(404, 404003, "This mail address is not registered.");
            if (r.j("auth_code") != null || !verifiedMails.contains(mail)) checkCode(mail, r.j("auth_code"), true);
            verifiedMails.remove(mail);
            authCodes.remove(mail);
            u.password = r.j("new_password");
            return obj();
        }
        if (at(r, "PUT", "users/me/password")) {
            User u = auth(r);
            if (u.password == null || !u.password.equals(r.j("old_password")))
                throw err(400, 400003, "The current password is incorrect.");
            u.password = r.j("new_password");
            return login(u);
        }
        if (at(r, "PUT", "users/me/mail-address")) {
            User u = auth(r), other = userByMail(r.j("mail_address"));
            if (other != null && other != u) throw registered();
            checkCode(r.j("mail_address"), r.j("auth_code"), true);
            u.mail = r.j("mail_address");
            return obj();
        }
        if (at(r, "GET", "users/me/mail-address")) return obj("mail_address", auth(r).mail);
        if (at(r, "GET", "users/me")) return obj("me", userJson(auth(r), true));
        if (at(r, "POST", "users/me")) {
            User u = auth(r);
            Map<String, Part> p = r.parts();
            u.nickname = text(p, "nickname", u.nickname);
            u.description = text(p, "description", u.description);
            u.webSite = text(p, "web_site", u.webSite);
            String birthDay = text(p, "birth_day", u.birthDay);
            u.birthDay = birthDay == null || birthDay.isEmpty() ? null : birthDay;
            if (p.containsKey("icon")) u.iconUrl = store(p.get("icon"), ".jpg");
            return obj();
        }
        if ((put || delete) && at(r, m, "users/me/push-tokens/*")) {
            User u = auth(r);
            if (put && !r.args[0].isEmpty()) u.pushTokens.add(r.args[0]);
            if (delete) u.pushTokens.remove(r.args[0]);
            return obj();
        }
        // video lists
        if (at(r, "GET", "top")) {
            User me = authOpt(r);
            List<Object> tags = new ArrayList<>();
            for (Map.Entry<String, Integer> t : hashTags.entrySet()) {
                List<Video> l = list(me, v -> tagsOf(v.description).contains(t.getKey()));
                if (!l.isEmpty() && tags.size() < 5)
                    tags.add(obj("hash_tag", obj("id", t.getValue(), "name", t.getKey()), "videos", json(offset(l, 0, 10))));
            }
            return obj("tig_videos", json(offset(list(me, v -> v.tigId != null), 0, 10)),
                    "pickup_videos", json(offset(list(me, v -> v.pickup), 0, 20)), "pickup_hash_tags_with_videos", tags);
        }
        if (at(r, "GET", "pickup-videos"))
            return obj("videos", json(offset(list(authOpt(r), v -> v.pickup), r.qi("offset", 0), r.qi("limit", 30))));
        if (at(r, "GET", "pickup-hash-tags")) { // "offset" is the id of the last tag received
            int from = r.qi("offset", 0);
            return obj("hash_tags", hashTags.entrySet().stream().filter(e -> e.getValue() > from).limit(30)
                    .map(e -> obj("id", e.getValue(), "name", e.getKey())).collect(Collectors.toList()));
        }
        if (at(r, "GET", "rankings")) {
            List<Video> l = list(authOpt(r), v -> true);
            l.sort((x, y) -> x.amazing != y.amazing ? Long.compare(y.amazing, x.amazing) : Long.compare(y.views, x.views));
            int off = r.qi("offset", 0);
            List<Object> out = new ArrayList<>();
            for (Video v : offset(l, off, r.qi("limit", 30))) out.add(obj("rank", off + out.size() + 1, "video", videoJson(v)));
            return obj("videos_with_rank", out);
        }
        if (at(r, "GET", "new-videos")) return videoPage(r, list(authOpt(r), v -> true));
        if (at(r, "GET", "tig-videos")) return videoPage(r, list(authOpt(r), v -> v.tigId != null));
        if (at(r, "GET", "videos")) { // search by keyword and/or hashtag, official videos first
            String kw = r.q("keyword") == null ? "" : r.q("keyword").toLowerCase(Locale.ROOT), tag = r.q("hash_tag_name");
            List<Video> l = list(authOpt(r), v -> (v.title + " " + v.description).toLowerCase(Locale.ROOT).contains(kw)
                    && (tag == null || tagsOf(v.description).contains(tag.replaceFirst("^#", ""))));
            l.sort(Comparator.comparing((Video v) -> v.tigId == null));
            return videoPage(r, l);
        }
        // one video
        if (at(r, "POST", "videos")) {
            User u = auth(r);
            Map<String, Part> p = r.parts();
            if (!p.containsKey("video")) throw err(400, 400001, "The video file is missing.");
            String music = text(p, "music_id", "");
            Video v = addVideo(u.id, text(p, "title", ""), text(p, "description", ""), !"1".equals(text(p, "is_public", "0")),
                    store(p.get("video"), ".mp4"), p.containsKey("thumbnail") ? store(p.get("thumbnail"), ".jpg") : media("sample.png"),
                    music.matches("\\d{1,9}") ? Integer.valueOf(music) : null);
            for (User f : users.values())
                if (v.isPublic && f.follows.contains(u.id)) notice(f.id, 0, u.id, v.id, u.nickname + " posted a new video.");
            return obj();
        }
        if (at(r, "GET", "videos/*")) {
            User me = authOpt(r);
            Video v = video(r.args[0]);
            checkBlocked(users.get(v.ownerId), me);
            return obj("video", videoJson(v), "is_favorite", me != null && me.favourites.contains(v.id));
        }
        if (at(r, "POST", "videos/*")) {
            User me = auth(r);
            Video v = own(r, me);
            Map<String, Part> p = r.parts();
            v.title = text(p, "title", v.title);
            v.description = text(p, "description", v.description);
            v.isPublic = !"1".equals(text(p, "is_public", v.isPublic ? "0" : "1"));
            if (p.containsKey("thumbnail")) v.thumbnailUrl = store(p.get("thumbnail"), ".jpg");
            addTags(v.description);
            return obj("video", videoJson(v), "is_favorite", me.favourites.contains(v.id));
        }
        if (at(r, "GET", "videos/*/related-videos")) { // same owner or a shared hashtag first
            Video v = video(r.args[0]);
            Set<String> tags = tagsOf(v.description);
            List<Video> l = list(authOpt(r), w -> w != v);
            l.sort(Comparator.comparing((Video w) -> w.ownerId != v.ownerId && Collections.disjoint(tags, tagsOf(w.description))));
            return obj("videos", json(offset(l, 0, 10)));
        }
        if (at(r, "POST", "videos/*/view-histories") || at(r, "POST", "videos/*/all-view-histories")) {
            authOpt(r);
            Video v = video(r.args[0]);
            if (r.seg[2].startsWith("all")) v.fullViews++;
            else v.views++;
            return obj();
        }
        if (at(r, "POST", "videos/*/amazing-histories")) {
            User me = auth(r);
            Video v = video(r.args[0]);
            if (me.amazing <= 0) throw err(400, 400011, "You have no amazing points.");
            me.amazing--;
            v.amazing++;
            v.uncheckedAmazing++;
            users.get(v.ownerId).apay++;
            if (v.ownerId != me.id) notice(v.ownerId, 0, me.id, v.id, me.nickname + " sent an amazing to your video.");
            return obj();
        }
        if (at(r, "POST", "videos/*/reports") || at(r, "POST", "users/*/reports")) {
            User me = authOpt(r);
            String id = r.seg[0].equals("videos") ? video(r.args[0]).id : String.valueOf(target(r.args[0]).id);
            reports.add((r.seg[0].equals("videos") ? "video " : "user ") + id + " by " + (me == null ? 0 : me.id));
            return obj();
        }
        if (at(r, "GET", "musics")) return obj("musics", offset(musics, r.qi("offset", 0), r.qi("limit", 30)));
        if (at(r, "GET", "face-stamps")) return obj("face_stamps", offset(faceStamps, r.qi("offset", 0), r.qi("limit", 30)));
        // my videos, favourites, amazing
        if (at(r, "GET", "users/me/favorite-videos")) {
            User me = auth(r);
            return videoPage(r, me.favourites.stream().map(videos::get).filter(v -> v != null && (v.isPublic || v.ownerId == me.id)
                    && !users.get(v.ownerId).blocks.contains(me.id)).collect(Collectors.toList()));
        }
        if (at(r, "POST", "users/me/favorite-videos")) {
            User me = auth(r);
            Video v = video(r.j("video_id"));
            if (me.favourites.size() >= 50 && !me.favourites.contains(v.id))
                throw err(400, 400010, "You can keep at most 50 favourite videos.");
            if (!me.favourites.contains(v.id)) me.favourites.add(0, v.id);
            return obj();
        }
        if (at(r, "DELETE", "users/me/favorite-videos/*")) {
            auth(r).favourites.remove(r.args[0]);
            return obj();
        }
        if (at(r, "GET", "users/me/posted-videos")) {
            User me = auth(r);
            return videoPage(r, videos.values().stream().filter(v -> v.ownerId == me.id)
                    .sorted((x, y) -> Long.compare(y.createdAt, x.createdAt)).collect(Collectors.toList()));
        }
        if (at(r, "DELETE", "users/me/posted-videos/*")) {
            Video v = own(r, auth(r));
            videos.remove(v.id);
            for (User u : users.values()) u.favourites.remove(v.id);
            return obj();
        }
        if (at(r, "GET", "users/me/posted-videos/*/unchecked-amazing"))
            return obj("unchecked_amazing", own(r, auth(r)).uncheckedAmazing);
        if (at(r, "POST", "users/me/posted-videos/*/check-amazing")) {
            own(r, auth(r)).uncheckedAmazing = 0;
            return obj();
        }
        if (at(r, "GET", "users/me/amazing")) return obj("amazing", auth(r).amazing);
        // follows, blocks
        if ((put || delete) && at(r, m, "users/me/follows/*")) {
            User me = auth(r), t = target(r.args[0]);
            if (put) checkBlocked(t, me);
            if (delete) me.follows.remove(t.id);
            else if (t != me && me.follows.add(t.id)) notice(t.id, 2, me.id, null, me.nickname + " followed you.");
            return obj();
        }
        if ((put || delete) && at(r, m, "users/me/blocks/*")) {
            User me = auth(r), t = target(r.args[0]);
            if (delete) me.blocks.remove(t.id);
            else if (t != me && me.blocks.add(t.id)) {
                me.follows.remove(t.id);
                t.follows.remove(me.id);
            }
            return obj();
        }
        // notifications, bonuses, popups
        if (at(r, "GET", "users/me/notifications")) {
            User me = auth(r);
            List<Notice> l = notices.stream().filter(n -> n.userId == me.id).sorted((x, y) -> y.id - x.id).collect(Collectors.toList());
            List<Object> out = new ArrayList<>();
            for (Notice n : after(r, l, "from_notification_id", n -> n.id)) {
                Video v = n.videoId == null ? null : videos.get(n.videoId);
                out.add(obj("id", n.id, "notification_type", n.type, "user", n.fromUserId == null ? null : userJson(users.get(n.fromUserId), false),
                        "video", v == null ? null : videoJson(v), "is_read", n.read, "notification_text", n.text));
            }
            return obj("notifications", out);
        }
        if (at(r, "GET", "users/me/notifications/un-read-count")) {
            User me = auth(r);
            return obj("un_read_count", (int) notices.stream().filter(n -> n.userId == me.id && !n.read).count());
        }
        if (at(r, "POST", "users/me/notification-read-histories")) {
            User me = auth(r);
            int count = 0;
            for (JsonElement e : r.ja("notification_ids"))
                for (Notice n : notices)
                    if (n.userId == me.id && n.id == e.getAsInt() && !n.read) {
                        n.read = true;
                        count++;
                    }
            return obj("notification_ids", count); // the app's model reads a single Int here
        }
        if (at(r, "GET", "users/me/unread-bonuses")) {
            User me = auth(r);
            List<Bonus> l = bonuses.stream().filter(b -> b.userId == me.id && !b.read).collect(Collectors.toList());
            return obj("bonuses", after(l, r.q("from_bonus_id"), b -> b.id, r.qi("limit", 50)).stream()
                    .map(b -> obj("id", b.id, "bonus_name", b.name, "point", b.point)).collect(Collectors.toList()));
        }
        if (at(r, "POST", "users/me/bonus-read-histories")) { // reading a bonus credits its points
            User me = auth(r);
            for (JsonElement e : r.ja("bonus_ids"))
                for (Bonus b : bonuses)
                    if (b.userId == me.id && b.id == e.getAsInt() && !b.read) {
                        b.read = true;
                        me.amazing += b.point;
                        bonusReadHistory.add("bonus " + b.id + " read by " + me.id);
                    }
            return obj();
        }
        if (at(r, "GET", "start-up-popups")) {
            authOpt(r);
            return obj("start_up_popup", popups.isEmpty() ? null : popups.get(popups.size() - 1));
        }
        if (at(r, "POST", "start-up-popups/*/click-histories")) {
            User me = authOpt(r);
            if (popups.stream().noneMatch(p -> String.valueOf(p.get("id")).equals(r.args[0])))
                throw err(404, 404001, "The popup was not found.");
            popupClicks.add("popup " + r.args[0] + " by " + (me == null ? 0 : me.id));
            return obj();
        }
        // purchases and apay
        if (at(r, "GET", "purchase-products")) return obj("purchase_products", purchaseProducts);
        if (at(r, "GET", "users/me/purchase-histories")) return obj("purchase_histories",
                after(r, purchaseHistories.getOrDefault(auth(r).id, new ArrayList<>()), "from_purchase_history_id", h -> h.get("id")));
        if (at(r, "POST", "users/me/purchase-histories")) { // the receipt is Google Play's purchase JSON
            User me = auth(r);
            Map<String, Object> product = null;
            try {
                String sku = gson.fromJson(r.j("receipt"), JsonObject.class).get("productId").getAsString();
                for (Map<String, Object> p : purchaseProducts) if (p.get("product_id").equals(sku)) product = p;
            } catch (RuntimeException ignored) {
            }
            if (product == null) throw err(400, 400001, "The receipt is not valid.");
            me.amazing += (Long) product.get("count") + (Long) product.get("extra");
            purchaseHistories.computeIfAbsent(me.id, k -> new ArrayList<>()).add(0, obj("id", (long) ++historySeq,
                    "created_at", date(System.currentTimeMillis()), "price", r.j("price"), "purchase_product", product));
            return obj();
        }
        if (at(r, "GET", "apay-products")) return obj("apay_products", after(r, apayProducts, "from_apay_product_id", p -> p.get("id")));
        if (at(r, "GET", "apay-products/*")) return obj("apay_product", apayProduct(r.args[0]));
        if (at(r, "POST", "users/me/apay-exchange-histories")) {
            User me = auth(r);
            Map<String, Object> p = apayProduct(r.j("apay_product_id"));
            if ((Integer) p.get("remaining_count") <= 0) throw err(400, 400012, "This product is sold out.");
            if (me.apay < (Long) p.get("required_apay")) throw err(400, 400013, "You do not have enough points.");
            me.apay -= (Long) p.get("required_apay");
            p.put("remaining_count", (Integer) p.get("remaining_count") - 1);
            apayHistories.computeIfAbsent(me.id, k -> new ArrayList<>()).add(0, obj("id", (long) ++historySeq,
                    "serial_code", token().substring(0, 12).toUpperCase(Locale.ROOT), "created_at", date(System.currentTimeMillis()), "apay_product", p));
            return obj();
        }
        if (at(r, "GET", "users/me/apay-exchange-histories")) return obj("apay_exchange_histories",
                after(r, apayHistories.getOrDefault(auth(r).id, new ArrayList<>()), "from_apay_exchange_history_id", h -> h.get("id")));
        if (at(r, "GET", "users/me/apay-exchange-histories/*")) {
            for (Map<String, Object> h : apayHistories.getOrDefault(auth(r).id, new ArrayList<>()))
                if (String.valueOf(h.get("id")).equals(r.args[0])) return obj("apay_exchange_history", h);
            throw err(404, 404001, "The exchange history was not found.");
        }
        // other users
        if (at(r, "GET", "users")) {
            User me = authOpt(r);
            String kw = r.q("keyword") == null ? "" : r.q("keyword").toLowerCase(Locale.ROOT);
            List<User> l = users.values().stream().filter(u -> !u.nickname.isEmpty() && u.nickname.toLowerCase(Locale.ROOT).contains(kw)
                    && (me == null || !u.blocks.contains(me.id))).collect(Collectors.toList());
            return obj("users", after(r, l, "from_user_id", u -> u.id).stream().map(u -> userJson(u, u == me)).collect(Collectors.toList()));
        }
        if (m.equals("GET") && r.seg.length <= 3 && r.seg[0].equals("users")) {
            User me = authOpt(r), t = target(r.seg[1]);
            checkBlocked(t, me);
            if (at(r, "GET", "users/*")) return friendJson(t, me);
            if (at(r, "GET", "users/*/posted-videos")) return videoPage(r, list(me, v -> v.ownerId == t.id));
            List<User> l = null;
            if (at(r, "GET", "users/*/follows")) l = t.follows.stream().map(users::get).collect(Collectors.toList());
            if (at(r, "GET", "users/*/followers")) l = users.values().stream().filter(u -> u.follows.contains(t.id)).collect(Collectors.toList());
            if (l != null) return obj(r.seg[2], after(r, l, "from_user_id", u -> u.id).stream()
                    .map(u -> friendJson(u, me)).collect(Collectors.toList()));
        }
        throw err(404, 404000, "No such API: " + m + " " + r.path);
    }

    private Map<String, Object> apayProduct(String id) {
        for (Map<String, Object> p : apayProducts) if (String.valueOf(p.get("id")).equals(id)) return p;
        throw err(404, 404001, "The product was not found.");
    }

    // ------------------------------------------------------------------ Twitter web login / sign-up

    /** The app-callback query for a Twitter screen name: logs in (login) or creates the user (sign-up). */
    synchronized String twitter(boolean login, String screenName) {
        User u = bySocial(2, screenName);
        if (login == (u == null)) return "error%5Bmessage%5D=" + StandInServer.enc(login ? "This Twitter account is not registered."
                : "This Twitter account is already registered.") + "&error%5Bcode%5D=" + (login ? 404002 : 401006);
        if (u == null) u = newUser(2, screenName);
        Map<String, Object> t = issue(u);
        return "access_token=" + t.get("access_token") + "&refresh_token=" + t.get("refresh_token") + "&id=" + u.id
                + "&nickname=" + StandInServer.enc(u.nickname);
    }

    // ------------------------------------------------------------------ TigSDK media platform

    synchronized Object tig(Req r) {
        String p = r.path;
        if (p.equals("/v1/v2event") && r.method.equals("POST")) {
            JsonArray events = r.ja("events");
            for (JsonElement e : events) tigEvents.add(gson.fromJson(e, new TypeToken<Map<String, Object>>() {}.getType()));
            return obj("result", "ok", "count", events.size());
        }
        if (p.equals("/v2/md")) {
            Video v = null;
            for (Video w : videos.values()) if (w.tigId != null && w.tigId.equals(r.q("id"))) v = w;
            if (v == null) return obj("statusCode", "404", "body", obj("result", "ng", "error", "content not found"));
            int page = Math.max(r.qi("page", 1), 1);
            return obj("statusCode", "200", "body", obj("result", "ok", "error", "", "open", "1", "blink", "1", "name", v.tigId,
                    "interval", "10", "now", frames(v, page), "next", frames(v, page + 1)));
        }
        if (r.bearer() == null || r.bearer().isEmpty()) throw err(401, 401, "Authorization failed.");
        List<Object> contents = new ArrayList<>();
        for (Video v : list(null, w -> w.tigId != null)) {
            Map<String, Object> c = obj("identifier", v.tigId, "title", v.title, "video_width", 64, "video_height", 64,
                    "seek_thumbnail_url", media("tig/" + v.tigId + "/"));
            if (p.equals("/app/v1/contents/" + v.tigId)) {
                c.putAll(obj("group_identifier", "group-" + v.tigId, "items", tigItems.getOrDefault(v.tigId, new ArrayList<>())));
                return c;
            }
            c.putAll(obj("description", v.description, "thumbnail_url", v.thumbnailUrl, "video_url", v.videoUrl,
                    "video_duration", 4.0, "created_at", tigDate(v.createdAt), "updated_at", tigDate(v.createdAt)));
            contents.add(c);
        }
        if (p.equals("/app/v1/contents")) return obj("contents", contents);
        throw err(404, 404, "Content not found.");
    }

    /** Objects of one metadata page (10 s): every item moves across the 4 s video, one frame per 100 ms. */
    private Map<String, Object> frames(Video v, int page) {
        Map<String, Object> now = new LinkedHashMap<>();
        List<Map<String, Object>> items = tigItems.getOrDefault(v.tigId, new ArrayList<>());
        for (int f = (page - 1) * 100; f < Math.min(page * 100, 40); f++) {
            Map<String, Object> objects = new LinkedHashMap<>();
            for (int k = 0; k < items.size(); k++) {
                double x = Math.round(1000 * (0.05 + 0.6 * ((f / 40.0 + k * 0.35) % 1.0))) / 1000.0;
                objects.put("obj" + items.get(k).get("id"), obj("iid", items.get(k).get("id"), "size", 1, "z", f,
                        "x", x, "y", 0.15 + 0.3 * k, "w", 0.3, "h", 0.2));
            }
            now.put(f / 10 + "." + f % 10, objects);
        }
        return now;
    }

    // ------------------------------------------------------------------ seed data

    /** A new unread bonus for the user. */
    public synchronized Bonus addBonus(long userId, int point, String name) {
        Bonus b = new Bonus();
        b.id = ++bonusSeq;
        b.userId = userId;
        b.name = name;
        b.point = point;
        bonuses.add(b);
        return b;
    }

    /** count more public videos of the owner ("title 1".."title n"), each newer than the last. */
    public synchronized List<Video> addVideos(long owner, int count, String title) {
        List<Video> l = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Video v = addVideo(owner, title + " " + i, "", true, media("sample.mp4"), media("sample.png"), null);
            v.createdAt += i;
            l.add(v);
        }
        return l;
    }

    void seed() {
        long now = System.currentTimeMillis(), day = 86400_000L;
        String png = media("sample.png"), mp4 = media("sample.mp4");
        String[][] people = {{"Taro", SEED_MAIL, SEED_PASSWORD, "0", null}, {"Hanako", "hanako@example.com", "password2", "0", null},
                {"MEIJIN Official", "official@example.com", "password3", "0", null}, {"Jiro", null, null, "3", SEED_LINE_TOKEN},
                {"Tweety", null, null, "2", SEED_TWITTER_NAME}};
        for (String[] p : people) {
            User u = newUser(Integer.parseInt(p[3]), p[4]);
            u.nickname = p[0];
            u.mail = p[1];
            u.password = p[2];
            u.description = "Hello, I am " + p[0] + ".";
            u.iconUrl = png;
            u.apay = 120 / u.id;
        }
        User taro = users.get(1L);
        taro.amazing = 10;
        taro.birthDay = "1990-01-02";
        taro.webSite = "https://example.com/taro";
        taro.badge = obj("id", 1, "badge_tittle", "Rising star", "badge_icon_url", png);
        for (long[] f : new long[][]{{1, 2}, {2, 1}, {1, 3}, {2, 3}, {4, 1}, {5, 2}}) users.get(f[0]).follows.add(f[1]);
        for (String m : new String[]{"Morning Walk", "Night Drive", "Happy Song"})
            musics.add(obj("id", musics.size() + 1, "title", m, "composer_name", "Composer " + (musics.size() + 1), "music_url", media("sample.m4a")));
        for (int i = 1; i <= 3; i++) faceStamps.add(obj("id", i, "image_url", png, "preview_image_url", png));

        Object[][] vs = { // owner, title, description, public, pickup, tig id, views, amazing
                {2L, "Cat jump", "Look at this! #cat #funny", true, true, null, 120L, 8L},
                {2L, "Dance practice", "Practising every day #dance", true, true, null, 80L, 3L},
                {1L, "My card trick", "Can you see it? #magic #funny", true, true, null, 200L, 12L},
                {1L, "Secret draft", "Not ready yet #magic", false, false, null, 0L, 0L},
                {3L, "Official: kitchen", "Cook with us #official #cooking", true, true, "tig1001", 300L, 20L},
                {3L, "Official: fashion", "This season's look #official", true, false, "tig1002", 150L, 5L},
                {4L, "Sunset walk", "Evening by the sea #travel #cat", true, true, null, 60L, 1L}};
        for (Object[] d : vs) {
            Video v = addVideo((Long) d[0], (String) d[1], (String) d[2], (Boolean) d[3], mp4, png, videoSeq % 2 == 0 ? 1 : null);
            v.pickup = (Boolean) d[4];
            v.tigId = (String) d[5];
            v.views = (Long) d[6];
            v.amazing = (Long) d[7];
            v.createdAt = now - (8 - videos.size()) * day;
        }
        videos.get("1001").awards.add(obj("id", 1, "image_url", png));
        videos.get("1003").uncheckedAmazing = 2;
        taro.favourites.addAll(Arrays.asList("1001", "1002"));
        for (int g = 1; g <= 2; g++) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (int id = g * 100 + 1; id <= g * 100 + 2; id++)
                items.add(obj("id", id, "title", "Item " + id, "url", "https://shop.example/items/" + id, "thumbnail_url", png,
                        "created_at", tigDate(now - day), "updated_at", tigDate(now)));
            tigItems.put("tig100" + g, items);
        }

        for (long n : new long[]{10, 50, 100})
            purchaseProducts.add(obj("id", purchaseProducts.size() + 1L, "count", n, "extra", n / 10, "product_id", "jp.calsazo.meijin.point" + n));
        Object[][] apay = {{"Gift card", 100L, 10}, {"Coffee ticket", 50L, 5}, {"Online play ticket", 30L, 0}};
        for (Object[] p : apay) apayProducts.add(obj("id", apayProducts.size() + 1L, "image_url", png, "product_name", p[0],
                "product_text", "Exchange your points for a " + p[0] + ".", "link_url", "https://shop.example/apay/" + (apayProducts.size() + 1),
                "required_apay", p[1], "is_sega_catcher_online_ticket", p[0].equals("Online play ticket"), "remaining_count", p[2]));
        for (int i = 0; i < 2; i++) {
            purchaseHistories.computeIfAbsent(1L, k -> new ArrayList<>()).add(0, obj("id", (long) ++historySeq,
                    "created_at", date(now - (5 - i) * day), "price", "¥120", "purchase_product", purchaseProducts.get(0)));
            apayHistories.computeIfAbsent(1L, k -> new ArrayList<>()).add(0, obj("id", (long) ++historySeq,
                    "serial_code", "SERIAL" + (1000 + i), "created_at", date(now - (3 - i) * day), "apay_product", apayProducts.get(1)));
            addBonus(1, 3 + 2 * i, i == 0 ? "Login bonus" : "Welcome bonus");
        }
        popups.add(obj("id", 1, "image_url", png, "content_text", "Welcome to MEIJIN!", "video_id", "1003", "link_url", null));
        Object[][] ns = {{1L, 1, null, null, "New pick-up videos are here."}, {1L, 0, 2L, "1001", "Hanako posted a new video."},
                {1L, 2, 2L, null, "Hanako followed you."}, {2L, 2, 1L, null, "Taro followed you."}, {2L, 0, 1L, "1003", "Taro posted a new video."}};
        for (Object[] n : ns) notice((Long) n[0], (Integer) n[1], (Long) n[2], (String) n[3], (String) n[4]);
        notices.get(0).read = true;
    }
}
