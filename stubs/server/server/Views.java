package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.StubServer.obj;

/**
 * How the stand-in server (see StubServer) shows its records on the wire: one shape per kind of
 * record, carrying the field names that the app's beans for that kind read (a bean ignores the
 * names it lacks). Flags are "1" / "0"; vip_type is always NOVIP, "not a member".
 */
class Views {

    /** The membership code of a user who is not a member, as the app's UserUtils.isVip reads it. */
    static final String NOVIP = "novip";

    static String flag(boolean set) {
        return set ? "1" : "0";
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000L));
    }

    static String interval(long seconds) {
        long ago = Math.max(0, Store.now() - seconds);
        return ago < 60 ? "刚刚" : ago < 3600 ? ago / 60 + "分钟前" : ago < 86400 ? ago / 3600 + "小时前" : ago / 86400 + "天前";
    }

    /** An uploaded key becomes a URL of this server; a URL or empty value stays as it is. */
    static String fileUrl(StubServer.Req r, String keyOrUrl) {
        if (keyOrUrl == null || keyOrUrl.isEmpty() || keyOrUrl.contains("://")) {
            return keyOrUrl == null ? "" : keyOrUrl;
        }
        return r.host + "/files/" + keyOrUrl;
    }

    /** follow, followfans, fans or nodo (none, in the app's own code): how the caller stands to u. */
    static String relation(Store.User me, Store.User u) {
        if (me == null || u == null) {
            return "nodo";
        }
        boolean iFollow = Store.find(me.following, u.id) != null;
        boolean followsMe = Store.find(u.following, me.id) != null;
        return iFollow && followsMe ? "followfans" : iFollow ? "follow" : followsMe ? "fans" : "nodo";
    }

    static Map<String, Object> user(StubServer.Req r, Store.User u) {
        Store.User me = r.viewer();
        boolean iFollow = me != null && Store.find(me.following, u.id) != null;
        boolean self = me != null && me.id.equals(u.id);
        String avatar = fileUrl(r, u.avatar);
        return obj("user_id", u.id, "id", u.id, "username", u.username, "user_name", u.username,
                "displayName", u.username, "avatar", avatar, "avatar_org", avatar, "sex", u.sex,
                "signature", u.signature, "description", u.signature,
                "city", u.city, "province", u.province, "email", self ? u.email : "",
                "emotion", u.emotion, "mobile", self ? u.mobile : "", "role", u.role,
                "vip_type", NOVIP, "is_vip", "0", "mcoin", "0",
                "fans", String.valueOf(u.followers.size()), "follows", String.valueOf(u.following.size()),
                "is_follow", flag(iFollow), "is_followed", flag(iFollow), "relation", relation(me, u),
                "is_block", flag(me != null && Store.find(me.blacklist, u.id) != null),
                "isself", flag(self), "created", time(u.created));
    }

    static List<Object> users(StubServer.Req r, List<Store.Rel> rels) {
        List<Object> l = new ArrayList<>();
        for (Store.Rel rel : rels) {
            Store.User u = r.store.user(rel.userId);
            if (u != null) {
                Map<String, Object> m = user(r, u);
                m.put("lastid", rel.id);
                m.put("created", time(rel.created));
                l.add(m);
            }
        }
        return l;
    }

    static Map<String, Object> topic(StubServer.Req r, Store.Topic t) {
        Store.User me = r.me();
        Store.User owner = r.store.user(t.creatorId);
        boolean follows = me != null && Store.find(t.followers, me.id) != null;
        boolean mine = me != null && me.id.equals(t.creatorId);
        int threads = 0;
        for (Store.Post p : r.store.threads.values()) {
            if (!p.deleted && t.id.equals(p.topicId)) {
                threads++;
            }
        }
        return obj("topic_id", t.id, "id", t.id, "topic_name", t.name, "name", t.name, "info", t.intro,
                "intro", t.intro, "topic_type", t.type, "type", t.type, "view", String.valueOf(t.views),
                "is_follow", flag(follows), "isfollow", flag(follows), "ispass", "1", "ishide", "0",
                "is_black", me != null && me.blockedTopics.contains(t.id),
                "istop", flag(me != null && t.toppedBy.contains(me.id)), "anonymous", flag(t.anonymous),
                "created", time(t.created), "pubtime", time(t.created), "target", "",
                "user_id", t.creatorId, "user_name", owner == null ? "" : owner.username,
                "username", owner == null ? "" : owner.username,
                "avatar", owner == null ? "" : fileUrl(r, owner.avatar), "vip_type", NOVIP,
                "role", owner == null ? "" : owner.role, "city", owner == null ? "" : owner.city,
                "count", String.valueOf(threads), "thread_count", String.valueOf(threads),
                "folowCount", String.valueOf(t.followers.size()),
                // The info page's anonymity codes: 103 anonymized, 101 the creator may, 100 not.
                "status", t.anonymous ? "103" : mine ? "101" : "100", "statusMsg", mine && !t.anonymous ? "设为匿名" : "",
                "category_id", t.categoryId);
    }

    static List<Object> topics(StubServer.Req r, List<Store.Topic> list) {
        List<Object> l = new ArrayList<>();
        for (Store.Topic t : list) {
            l.add(topic(r, t));
        }
        return l;
    }

    /** The banners as TopicListFindAd. */
    static List<Object> banners(StubServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (Store.Banner b : r.store.banners) {
            l.add(obj("content_id", b.contentId, "type", b.type, "title", b.title, "thumb", fileUrl(r, b.thumb),
                    "url", "", "open_url_way", "", "created", ""));
        }
        return l;
    }

    /** A thread as PostBean (also the shape of TopicComments and the notification items). */
    static Map<String, Object> post(StubServer.Req r, Store.Post p) {
        Store.User me = r.me();
        Store.User author = r.store.user(p.userId);
        Store.Topic t = r.store.topics.get(p.topicId);
        boolean anonymous = t != null && t.anonymous && p.userId.equals(t.creatorId);   // the creator's name alone is hidden
        boolean liked = me != null && Store.find(p.likes, me.id) != null;
        boolean faved = me != null && Store.find(me.favourites, "thread:" + p.id) != null;
        String name = author == null || anonymous ? "" : author.username;
        String avatar = author == null || anonymous ? "" : fileUrl(r, author.avatar);
        String thumb = fileUrl(r, p.thumb);
        String voice = fileUrl(r, p.voiceUrl);
        Map<String, Object> m = obj("id", p.id, "thread_id", p.id, "author", name, "username", name, "author_id", p.userId,
                "user_id", p.userId, "avatar", avatar, "role", author == null ? "" : author.role, "vip_type", NOVIP,
                "content", p.content, "created", time(p.created), "created_interval", interval(p.created),
                "heart", String.valueOf(p.likes.size()), "comment", String.valueOf(p.commentIds.size()),
                "forward", String.valueOf(p.forwards.size()), "repost", String.valueOf(p.forwards.size()),
                "is_like", flag(liked), "is_zan", flag(liked), "is_fav", flag(faved),
                "isself", flag(me != null && Store.find(p.forwards, me.id) != null),   // the caller forwarded (recommended) it
                "relation", relation(me, author), "user_follow", flag(me != null && Store.find(me.following, p.userId) != null),
                "is_followed", flag(me != null && t != null && Store.find(t.followers, me.id) != null),
                "user_block", flag(me != null && Store.find(me.blacklist, p.userId) != null),
                "isSticky", p.sticky, "is_private", p.isPrivate,
                "isPrivate", "1".equals(p.isPrivate),
                "thumb", thumb, "thumb_org", thumb, "width", p.width, "height", p.height, "coord", p.coord,
                "lat", p.lat, "lng", p.lng, "topic_id", p.topicId, "topic_name", t == null ? "" : t.name,
                "topic_type", t == null ? "" : t.type, "topic_thumb", "",
                "voice_url", voice, "voice_url_mp3", voice, "voice_url_aac", "",
                "voice_long_time", p.voiceLongTime, "voice_wave_data", p.voiceWaveData,
                "voice_sample_rate", p.voiceSampleRate.isEmpty() ? null : p.voiceSampleRate,
                "voice_view", String.valueOf(p.voiceViews), "voice_thumb", thumb, "voice_thumb_org", thumb);   // a voice post's photo
        if (me != null && t != null && me.id.equals(t.creatorId)) {
            m.put("sticky", flag(p.sticky));   // sent only to whom the app offers pinning: the topic's creator
        }
        return m;
    }

    /**
     * A feed item (PostFeedBean.PostDataBean): type "th" for a thread, "tf" for a forward; lastid
     * is the paging cursor. A forward with text (a thread with a parent) carries its parent.
     */
    static Map<String, Object> feedItem(StubServer.Req r, Store.Post p, String type, String lastid, List<Store.Rel> forwarders) {
        Store.User author = r.store.user(p.userId);
        Store.Topic t = r.store.topics.get(p.topicId);
        Map<String, Object> m = obj("type", type, "lastid", lastid, "id", Long.parseLong(p.id),
                "user_info", author == null ? null : user(r, author), "info", post(r, p),
                "topicinfo", t == null ? null : topic(r, t));
        Store.Post parent = r.store.threads.get(p.parentId);
        if (parent != null) {
            // A forward with text: the forwarded thread is its parentinfo, "delete" once deleted and
            // "block" when hidden from the caller.
            m.put("parentinfo", post(r, parent));
            m.put("parentinfo_state", parent.deleted ? "delete" : PostApi.visible(r, parent) ? "exist" : "block");
        }
        if (forwarders != null) {
            m.put("users", friends(r, forwarders));
        }
        return m;
    }

    /** A feed item's users (FwUsersBean): isself whether the caller is among rels, count and rlist the others. */
    static Map<String, Object> friends(StubServer.Req r, List<Store.Rel> rels) {
        Store.User me = r.me();
        boolean self = false;
        List<Store.Rel> others = new ArrayList<>();   // count and rlist name the friends besides the caller
        for (Store.Rel f : rels) {
            if (me != null && me.id.equals(f.userId)) {
                self = true;
            } else {
                others.add(f);
            }
        }
        Store.User first = others.isEmpty() ? null : r.store.user(others.get(0).userId);
        return obj("count", String.valueOf(others.size()), "isself", flag(self),
                "rlist", users(r, others), "personal_username", first == null ? "" : first.username,
                "personal_userid", first == null ? "" : first.id);
    }

    /**
     * A topic card (type "th", topicinfo and no info, which the friends feed shows as "X 关注了" with
     * the topic): its users are the followers the caller follows (by), and the caller if it follows too.
     */
    static Map<String, Object> topicCard(StubServer.Req r, Store.Topic t, String lastid, List<Store.Rel> by) {
        Store.User me = r.me();
        Store.Rel mine = me == null ? null : Store.find(t.followers, me.id);
        if (mine != null) {
            by.add(mine);
        }
        return obj("type", "th", "lastid", lastid, "id", Long.parseLong(t.id), "topicinfo", topic(r, t), "users", friends(r, by));
    }

    static Map<String, Object> comment(StubServer.Req r, Store.Comment c) {
        Store.User u = r.store.user(c.userId);
        Store.User to = r.store.user(c.toUserId);
        return obj("id", c.id, "thread_id", c.threadId, "user_id", c.userId,
                "username", u == null ? "" : u.username, "avatar", u == null ? "" : fileUrl(r, u.avatar),
                "vip_type", NOVIP, "content", c.content, "created", time(c.created),
                "to_user_id", c.toUserId, "to_username", to == null ? "" : to.username);
    }

    /** A notification: the thread it is about (if any) plus who did it under re_* (and role, which the lists show with re_*). */
    static Map<String, Object> notice(StubServer.Req r, Store.Notice n) {
        Store.User from = r.store.user(n.fromUserId);
        Store.Post p = r.store.threads.get(n.threadId);
        Map<String, Object> m = p != null ? post(r, p) : from != null ? user(r, from) : obj();
        if (from != null) {
            m.put("re_user_id", from.id);
            m.put("re_username", from.username);
            m.put("re_avatar", fileUrl(r, from.avatar));
            m.put("re_vip_type", NOVIP);
            m.put("role", from.role);
        }
        m.put("notice_id", n.id);
        m.put("lastid", n.id);
        m.put("recontent", n.content);
        m.put("created", time(n.created));
        m.put("created_interval", interval(n.created));
        return m;
    }
}
