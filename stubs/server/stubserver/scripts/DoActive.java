package stubserver.scripts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_active.php: the topics of the users the asking user (username) follows, newest first. */
public class DoActive extends Script {

    public Object getUserActive(Req r) {
        Map<String, Object> me = find("users", "Username", r.get("username"));
        if (me == null) return fail("Unknown user");
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : topicsOf(DoAUser.following(me), r)) {
            Map<String, Object> u = find("users", "Username", t.get("username"));
            res.add(DoPower.row("topic_id", String.valueOf(t.get("news_id")), "topic_title", t.get("title"), "topic_content", t.get("content"),
                    "topic_date", DoPower.date(DoPower.num(t.get("time"))) + ":00", "topic_image", DoAUser.text(t.get("images_full")),
                    "username", u.get("Username"), "usercode", u.get("UserCode"), "nickname", DoAUser.text(u.get("Nickname")),
                    "userface", DoAUser.text(u.get("Photo")), "comment_number", replies(t), "showAddNotice", !DoBbs.follows(r.get("username"), u.get("UserCode"))));
        }
        return ok("msg", "", "res", res);
    }

    public Object getUserActive_en(Req r) {
        return getUserActive(r);
    }

    /** A page (pages, nums) of the topics of these users, newest first. */
    static List<Map<String, Object>> topicsOf(List<Map<String, Object>> users, Req r) {
        List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : table("topics"))
            for (Map<String, Object> u : users) if (u.get("Username").equals(t.get("username"))) topics.add(t);
        Collections.sort(topics, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(DoPower.num(b.get("time")), DoPower.num(a.get("time")));
            }
        });
        int nums = Math.max(1, r.getInt("nums", 20)), from = (Math.max(1, r.getInt("pages", 1)) - 1) * nums;
        return from >= topics.size() ? new ArrayList<Map<String, Object>>() : topics.subList(from, Math.min(topics.size(), from + nums));
    }

    static long replies(Map<String, Object> topic) {
        long n = 0;
        for (Map<String, Object> c : table("replies")) if (String.valueOf(c.get("news_id")).equals(String.valueOf(topic.get("news_id")))) n++;
        return n;
    }
}
