package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The in-memory data of the stand-in server (see StubServer): users, topics, threads, comments,
 * relations, notifications and uploaded files. Every list keeps its newest entry first. Access goes
 * through the server's single lock, so nothing here is synchronized on its own.
 */
public class Store {

    /** The one goods item of the box (seed data). */
    static final String GOODS_ID = "1";
    static final String GOODS_NAME = "Seed goods";
    static final String GOODS_ICON = "goods-seed.png";

    final AtomicLong ids = new AtomicLong(1000);

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Post> threads = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Long> noticesRead = new LinkedHashMap<>();  // user id:type -> newest notice id read
    final List<Invite> invites = new ArrayList<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();   // areacode+mobile -> code
    final Map<String, String> upTokens = new LinkedHashMap<>();   // token -> user id
    final Map<String, byte[]> files = new LinkedHashMap<>();      // key -> bytes
    final Map<String, String> articles = new LinkedHashMap<>();   // id -> html content
    final List<HomeItem> homeItems = new ArrayList<>();           // the box's daily items
    final List<Pack> packs = new ArrayList<>();                   // emoticon packs
    final List<String[]> events = new ArrayList<>();              // {detail, user id}: shares, ad clicks
    final List<String[]> reports = new ArrayList<>();             // {type, reporter, target, detail}
    final List<Release> releases = new ArrayList<>();             // app releases; the check answers the latest
    StartAd startAd;                                              // none seeded; a test may set one
    final List<Banner> banners = new ArrayList<>();               // banners of the topic lists and the search

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** A relation entry: who, since when, under an id of its own (the paging cursor). */
    static class Rel {
        final String id;
        final String userId;
        final long created;
        String content;

        Rel(String id, String userId, long created) {
            this.id = id;
            this.userId = userId;
            this.created = created;
        }
    }

    static class User {
        String id, mobile, areacode, password, username, avatar = "", sex = "", signature = "",
                city = "", province = "", email = "", emotion = "", role = "", bubble = "";
        String tokenKey, privateCode;
        long created;
        boolean loggedIn;
        final List<Bind> binds = new ArrayList<>();
        final List<Rel> following = new ArrayList<>();     // users this one follows
        final List<Rel> followers = new ArrayList<>();     // users following this one
        final List<Rel> blacklist = new ArrayList<>();
        final Set<String> ignored = new LinkedHashSet<>();
        final List<Rel> favourites = new ArrayList<>();    // Rel.userId holds type:id
        final List<String> topicHistory = new ArrayList<>();
        final Set<String> blockedThreads = new LinkedHashSet<>();
        final Set<String> blockedTopics = new LinkedHashSet<>();
        final Set<String> viewedGoods = new LinkedHashSet<>();
        final Map<String, String> settings = new LinkedHashMap<>();
        final List<String> pushIds = new ArrayList<>();
    }

    static class Bind {
        String target, targetId, targetName, mobile = "", areacode = "";
    }

    static class Category {
        String id, name, details, iconDay = "", iconNight = "";
    }

    static class Topic {
        String id, name, intro, type = "imagetext", creatorId, categoryId = "", groupId = "";
        long created;
        boolean anonymous, official;
        int views;
        final List<Rel> followers = new ArrayList<>();
        final Set<String> toppedBy = new LinkedHashSet<>();
    }

    static class Post {
        String id, userId, topicId = "", content = "", isPrivate = "0";
        String thumb = "", width = "", height = "", coord = "";
        String lat = "", lng = "", ischina = "", coordinate = "";
        String voiceUrl = "", voiceLongTime = "", voiceWaveData = "", voiceSampleRate = "";
        String parentId = "";   // a forward with text: the forwarded thread (also in its forwards)
        long created;
        boolean deleted, sticky, cream, isPublic = true, official;
        int voiceViews;
        final List<Rel> likes = new ArrayList<>();
        final Set<String> dislikes = new LinkedHashSet<>();
        final List<Rel> forwards = new ArrayList<>();
        final List<String> commentIds = new ArrayList<>();   // newest first
        final Map<String, String> listenPercent = new LinkedHashMap<>();
    }

    static class Comment {
        String id, threadId, userId, toUserId = "", content;
        long created;
        boolean deleted;
    }

    /** An item of the box (article, poetry, music, topic, ad); an article's text is in articles. */
    static class HomeItem {
        String id, type, typename, title, author, intro, thumb = "", date, mp3 = "", url = "", topicType = "";
        int shares;
        final Set<String> likes = new LinkedHashSet<>();
    }

    /** An emoticon pack: its images are a zip in files under zipKey; names lists its images. */
    static class Pack {
        String id, name, title, info, isVip, zipKey, thumbKey;
        int row = 2, line = 4;
        final List<String> names = new ArrayList<>();
    }

    /** An app release: its version code (a number), name, notes and download URL. */
    static class Release {
        String code, name, info = "", url = "";
    }

    /** The splash's start ad: its picture under thumbKey in files, shown for millisecond ms until endTime. */
    static class StartAd {
        String title = "", millisecond = "3000", thumbKey, endTime;
    }

    /** A banner (TopicListFindAd): type topic or TopicGroup opens contentId; thumb is a stored file's key. */
    static class Banner {
        String contentId, type, title, thumb;
    }

    /** A notification for toUserId: like, follow, comment, forward or official. */
    static class Notice {
        String id, type, toUserId, fromUserId, threadId = "", commentId = "", content = "";
        long created;
    }

    static class Invite {
        String id, topicId, fromUserId, toUserId;
        long created;
        boolean ignored, accepted;
    }

    User user(String id) {
        return id == null ? null : users.get(id);
    }

    User userByMobile(String areacode, String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)
                    && (areacode == null || areacode.isEmpty() || u.areacode == null || areacode.equals(u.areacode))) {
                return u;
            }
        }
        return null;
    }

    User userByBind(String target, String targetId) {
        for (User u : users.values()) {
            for (Bind b : u.binds) {
                if (b.target.equals(target) && b.targetId.equals(targetId)) {
                    return u;
                }
            }
        }
        return null;
    }

    User newUser(String username) {
        User u = new User();
        u.id = nextId();
        u.username = username;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    Topic newTopic(String name, String intro, String creatorId) {
        Topic t = new Topic();
        t.id = nextId();
        t.name = name;
        t.intro = intro == null ? "" : intro;
        t.creatorId = creatorId;
        t.created = now();
        topics.put(t.id, t);
        return t;
    }

    Post newPost(String userId, String topicId, String content) {
        Post t = new Post();
        t.id = nextId();
        t.userId = userId;
        t.topicId = topicId == null ? "" : topicId;
        t.content = content == null ? "" : content;
        t.created = now();
        threads.put(t.id, t);
        return t;
    }

    Comment newComment(String threadId, String userId, String toUserId, String content) {
        Comment c = new Comment();
        c.id = nextId();
        c.threadId = threadId;
        c.userId = userId;
        c.toUserId = toUserId == null ? "" : toUserId;
        c.content = content;
        c.created = now();
        comments.put(c.id, c);
        Post t = threads.get(threadId);
        if (t != null) {
            t.commentIds.add(0, c.id);
        }
        return c;
    }

    void notice(String type, String toUserId, String fromUserId, String threadId, String commentId, String content) {
        if (toUserId == null || toUserId.equals(fromUserId)) {
            return;
        }
        Notice n = new Notice();
        n.id = nextId();
        n.type = type;
        n.toUserId = toUserId;
        n.fromUserId = fromUserId;
        n.threadId = threadId == null ? "" : threadId;
        n.commentId = commentId == null ? "" : commentId;
        n.content = content == null ? "" : content;
        n.created = now();
        notices.add(0, n);
    }

    /** The relations of list whose users me follows (none when me is null). */
    static List<Rel> followedAmong(User me, List<Rel> list) {
        List<Rel> l = new ArrayList<>();
        for (Rel r : list) {
            if (me != null && find(me.following, r.userId) != null) {
                l.add(r);
            }
        }
        return l;
    }

    static Rel find(List<Rel> list, String userId) {
        for (Rel r : list) {
            if (r.userId.equals(userId)) {
                return r;
            }
        }
        return null;
    }

    /** Adds userId to list unless present; true when it was added. */
    boolean addRel(List<Rel> list, String userId) {
        if (find(list, userId) != null) {
            return false;
        }
        list.add(0, new Rel(nextId(), userId, now()));
        return true;
    }

    static boolean removeRel(List<Rel> list, String userId) {
        Rel r = find(list, userId);
        return r != null && list.remove(r);
    }

    /** Live threads, newest first. */
    List<Post> livePosts() {
        List<Post> list = new ArrayList<>();
        for (Post t : threads.values()) {
            if (!t.deleted) {
                list.add(t);
            }
        }
        Collections.reverse(list);
        return list;
    }

    // ---------------------------------------------------------------------------------------
    // SEED DATA: a small starting set made at start by code, so that feeds show something. It is
    // not the real service's data. The seed users log in with their mobile and password 123456.
    // ---------------------------------------------------------------------------------------
    void seed() {
        User alice = newUser("Alice");
        alice.mobile = "13800000001";
        alice.areacode = "86";
        alice.password = "123456";
        alice.sex = "female";
        alice.province = "Shanghai";
        alice.city = "Shanghai";
        alice.signature = "Seed user";
        User bob = newUser("Bob");
        bob.mobile = "13800000002";
        bob.areacode = "86";
        bob.password = "123456";
        bob.sex = "male";
        bob.province = "Beijing";
        bob.city = "Beijing";
        User office = newUser("Official");
        office.role = "official";
        office.signature = "Official account (seed)";
        addRel(alice.following, bob.id);
        addRel(bob.followers, alice.id);

        String[][] cats = {{"Life", "Daily life"}, {"Music", "Songs and sounds"}, {"Fun", "Jokes and smiles"}};
        List<Category> catList = new ArrayList<>();
        for (String[] c : cats) {
            Category cat = new Category();
            cat.id = nextId();
            cat.name = c[0];
            cat.details = c[1];
            categories.put(cat.id, cat);
            catList.add(cat);
        }
        Release release = new Release();
        release.code = "1";
        release.name = "1.0";
        releases.add(release);
        Topic daily = newTopic("Daily", "What happened today", office.id);
        daily.categoryId = catList.get(0).id;
        daily.official = true;
        daily.groupId = "1";
        Topic songs = newTopic("Songs", "Sing something", bob.id);
        songs.categoryId = catList.get(1).id;
        songs.type = "voice";
        songs.groupId = "1";
        Topic smiles = newTopic("Smiles", "Make someone smile", office.id);
        smiles.categoryId = catList.get(2).id;
        smiles.official = true;
        // The topics were created a day apart, Daily first.
        daily.created -= 3 * 86400;
        songs.created -= 2 * 86400;
        smiles.created -= 86400;
        addRel(daily.followers, alice.id);
        addRel(smiles.followers, bob.id);
        Banner group = new Banner();
        group.contentId = daily.groupId;
        group.type = "TopicGroup";
        group.title = "Topic group (seed)";
        group.thumb = "banner-topicgroup.png";
        files.put(group.thumb, png(30, 14, 0x3F7FBF));
        banners.add(group);

        Post t1 = newPost(bob.id, daily.id, "Hello from Bob (seed)");
        Post t2 = newPost(alice.id, smiles.id, "A smile for everyone (seed)");
        Post t3 = newPost(office.id, daily.id, "Welcome! (seed)");
        t3.official = true;
        addRel(t1.likes, alice.id);
        newComment(t1.id, alice.id, "", "Hi Bob (seed)");
        notice("official", "*", office.id, null, null, "Welcome to the app (seed)");
        HomeItem article = new HomeItem();
        article.id = "1";
        article.type = "article";
        article.typename = "Article";
        article.title = "Seed article";
        article.author = office.username;
        article.intro = "A first article (seed)";
        article.date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        homeItems.add(article);
        articles.put(article.id, "<p>Seed article</p>");
        // One item of each other type the daily pages show: a song, a poem (a picture), a topic, an ad.
        HomeItem song = homeItem("2", "music", "Seed song", "", 0x7FBF3F);
        song.mp3 = "song-seed.mp3";
        byte[] mp3 = new byte[104 * 383];                 // ten seconds of silent MP3 frames (FF FB 10 C0)
        for (int i = 0; i < mp3.length; i += 104) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = 0x10;
            mp3[i + 3] = (byte) 0xC0;
        }
        files.put(song.mp3, mp3);
        homeItem("3", "poetry", "Seed poem", "", 0xBF7F3F);
        homeItem(daily.id, "topic", daily.name, daily.intro, 0).topicType = daily.type;
        homeItem("4", "ad", "Seed ad", "", 0x3FBFBF).url = "ad-seed.png";
        files.put(GOODS_ICON, png(80, 80, 0xBF3F3F));
        seedPack("Basic", "0");
        seedPack("Gold", "1");
        // Two plain topics more, older than the rest, so that a user following one still has the
        // three interest tags to pick that the tag screen asks for.
        newTopic("Pets", "Cats, dogs and more", office.id).created -= 5 * 86400;
        newTopic("Food", "What is for dinner", office.id).created -= 4 * 86400;
    }

    /** A box item of today, by the official account, with a square picture of one colour (none for 0). */
    HomeItem homeItem(String id, String type, String title, String intro, int rgb) {
        HomeItem h = new HomeItem();
        h.id = id;
        h.type = type;
        h.typename = type;
        h.title = title;
        h.author = "Official";
        h.intro = intro;
        h.date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        if (rgb != 0) {
            h.thumb = type + "-seed.png";
            files.put(h.thumb, png(120, 120, rgb));
        }
        homeItems.add(h);
        return h;
    }

    /** A PNG image of one colour. */
    static byte[] png(int width, int height, int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A seed emoticon pack of two one-colour PNG images, zipped and stored as a file. */
    private void seedPack(String name, String isVip) {
        Pack p = new Pack();
        p.id = nextId();
        p.name = name.toLowerCase();
        p.title = name;
        p.info = name + " emoticons (seed)";
        p.isVip = isVip;
        p.zipKey = "emoticons-" + p.name + ".zip";
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            for (int i = 1; i <= 2; i++) {
                String image = p.name + "_" + i + ".png";
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int xy = 0; xy < 64; xy++) {
                    img.setRGB(xy % 8, xy / 8, 0xFFCC00 * i);
                }
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "png", png);
                out.putNextEntry(new java.util.zip.ZipEntry(image));
                out.write(png.toByteArray());
                if (i == 1) {
                    p.thumbKey = "emoticons-" + image;
                    files.put(p.thumbKey, png.toByteArray());
                }
                out.closeEntry();
                p.names.add(image);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(p.zipKey, zip.toByteArray());
        packs.add(p);
    }
}
