package stubserver.scripts;

import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_hdch.php: the user's hdch_value (kept on the user's row). */
public class DoHdch extends Script {

    public Object get_hdch_value(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        return ok("msg", "", "hdch_value", String.valueOf(u.containsKey("hdch_value") ? u.get("hdch_value") : 0));
    }
}
