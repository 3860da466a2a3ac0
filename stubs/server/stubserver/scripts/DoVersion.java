package stubserver.scripts;

import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_version.php: the Me tab's counters (keys as in PersonCenter.UserCenterStatusOperation). */
public class DoVersion extends Script {

    public Object getUserCenterStatusWithoutVersion(Req r) {
        String name = r.get("username");
        Map<String, Object> u = find("users", "Username", name);
        if (u == null) return fail("Unknown user");
        boolean newMsg = false;
        for (Map<String, Object> m : table("messages"))
            newMsg |= name.equals(m.get("target")) && !Boolean.TRUE.equals(m.get("read"));
        return ok("has_new_msg", newMsg, "fun_num", count("follows", "usercode", String.valueOf(u.get("UserCode"))),
                "notice_num", count("follows", "username", name), "post_num", count("topics", "username", name),
                "coin_num", u.get("Coin"));
    }

    /** The newest release (table app_versions, last row) against the asking app's version. */
    public Object getVersion(Req r) {
        List<Map<String, Object>> rows = table("app_versions");
        if (rows.isEmpty()) return fail("No release");
        Map<String, Object> v = rows.get(rows.size() - 1);
        String latest = String.valueOf(v.get("latest_version")), force = String.valueOf(v.get("force_version"));
        return ok("has_new_version", older(r.get("version"), latest), "force_update", older(r.get("version"), force),
                "latest_version", latest, "force_version", force, "update_url", v.get("update_url"), "update_pkg", v.get("update_pkg"));
    }

    /** a is an earlier version than b (dotted numbers compared part by part). */
    static boolean older(String a, String b) {
        if (b.isEmpty()) return false;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0, q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    private static int count(String table, String key, String value) {
        int n = 0;
        for (Map<String, Object> row : table(table)) if (value.equals(String.valueOf(row.get(key)))) n++;
        return n;
    }
}
