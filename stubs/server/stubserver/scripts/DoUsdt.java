package stubserver.scripts;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/**
 * do_usdt.php: the bonus balance (usdt_value on the user's row) and its ledger (table usdt_ledger).
 * Each day a pool of POOL is shared out by HDCH held; a user claims his share once a day.
 * Withdrawals (table usdt_withdrawals, kind address/alipay/paypal) need the e-mail code
 * (DoHdchWithdrawal.get_vcode) and no more than the balance.
 */
public class DoUsdt extends Script {
    static final BigDecimal POOL = new BigDecimal("10"), REGISTER_BONUS = BigDecimal.ONE;

    public Object get_usdt_value(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        return ok("msg", "", "usdt_value", balance(u).toPlainString());
    }

    public Object get_usdt_info_today(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        BigDecimal all = BigDecimal.ZERO, mine = DoHdch.balance(u);
        for (Map<String, Object> o : table("users")) all = all.add(DoHdch.balance(o));
        BigDecimal share = all.signum() == 0 ? BigDecimal.ZERO : mine.divide(all, 6, RoundingMode.DOWN);
        BigDecimal value = POOL.multiply(share).setScale(4, RoundingMode.DOWN).stripTrailingZeros();
        boolean claimed = today().equals(u.get("usdt_gain_date"));
        return ok("msg", "", "cache_status", "", "bonus_today", POOL.toPlainString(), "bonus_hdch_today", all.toPlainString(),
                "usdt_value", balance(u).toPlainString(), "bonus_hdch", mine.toPlainString(), "bonus_value", value.toPlainString(),
                "bonus_percent", share.movePointRight(2).stripTrailingZeros().toPlainString() + "%",
                "bonus_status", !claimed && value.signum() > 0, "bonus_reg_status", u.containsKey("usdt_reg_gained"));
    }

    /** Today's share, once a day; the amount is the server's own, not the one sent. */
    public Object gain_usdt(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        if (today().equals(u.get("usdt_gain_date"))) return fail("Today's bonus has already been claimed");
        BigDecimal value = new BigDecimal((String) ((Map<?, ?>) get_usdt_info_today(r)).get("bonus_value"));
        if (value.signum() <= 0) return fail("No bonus without HDCH");
        u.put("usdt_gain_date", today());
        return ok("msg", "", "usdt_value", change(u, value, "daily").toPlainString());
    }

    public Object gain_usdt_register(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        if (u.containsKey("usdt_reg_gained")) return fail("The register bonus has already been claimed");
        u.put("usdt_reg_gained", true);
        return ok("msg", "", "usdt_value", change(u, REGISTER_BONUS, "register").toPlainString(), "bonus_reg_status", true);
    }

    /** The latest claims of all users, for the marquee. */
    public Object get_usdt_activity(Req r) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> l : table("usdt_ledger"))
            if (!"withdrawal".equals(l.get("inc_type"))) res.add(DoPower.row("user_id", l.get("username"), "inc_value", l.get("inc_value")));
        Collections.reverse(res);
        return ok("msg", "", "res", res.subList(0, Math.min(10, res.size())));
    }

    public Object get_usdt_list(Req r) {
        return get_usdt_list_v2(r);
    }

    public Object get_usdt_list_v2(Req r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> l : table("usdt_ledger"))
            if (l.get("username").equals(r.get("username")))
                rows.add(DoPower.row("inc_date", l.get("inc_date"), "inc_type", l.get("inc_type"), "inc_value", l.get("inc_value"), "value_total", l.get("value_total")));
        Collections.reverse(rows);
        int nums = r.getInt("nums", 20), from = Math.max(0, (r.getInt("pages", 1) - 1) * nums);
        return ok("msg", "", "res", rows.subList(Math.min(from, rows.size()), Math.min(from + nums, rows.size())));
    }

    public Object withdrawal_usdt_vcode(Req r) {
        return withdraw(r, "address");
    }

    public Object withdrawal_usdt_alipay_vcode(Req r) {
        return withdraw(r, "alipay");
    }

    public Object withdrawal_usdt_paypal_vcode(Req r) {
        return withdraw(r, "paypal");
    }

    public Object get_usdt_withdrawal_list(Req r) {
        return withdrawals(r, "address");
    }

    public Object get_usdt_alipay_withdrawal_list(Req r) {
        return withdrawals(r, "alipay");
    }

    public Object get_usdt_paypal_withdrawal_list(Req r) {
        return withdrawals(r, "paypal");
    }

    private static Object withdraw(Req r, String kind) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        String err = DoHdchWithdrawal.check(u, r, balance(u));
        if (err != null) return fail(err);
        BigDecimal value = DoHdchWithdrawal.value(r), before = balance(u);
        table("usdt_withdrawals").add(DoPower.row("username", u.get("Username"), "kind", kind, "addr", r.get("withdrawal_addr"),
                "hdch_value_total", before.toPlainString(), "withdrawal_value", value.toPlainString(),
                "withdrawal_date", DoPower.date(DoPower.now()), "withdrawal_status", "pending"));
        return ok("msg", "", "usdt_value", change(u, value.negate(), "withdrawal").toPlainString());
    }

    private static Object withdrawals(Req r, String kind) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> all = table("usdt_withdrawals");
        for (int i = 0; i < all.size(); i++) {
            Map<String, Object> w = all.get(i);
            if (w.get("username").equals(r.get("username")) && kind.equals(w.get("kind")))
                res.add(DoPower.row("withdrawal_idx", i + 1, "hdch_value_total", w.get("hdch_value_total"), "withdrawal_value", w.get("withdrawal_value"),
                        "withdrawal_date", w.get("withdrawal_date"), "withdrawal_status", w.get("withdrawal_status")));
        }
        Collections.reverse(res);
        return ok("msg", "", "res", res);
    }

    private static BigDecimal change(Map<String, Object> u, BigDecimal amount, String type) {
        BigDecimal before = balance(u), after = before.add(amount).stripTrailingZeros();
        table("usdt_ledger").add(DoPower.row("username", u.get("Username"), "inc_value", amount.stripTrailingZeros().toPlainString(),
                "value_total", before.toPlainString(), "inc_type", type, "inc_date", DoPower.date(DoPower.now())));
        u.put("usdt_value", after.toPlainString());
        return after;
    }

    static BigDecimal balance(Map<String, Object> u) {
        Object v = u.get("usdt_value");
        return v == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(v)).stripTrailingZeros();
    }

    private static String today() {
        return DoPower.date(DoPower.now()).substring(0, 10);
    }
}
