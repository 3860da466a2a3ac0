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
 * The news and video actions of do_bbs.php (DoBbs inherits them). Articles (table infos: info_id,
 * class_id, title, abstract, titleimg, content, author, source, time, pageview, support, top) with
 * their comments (table info_comments: comment_id, info_id, username, content, at_id, time) and
 * videos (table videos, the article fields; source is the video's address). Keys as in
 * BBS.News.NewsListResponse and NewsDetailResponse; times are the seconds elapsed since.
 */
public abstract class BbsInfo extends Script {

    /** A page of one class's articles, pinned ones first, then the newest. */
    public Object getInfoList_weixin(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : table("infos")) if (same(a.get("class_id"), r.get("class_id"))) rows.add(a);
        return ok("msg", "", "res", items(newestFirst(rows), r));
    }

    public Object getInfoList_en(Req r) {
        return getInfoList_weixin(r);
    }

    /** An article with a page of its comments, oldest first; the first page counts as a view. */
    public Object getInfoContent(Req r) {
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        Map<String, Object> a = find("infos", "info_id", r.get("info_id"));
        res.put("status", a != null);
        res.put("msg", a == null ? "The article was deleted" : "");
        if (a == null) return res;
        if (r.getInt("pages", 1) <= 1) a.put("pageview", num(a.get("pageview")) + 1);
        List<Map<String, Object>> all = comments(a);
        List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : page(all, r)) comments.add(comment(c, all.indexOf(c) + 1));
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        content.put("info", item(a));
        content.put("comments", comments);
        res.put("res", content);
        return res;
    }

    public Object getInfoContent_en(Req r) {
        return getInfoContent(r);
    }

    /** A comment on an article (at_id: the comment it answers, or 0). */
    public Object postInfoComment(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("user_id"));
        if (u == null || Boolean.TRUE.equals(u.get("black"))) return fail("You cannot comment");
        Map<String, Object> a = find("infos", "info_id", r.get("info_id"));
        if (a == null) return fail("The article was deleted");
        if (r.get("content").trim().isEmpty()) return fail("The content is empty");
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("comment_id", nextId("info_comments", "comment_id"));
        c.put("info_id", a.get("info_id"));
        c.put("username", u.get("Username"));
        c.put("content", r.get("content"));
        c.put("at_id", (long) r.getInt("at_id", 0));
        c.put("time", now());
        table("info_comments").add(c);
        Object coin = u.get("Coin");
        u.put("Coin", (coin instanceof Number ? ((Number) coin).longValue() : 0L) + 5);
        return ok("msg", "success", "hadAddCoin", true);
    }

    /** A like: the article's support count goes up by one. */
    public Object infoPostSupport(Req r) {
        Map<String, Object> a = find("infos", "info_id", r.get("info_id"));
        if (a == null) return fail("The article was deleted");
        a.put("support", num(a.get("support")) + 1);
        return ok("msg", "", "info_support_number", String.valueOf(a.get("support")));
    }

    public Object deleteInfoReply(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null || !Boolean.TRUE.equals(u.get("isAdmin"))) return fail("Not an administrator");
        for (Iterator<Map<String, Object>> it = table("info_comments").iterator(); it.hasNext(); ) {
            if (same(it.next().get("comment_id"), r.get("reply_id"))) {
                it.remove();
                return ok("msg", "deleted");
            }
        }
        return fail("No such comment");
    }

    /** A page of videos of one class (class 0: all), the newest first. */
    public Object getVideoList(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : table("videos"))
            if (r.getInt("class_id", 0) == 0 || same(v.get("class_id"), r.get("class_id"))) rows.add(v);
        return ok("msg", "", "res", items(newestFirst(rows), r));
    }

    public Object getVideoList_en(Req r) {
        return getVideoList(r);
    }

    /** A video was played: its view count goes up by one. */
    public Object addVideoView(Req r) {
        Map<String, Object> v = find("videos", "info_id", r.get("video_id"));
        if (v == null) return fail("No such video");
        v.put("pageview", num(v.get("pageview")) + 1);
        return ok("msg", "");
    }

    private List<Map<String, Object>> items(List<Map<String, Object>> rows, Req r) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : page(rows, r)) res.add(item(a));
        return res;
    }

    /** An article or video as NewsItem. */
    private static Map<String, Object> item(Map<String, Object> a) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("info_id", a.get("info_id"));
        e.put("info_classid", a.get("class_id"));
        e.put("info_title", a.get("title"));
        e.put("info_abstract", a.get("abstract"));
        e.put("info_titleimg", a.get("titleimg"));
        e.put("info_author", a.get("author"));
        e.put("info_source", a.get("source"));
        e.put("info_date_server", String.valueOf(now() - num(a.get("time"))));
        e.put("info_pageview", String.valueOf(num(a.get("pageview"))));
        e.put("info_support_number", String.valueOf(num(a.get("support"))));
        e.put("info_comment_number", String.valueOf(comments(a).size()));
        e.put("info_top", num(a.get("top")));
        return e;
    }

    /** A comment (floor: its 1-based place) with the comment it answers. */
    private static Map<String, Object> comment(Map<String, Object> c, int floor) {
        Map<String, Object> e = author(c);
        e.put("comment_id", c.get("comment_id"));
        e.put("comment_order", (long) floor);
        e.put("content", c.get("content"));
        e.put("comment_date_server", String.valueOf(now() - num(c.get("time"))));
        Map<String, Object> at = num(c.get("at_id")) > 0 ? find("info_comments", "comment_id", c.get("at_id")) : null;
        e.put("at_id", at == null ? "0" : String.valueOf(at.get("comment_id")));
        if (at != null) {
            Map<String, Object> atUser = author(at);
            e.put("at_username_show", atUser.get("user_id_show"));
            e.put("at_nickname", atUser.get("Nickname"));
            e.put("at_content", at.get("content"));
            e.put("at_date_server", String.valueOf(now() - num(at.get("time"))));
        }
        return e;
    }

    private static Map<String, Object> author(Map<String, Object> c) {
        Map<String, Object> u = find("users", "Username", c.get("username"));
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("user_id_show", c.get("username"));
        if (u == null) return e;
        e.put("usercode", u.get("UserCode"));
        e.put("Nickname", u.get("Nickname"));
        e.put("Photo", u.get("Photo"));
        e.put("gendor", u.get("Sex"));
        return e;
    }

    private static List<Map<String, Object>> comments(Map<String, Object> a) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : table("info_comments")) if (same(c.get("info_id"), a.get("info_id"))) res.add(c);
        return res;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if (num(a.get("top")) != num(b.get("top"))) return Long.compare(num(b.get("top")), num(a.get("top")));
                return Long.compare(num(b.get("time")), num(a.get("time")));
            }
        });
        return rows;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Req r) {
        int nums = Math.max(1, r.getInt("nums", 12)), from = (Math.max(1, r.getInt("pages", 1)) - 1) * nums;
        return from >= rows.size() ? new ArrayList<Map<String, Object>>() : rows.subList(from, Math.min(rows.size(), from + nums));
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

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }
}
