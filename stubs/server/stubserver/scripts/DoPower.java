package stubserver.scripts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/**
 * do_power.php: a user's power is the sum of the power items still in force (table power_items:
 * username, inc_type, inc_value, age = seconds earned before the server started, valid = seconds
 * it lasts or "forever") and of the power each invited friend brought (table invites).
 */
public class DoPower extends Script {
    static final long START = System.currentTimeMillis() / 1000;

    public Object get_power_value(Req r) {
        Map<String, Object> u = user(r.get("username"));
        if (u == null) return fail("Unknown user");
        long network = 0;
        for (Map<String, Object> o : table("users")) network += power(o);
        return ok("msg", "", "power", String.valueOf(power(u)), "network_power", String.valueOf(network));
    }

    /** The earned items; username may also be a user code (a user's page asks so). */
    public Object get_had_power_list_v2(Req r) {
        Map<String, Object> u = user(r.get("username"));
        if (u == null) return fail("Unknown user");
        return ok("msg", "", "value", power(u), "res", items(u));
    }

    public Object get_top_power_list(Req r) {
        return DoTop.top(new DoTop.Value() {
            public java.math.BigDecimal of(Map<String, Object> u) {
                return java.math.BigDecimal.valueOf(power(u));
            }
        }, "");
    }

    /** Ranked by each user's latest step count record. */
    public Object get_top_step_list(Req r) {
        return DoTop.top(new DoTop.Value() {
            public java.math.BigDecimal of(Map<String, Object> u) {
                long steps = 0;
                for (Map<String, Object> rec : table("records"))
                    if ("stepCounterValue".equals(rec.get("type")) && u.get("Username").equals(rec.get("username"))) steps = num(rec.get("value"));
                return java.math.BigDecimal.valueOf(steps);
            }
        }, "");
    }

    static Map<String, Object> user(String nameOrCode) {
        Map<String, Object> u = find("users", "Username", nameOrCode);
        return u != null ? u : find("users", "UserCode", nameOrCode);
    }

    static long power(Map<String, Object> u) {
        long sum = 0;
        for (Map<String, Object> item : items(u))
            if (!"".equals(item.get("inc_valid_time"))) sum += Long.parseLong(String.valueOf(item.get("inc_value")));
        return sum;
    }

    /** inc_time: seconds since earned; inc_valid_time: seconds left, "forever", or "" when expired. */
    static List<Map<String, Object>> items(Map<String, Object> u) {
        long now = now();
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : table("power_items")) {
            if (!String.valueOf(p.get("username")).equals(u.get("Username"))) continue;
            long earned = START - num(p.get("age"));
            long left = earned + num(p.get("valid")) - now;
            res.add(row("inc_type", p.get("inc_type"), "inc_value", String.valueOf(p.get("inc_value")), "inc_time", String.valueOf(now - earned),
                    "inc_valid_time", "forever".equals(p.get("valid")) ? "forever" : left > 0 ? String.valueOf(left) : ""));
        }
        for (Map<String, Object> i : DoHdchInviteFriend.invites(u))
            res.add(row("inc_type", "invite_friends", "inc_value", String.valueOf(i.get("invite_power")),
                    "inc_time", String.valueOf(now - START + num(i.get("age"))), "inc_valid_time", "forever"));
        return res;
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long num(Object o) {
        try {
            return new java.math.BigDecimal(String.valueOf(o)).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
