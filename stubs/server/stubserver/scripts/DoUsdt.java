package stubserver.scripts;

import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_usdt.php: the user's usdt_value (kept on the user's row). */
public class DoUsdt extends Script {

    public Object get_usdt_value(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        return ok("msg", "", "usdt_value", String.valueOf(u.containsKey("usdt_value") ? u.get("usdt_value") : 0));
    }
}
