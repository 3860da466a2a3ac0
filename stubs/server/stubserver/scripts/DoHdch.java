package stubserver.scripts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/**
 * do_hdch.php: the HDCH balance (hdch_value on the user's row), the drops waiting to be collected
 * (table hdch_drops: username, inc_idx, inc_value, power_value, inc_time) and the ledger of
 * changes (table hdch_ledger, oldest first). When a user's drops are all collected, a new batch
 * of five, each worth a thousandth of the user's power, comes PERIOD seconds after the last one.
 */
public class DoHdch extends Script {
    static final long PERIOD = 1800;
    private static final int BATCH = 5;

    public Object get_hdch_value(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        return ok("msg", "", "hdch_value", balance(u).toPlainString());
    }

    /** The waiting drops; none waiting: time = seconds since the last batch. */
    public Object get_inc_hdch_list(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        long since = u.containsKey("hdch_batch_time") ? DoPower.now() - DoPower.num(u.get("hdch_batch_time")) : PERIOD;
        if (drops(u).isEmpty() && since >= PERIOD) {
            newBatch(u);
            since = 0;
        }
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : drops(u))
            res.add(DoPower.row("inc_idx", d.get("inc_idx"), "inc_value", d.get("inc_value"), "power_value", d.get("power_value"),
                    "inc_time", String.valueOf(d.get("inc_time")), "inc_status", false));
        return ok("msg", "", "time", String.valueOf(since), "res", res);
    }

    /** Collects one drop: it is removed and its stored value added to the balance. */
    public Object inc_hdch_value(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        for (Iterator<Map<String, Object>> it = table("hdch_drops").iterator(); it.hasNext(); ) {
            Map<String, Object> d = it.next();
            if (d.get("username").equals(u.get("Username")) && String.valueOf(d.get("inc_idx")).equals(r.get("inc_idx"))) {
                it.remove();
                u.put("hdch_last_idx", Math.max(DoPower.num(u.get("hdch_last_idx")), DoPower.num(d.get("inc_idx"))));
                return ok("msg", "", "hdch_value", change(u, new BigDecimal(String.valueOf(d.get("inc_value"))), "daily").toPlainString());
            }
        }
        return fail("This HDCH has already been collected");
    }

    /** The ledger, newest first, in pages of nums. */
    public Object get_hdch_modify_list(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> l : table("hdch_ledger"))
            if (l.get("username").equals(u.get("Username")))
                rows.add(DoPower.row("hdch_inc_value", l.get("hdch_inc_value"), "hdch_value_total", l.get("hdch_value_total"),
                        "inc_type", l.get("inc_type"), "inc_date", l.get("inc_date")));
        Collections.reverse(rows);
        int nums = r.getInt("nums", 20), from = Math.max(0, (r.getInt("pages", 1) - 1) * nums);
        return ok("msg", "", "value", balance(u).toPlainString(), "res", rows.subList(Math.min(from, rows.size()), Math.min(from + nums, rows.size())));
    }

    /** Adds amount to the balance and writes the ledger row (total = the balance before). */
    static BigDecimal change(Map<String, Object> u, BigDecimal amount, String type) {
        BigDecimal before = balance(u), after = before.add(amount).stripTrailingZeros();
        table("hdch_ledger").add(DoPower.row("username", u.get("Username"), "hdch_inc_value", amount.toPlainString(),
                "hdch_value_total", before.toPlainString(), "inc_type", type, "inc_date", DoPower.date(DoPower.now())));
        u.put("hdch_value", after.toPlainString());
        return after;
    }

    static BigDecimal balance(Map<String, Object> u) {
        Object v = u.get("hdch_value");
        return v == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(v)).stripTrailingZeros();
    }

    private static List<Map<String, Object>> drops(Map<String, Object> u) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : table("hdch_drops")) if (d.get("username").equals(u.get("Username"))) res.add(d);
        return res;
    }

    private static void newBatch(Map<String, Object> u) {
        long power = DoPower.power(u), now = DoPower.now(), idx = DoPower.num(u.get("hdch_last_idx"));
        BigDecimal value = BigDecimal.valueOf(power).movePointLeft(3);
        for (int i = 0; power > 0 && i < BATCH; i++)
            table("hdch_drops").add(DoPower.row("username", u.get("Username"), "inc_idx", ++idx, "inc_value", value.doubleValue(),
                    "power_value", power, "inc_time", String.valueOf(now)));
        u.put("hdch_last_idx", idx);
        u.put("hdch_batch_time", now);
    }
}
