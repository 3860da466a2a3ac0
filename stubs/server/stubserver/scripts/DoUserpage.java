package stubserver.scripts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/**
 * do_userpage.php: health records kept per user (table "records", keys as in DataRecorder's InsertOperation;
 * a user named by Username or UserCode), follows (table follows, see DoAUser) and a user's topics.
 */
public class DoUserpage extends Script {

    private static final String[] KEYS = {"username", "type", "value", "extra", "day", "month", "time", "tick"};

    public Object addDataItem(Req r) {
        if (r.get("username").isEmpty() || r.get("type").isEmpty()) return fail("username and type are required");
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (String k : KEYS) row.put(k, r.get(k));
        table("records").add(row);
        return ok("msg", "saved");
    }

    public Object deleteDataItem(Req r) {
        for (Iterator<Map<String, Object>> it = table("records").iterator(); it.hasNext(); ) {
            Map<String, Object> row = it.next();
            if (same(row, r, "username") && same(row, r, "type") && same(row, r, "tick")) it.remove();
        }
        return ok("msg", "deleted");
    }

    /** The user's records of a type, oldest first. */
    public Object getDataList(Req r) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : table("records"))
            if (same(row, r, "username") && same(row, r, "type")) res.add(row);
        return ok("msg", "", "res", res);
    }

    /** The user's latest record of a type. */
    public Object getDataItem(Req r) {
        Map<String, Object> last = null;
        for (Map<String, Object> row : table("records"))
            if (same(row, r, "username") && same(row, r, "type")) last = row;
        return last == null ? fail("no data") : ok("msg", "", "value", last.get("value"), "tick", last.get("tick"));
    }

    /** The user (username) follows the user named by user_id (code or username). */
    public Object addNotice(Req r) {
        Map<String, Object> fan = find("users", "Username", r.get("username")), u = DoPower.user(r.get("user_id"));
        if (fan == null || u == null) return fail("No such user");
        if (!DoBbs.follows(r.get("username"), u.get("UserCode"))) {
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("username", r.get("username"));
            f.put("usercode", u.get("UserCode"));
            table("follows").add(f);
        }
        return ok("msg", "followed", "is_fun", true, "fun_num", String.valueOf(DoAUser.fans(u).size()));
    }

    public Object cancelNotice(Req r) {
        Map<String, Object> u = DoPower.user(r.get("user_id"));
        if (u == null) return fail("No such user");
        for (Iterator<Map<String, Object>> it = table("follows").iterator(); it.hasNext(); ) {
            Map<String, Object> f = it.next();
            if (same(f, r, "username") && String.valueOf(f.get("usercode")).equals(u.get("UserCode"))) it.remove();
        }
        return ok("msg", "unfollowed", "is_fun", false, "fun_num", String.valueOf(DoAUser.fans(u).size()));
    }

    /** The followers (type fun) or the followed (type notice) of user_id, as the viewer (username) sees them. */
    public Object getNoticeList(Req r) {
        Map<String, Object> u = DoPower.user(r.get("user_id"));
        if (u == null) return fail("No such user");
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : "fun".equals(r.get("type")) ? DoAUser.fans(u) : DoAUser.following(u)) {
            int topics = 0;
            for (Map<String, Object> t : table("topics")) if (o.get("Username").equals(t.get("username"))) topics++;
            res.add(DoPower.row("usercode", o.get("UserCode"), "username", o.get("Username"), "nickname", DoAUser.text(o.get("Nickname")),
                    "userface", DoAUser.text(o.get("Photo")), "user_gender", DoAUser.text(o.get("Sex")), "topic_num", topics,
                    "fun_num", DoAUser.fans(o).size(), "is_fun", o.get("Username").equals(r.get("username")) || DoBbs.follows(r.get("username"), o.get("UserCode")),
                    "user_hdch", DoHdch.balance(o).toPlainString(), "user_usdt", DoAUser.usdt(o), "user_power", String.valueOf(DoPower.power(o))));
        }
        return ok("msg", "", "res", res);
    }

    /** A page (pages, nums) of the user's topics (username: code or name), newest first; times in seconds ago. */
    public Object getTimeLineItem_v2(Req r) {
        Map<String, Object> u = DoPower.user(r.get("username"));
        if (u == null) return fail("No such user");
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : DoActive.topicsOf(Collections.singletonList(u), r)) {
            Map<String, Object> b = find("boards", "class_id", t.get("class_id"));
            res.add(DoPower.row("topic_id", String.valueOf(t.get("news_id")), "topic_title", t.get("title"), "topic_content", t.get("content"),
                    "topic_image", DoAUser.text(t.get("images_full")), "comment_number", DoActive.replies(t), "class_id", t.get("class_id"),
                    "class_name", b == null ? "" : b.get("class_name"), "topic_date_server", String.valueOf(DoPower.now() - DoPower.num(t.get("time"))),
                    "user_nickname", DoAUser.text(u.get("Nickname")), "user_gender", DoAUser.text(u.get("Sex")), "user_avatar", DoAUser.text(u.get("Photo")),
                    "user_showname", u.get("Username"), "user_usercode", u.get("UserCode")));
        }
        return ok("msg", "", "res", res);
    }

    public Object addNotice_en(Req r) {
        return addNotice(r);
    }

    /** The author deletes an own forum topic (password checked). */
    public Object deleteTopic(Req r) {
        Map<String, Object> u = login(r);
        Map<String, Object> t = find("topics", "news_id", r.get("topic_id"));
        if (u == null || t == null || !String.valueOf(t.get("username")).equals(u.get("Username"))) return fail("Cannot delete");
        DoBbs.removeTopic(r.get("topic_id"));
        return ok("msg", "deleted");
    }

    private static boolean same(Map<String, Object> row, Req r, String key) {
        Map<String, Object> u = "username".equals(key) ? DoPower.user(r.get(key)) : null;
        return String.valueOf(row.get(key)).equals(u != null ? u.get("Username") : r.get(key));
    }
}
