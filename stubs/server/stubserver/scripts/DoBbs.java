package stubserver.scripts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/**
 * do_bbs.php: the forum. Boards (table boards), topics (table topics: news_id, class_id, username,
 * title, content, picture, images_full, time, last_time, is_top, is_excellent) and replies (table
 * replies: comment_id, news_id, username, content, picture, images_full, at_id, time). Times are
 * epoch seconds; the app gets the seconds elapsed since. Keys as in BBS.ForumTopicListData,
 * ClassListResult and NewsContentResponse. The "_en" actions are the same.
 */
public class DoBbs extends BbsInfo {

    public Object getClassList_v2(Req r) {
        return ok("msg", "", "res", boards());
    }

    public Object getClassList_v2_en(Req r) {
        return getClassList_v2(r);
    }

    /** The latest topics of every board, the most recently active first, with the board list. */
    public Object getForumList_v2(Req r) {
        List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>(table("topics"));
        sort(topics, false);
        return ok("res", entries(page(topics, r), r.get("username")), "res_forum_array", boards());
    }

    public Object getForumList_v2_en(Req r) {
        return getForumList_v2(r);
    }

    /** One board's topics, pinned ones first, with the board. */
    public Object getNewsListWithTop_v2(Req r) {
        Map<String, Object> board = find("boards", "class_id", r.get("class_id"));
        if (board == null) return fail("No such board");
        List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : table("topics")) if (same(t.get("class_id"), board.get("class_id"))) topics.add(t);
        sort(topics, true);
        return ok("res", entries(page(topics, r), r.get("username")), "res_forum", board(board));
    }

    public Object getNewsListWithTop_v2_en(Req r) {
        return getNewsListWithTop_v2(r);
    }

    /** A page of the user's own topics, the most recently active first. */
    public Object getMyTopic(Req r) {
        List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : table("topics")) if (same(t.get("username"), r.get("username"))) topics.add(t);
        sort(topics, false);
        return ok("res", entries(page(topics, r), r.get("username")));
    }

    /** A topic with a page of its replies, oldest first. */
    public Object getNewsContentWithUserName_v3(Req r) {
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        Map<String, Object> topic = find("topics", "news_id", r.get("news_id"));
        if (topic == null) {
            res.put("status", false);
            res.put("msg", "The topic was deleted");
            return res;
        }
        List<Map<String, Object>> replies = replies(topic);
        List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : page(replies, r)) comments.add(reply(c, replies.indexOf(c) + 1, r.get("user_id")));
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        content.put("topic", entry(topic, r.get("user_id"), 0));
        content.put("comments", comments);
        res.put("status", true);
        res.put("msg", "");
        res.put("res", content);
        return res;
    }

    public Object postNews(Req r) {
        Map<String, Object> u = poster(r);
        if (u == null) return fail("You cannot post");
        if (find("boards", "class_id", r.get("class_id")) == null) return fail("No such board");
        if (r.get("content").trim().isEmpty()) return fail("The content is empty");
        long now = now();
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("news_id", nextId("topics", "news_id"));
        t.put("class_id", r.get("class_id"));
        t.put("username", u.get("Username"));
        t.put("title", "");
        t.put("content", r.get("content"));
        t.put("picture", r.get("picture"));
        t.put("images_full", r.get("picture_full"));
        t.put("time", now);
        t.put("last_time", now);
        t.put("is_top", 0L);
        t.put("is_excellent", 0L);
        table("topics").add(t);
        return ok("msg", "success", "hadAddCoin", addCoin(u, 10));
    }

    public Object postNews_en(Req r) {
        return postNews(r);
    }

    /** A reply to a topic (at_id: the reply it answers, or 0 / -1); the topic becomes the most recent. */
    public Object postComment(Req r) {
        Map<String, Object> u = poster(r);
        if (u == null) return fail("You cannot post");
        Map<String, Object> topic = find("topics", "news_id", r.get("news_id"));
        if (topic == null) return fail("The topic was deleted");
        if (r.get("content").trim().isEmpty()) return fail("The content is empty");
        long now = now();
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("comment_id", nextId("replies", "comment_id"));
        c.put("news_id", topic.get("news_id"));
        c.put("username", u.get("Username"));
        c.put("content", r.get("content"));
        c.put("picture", r.get("picture"));
        c.put("images_full", r.get("picture_full"));
        c.put("at_id", (long) r.getInt("at_id", 0));
        c.put("time", now);
        table("replies").add(c);
        topic.put("last_time", now);
        return ok("msg", "success", "hadAddCoin", addCoin(u, 5));
    }

    public Object postComment_en(Req r) {
        return postComment(r);
    }

    public Object deleteTopic(Req r) {
        if (admin(r) == null) return fail("Not an administrator");
        return removeTopic(r.get("news_id")) ? ok("msg", "deleted") : fail("No such topic");
    }

    public Object deleteReply(Req r) {
        if (admin(r) == null) return fail("Not an administrator");
        for (Iterator<Map<String, Object>> it = table("replies").iterator(); it.hasNext(); ) {
            if (same(it.next().get("comment_id"), r.get("reply_id"))) {
                it.remove();
                return ok("msg", "deleted");
            }
        }
        return fail("No such reply");
    }

    /** Blacklisted users (by user code) can post no more. */
    public Object blackUser(Req r) {
        if (admin(r) == null) return fail("Not an administrator");
        Map<String, Object> u = find("users", "UserCode", r.get("user_id"));
        if (u == null) return fail("No such user");
        u.put("black", true);
        return ok("msg", "blacklisted");
    }

    public Object changTopicTopState(Req r) {
        return setFlag(r, "is_top");
    }

    public Object changTopicExcellentState(Req r) {
        return setFlag(r, "is_excellent");
    }

    private Object setFlag(Req r, String flag) {
        if (admin(r) == null) return fail("Not an administrator");
        Map<String, Object> t = find("topics", "news_id", r.get("news_id"));
        if (t == null) return fail("No such topic");
        t.put(flag, (long) (r.getInt("status", 0) == 1 ? 1 : 0));
        return ok("msg", "done");
    }

    /** Removes a topic and its replies. */
    static boolean removeTopic(String newsId) {
        Map<String, Object> t = find("topics", "news_id", newsId);
        if (t == null) return false;
        table("topics").remove(t);
        table("replies").removeAll(replies(t));
        return true;
    }

    private static Map<String, Object> poster(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("user_id"));
        return u == null || Boolean.TRUE.equals(u.get("black")) ? null : u;
    }

    private static Map<String, Object> admin(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        return u != null && Boolean.TRUE.equals(u.get("isAdmin")) ? u : null;
    }

    private static boolean addCoin(Map<String, Object> u, long coins) {
        Object c = u.get("Coin");
        u.put("Coin", (c instanceof Number ? ((Number) c).longValue() : 0L) + coins);
        return true;
    }

    private static List<Map<String, Object>> boards() {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : table("boards")) res.add(board(b));
        return res;
    }

    /** A board with its topic count, today's topics and its latest topic's text. */
    private static Map<String, Object> board(Map<String, Object> b) {
        Map<String, Object> res = new LinkedHashMap<String, Object>(b);
        int total = 0, today = 0;
        Map<String, Object> latest = null;
        for (Map<String, Object> t : table("topics")) {
            if (!same(t.get("class_id"), b.get("class_id"))) continue;
            total++;
            if (now() - num(t.get("time")) < 86400) today++;
            if (latest == null || num(t.get("time")) > num(latest.get("time"))) latest = t;
        }
        res.put("topic_num", String.valueOf(total));
        res.put("today_total", String.valueOf(today));
        res.put("lastest_topic_title", latest == null ? "" : latest.get("title") + " " + latest.get("content"));
        return res;
    }

    private static List<Map<String, Object>> entries(List<Map<String, Object>> topics, String viewer) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : topics) res.add(entry(t, viewer, res.isEmpty() ? 0 : 1));
        return res;
    }

    /** A topic as the viewer sees it. */
    private static Map<String, Object> entry(Map<String, Object> t, String viewer, int separator) {
        Map<String, Object> u = find("users", "Username", t.get("username"));
        Map<String, Object> b = find("boards", "class_id", t.get("class_id"));
        Map<String, Object> e = author(u);
        boolean own = String.valueOf(t.get("username")).equals(viewer);
        boolean fun = follows(viewer, e.get("usercode"));
        e.put("news_id", t.get("news_id"));
        e.put("news_title", t.get("title"));
        e.put("news_content", t.get("content"));
        e.put("news_date_server", String.valueOf(now() - num(t.get("time"))));
        e.put("last_date_server", String.valueOf(now() - num(t.get("last_time"))));
        e.put("comment_number", (long) replies(t).size());
        e.put("is_top", t.get("is_top"));
        e.put("is_excellent", t.get("is_excellent"));
        e.put("class_name", b == null ? "" : b.get("class_name"));
        e.put("images_full", t.get("images_full"));
        e.put("could_del", own);
        e.put("is_fun", fun);
        e.put("showAddNotice", !viewer.isEmpty() && !own && !fun);
        e.put("hasSeperator", (long) separator);
        return e;
    }

    /** A reply (floor: its 1-based place in the topic) with the reply it answers. */
    private static Map<String, Object> reply(Map<String, Object> c, int floor, String viewer) {
        Map<String, Object> e = author(find("users", "Username", c.get("username")));
        e.put("comment_id", c.get("comment_id"));
        e.put("comment_order", (long) floor);
        e.put("content", c.get("content"));
        e.put("comment_date_server", String.valueOf(now() - num(c.get("time"))));
        e.put("picture", c.get("picture"));
        e.put("images_full", c.get("images_full"));
        e.put("could_del", String.valueOf(c.get("username")).equals(viewer));
        Map<String, Object> at = num(c.get("at_id")) > 0 ? find("replies", "comment_id", c.get("at_id")) : null;
        e.put("at_id", at == null ? "0" : String.valueOf(at.get("comment_id")));
        if (at != null) {
            Map<String, Object> atUser = author(find("users", "Username", at.get("username")));
            e.put("at_username", atUser.get("user_id"));
            e.put("at_nickname", atUser.get("Nickname"));
            e.put("at_usercode", atUser.get("usercode"));
            e.put("at_content", at.get("content"));
            e.put("at_date_server", String.valueOf(now() - num(at.get("time"))));
        }
        return e;
    }

    /** The author's fields shared by topics and replies. */
    static Map<String, Object> author(Map<String, Object> u) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        if (u == null) u = new LinkedHashMap<String, Object>();
        e.put("user_id", u.get("Username"));
        e.put("usercode", u.get("UserCode"));
        e.put("Nickname", u.get("Nickname"));
        e.put("Photo", u.get("Photo"));
        e.put("gendor", u.get("Sex"));
        e.put("user_hdch", text(u.get("hdch_value")));
        e.put("user_usdt", text(u.get("usdt_value")));
        e.put("user_power", String.valueOf(DoPower.power(u)));
        return e;
    }

    static boolean follows(String username, Object usercode) {
        for (Map<String, Object> f : table("follows"))
            if (same(f.get("username"), username) && same(f.get("usercode"), usercode)) return true;
        return false;
    }

    private static List<Map<String, Object>> replies(Map<String, Object> topic) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : table("replies")) if (same(c.get("news_id"), topic.get("news_id"))) res.add(c);
        return res;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Req r) {
        int nums = Math.max(1, r.getInt("nums", 20)), from = (Math.max(1, r.getInt("pages", 1)) - 1) * nums;
        return from >= rows.size() ? new ArrayList<Map<String, Object>>() : rows.subList(from, Math.min(rows.size(), from + nums));
    }

    private static void sort(List<Map<String, Object>> topics, final boolean topFirst) {
        Collections.sort(topics, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if (topFirst && num(a.get("is_top")) != num(b.get("is_top"))) return Long.compare(num(b.get("is_top")), num(a.get("is_top")));
                return Long.compare(num(b.get("last_time")), num(a.get("last_time")));
            }
        });
    }

    private static long nextId(String table, String key) {
        long max = 0;
        for (Map<String, Object> row : table(table)) max = Math.max(max, num(row.get(key)));
        return max + 1;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(Object o) {
        return o == null ? "0" : String.valueOf(o);
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }
}
