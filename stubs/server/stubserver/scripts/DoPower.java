package stubserver.scripts;

import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_power.php: the user's power (kept on the user's row). */
public class DoPower extends Script {

    public Object get_power_value(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        return ok("msg", "", "power", String.valueOf(u.containsKey("power") ? u.get("power") : 0));
    }
}
