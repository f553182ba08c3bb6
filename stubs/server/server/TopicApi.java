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
 * Stand-in server (see StubServer): topics, their followers, categories and invitations, and the
 * legacy topic lists.
 */
class TopicApi {

    /** How many people one user may invite to one topic. */
    static final int INVITE_LIMIT = 10;
    /** A user may create one topic per this many seconds. */
    static final long CREATE_INTERVAL = 7 * 24 * 3600;

    static void register(StubServer s) {
        s.rest("/v1/topic/follow", TopicApi::follow);
        s.rest("/v1/topic/unfollow", TopicApi::unfollow);
        s.rest("/v1/topic/followbatch", TopicApi::followBatch);
        s.rest("/v1/topic/retopics", TopicApi::recommended);
        s.rest("/v1/topic/info", TopicApi::info);
        s.rest("/v1/topic/following_list", TopicApi::followers);
        s.rest("/v1/topic/recommends", TopicApi::recommenders);
        s.rest("/v1/topic/check_create_permission", TopicApi::checkCreate);
        s.rest("/v1/topic/createtopic", TopicApi::create);
        s.rest("/v1/topic/anonymize_setting", TopicApi::anonymize);
        s.rest("/v1/topic/threads", TopicApi::threads);
        s.rest("/v1/topic/group_list", TopicApi::groupList);
        s.rest("/v1/topic/category", TopicApi::byCategory);
        s.rest("/v1/topic/user", TopicApi::userTopics);
        s.rest("/v1/topic/top", TopicApi::top);
        s.rest("/v1/topic/block", TopicApi::block);
        s.rest("/v1/topic/hot", r -> ok(list(Views.topics(r, page(hot(r), t -> t.id, r, "lastid")), hot(r).size())));
        s.rest("/v1/topic/index", TopicApi::index);
        s.rest("/v1/topic/more", TopicApi::more);
        s.rest("/v1/category/list", TopicApi::categories);
        s.rest("/v1/category/recommend_user_info", TopicApi::categoryUsers);
        s.rest("/v1/invite/follow", TopicApi::inviteCandidates);
        s.rest("/v1/invite/invite", TopicApi::invite);
        s.rest("/v1/invite/ignore", TopicApi::ignoreInvites);
        s.rest("/v1/invite/list", TopicApi::invited);
        s.rest("/v1/invite/remind", TopicApi::inviteReminders);
        s.legacy("index", TopicApi::legacyIndex);
        s.legacy("searchTopicList", TopicApi::legacySearch);
        s.legacy("getUserDataTopics", r -> legacyUserTopics(r, true));
        s.legacy("getUserAddTopics", r -> legacyUserTopics(r, false));
        s.legacy("getGroupTopicList", TopicApi::groupList);
        s.legacy("getRecTopicList", TopicApi::groupList);
        s.legacy("getTopicList2", TopicApi::groupList);
    }

    static Map<String, Object> noTopic() {
        return fail("40001", "话题不存在");
    }

    static Store.Topic topic(Req r) {
        return r.store.topics.get(r.str("topic_id", r.str("id", "")));
    }

    /** Topics not blocked by the caller, most followed first. */
    static List<Store.Topic> hot(Req r) {
        Store.User me = r.me();
        List<Store.Topic> l = new ArrayList<>();
        for (Store.Topic t : r.store.topics.values()) {
            if (me == null || !me.blockedTopics.contains(t.id)) {
                l.add(t);
            }
        }
        l.sort(Comparator.comparingInt((Store.Topic t) -> t.followers.size()).reversed());
        return l;
    }

    static Object follow(Req r) {
        Store.User me = r.me();
        Store.Topic t = topic(r);
        if (me == null || t == null) {
            return me == null ? UserApi.noUser() : noTopic();
        }
        r.store.addRel(t.followers, me.id);
        for (Store.Invite i : r.store.invites) {
            if (i.topicId.equals(t.id) && i.toUserId.equals(me.id)) {
                i.accepted = true;
            }
        }
        return action(true, "followed", null);
    }

    static Object unfollow(Req r) {
        Store.User me = r.me();
        Store.Topic t = topic(r);
        if (me == null || t == null) {
            return me == null ? UserApi.noUser() : noTopic();
        }
        Store.removeRel(t.followers, me.id);
        t.toppedBy.remove(me.id);
        return action(true, "unfollowed", null);
    }

    /** TopicTagBean: the topics of topic_ids, now followed. */
    static Object followBatch(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        List<Store.Topic> l = new ArrayList<>();
        for (String id : r.csv("topic_ids")) {
            Store.Topic t = r.store.topics.get(id);
            if (t != null) {
                r.store.addRel(t.followers, me.id);
                l.add(t);
            }
        }
        return ok(obj("list", Views.topics(r, l)));
    }

    /** TopicTagBean: topics the caller doesn't follow yet, most followed first. */
    static Object recommended(Req r) {
        Store.User me = r.me();
        List<Store.Topic> l = new ArrayList<>();
        for (Store.Topic t : hot(r)) {
            if (me == null || Store.find(t.followers, me.id) == null) {
                l.add(t);
            }
        }
        return ok(obj("list", Views.topics(r, l)));
    }

    /** TopicInformationReturn: the topic (with its creator) and its newest followers. */
    static Object info(Req r) {
        Store.Topic t = topic(r);
        if (t == null) {
            return noTopic();
        }
        Map<String, Object> details = Views.topic(r, t);
        Store.User me = r.me();
        int invited = 0;
        for (Store.Invite i : r.store.invites) {
            invited += me != null && i.topicId.equals(t.id) && i.fromUserId.equals(me.id) ? 1 : 0;
        }
        details.put("limit_count", INVITE_LIMIT);
        details.put("invited_count", invited);
        List<Store.Rel> first = t.followers.subList(0, Math.min(10, t.followers.size()));
        return ok(obj("list", details, "follow_list", Views.users(r, first)));
    }

    /** TopicDetailsFollowListReturn: the followers after start, the id of the last follower the app holds. */
    static Object followers(Req r) {
        Store.Topic t = topic(r);
        if (t == null) {
            return noTopic();
        }
        return ok(list(Views.users(r, page(t.followers, x -> x.userId, r, "start")), r.pages(t.followers.size())));
    }

    /** The liker-list shape for a topic: its followers; type friends (关注这个话题的好友) those the caller follows. */
    static Object recommenders(Req r) {
        Store.Topic t = topic(r);
        if (t == null) {
            return noTopic();
        }
        List<Store.Rel> l = "friends".equals(r.str("type")) ? Store.followedAmong(r.me(), t.followers) : t.followers;
        return ok(obj("list", Views.users(r, page(l, x -> x.id, r, "lastid")),
                "count", String.valueOf(l.size()), "total", r.pages(l.size())));
    }

    /**
     * CheckCreateTopicReturn: r1 a bound mobile, r2 at least one thread posted, r3 no topic created
     * in the last 7 days ("1" passed, "0" failed), each with its message in the app's language (r1's
     * empty: the app shows its own); uStatus "0" means the user may go on.
     */
    static Map<String, Object> permission(Req r, Store.User me) {
        boolean mobile = me.mobile != null && !me.mobile.isEmpty();
        boolean posted = false;
        for (Store.Post p : r.store.threads.values()) {
            posted |= !p.deleted && p.userId.equals(me.id);
        }
        boolean recent = false;
        for (Store.Topic t : r.store.topics.values()) {
            recent |= me.id.equals(t.creatorId) && Store.now() - t.created < CREATE_INTERVAL;
        }
        return obj("r1", Views.flag(mobile), "r1Msg", "",
                "r2", Views.flag(posted), "r2Msg", posted ? "已在社区发过帖子" : "需要先在社区发一个帖子",
                "r3", Views.flag(!recent), "r3Msg", recent ? "7天内只能创建一个话题" : "7天内没有创建过话题",
                "ruleMsg", "", "uStatus", "0", "uStatusMsg", "");
    }

    static Object checkCreate(Req r) {
        Store.User me = r.me();
        return me == null ? UserApi.noUser() : ok(permission(r, me));
    }

    static Object create(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        Map<String, Object> checks = permission(r, me);
        if (!"1".equals(checks.get("r1")) || !"1".equals(checks.get("r2")) || !"1".equals(checks.get("r3"))) {
            return fail("40002", "还不满足创建话题的条件");
        }
        String name = r.str("name", "").trim();
        if (name.isEmpty()) {
            return fail("40003", "话题名称不能为空");
        }
        for (Store.Topic t : r.store.topics.values()) {
            if (t.name.equalsIgnoreCase(name)) {
                return fail("40004", "社区内已有相同的话题");
            }
        }
        Store.Topic t = r.store.newTopic(name, r.str("intro"), me.id);
        t.type = r.str("topic_type", "imagetext");
        r.store.addRel(t.followers, me.id);
        return ok(Views.topic(r, t));
    }

    /** The creator turns anonymity of the topic's authors on or off. */
    static Object anonymize(Req r) {
        Store.User me = r.me();
        Store.Topic t = topic(r);
        if (t == null) {
            return noTopic();
        }
        if (me != null && !me.id.equals(t.creatorId)) {
            return action(false, "只有话题的创建者才能设置匿名", null);
        }
        t.anonymous = !t.anonymous;
        return action(true, t.anonymous ? "anonymous" : "named", obj("anonymous", Views.flag(t.anonymous)));
    }

    /** TopicThreadBean: the topic with its threads as feed items; type hot puts the most liked first. */
    static Object threads(Req r) {
        Store.Topic t = topic(r);
        if (t == null) {
            return noTopic();
        }
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : r.store.livePosts()) {
            if (t.id.equals(p.topicId) && PostApi.visible(r, p) && PostApi.ofType(p, r.str("type"))) {
                l.add(p);
            }
        }
        if ("hot".equals(r.str("type"))) {
            l.sort(Comparator.comparingInt((Store.Post p) -> p.likes.size()).reversed());
        }
        l.sort(Comparator.comparing((Store.Post p) -> !p.sticky));
        t.views++;
        Map<String, Object> m = Views.topic(r, t);
        m.put("list", PostApi.feed(r, page(l, p -> p.id, r, "lastid")));
        return ok(m);
    }

    /** TopicListDataReturn of a group (group_id) or of all topics; sort new or new_recommend = newest first, updated = latest thread first. */
    static Object groupList(Req r) {
        List<Store.Topic> l = new ArrayList<>();
        for (Store.Topic t : hot(r)) {
            if (!r.has("group_id") || r.str("group_id").equals(t.groupId)) {
                l.add(t);
            }
        }
        if ("new".equalsIgnoreCase(r.str("sort")) || "new_recommend".equalsIgnoreCase(r.str("sort"))) {
            l.sort(Comparator.comparingLong((Store.Topic t) -> t.created).thenComparingLong(t -> Long.parseLong(t.id)).reversed());
        } else if ("updated".equalsIgnoreCase(r.str("sort"))) {
            l.sort(Comparator.comparingLong((Store.Topic t) -> latestThread(r, t)).reversed());
        }
        return ok(list(Views.topics(r, page(l, t -> t.id, r, "start")), r.pages(l.size())));
    }

    /** The id of the topic's newest thread the caller may see, 0 when none. */
    static long latestThread(Req r, Store.Topic t) {
        for (Store.Post p : r.store.livePosts()) {
            if (t.id.equals(p.topicId) && PostApi.visible(r, p)) {
                return Long.parseLong(p.id);
            }
        }
        return 0;
    }

    static Object byCategory(Req r) {
        List<Store.Topic> l = new ArrayList<>();
        for (Store.Topic t : hot(r)) {
            if (t.categoryId.equals(r.str("category_id"))) {
                l.add(t);
            }
        }
        return ok(list(Views.topics(r, page(l, t -> t.id, r, "lastid")), l.size()));
    }

    /** network.bean.TopicListBean: topics other_user_id created (add), follows (follow) or both. */
    static Object userTopics(Req r) {
        Store.User u = r.store.user(r.str("other_user_id", r.str("user_id")));
        if (u == null) {
            return UserApi.noUser();
        }
        List<Store.Topic> added = new ArrayList<>(), followed = new ArrayList<>(), all = new ArrayList<>();
        for (Store.Topic t : r.store.topics.values()) {
            boolean created = u.id.equals(t.creatorId);
            boolean follows = Store.find(t.followers, u.id) != null;
            if (created) {
                added.add(0, t);
            }
            if (follows) {
                followed.add(0, t);
            }
            if (created || follows) {
                all.add(0, t);
            }
        }
        String type = r.str("type", "");
        List<Store.Topic> l = "add".equals(type) ? added : "follow".equals(type) ? followed : all;
        l.sort(Comparator.comparing((Store.Topic t) -> !t.toppedBy.contains(u.id)));
        List<Object> items = new ArrayList<>();
        for (Store.Topic t : page(l, t -> t.id, r, "lastid")) {
            Map<String, Object> m = Views.topic(r, t);
            boolean created = u.id.equals(t.creatorId), follows = Store.find(t.followers, u.id) != null;
            m.put("type", created && follows ? "followadd" : created ? "add" : "follow");   // as PersonTopicListAdapater's menu reads it
            m.put("istop", Views.flag(t.toppedBy.contains(u.id)));
            m.put("created", String.valueOf(t.created));  // seconds: PersonTopicListAdapater sorts by it as a number
            items.add(m);
        }
        return ok(obj("count", obj("add", String.valueOf(added.size()), "all", String.valueOf(all.size()),
                "follow", String.valueOf(followed.size())), "list", items));
    }

    /** opt top or untop: the caller's own pinning of a topic in its list. */
    static Object top(Req r) {
        Store.User me = r.me();
        Store.Topic t = topic(r);
        if (me == null || t == null) {
            return me == null ? UserApi.noUser() : noTopic();
        }
        if ("untop".equals(r.str("opt"))) {
            t.toppedBy.remove(me.id);
        } else {
            t.toppedBy.add(me.id);
        }
        return done();
    }

    static Object block(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        me.blockedTopics.add(r.str("topic_id", ""));
        return done();
    }

    /** TopicFindWithBannerBean: groups of topics (hot, newest). */
    static Object index(Req r) {
        List<Store.Topic> hot = hot(r);
        List<Store.Topic> newest = new ArrayList<>(r.store.topics.values());
        java.util.Collections.reverse(newest);
        return ok(obj("list", obj("banner", Views.banners(r), "topic_group_list", List.of(
                obj("name", "Hot", "type", "hot", "mode", "hot", "topic_list", Views.topics(r, hot.subList(0, Math.min(6, hot.size())))),
                obj("name", "New", "type", "new", "mode", "new", "topic_list", Views.topics(r, newest.subList(0, Math.min(6, newest.size()))))))));
    }

    /** models.TopicListBean: the full list of a group of the index (mode new or hot). */
    static Object more(Req r) {
        List<Store.Topic> l = hot(r);
        if ("new".equals(r.str("mode"))) {
            l.sort(Comparator.comparing((Store.Topic t) -> Long.parseLong(t.id)).reversed());
        }
        return ok(obj("list", Views.topics(r, page(l, t -> t.id, r, "lastid"))));
    }

    static Object categories(Req r) {
        List<Object> l = new ArrayList<>();
        for (Store.Category c : r.store.categories.values()) {
            l.add(category(c));
        }
        return ok(obj("list", l));
    }

    static Map<String, Object> category(Store.Category c) {
        return obj("category_id", c.id, "category_name", c.name, "category_details", c.details,
                "category_icon_day", c.iconDay, "category_icon_night", c.iconNight);
    }

    /** RecommendUserBean: the categories and, for category_id (the first category when empty), authors (other than the caller and those it ignored) of its topics with their threads. */
    static Object categoryUsers(Req r) {
        List<Object> cats = new ArrayList<>();
        for (Store.Category c : r.store.categories.values()) {
            cats.add(category(c));
        }
        String categoryId = r.str("category_id", r.store.categories.keySet().stream().findFirst().orElse(""));
        List<Store.User> authors = new ArrayList<>();
        for (Store.Post p : r.store.livePosts()) {
            Store.Topic t = r.store.topics.get(p.topicId);
            Store.User author = r.store.user(p.userId);
            boolean inCategory = t != null && t.categoryId.equals(categoryId);
            boolean ignored = r.me() != null && r.me().ignored.contains(p.userId);
            if (inCategory && author != null && author != r.me() && !ignored && !authors.contains(author) && PostApi.visible(r, p)) {
                authors.add(author);
            }
        }
        List<Object> users = new ArrayList<>();
        for (Store.User author : page(authors, u -> u.id, r, "lastid")) {
            users.add(PostApi.recommendCard(r, author));
        }
        return ok(obj("category_list", cats, "user_list", users));
    }

    // ---- invitations ------------------------------------------------------------------------

    /**
     * InviteFollowListBean: whom the caller follows, state "master" for the topic's creator, "joined" for its
     * followers, "invited" when already invited to topic_id, else "usable".
     */
    static Object inviteCandidates(Req r) {
        Store.User me = r.me();
        Store.Topic t = topic(r);
        if (me == null || t == null) {
            return me == null ? UserApi.noUser() : noTopic();
        }
        int invited = 0;
        List<Object> l = new ArrayList<>();
        for (Store.Rel f : me.following) {
            Store.User u = r.store.user(f.userId);
            if (u == null) {
                continue;
            }
            boolean done = false;
            for (Store.Invite i : r.store.invites) {
                done |= i.topicId.equals(t.id) && i.fromUserId.equals(me.id) && i.toUserId.equals(u.id);
            }
            Map<String, Object> m = Views.user(r, u);
            m.put("state", u.id.equals(t.creatorId) ? "master" : Store.find(t.followers, u.id) != null ? "joined"
                    : done ? "invited" : "usable");
            l.add(m);
        }
        for (Store.Invite i : r.store.invites) {
            invited += i.topicId.equals(t.id) && i.fromUserId.equals(me.id) ? 1 : 0;
        }
        return ok(obj("invited_count", invited, "limit_count", INVITE_LIMIT, "list", l));
    }

    /** Invites the candidates (comma separated ids) to topic_id, up to the limit. */
    static Object invite(Req r) {
        Store.User me = r.me();
        Store.Topic t = topic(r);
        if (me == null || t == null) {
            return me == null ? UserApi.noUser() : noTopic();
        }
        int count = 0;
        for (Store.Invite i : r.store.invites) {
            count += i.topicId.equals(t.id) && i.fromUserId.equals(me.id) ? 1 : 0;
        }
        List<String> to = r.csv("candidates");
        if (count + to.size() > INVITE_LIMIT) {
            return action(false, "邀请人数已达上限", null);
        }
        for (String id : to) {
            if (r.store.user(id) != null) {
                Store.Invite i = new Store.Invite();
                i.id = r.store.nextId();
                i.topicId = t.id;
                i.fromUserId = me.id;
                i.toUserId = id;
                i.created = Store.now();
                r.store.invites.add(0, i);
            }
        }
        return action(true, "invited", null);
    }

    static Object ignoreInvites(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        for (Store.Invite i : r.store.invites) {
            if (i.toUserId.equals(me.id) && (!r.has("topic_id") || i.topicId.equals(r.str("topic_id")))) {
                i.ignored = true;
            }
        }
        return done();
    }

    /** InviteMeListBean: the users invited to topic_id. */
    static Object invited(Req r) {
        List<Store.Rel> rels = new ArrayList<>();
        for (Store.Invite i : r.store.invites) {
            if (i.topicId.equals(r.str("topic_id"))) {
                rels.add(new Store.Rel(i.id, i.toUserId, i.created));
            }
        }
        return ok(list(Views.users(r, page(rels, x -> x.id, r, "lastid")), rels.size()));
    }

    /** InviteRemindListBean: invitations to the caller (ignored ones too when ignore is 1). */
    static Object inviteReminders(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return UserApi.noUser();
        }
        List<Store.Invite> mine = new ArrayList<>();
        for (Store.Invite i : r.store.invites) {
            if (i.toUserId.equals(me.id) && !i.accepted && (!i.ignored || "1".equals(r.str("ignore")))) {
                mine.add(i);
            }
        }
        List<Object> l = new ArrayList<>();
        for (Store.Invite i : page(mine, x -> x.id, r, "lastid")) {
            Store.Topic t = r.store.topics.get(i.topicId);
            Store.User from = r.store.user(i.fromUserId);
            Map<String, Object> m = t == null ? obj() : Views.topic(r, t);
            if (from != null) {
                m.put("user_info", Views.user(r, from));
            }
            m.put("lastid", i.id);
            m.put("invite_id", i.id);
            m.put("created", i.created * 1000L);  // milliseconds: InviteListAdapater shows it with IMTimeUtils
            l.add(m);
        }
        return ok(list(l, mine.size()));
    }

    // ---- legacy lists -----------------------------------------------------------------------

    /** TopicListFindDataReturn: all topics, most followed first, with the banners. */
    static Object legacyIndex(Req r) {
        List<Store.Topic> l = hot(r);
        return ok(obj("list", Views.topics(r, page(l, t -> t.id, r, "start")), "list_banner", Views.banners(r),
                "total", r.pages(l.size())));
    }

    /** TopicListSearchReturn: topics whose name or intro holds keyword. */
    static Object legacySearch(Req r) {
        List<Store.Topic> l = search(r, r.str("keyword", "").trim());
        List<Store.Topic> same = new ArrayList<>();
        for (Store.Topic t : l) {
            if (t.name.equalsIgnoreCase(r.str("keyword", "").trim())) {
                same.add(t);
            }
        }
        // none: the name is free; similar: topics like it (listed); same: one of that name exists
        String type = l.isEmpty() ? "none" : same.isEmpty() ? "similar" : "same";
        l = same.isEmpty() ? l : same;
        return ok(obj("list", Views.topics(r, page(l, t -> t.id, r, "start")), "total", r.pages(l.size()),
                "type", type));
    }

    static List<Store.Topic> search(Req r, String keyword) {
        String lowered = keyword.toLowerCase();
        List<Store.Topic> l = new ArrayList<>();
        for (Store.Topic t : hot(r)) {
            if (t.name.toLowerCase().contains(lowered) || t.intro.toLowerCase().contains(lowered)) {
                l.add(t);
            }
        }
        return l;
    }

    /** TopicListDataReturn: topics to_user_id follows (or created). */
    static Object legacyUserTopics(Req r, boolean followed) {
        Store.User u = r.store.user(r.str("to_user_id", r.str("user_id")));
        if (u == null) {
            return UserApi.noUser();
        }
        List<Store.Topic> l = new ArrayList<>();
        for (Store.Topic t : r.store.topics.values()) {
            if (followed ? Store.find(t.followers, u.id) != null : u.id.equals(t.creatorId)) {
                l.add(0, t);
            }
        }
        return ok(list(Views.topics(r, page(l, t -> t.id, r, "start")), r.pages(l.size())));
    }
}
