package stubserver.scripts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_userpage.php: health records kept per user (table "records", keys as in DataRecorder's InsertOperation). */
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

    /** The user (username) follows the user with code user_id. */
    public Object addNotice(Req r) {
        Map<String, Object> fan = find("users", "Username", r.get("username"));
        if (fan == null || find("users", "UserCode", r.get("user_id")) == null) return fail("No such user");
        if (!DoBbs.follows(r.get("username"), r.get("user_id"))) {
            Map<String, Object> f = new LinkedHashMap<String, Object>();
            f.put("username", r.get("username"));
            f.put("usercode", r.get("user_id"));
            table("follows").add(f);
        }
        int fans = 0;
        for (Map<String, Object> f : table("follows")) if (String.valueOf(f.get("usercode")).equals(r.get("user_id"))) fans++;
        return ok("msg", "followed", "is_fun", true, "fun_num", String.valueOf(fans));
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
        return String.valueOf(row.get(key)).equals(r.get(key));
    }
}
