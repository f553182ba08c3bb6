package server;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.StubServer.Req;

import static server.StubServer.action;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;

/**
 * Stand-in server (see StubServer): search, upload tokens and uploads, version check, app init,
 * emoticons, the JS bundle check and the box articles.
 */
class MiscApi {

    static void register(StubServer s) {
        s.rest("/v1/search/list", MiscApi::search);
        s.rest("/v1/search/user", MiscApi::searchUsers);
        s.rest("/v1/search/recommend_list", MiscApi::searchRecommends);
        s.rest("/v1/search/topic_choose_list", MiscApi::chooseTopic);
        s.rest("/v1/oauth/uptoken", MiscApi::upToken);
        s.rest("/v1/version/check", r -> ok(version(r)));
        s.rest("/v1/application/init", MiscApi::init);
        s.legacy("applicationInit", MiscApi::init);
        s.rest("/v1/application/abset", MiscApi::abset);
        s.rest("/v1/user/emoticon_list", MiscApi::emoticons);
        s.rest("/v1/user/emoticon_info", MiscApi::emoticonInfo);
        s.rest("/v1/im/expressions", MiscApi::expressions);
        s.legacy("getHomeDataByIds", MiscApi::articles);
        s.legacy("getHomeDataTiny", MiscApi::home);
        s.rest("/v1/home/list", MiscApi::home);
        s.rest("/v1/home/like", r -> homeLike(r, true));
        s.rest("/v1/home/unlike", r -> homeLike(r, false));
        s.rest("/v1/share/do_share", MiscApi::share);
        s.rest("/v1/share/click", r -> event(r, "share click " + r.str("type", "")));
        s.rest("/v1/share/complete", r -> event(r, "share complete " + r.str("type", "")));
        s.rest("/v1/ad/click", r -> event(r, "ad click " + r.str("type", "") + " " + r.str("content_id", "")));
        s.rest("/v1/user/landing_page", r -> event(r, "landing page " + r.str("type", "")));
    }

    // ---- search -----------------------------------------------------------------------------

    /** Users whose name holds keyword and who let others find them (setting user_search "0"; "1" hides). */
    static List<Store.User> findUsers(Req r, String keyword) {
        String lowered = keyword.toLowerCase();
        List<Store.User> l = new ArrayList<>();
        for (Store.User u : r.store.users.values()) {
            if (u.username.toLowerCase().contains(lowered) && !"1".equals(u.settings.get("user_search"))) {
                l.add(u);
            }
        }
        return l;
    }

    static List<Object> users(Req r, List<Store.User> l) {
        List<Object> out = new ArrayList<>();
        for (Store.User u : l) {
            out.add(Views.user(r, u));
        }
        return out;
    }

    static Object search(Req r) {
        String keyword = r.str("keyword", "");
        return ok(obj("user", users(r, page(findUsers(r, keyword), u -> u.id, r, "lastid")),
                "topic", Views.topics(r, page(TopicApi.search(r, keyword), t -> t.id, r, "lastid"))));
    }

    static Object searchUsers(Req r) {
        return ok(obj("user", users(r, page(findUsers(r, r.str("keyword", "")), u -> u.id, r, "lastid"))));
    }

    /** SearchCommendListReturn: the banners, and the users to follow. */
    static Object searchRecommends(Req r) {
        return ok(obj("list_banner", Views.banners(r), "list", users(r, UserApi.candidates(r))));
    }

    /** With a keyword the matching topics (SearchBean), else recent and hot topics (TopicPickBean). */
    static Object chooseTopic(Req r) {
        if (r.has("keyword")) {
            List<Store.Topic> found = new ArrayList<>(TopicApi.search(r, r.str("keyword")));
            found.removeIf(t -> r.has("topic_type") && !t.type.equals(r.str("topic_type")));   // of the kind being posted only
            return ok(obj("topic", Views.topics(r, page(found, t -> t.id, r, "lastid")),
                    "user", new ArrayList<>()));
        }
        Store.User me = r.me();
        List<Store.Topic> history = new ArrayList<>();
        if (me != null) {
            for (String id : me.topicHistory) {
                if (r.store.topics.containsKey(id)) {
                    history.add(r.store.topics.get(id));
                }
            }
        }
        // Topics of the kind being posted (imagetext, voice) only.
        List<Store.Topic> hot = new ArrayList<>(TopicApi.hot(r));
        if (r.has("topic_type")) {
            history.removeIf(t -> !t.type.equals(r.str("topic_type")));
            hot.removeIf(t -> !t.type.equals(r.str("topic_type")));
        }
        return ok(obj("topic_history", Views.topics(r, history),
                "topic_hot", Views.topics(r, page(hot, t -> t.id, r, "lastid"))));
    }

    // ---- upload -----------------------------------------------------------------------------

    static Object upToken(Req r) {
        Store.User me = r.me();   // null before sign-in: the sign-up screen uploads its avatar first
        // Qiniu's form "access key:signature:url-safe base64 of the put policy"; the SDK refuses
        // a token whose policy lacks a scope or a deadline before it sends anything.
        String policy = StubServer.GSON.toJson(obj("scope", r.str("image_type", "file"), "deadline", System.currentTimeMillis() / 1000 + 3600));
        String token = "stub:" + UUID.randomUUID() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        r.store.upTokens.put(token, me == null ? "" : me.id);
        return ok(obj("uptoken", token, "key", ""));
    }

    /**
     * The Qiniu-style form upload: token, key (optional) and file. Replies {key, hash, url};
     * an unknown token gets {"error": ...} (sent with HTTP 401).
     */
    static Object upload(Req r) {
        if (!r.has("token") || !r.store.upTokens.containsKey(r.str("token"))) {
            return obj("error", "invalid token");
        }
        byte[] bytes = r.files.isEmpty() ? new byte[0] : r.files.values().iterator().next();
        String key = r.str("key", UUID.randomUUID().toString().replace("-", ""));
        r.store.files.put(key, bytes);
        String hash;
        try {
            hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StubServer.log("stored upload " + key + " (" + bytes.length + " bytes)");
        return obj("key", key, "hash", hash, "url", Views.fileUrl(r, key));
    }

    // ---- version, init, misc ----------------------------------------------------------------

    /** The latest release the server holds (the highest code), as CheckVersionReturn.VersionData. */
    static Map<String, Object> version(Req r) {
        Store.Release latest = null;
        for (Store.Release v : r.store.releases) {
            if (latest == null || Integer.parseInt(v.code) > Integer.parseInt(latest.code)) {
                latest = v;
            }
        }
        return obj("code", latest.code, "version", latest.name, "info", latest.info, "url", latest.url, "upgrade", null);
    }

    /** The release history page: the releases this server holds. */
    static String versionHistory(Req r) {
        StringBuilder items = new StringBuilder();
        for (Store.Release v : r.store.releases) {
            items.append("<li>").append(v.name).append(" (").append(v.code).append("): ").append(v.info).append("</li>");
        }
        return "<html><body><h3>" + r.str("appid", "") + "</h3><ul>" + items + "</ul></body></html>";
    }

    /** The shop page of the box: the goods the server holds. */
    static String shopPage() {
        return "<html><body><h3>商店</h3><ul><li>" + Store.GOODS_NAME + "</li></ul></body></html>";
    }

    /** ApplicationInitReturn: version, the start ad held (none unless set), ads off, the shop and its goods; not a member. */
    static Object init(Req r) {
        Store.StartAd ad = r.store.startAd;
        Store.User me = r.me();
        if (me != null && r.has("register_id")) {
            me.pushIds.add(r.str("register_id"));
        }
        boolean clicked = me != null && me.viewedGoods.contains(Store.GOODS_ID);
        String shop = r.host + "/shop";
        return ok(obj("version_list", version(r),
                "start_list", ad == null ? obj("type", "0", "title", "", "millisecond", "0", "thumb", "", "end_time", "0")
                        : obj("type", "0", "title", ad.title, "millisecond", ad.millisecond,
                                "thumb", Views.fileUrl(r, ad.thumbKey), "end_time", ad.endTime),
                "con_merge", 0, "bubble_name", me == null ? "" : me.bubble, "vip_type", Views.NOVIP,
                "ad_config", obj("app_launch", 0, "feed_friend", 0, "feed_smiling", 0, "topic_banner", 0, "post_list", 0),
                "goods_info", obj("goods_id", Store.GOODS_ID, "goods_name", Store.GOODS_NAME, "goods_icon", Views.fileUrl(r, Store.GOODS_ICON),
                        "jump_url", "", "is_clicked", Views.flag(clicked), "shop_url", shop, "shop_visible", "1", "shop_name", ""),
                "shop_name", "", "shop_url", shop, "shop_visible", "1"));
    }

    static Object abset(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        me.settings.put("plan", r.str("plan", ""));
        return action(true, "", null);
    }

    /** EmoticonListBean: the stored packs in one group. */
    static Object emoticons(Req r) {
        List<Object> l = new ArrayList<>();
        for (Store.Pack p : r.store.packs) {
            l.add(obj("id", p.id, "name", p.name, "title", p.title, "info", p.info, "is_gif", "0",
                    "is_vip", p.isVip, "thumb_url", Views.fileUrl(r, p.thumbKey)));
        }
        return ok(obj("groups", List.of(obj("groupTitle", "表情包", "list", l))));
    }

    /** ExpressionBean: the packs as a list of {id, name, icon, is_vip, row, line}. */
    static Object expressions(Req r) {
        List<Object> l = new ArrayList<>();
        for (Store.Pack p : r.store.packs) {
            l.add(obj("id", p.id, "name", p.name, "icon", Views.fileUrl(r, p.thumbKey), "is_vip", p.isVip,
                    "row", String.valueOf(p.row), "line", String.valueOf(p.line)));
        }
        return ok(l);
    }

    /** EmoticonInfoBean: a pack's images and zip url; members-only packs are refused (no one is a member). */
    static Object emoticonInfo(Req r) {
        for (Store.Pack p : r.store.packs) {
            if (p.id.equals(r.str("emoticon_id"))) {
                if ("1".equals(p.isVip)) {
                    return fail("50003", "开通会员后才能使用这套表情");
                }
                List<Object> images = new ArrayList<>();
                for (String n : p.names) {
                    images.add(obj("large", n, "thumb", n, "content", "[" + n.replace(".png", "") + "]", "type", "0"));
                }
                return ok(obj("name", p.name, "icon", p.names.get(0), "row", String.valueOf(p.row),
                        "line", String.valueOf(p.line), "is_vip", p.isVip, "emoticons", images,
                        "url", Views.fileUrl(r, p.zipKey)));
            }
        }
        return fail("50001", "表情包不存在");
    }

    /** CheckRNBean: no newer bundle is stored here, so no url; rn_version echoes the client's. */
    static Object checkRn(Req r) {
        return ok(obj("url", "", "rn_version", r.str("rn_version", "0")));
    }

    /** HomePageDataReturn: the box's items, each {type, typename, infos}. */
    static Object home(Req r) {
        List<Object> l = new ArrayList<>();
        for (Store.HomeItem h : r.store.homeItems) {
            l.add(obj("type", h.type, "typename", h.typename, "infos", homeInfo(r, h)));
        }
        return ok(l);
    }

    static Map<String, Object> homeInfo(Req r, Store.HomeItem h) {
        Store.User me = r.me();
        boolean liked = me != null && h.likes.contains(me.id);
        return obj("id", h.id, "type", h.type, "typename", h.typename, "title", h.title, "name", h.title,
                "subname", "", "author", h.author, "intro", h.intro, "date", h.date, "thumb", Views.fileUrl(r, h.thumb),
                "width", "", "height", "", "heart", h.likes.size(), "is_zan", liked ? 1 : 0, "is_fav", 0,
                "forward", h.shares, "view", 0, "url", Views.fileUrl(r, h.url), "mp3", Views.fileUrl(r, h.mp3), "mp4", "",
                "from", "", "topic_type", h.topicType);
    }

    /** Likes (or unlikes) a box item: id or item_id. */
    static Object homeLike(Req r, boolean on) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        String id = r.str("item_id", r.str("id", ""));
        for (Store.HomeItem h : r.store.homeItems) {
            if (h.id.equals(id)) {
                if (on) {
                    h.likes.add(me.id);
                } else {
                    h.likes.remove(me.id);
                }
                return action(true, on ? "liked" : "unliked", homeInfo(r, h));
            }
        }
        return fail("50002", "内容不存在");
    }

    /**
     * A share: the share panel sends the shared item's id as action, its kind as id and the
     * platform as type; a box item counts it (its forward).
     */
    static Object share(Req r) {
        for (Store.HomeItem h : r.store.homeItems) {
            if (h.id.equals(r.str("action")) && h.type.equals(r.str("id"))) {
                h.shares++;
            }
        }
        return event(r, "share " + r.str("action", "") + " " + r.str("id", "") + " to " + r.str("type", ""));
    }

    /** Records a share, an ad click or the landing page of a sign-in. */
    static Object event(Req r, String detail) {
        r.store.events.add(new String[] {detail, r.str("user_id", "")});
        StubServer.log("event: " + detail);
        return action(true, "", null);
    }

    /** data: for each id, the article as a JSON string {content, infos:{id, content}}. */
    static Object articles(Req r) {
        Map<String, Object> data = obj();
        for (String id : r.csv("ids")) {
            String html = r.store.articles.get(id);
            if (html != null) {
                data.put(id, StubServer.GSON.toJson(obj("id", id, "content", html, "infos", obj("id", id, "content", html))));
            }
        }
        return ok(data);
    }
}
