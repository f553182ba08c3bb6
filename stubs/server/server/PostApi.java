/*
 * Maps thread, feed, favourite and comment endpoints, both REST paths and legacy action names, to
 * handlers that read parameters from the Req, check and change the threads, comments, relations
 * and notices held in r.store, and return reply maps built with StubServer's helpers. Lookups by
 * id go through thread, which drops deleted threads. The feed handlers also filter with visible,
 * which hides other users' private threads, threads the caller blocked, and threads whose author
 * the caller blacklisted or whose topic the caller blocked. Each feed then sorts what is left and
 * cuts one page with page.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.StubServer.Req;

import static server.StubServer.action;
import static server.StubServer.done;
import static server.StubServer.fail;
import static server.StubServer.list;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;

/**
 * Stand-in server (see StubServer): threads (posts), their likes, forwards, comments and
 * favourites, and the feeds built from them.
 */
class PostApi {

    static void register(StubServer s) {
        s.rest("/v1/thread/create", PostApi::create);
        s.rest("/v1/thread/info", PostApi::info);
        s.rest("/v1/thread/clist", PostApi::commentList);
        s.rest("/v1/thread/flist", PostApi::forwardList);
        s.rest("/v1/thread/zlist", PostApi::likerList);
        s.rest("/v1/thread/recommends", PostApi::recommenderList);
        s.rest("/v1/thread/like", PostApi::like);
        s.rest("/v1/thread/dislike", PostApi::dislike);
        s.rest("/v1/thread/forward", PostApi::forward);
        s.rest("/v1/thread/unforward", PostApi::unforward);
        s.rest("/v1/thread/block", PostApi::block);
        s.rest("/v1/thread/report", r -> {
            block(r);   // the reported thread is hidden from the reporter too
            return report(r, "thread", r.str("thread_id"));
        });
        s.rest("/v1/thread/momentsad", PostApi::friendsFeed);
        s.rest("/v1/official/momentsad", PostApi::officialFeed);
        s.rest("/v1/thread/likemomentsad", PostApi::smilingFeed);
        s.rest("/v1/thread/user_new", PostApi::userThreads);
        s.rest("/v1/thread/voice_view", PostApi::voiceView);
        s.rest("/v1/thread/voice_percentage", PostApi::voicePercentage);
        s.rest("/v1/post/do_fav", PostApi::favourite);
        s.rest("/v1/post/do_unfav", PostApi::unfavourite);
        s.rest("/v1/post/fav_list", PostApi::favourites);
        s.rest("/v1/post/del", PostApi::delete);
        s.rest("/v1/post/cream", PostApi::cream);
        s.legacy("getThreads", PostApi::topicThreads);
        s.rest("/v1/post/chp_newest", PostApi::newest);
        s.rest("/v1/post/user_like_list", PostApi::liked);
        s.rest("/v1/post/do_sticky", r -> sticky(r, true));
        s.rest("/v1/post/do_unsticky", r -> sticky(r, false));
        s.rest("/v1/post/do_public", PostApi::makePublic);
        s.rest("/v1/comment/create", PostApi::comment);
        s.rest("/v1/comment/del", PostApi::deleteComment);
        s.rest("/v1/comment/do_report", r -> report(r, "comment", r.str("report_content_id")));
        s.legacy("getComments2", PostApi::legacyComments);
        s.legacy("comment", PostApi::comment);
        s.legacy("delComment", PostApi::deleteComment);
        s.legacy("report", r -> report(r, r.str("type", "comment"), r.str("report_content_id")));
        s.rest("/v1/ad/block", r -> report(r, "ad", r.str("aid")));
    }

    static Map<String, Object> noThread() {
        return fail("20000", "不存在的帖子");
    }

    /** The refusal of an action the app offers to members only (no one is a member here); the app shows its message. */
    static Map<String, Object> membersOnly() {
        return fail("20000", "这是会员功能，开通会员后才能使用");
    }

    /** Whether the caller may see p: live, not blocked by it, author not blacklisted, not private. */
    static boolean visible(Req r, Store.Post p) {
        Store.User me = r.me();
        boolean mine = me != null && me.id.equals(p.userId);
        return !p.deleted && (mine || !"1".equals(p.isPrivate))
                && (me == null || !me.blockedThreads.contains(p.id) && Store.find(me.blacklist, p.userId) == null
                && !me.blockedTopics.contains(p.topicId));
    }

    static Store.Post thread(Req r, String key) {
        Store.Post p = r.store.threads.get(r.str(key, ""));
        return p == null || p.deleted ? null : p;
    }

    /**
     * pic, voice or word threads when type names one of them, or the box's codes: "1" text and
     * photo threads, "2" voice threads; all otherwise.
     */
    static boolean ofType(Store.Post p, String type) {
        String t = type == null ? "" : type.toLowerCase();
        boolean pic = !p.thumb.isEmpty();
        boolean voice = !p.voiceUrl.isEmpty();
        switch (t) {
            case "pic": case "image": case "photo": return pic;
            case "1": return !voice;
            case "2": case "voice": case "audio": return voice;
            case "word": case "text": return !pic && !voice;
            default: return true;
        }
    }

    static List<Object> feed(Req r, List<Store.Post> posts) {
        List<Object> l = new ArrayList<>();
        for (Store.Post p : posts) {
            l.add(Views.feedItem(r, p, "th", p.id, null));
        }
        return l;
    }

    // ---- threads ----------------------------------------------------------------------------

    /** Text, a photo (thumb/width/height/coord), a place (lat/lng) or a voice (voice_*). */
    static Object create(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        if (!r.has("content") && !r.has("thumb") && !r.has("voice_url_mp3")) {
            return fail("30002", "内容不能为空");
        }
        if (r.has("topic_id") && !r.store.topics.containsKey(r.str("topic_id"))) {
            return TopicApi.noTopic();
        }
        if ("1".equals(r.str("is_private"))) {
            return membersOnly();
        }
        Store.Post p = r.store.newPost(me.id, r.str("topic_id"), r.str("content"));
        p.isPrivate = r.str("is_private", "0");
        p.thumb = r.str("thumb", "");
        p.width = r.str("width", "");
        p.height = r.str("height", "");
        p.coord = r.str("coord", "");
        p.lat = r.str("lat", "");
        p.lng = r.str("lng", "");
        p.ischina = r.str("ischina", "");
        p.coordinate = r.str("coordinate", "");
        p.voiceUrl = r.str("voice_url_mp3", "");
        p.voiceLongTime = r.str("voice_long_time", "");
        p.voiceWaveData = r.str("voice_wave_data", "");
        p.voiceSampleRate = r.str("voice_sample_rate", "");
        if (r.has("topic_id")) {
            me.topicHistory.remove(p.topicId);
            me.topicHistory.add(0, p.topicId);
        }
        return action(true, "posted", Views.feedItem(r, p, "th", p.id, null));
    }

    /** ThreadInfoBean: the thread, its counts and its likers. */
    static Object info(Req r) {
        Store.Post p = thread(r, "thread_id");
        if (p == null || !visible(r, p)) {
            return noThread();
        }
        Map<String, Object> m = Views.feedItem(r, p, "th", p.id, null);
        m.putAll(obj("commentCount", String.valueOf(p.commentIds.size()), "forwardCount", String.valueOf(p.forwards.size()),
                "zan", obj("list", Views.users(r, p.likes), "count", String.valueOf(p.likes.size()))));
        return ok(m);
    }

    static Object commentList(Req r) {
        Store.Post p = thread(r, "thread_id");
        if (p == null) {
            return noThread();
        }
        List<Object> l = new ArrayList<>();
        for (String id : page(p.commentIds, id -> id, r, "lastid")) {
            l.add(Views.comment(r, r.store.comments.get(id)));
        }
        return ok(obj("comments", l, "totalCount", String.valueOf(p.commentIds.size())));
    }

    static Object forwardList(Req r) {
        Store.Post p = thread(r, "thread_id");
        if (p == null) {
            return noThread();
        }
        List<Object> l = new ArrayList<>();
        for (Store.Rel f : page(p.forwards, x -> x.id, r, "lastid")) {
            Store.User u = r.store.user(f.userId);
            boolean text = f.content != null && !f.content.isEmpty();   // a recommendation (no text) shows as an action
            l.add(obj("id", f.id, "lastid", f.id, "threadid", p.id, "threadType", text ? "tf" : "推荐了这个帖子", "isForward", text,
                    "user_id", f.userId, "username", u == null ? "" : u.username,
                    "avatar", u == null ? "" : Views.fileUrl(r, u.avatar), "vip_type", Views.NOVIP,
                    "content", f.content == null ? "" : f.content, "created", Views.time(f.created)));
        }
        return ok(obj("list", l, "totalCount", String.valueOf(p.forwards.size())));
    }

    static Object likerList(Req r) {
        Store.Post p = thread(r, "thread_id");
        if (p == null) {
            return noThread();
        }
        List<Object> l = Views.users(r, page(p.likes, x -> x.userId, r, "lastid"));   // the app pages by the last liker's id
        return ok(obj("list", l, "count", String.valueOf(p.likes.size()), "total", r.pages(p.likes.size())));
    }

    /** 推荐这个帖子的好友: the users the caller follows who forwarded (recommended) the thread. */
    static Object recommenderList(Req r) {
        Store.User me = r.me();
        Store.Post p = thread(r, "thread_id");
        if (me == null || p == null) {
            return me == null ? UserApi.noUser() : noThread();
        }
        List<Store.Rel> friends = Store.followedAmong(me, p.forwards);
        List<Object> l = Views.users(r, page(friends, x -> x.id, r, "lastid"));
        return ok(obj("list", l, "count", String.valueOf(friends.size()), "total", r.pages(friends.size())));
    }

    static Object like(Req r) {
        Store.User me = r.me();
        Store.Post p = thread(r, "thread_id");
        if (me == null || p == null) {
            return me == null ? UserApi.noUser() : noThread();
        }
        if (r.store.addRel(p.likes, me.id)) {
            r.store.notice("like", p.userId, me.id, p.id, null, null);
        }
        return action(true, "liked", obj("heart", String.valueOf(p.likes.size())));
    }

    static Object dislike(Req r) {
        Store.User me = r.me();
        Store.Post p = thread(r, "thread_id");
        if (me == null || p == null) {
            return me == null ? UserApi.noUser() : noThread();
        }
        Store.removeRel(p.likes, me.id);
        r.store.notices.removeIf(n -> "like".equals(n.type) && me.id.equals(n.fromUserId) && p.id.equals(n.threadId));
        return action(true, "unliked", obj("heart", String.valueOf(p.likes.size())));
    }

    static Object forward(Req r) {
        Store.User me = r.me();
        Store.Post p = thread(r, "thread_id");
        if (me == null || p == null) {
            return me == null ? UserApi.noUser() : noThread();
        }
        if (r.store.addRel(p.forwards, me.id)) {
            p.forwards.get(0).content = r.str("content", "");
            if (r.has("content")) {
                r.store.newPost(me.id, null, r.str("content")).parentId = p.id;   // a forward with text is a thread of its own too
            }
            r.store.notice("forward", p.userId, me.id, p.id, null, r.str("content", ""));
        }
        return action(true, "forwarded", obj("repost", String.valueOf(p.forwards.size())));
    }

    static Object unforward(Req r) {
        Store.User me = r.me();
        Store.Post p = thread(r, "thread_id");
        if (me == null || p == null) {
            return me == null ? UserApi.noUser() : noThread();
        }
        dropForward(r, me.id, p);
        return action(true, "unforwarded", obj("repost", String.valueOf(p.forwards.size())));
    }

    /** Takes back userId's forward of p: the relation, its notice and the thread of a forward with text. */
    static void dropForward(Req r, String userId, Store.Post p) {
        Store.removeRel(p.forwards, userId);
        r.store.notices.removeIf(n -> "forward".equals(n.type) && userId.equals(n.fromUserId) && p.id.equals(n.threadId));
        for (Store.Post f : r.store.threads.values()) {
            if (userId.equals(f.userId) && p.id.equals(f.parentId)) {
                f.deleted = true;
            }
        }
    }

    static Object block(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        me.blockedThreads.add(r.str("thread_id", ""));
        return done();
    }

    static Object report(Req r, String type, String target) {
        if (r.me() == null) {
            return UserApi.noUser();
        }
        r.store.reports.add(new String[] {type, r.me().id, target, r.str("type", "") + " " + r.str("report_user_id", "")});
        StubServer.log("report of " + type + " " + target + " by " + r.me().id);
        return action(true, "reported", null);
    }

    // ---- feeds ------------------------------------------------------------------------------

    /**
     * The caller's and followed users' threads, with their forwards as "tf" items, and the topics
     * followed users followed as topic cards; the first page carries, after its third item, a card
     * recommending a user to follow (type "tru").
     */
    static Object friendsFeed(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        List<Object[]> items = new ArrayList<>();   // {cursor id, post or topic, forwarders or followers or null, created}
        for (Store.Post p : r.store.livePosts()) {
            if (!visible(r, p)) {
                continue;
            }
            boolean friend = p.userId.equals(me.id) || Store.find(me.following, p.userId) != null;
            if (friend) {
                items.add(new Object[] {p.id, p, null, p.created});
            }
            List<Store.Rel> by = new ArrayList<>();
            for (Store.Rel f : p.forwards) {
                // A forward with text is not a recommendation: it comes as the forwarder's thread.
                if (!f.userId.equals(p.userId) && f.content.isEmpty() && (f.userId.equals(me.id) || Store.find(me.following, f.userId) != null)) {
                    by.add(f);
                }
            }
            if (!by.isEmpty() && !friend) {
                items.add(new Object[] {by.get(0).id, p, by, by.get(0).created});
            }
        }
        for (Store.Topic t : r.store.topics.values()) {
            List<Store.Rel> by = Store.followedAmong(me, t.followers);   // a card at the newest follow of a followed user
            if (!by.isEmpty()) {
                items.add(new Object[] {by.get(0).id, t, by, by.get(0).created});
            }
        }
        items.sort(Comparator.comparing((Object[] o) -> Long.parseLong((String) o[0])).reversed());
        List<Object> l = new ArrayList<>();
        for (Object[] o : page(items, o -> (String) o[0], r, "lastid")) {
            @SuppressWarnings("unchecked")
            List<Store.Rel> by = (List<Store.Rel>) o[2];
            l.add(o[1] instanceof Store.Topic ? Views.topicCard(r, (Store.Topic) o[1], (String) o[0], by)
                    : Views.feedItem(r, (Store.Post) o[1], by == null ? "th" : "tf", (String) o[0], by));
        }
        if (!l.isEmpty() && (!r.has("lastid") || "0".equals(r.str("lastid")))) {
            for (Store.User u : UserApi.candidates(r)) {
                Map<String, Object> card = recommendCard(r, u);
                if (card != null) {
                    // The card takes the cursor of the item before it, so paging goes on from there.
                    int at = Math.min(3, l.size());
                    card.put("lastid", ((Map<?, ?>) l.get(at - 1)).get("lastid"));
                    l.add(at, card);
                    break;
                }
            }
        }
        return ok(l);
    }

    /** A recommended user with up to three of their threads (type "tru"), or null when they have none. */
    static Map<String, Object> recommendCard(Req r, Store.User user) {
        List<Object> posts = new ArrayList<>();
        for (Store.Post p : r.store.livePosts()) {
            if (p.userId.equals(user.id) && visible(r, p) && posts.size() < 3) {
                posts.add(Views.post(r, p));
            }
        }
        return posts.isEmpty() ? null : obj("type", "tru", "lastid", user.id, "user_info", Views.user(r, user), "tru_info", posts);
    }

    static Object officialFeed(Req r) {
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : r.store.livePosts()) {
            Store.User author = r.store.user(p.userId);
            if (visible(r, p) && (p.official || author != null && "official".equals(author.role))) {
                l.add(p);
            }
        }
        return ok(feed(r, page(l, p -> p.id, r, "lastid")));
    }

    /** The smiling feed: public threads, most liked first. */
    static Object smilingFeed(Req r) {
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : r.store.livePosts()) {
            if (visible(r, p)) {
                l.add(p);
            }
        }
        l.sort(Comparator.comparingInt((Store.Post p) -> p.likes.size()).reversed());
        return ok(feed(r, page(l, p -> p.id, r, "lastid")));
    }

    /** ThreadListBean: other_user_id's threads of a type, with the counts per type. */
    static Object userThreads(Req r) {
        Store.User u = r.store.user(r.str("other_user_id", r.str("user_id")));
        if (u == null) {
            return UserApi.noUser();
        }
        List<Store.Post> all = new ArrayList<>();
        for (Store.Post p : r.store.livePosts()) {
            if (p.userId.equals(u.id) && visible(r, p)) {
                all.add(p);
            }
        }
        return threadList(r, all, r.str("type"));
    }

    static Object threadList(Req r, List<Store.Post> all, String type) {
        int pic = 0, voice = 0, word = 0;
        List<Store.Post> typed = new ArrayList<>();
        for (Store.Post p : all) {
            pic += ofType(p, "pic") ? 1 : 0;
            voice += ofType(p, "voice") ? 1 : 0;
            word += ofType(p, "word") ? 1 : 0;
            if (ofType(p, type)) {
                typed.add(p);
            }
        }
        return ok(obj("count", obj("all", String.valueOf(all.size()), "pic", String.valueOf(pic),
                "voice", String.valueOf(voice), "word", String.valueOf(word)),
                "list", feed(r, page(typed, p -> p.id, r, "lastid"))));
    }

    static Object voiceView(Req r) {
        Store.Post p = thread(r, "thread_id");
        if (p == null) {
            return noThread();
        }
        p.voiceViews++;
        return action(true, "", obj("voice_view", String.valueOf(p.voiceViews)));
    }

    static Object voicePercentage(Req r) {
        Store.Post p = thread(r, "thread_id");
        if (p == null) {
            return noThread();
        }
        p.listenPercent.put(r.str("user_id", ""), r.str("listen_percentage", "0"));
        return done();
    }

    // ---- posts ------------------------------------------------------------------------------

    /** The saved object of a type: a topic, a box item (article, music, ...) or else a thread. */
    static Map<String, Object> saved(Req r, String type, String id) {
        if ("topic".equals(type)) {
            Store.Topic t = r.store.topics.get(id);
            if (t != null) {
                Map<String, Object> m = Views.topic(r, t);
                m.put("title", t.name);
                m.put("date", m.get("created"));   // the favourites list shows infos.date
                return m;
            }
            return null;
        }
        for (Store.HomeItem h : r.store.homeItems) {
            if (h.id.equals(id) && h.type.equals(type)) {
                return MiscApi.homeInfo(r, h);
            }
        }
        Store.Post p = r.store.threads.get(id);
        if (p == null || p.deleted) {
            return null;
        }
        Map<String, Object> m = Views.post(r, p);
        m.put("title", p.content);
        m.put("date", m.get("created"));
        return m;
    }

    /** Saves id of type (thread_id, when given, names the thread). */
    static Object favourite(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        String type = r.str("type", "thread");
        String id = r.str("id", "");
        if (saved(r, type, id) == null && r.has("thread_id")) {
            id = r.str("thread_id");
        }
        if (saved(r, type, id) == null) {
            return noThread();
        }
        r.store.addRel(me.favourites, type + ":" + id);
        return action(true, "saved", null);
    }

    static Object unfavourite(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        String id = r.str("id", r.str("thread_id", ""));
        boolean removed = r.has("type") ? Store.removeRel(me.favourites, r.str("type") + ":" + id)
                : me.favourites.removeIf(f -> f.userId.endsWith(":" + id));
        return action(removed, removed ? "removed" : "not saved", null);
    }

    /** PersonCollectionListDataReturn: {type, infos} per saved object, paged by p. */
    static Object favourites(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        List<Object> l = new ArrayList<>();
        for (Store.Rel f : page(me.favourites, x -> x.id, r, "start")) {
            String type = f.userId.substring(0, f.userId.indexOf(':'));
            Map<String, Object> info = saved(r, type, f.userId.substring(type.length() + 1));
            if (info != null) {
                l.add(obj("type", type, "infos", info));
            }
        }
        return ok(list(l, r.pages(me.favourites.size())));
    }

    /** The author or the topic's creator may delete a thread. */
    static Object delete(Req r) {
        Store.User me = r.me();
        Store.Post p = thread(r, "thread_id");
        if (p == null) {
            return noThread();
        }
        Store.Topic t = r.store.topics.get(p.topicId);
        if (me == null || !me.id.equals(p.userId) && (t == null || !me.id.equals(t.creatorId))) {
            return fail("20000", "只有作者或话题的创建者才能删除");
        }
        p.deleted = true;
        Store.Post parent = r.store.threads.get(p.parentId);
        if (parent != null) {
            dropForward(r, p.userId, parent);   // a forward's thread takes its forward with it
        }
        return action(true, "deleted", null);
    }

    /** TopicCommentsDataReturn: the threads of topic id; the cream list takes liked ones only. */
    static Object topicPage(Req r, boolean cream) {
        Store.Topic t = r.store.topics.get(r.str("id", r.str("topic_id", "")));
        if (t == null) {
            return TopicApi.noTopic();
        }
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : r.store.livePosts()) {
            if (t.id.equals(p.topicId) && visible(r, p) && (!cream || !p.likes.isEmpty())) {
                l.add(p);
            }
        }
        if (cream || "hot".equals(r.str("sort"))) {
            l.sort(Comparator.comparingInt((Store.Post p) -> p.likes.size()).reversed());
        }
        l.sort(Comparator.comparing((Store.Post p) -> !p.sticky));
        List<Object> items = new ArrayList<>();
        for (Store.Post p : page(l, p -> p.id, r, "start")) {
            items.add(Views.post(r, p));
        }
        t.views++;
        Map<String, Object> topic = Views.topic(r, t);
        topic.put("list", items);
        topic.put("total", l.size());
        return ok(topic);
    }

    static Object cream(Req r) {
        return topicPage(r, true);
    }

    static Object topicThreads(Req r) {
        return topicPage(r, false);
    }

    /** The newest public threads of a type (the box). */
    static Object newest(Req r) {
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : r.store.livePosts()) {
            if (visible(r, p) && ofType(p, r.str("type"))) {
                l.add(p);
            }
        }
        return ok(feed(r, page(l, p -> p.id, r, "lastid")));
    }

    /** ThreadListBean of the threads the caller liked; sort asc gives the oldest like first. */
    static Object liked(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        List<Object[]> likes = new ArrayList<>();
        for (Store.Post p : r.store.livePosts()) {
            Store.Rel like = Store.find(p.likes, me.id);
            if (like != null && visible(r, p)) {
                likes.add(new Object[] {like.id, p});
            }
        }
        likes.sort(Comparator.comparing((Object[] o) -> Long.parseLong((String) o[0])));
        if (!"asc".equalsIgnoreCase(r.str("sort"))) {
            java.util.Collections.reverse(likes);
        }
        List<Object> l = new ArrayList<>();
        for (Object[] o : page(likes, o -> (String) o[0], r, "lastid")) {
            l.add(Views.feedItem(r, (Store.Post) o[1], "th", (String) o[0], null));
        }
        return ok(obj("count", obj("all", String.valueOf(likes.size())), "list", l));
    }

    /** The topic's creator pins (a members-only action, so refused: no one is a member) or unpins a thread (post_id). */
    static Object sticky(Req r, boolean on) {
        Store.User me = r.me();
        Store.Post p = thread(r, "post_id");
        if (p == null) {
            return noThread();
        }
        Store.Topic t = r.store.topics.get(p.topicId);
        if (me == null || t == null || !me.id.equals(t.creatorId)) {
            return fail("20000", "只有话题的创建者才能置顶");
        }
        if (on) {
            return membersOnly();
        }
        p.sticky = on;
        return action(true, on ? "pinned" : "unpinned", null);
    }

    static Object makePublic(Req r) {
        Store.User me = r.me();
        Store.Post p = thread(r, "thread_id");
        if (p == null) {
            return noThread();
        }
        if (me == null || !me.id.equals(p.userId)) {
            return fail("20000", "只有作者才能公开帖子");
        }
        p.isPrivate = "0";
        return action(true, "public", null);
    }

    // ---- comments ---------------------------------------------------------------------------

    static Object comment(Req r) {
        Store.User me = r.me();
        Store.Post p = thread(r, "thread_id");
        if (me == null || p == null) {
            return me == null ? UserApi.noUser() : noThread();
        }
        if (!r.has("content")) {
            return fail("30003", "内容不能为空");
        }
        String to = "0".equals(r.str("to_user_id")) ? null : r.str("to_user_id");
        Store.Comment c = r.store.newComment(p.id, me.id, to, r.str("content"));
        r.store.notice("comment", p.userId, me.id, p.id, c.id, c.content);
        if (to != null && !to.equals(p.userId)) {
            r.store.notice("comment", to, me.id, p.id, c.id, c.content);
        }
        return action(true, "commented", Views.comment(r, c));
    }

    /** The comment's author or the thread's author may delete it. */
    static Object deleteComment(Req r) {
        Store.User me = r.me();
        Store.Comment c = r.store.comments.get(r.str("id", ""));
        if (c == null || c.deleted) {
            return fail("30004", "评论不存在");
        }
        Store.Post p = r.store.threads.get(c.threadId);
        if (me != null && !me.id.equals(c.userId) && (p == null || !me.id.equals(p.userId))) {
            return fail("20000", "只有评论者或帖子的作者才能删除");
        }
        c.deleted = true;
        if (p != null) {
            p.commentIds.remove(c.id);
        }
        r.store.notices.removeIf(n -> c.id.equals(n.commentId));
        return action(true, "deleted", null);
    }

    /** Legacy getComments2: the thread's comments paged by p, its likers under list, thumb_org. */
    static Object legacyComments(Req r) {
        Store.Post p = thread(r, "thread_id");
        if (p == null) {
            return noThread();
        }
        List<Object> l = new ArrayList<>();
        for (String id : page(p.commentIds, id -> id, r, "start")) {
            Map<String, Object> m = Views.comment(r, r.store.comments.get(id));
            m.put("created_interval", Views.interval(r.store.comments.get(id).created));
            l.add(m);
        }
        return ok(obj("comments", l, "list", Views.users(r, p.likes), "total", r.pages(p.commentIds.size()),
                "thumb_org", Views.fileUrl(r, p.thumb)));
    }
}
