package stubserver.scripts;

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

    private static int count(String table, String key, String value) {
        int n = 0;
        for (Map<String, Object> row : table(table)) if (value.equals(String.valueOf(row.get(key)))) n++;
        return n;
    }
}
