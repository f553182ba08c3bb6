/*
 * Serves user, sign-in, relation, account, settings and notification requests from an in-memory
 * Store shared through each Req, after register maps REST paths and legacy action names to the
 * handlers. Each handler reads request parameters, changes the Store records, and answers with
 * maps built by Views and the StubServer helpers. Most handlers first resolve the caller with
 * r.me() and answer noUser when there is none. SMS codes are kept under area code (86 when absent)
 * plus mobile, logged rather than sent, and removed by registration and password reset. Notice
 * lists record a per-user, per-type read marker on their first page, and noticeCount counts the
 * notices whose ids are above that marker.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import server.StubServer.Req;

import static server.StubServer.action;
import static server.StubServer.done;
import static server.StubServer.fail;
import static server.StubServer.list;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;

/**
 * Stand-in server (see StubServer): users, SMS codes, sign-in, accounts, relations, blacklist,
 * settings and notifications.
 */
class UserApi {

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        s.rest("/v1/sms/send", UserApi::sendCode);
        s.rest("/v1/sms/voice", UserApi::sendCode);
        s.rest("/v1/sms/verify", UserApi::verifyCode);
        s.rest("/v1/user/register", UserApi::registerUser);
        s.rest("/v1/user/login", UserApi::login);
        s.rest("/v1/user/thirdregister", UserApi::thirdRegister);
        s.rest("/v1/user/logout", UserApi::logout);
        s.rest("/v1/user/info", UserApi::info);
        s.legacy("getUserInfo", UserApi::info);
        s.rest("/v1/user/update", UserApi::update);
        s.rest("/v1/user/active", r -> r.me() == null ? noUser() : done());
        s.rest("/v1/user/follow", UserApi::follow);
        s.rest("/v1/user/unfollow", UserApi::unfollow);
        s.rest("/v1/user/ignore", UserApi::ignore);
        s.rest("/v1/user/recommends", UserApi::recommends);
        s.rest("/v1/user/do_setbubble", UserApi::setBubble);
        s.rest("/v1/user/view_goods", UserApi::viewGoods);
        s.rest("/v1/followers/list", UserApi::followers);
        s.legacy("getIMFriends", UserApi::imFriends);
        s.rest("/v1/im/follow_list", UserApi::imFriends);
        s.rest("/v1/im/search", UserApi::imSearch);
        s.rest("/v1/im/report", r -> PostApi.report(r, "user", r.str("report_user_id")));
        s.rest("/v1/im/old_conversations", r -> ok(obj("conversations", new ArrayList<>())));
        s.rest("/v1/im/old_messages", r -> ok(obj("list", new ArrayList<>())));
        s.rest("/v1/im/conv_status", UserApi::convStatus);
        s.rest("/v1/user_blacklist/add", UserApi::block);
        s.rest("/v1/user_blacklist/del", UserApi::unblock);
        s.rest("/v1/user_blacklist/list", UserApi::blacklist);
        s.rest("/v1/account/list", UserApi::accounts);
        s.rest("/v1/account/bind", UserApi::bind);
        s.rest("/v1/account/unbind", UserApi::unbind);
        s.rest("/v1/account/resetpassword", UserApi::resetPassword);
        s.rest("/v1/account/password", UserApi::changePassword);
        s.rest("/v1/setting/list", UserApi::settings);
        s.rest("/v1/setting/set", UserApi::setSetting);
        s.rest("/v1/notifications/like", r -> notices(r, "like", "user_id"));
        s.rest("/v1/notifications/followers", r -> notices(r, "follow", "user_id"));
        s.rest("/v1/notifications/comment", r -> notices(r, "comment", "user_id"));
        s.rest("/v1/notifications/mb_official", r -> notices(r, "official", "to_user_id"));
        s.rest("/v1/forward/remind", UserApi::forwardRemind);
        s.rest("/v1/notifications/count", UserApi::noticeCount);
        s.legacy("getUpdated", UserApi::registerPush);
        s.legacy("doneIMTag", UserApi::imSyncDone);
    }

    static Map<String, Object> noUser() {
        return fail("20000", "用户不存在");
    }

    // ---- SMS, sign-in -----------------------------------------------------------------------

    /** Makes a 4-digit code for areacode+mobile and logs it (the real service would text it). */
    static Object sendCode(Req r) {
        String mobile = r.str("mobile", r.str("phone"));
        if (mobile == null) {
            return fail("10001", "mobile missing");
        }
        Store.User owner = r.store.userByMobile(r.str("areacode"), mobile);
        String type = r.str("type", "");
        if ((type.startsWith("register") || type.startsWith("bind")) && owner != null) {
            return fail("20001", "该手机号已注册");
        }
        if (type.startsWith("reset") && owner == null) {
            return fail("20004", "该手机号还没有注册");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        r.store.smsCodes.put(r.str("areacode", "86") + mobile, code);
        StubServer.log("SMS code for +" + r.str("areacode", "86") + " " + mobile + ": " + code);
        return action(true, "验证码已发送", null);
    }

    static boolean codeMatches(Req r) {
        String code = r.store.smsCodes.get(r.str("areacode", "86") + r.str("mobile"));
        return code != null && code.equals(r.str("code"));
    }

    static Object verifyCode(Req r) {
        return codeMatches(r) ? action(true, "ok", null) : fail("20002", "验证码错误");
    }

    /** LoginInfoReturn's data: the user plus a fresh token. */
    static Object signedIn(Req r, Store.User u, boolean newUser) {
        u.loggedIn = true;
        u.tokenKey = UUID.randomUUID().toString();
        u.privateCode = Integer.toHexString(u.id.hashCode());
        if (r.has("type")) {
            u.pushIds.add(r.str("type"));
        }
        r.params.put("user_id", u.id);
        Map<String, Object> m = Views.user(r, u);
        String avatar = (String) m.get("avatar");
        m.putAll(obj("userId", u.id, "userName", u.username, "userIcon", avatar, "tokenId", u.id,
                "token_key", u.tokenKey, "private_code", u.privateCode, "regist", newUser, "isRegist", newUser));
        return ok(m);
    }

    static Object registerUser(Req r) {
        if (!codeMatches(r)) {
            return fail("20002", "验证码错误");
        }
        if (r.store.userByMobile(r.str("areacode"), r.str("mobile")) != null) {
            return fail("20001", "该手机号已注册");
        }
        r.store.smsCodes.remove(r.str("areacode", "86") + r.str("mobile"));
        Store.User u = r.store.newUser(r.str("username", r.str("mobile")));
        u.mobile = r.str("mobile");
        u.areacode = r.str("areacode", "86");
        u.password = r.str("password");
        u.avatar = r.str("avatar_qiniu", "");
        return signedIn(r, u, true);
    }

    static Object login(Req r) {
        Store.User u = r.store.userByMobile(r.str("areacode"), r.str("mobile"));
        if (u == null) {
            return fail("20002", "该手机号还没有注册");
        }
        if (u.password == null || !u.password.equals(r.str("password"))) {
            return fail("20000", "密码错误");
        }
        return signedIn(r, u, false);
    }

    static Object thirdRegister(Req r) {
        String target = r.str("target");
        String targetId = r.str("target_id");
        if (target == null || targetId == null) {
            return fail("10001", "target missing");
        }
        Store.User u = r.store.userByBind(target, targetId);
        boolean created = u == null;
        if (created) {
            u = r.store.newUser(r.str("nickname", r.str("username", target + targetId)));
            u.avatar = r.has("avatar_qiniu") ? r.str("avatar_qiniu") : avatarParam(r);
            Store.Bind b = new Store.Bind();
            b.target = target;
            b.targetId = targetId;
            b.targetName = u.username;
            u.binds.add(b);
        }
        return signedIn(r, u, created);
    }

    /** The avatar parameter: a URL as it is, else Base64 image bytes, stored as a file. */
    static String avatarParam(Req r) {
        String avatar = r.str("avatar", "");
        if (avatar.isEmpty() || avatar.contains("://")) {
            return avatar;
        }
        String key = "avatar-" + UUID.randomUUID().toString().replace("-", "");
        r.store.files.put(key, java.util.Base64.getMimeDecoder().decode(avatar));
        return key;
    }

    static Object logout(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        u.loggedIn = false;
        u.tokenKey = null;
        return ok(null);
    }

    /** UserInfoReturn: the user asked for (user_id, or id on the legacy form). */
    static Object info(Req r) {
        Store.User u = r.store.user(r.str("id", r.str("user_id")));
        if (u == null) {
            return noUser();
        }
        Map<String, Object> m = Views.user(r, u);
        m.put("token_key", u.tokenKey == null ? "" : u.tokenKey);
        return ok(m);
    }

    /** Sets one profile field: type names it (username, signature, sex, city, avatar, ...). */
    static Object update(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        String value = r.str("value", "");
        switch (r.str("type", "")) {
            case "username": case "nickname": u.username = value; break;
            case "signature": u.signature = value; break;
            case "sex": u.sex = value; break;
            case "city":   // the profile sends "province,city"
                u.province = value.contains(",") ? value.substring(0, value.indexOf(',')) : u.province;
                u.city = value.substring(value.indexOf(',') + 1);
                break;
            case "province": u.province = value; break;
            case "avatar": u.avatar = value; break;
            case "email": u.email = value; break;
            case "emotion": u.emotion = value; break;
            default: return fail("10002", "不支持修改该项资料");
        }
        return action(true, "saved", Views.user(r, u));
    }

    // ---- relations --------------------------------------------------------------------------

    static Object follow(Req r) {
        Store.User me = r.me();
        Store.User friend = r.store.user(r.str("friend_id"));
        if (me == null || friend == null) {
            return noUser();
        }
        if (me == friend) {
            return fail("20000", "不能关注自己");
        }
        if (r.store.addRel(me.following, friend.id)) {
            r.store.addRel(friend.followers, me.id);
            r.store.notice("follow", friend.id, me.id, null, null, null);
        }
        return action(true, "followed", obj("relation", Views.relation(me, friend)));
    }

    static Object unfollow(Req r) {
        Store.User me = r.me();
        Store.User friend = r.store.user(r.str("friend_id"));
        if (me == null || friend == null) {
            return noUser();
        }
        Store.removeRel(me.following, friend.id);
        Store.removeRel(friend.followers, me.id);
        return action(true, "unfollowed", obj("relation", Views.relation(me, friend)));
    }

    static Object ignore(Req r) {
        Store.User me = r.me();
        if (me == null || r.store.user(r.str("friend_id")) == null) {
            return noUser();
        }
        me.ignored.add(r.str("friend_id"));
        return done();
    }

    /**
     * RecommendFollowBean, as RecommendFollowActivity reads this route: groups {title, list} of
     * the users the caller doesn't follow, hasn't ignored or blocked.
     */
    static Object recommends(Req r) {
        List<Object> l = new ArrayList<>();
        for (Store.User u : page(candidates(r), u -> u.id, r, "lastid")) {
            Map<String, Object> m = Views.user(r, u);
            m.put("lastid", u.id);
            l.add(m);
        }
        return ok(List.of(obj("title", "推荐关注", "list", l)));
    }

    static List<Store.User> candidates(Req r) {
        Store.User me = r.me();
        List<Store.User> l = new ArrayList<>();
        for (Store.User u : r.store.users.values()) {
            if (me == null || (!u.id.equals(me.id) && Store.find(me.following, u.id) == null
                    && !me.ignored.contains(u.id) && Store.find(me.blacklist, u.id) == null)) {
                l.add(u);
            }
        }
        return l;
    }

    static Object setBubble(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return noUser();
        }
        if (!"system".equals(r.str("bubble_name", "system"))) {
            return PostApi.membersOnly();   // only the default bubble is free
        }
        me.bubble = r.str("bubble_name", "");
        return done();
    }

    static Object viewGoods(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return noUser();
        }
        me.viewedGoods.add(r.str("goods_id", ""));
        return done();
    }

    /** PersonFriendListDataReturn: the followers of user_id, paged by start (the id of the last fan shown). */
    static Object followers(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        return ok(list(Views.users(r, page(u.followers, x -> x.userId, r, "start")), r.pages(u.followers.size())));
    }

    /** The legacy IM friend list: whom the caller follows (type follow) or its fans. */
    static Object imFriends(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        List<Store.Rel> rels = "follow".equals(r.str("type", "follow")) ? u.following : u.followers;
        return ok(obj("list", Views.users(r, rels), "total", rels.size(), "totalFriends", rels.size(),
                "user_id", u.id, "username", u.username, "avatar", Views.fileUrl(r, u.avatar)));
    }

    /** Whom the caller follows or who follow it (type friends), or any user, by name holding keyword. */
    static Object imSearch(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        String keyword = r.str("keyword", "").toLowerCase();
        List<Store.Rel> found = new ArrayList<>();
        for (Store.User other : r.store.users.values()) {
            boolean friend = !"nodo".equals(Views.relation(u, other));
            if (other.username.toLowerCase().contains(keyword) && (friend || !"friends".equals(r.str("type")))) {
                found.add(new Store.Rel(other.id, other.id, other.created));
            }
        }
        return ok(obj("list", Views.users(r, found), "total", found.size()));
    }

    /** Keeps the status (e.g. message) the caller set on a conversation. */
    static Object convStatus(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        u.settings.put("conv:" + r.str("conv_id", ""), r.str("status", ""));
        return done();
    }

    static Object block(Req r) {
        Store.User me = r.me();
        Store.User blocked = r.store.user(r.str("block_id"));
        if (me == null || blocked == null) {
            return noUser();
        }
        r.store.addRel(me.blacklist, blocked.id);
        Store.removeRel(me.following, blocked.id);
        Store.removeRel(blocked.followers, me.id);
        return action(true, "blocked", null);
    }

    static Object unblock(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return noUser();
        }
        Store.removeRel(me.blacklist, r.str("block_id", ""));
        return action(true, "unblocked", null);
    }

    static Object blacklist(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return noUser();
        }
        return ok(list(Views.users(r, page(me.blacklist, x -> x.id, r, "start")), r.pages(me.blacklist.size())));
    }

    // ---- accounts ---------------------------------------------------------------------------

    static Object accounts(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return noUser();
        }
        List<Object> l = new ArrayList<>();
        if (me.mobile != null) {
            l.add(obj("target", "phone", "target_id", me.mobile, "target_name", me.mobile,
                    "mobile", me.mobile, "areacode", me.areacode));
        }
        for (Store.Bind b : me.binds) {
            l.add(obj("target", b.target, "target_id", b.targetId, "target_name", b.targetName,
                    "mobile", b.mobile, "areacode", b.areacode));
        }
        return ok(obj("list", l, "result", "1", "message", ""));
    }

    /** A mobile binding (an areacode is given) sets mobile and password; others add a bind. */
    static Object bind(Req r) {
        Store.User me = r.me();
        String target = r.str("target");
        String account = r.str("accountid");
        if (me == null) {
            return noUser();
        }
        if (target == null || account == null) {
            return fail("10001", "target missing");
        }
        if (r.has("areacode") || "phone".equalsIgnoreCase(target)) {
            Store.User other = r.store.userByMobile(r.str("areacode"), account);
            if (other != null && other != me) {
                return action(false, "该手机号已绑定其他账号", null);
            }
            me.mobile = account;
            me.areacode = r.str("areacode", "86");
            if (r.has("password")) {
                me.password = r.str("password");
            }
            return action(true, "绑定成功", null);
        }
        Store.User other = r.store.userByBind(target, account);
        if (other != null && other != me) {
            return action(false, "该账号已绑定其他用户", null);
        }
        if (other == null) {
            Store.Bind b = new Store.Bind();
            b.target = target;
            b.targetId = account;
            b.targetName = r.str("nickname", account);
            me.binds.add(b);
        }
        return action(true, "绑定成功", null);
    }

    static Object unbind(Req r) {
        Store.User me = r.me();
        if (me == null) {
            return noUser();
        }
        String target = r.str("target", "");
        String account = r.str("accountid", "");
        if (me.binds.size() + (me.mobile == null ? 0 : 1) <= 1) {
            return action(false, "至少要保留一个登录账号，不能解除绑定", null);
        }
        if (account.equals(me.mobile) && (r.has("areacode") || "phone".equalsIgnoreCase(target))) {
            me.mobile = null;
            return action(true, "解除绑定成功", null);
        }
        boolean removed = me.binds.removeIf(b -> b.target.equals(target) && b.targetId.equals(account));
        return action(removed, removed ? "解除绑定成功" : "没有绑定这个账号", null);
    }

    static Object resetPassword(Req r) {
        if (!codeMatches(r)) {
            return fail("20002", "验证码错误");
        }
        Store.User u = r.store.userByMobile(r.str("areacode"), r.str("mobile"));
        if (u == null) {
            return noUser();
        }
        r.store.smsCodes.remove(r.str("areacode", "86") + r.str("mobile"));
        u.password = r.str("password");
        return action(true, "password reset", null);
    }

    static Object changePassword(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        if (u.password != null && !u.password.equals(r.str("oldpassword"))) {
            return action(false, "原密码错误", null);
        }
        u.password = r.str("password");
        return action(true, "password changed", null);
    }

    // ---- settings ---------------------------------------------------------------------------

    static Object settings(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        return ok(obj("privacy", obj("user_search", Integer.valueOf(u.settings.getOrDefault("user_search", "0"))),
                "image", obj("gravity", u.settings.getOrDefault("gravity", ""))));
    }

    static Object setSetting(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        if (!r.has("type")) {
            return fail("10001", "缺少设置项");
        }
        u.settings.put(r.str("type"), r.str("value", ""));
        return done();
    }

    // ---- notifications ----------------------------------------------------------------------

    /** The caller's notices of one type, newest first (official ones: each page oldest first), paged by p. */
    static Object notices(Req r, String type, String userKey) {
        Store.User u = r.store.user(r.str(userKey));
        if (u == null) {
            return noUser();
        }
        r.params.put("user_id", u.id);
        List<Store.Notice> mine = new ArrayList<>();
        for (Store.Notice n : r.store.notices) {
            if (n.type.equals(type) && (n.toUserId.equals(u.id) || "official".equals(type) && "*".equals(n.toUserId))) {
                mine.add(n);
            }
        }
        markRead(r, u, type, mine);
        List<Object> l = new ArrayList<>();
        for (Store.Notice n : page(mine, n -> n.id, r, "lastid")) {
            Map<String, Object> m = Views.notice(r, n);
            if ("official".equals(type)) {
                m.put("id", n.id);
                m.put("content", n.content);
            }
            l.add(m);
        }
        if ("official".equals(type)) {
            Collections.reverse(l);   // shown as a chat: a page oldest first, older pages above it
        }
        return ok(list(l, r.pages(mine.size())));
    }

    /** FwNotificationBean: forwards of the caller's threads, as feed items. */
    static Object forwardRemind(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        List<Store.Notice> mine = new ArrayList<>();
        for (Store.Notice n : r.store.notices) {
            if (n.type.equals("forward") && n.toUserId.equals(u.id) && r.store.threads.containsKey(n.threadId)) {
                mine.add(n);
            }
        }
        markRead(r, u, "forward", mine);
        List<Object> l = new ArrayList<>();
        for (Store.Notice n : page(mine, n -> n.id, r, "lastid")) {
            Store.Post p = r.store.threads.get(n.threadId);
            List<Store.Rel> by = new ArrayList<>();
            by.add(new Store.Rel(n.id, n.fromUserId, n.created));
            // The reminder's item is the forward itself (by its forwarder, with its text); the
            // forwarded thread is its parentinfo.
            Map<String, Object> item = Views.feedItem(r, p, "tf", n.id, by);
            Map<String, Object> forward = Views.post(r, p);
            Store.User from = r.store.user(n.fromUserId);
            forward.putAll(obj("author", from.username, "username", from.username, "author_id", from.id,
                    "user_id", from.id, "avatar", Views.fileUrl(r, from.avatar), "content", n.content,
                    "created", Views.time(n.created)));
            item.put("parentinfo", item.put("info", forward));
            l.add(item);
        }
        Map<String, Object> reply = ok(obj("list", l));
        reply.put("total", String.valueOf(mine.size()));
        return reply;
    }

    /** The first page of a notice list read marks the user's notices of that type read. */
    static void markRead(Req r, Store.User u, String type, List<Store.Notice> mine) {
        if (!r.has("lastid") && (!r.has("p") || "1".equals(r.str("p")))) {
            for (Store.Notice n : mine) {
                r.store.noticesRead.merge(u.id + ":" + type, Long.parseLong(n.id), Math::max);
            }
        }
    }

    static int unread(Req r, Store.User u, String type) {
        long read = r.store.noticesRead.getOrDefault(u.id + ":" + type, 0L);
        int count = 0;
        for (Store.Notice n : r.store.notices) {
            if (n.type.equals(type) && (n.toUserId.equals(u.id) || "official".equals(type) && "*".equals(n.toUserId))
                    && Long.parseLong(n.id) > read) {
                count++;
            }
        }
        return count;
    }

    /** The caller's unread notices per type (MessageRefreshBean); the total leaves forwards out, as the app counts it. */
    static Object noticeCount(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        int friends = unread(r, u, "follow");
        int official = unread(r, u, "official");
        int like = unread(r, u, "like");
        int comment = unread(r, u, "comment");
        Map<String, Object> count = obj("total", friends + official + like + comment, "friends", friends,
                "official", official, "like", like, "comment", comment, "forward", unread(r, u, "forward"), "invite", 0);
        return ok(obj("squareMsgCount", 0, "friendCount", 0, "msgCount", count));
    }

    /** Legacy doneIMTag: notes that the caller's client has synced its IM data of a type. */
    static Object imSyncDone(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        u.settings.put("im_synced:" + r.str("type", ""), String.valueOf(Store.now()));
        return ok(null);
    }

    /** Legacy getUpdated: keeps the push register id of the user. */
    static Object registerPush(Req r) {
        Store.User u = r.me();
        if (u == null) {
            return noUser();
        }
        u.pushIds.add(r.str("register_id", ""));
        return done();
    }
}
