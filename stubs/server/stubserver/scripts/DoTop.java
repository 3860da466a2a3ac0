package stubserver.scripts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_top.php and the other rankings: the users with a value above 0, highest first (keys as in discovery.TopBonusItem). */
public class DoTop extends Script {

    interface Value {
        BigDecimal of(Map<String, Object> u);
    }

    public Object get_top_bonus_list(Req r) {
        return top(new Value() {
            public BigDecimal of(Map<String, Object> u) {
                return new BigDecimal(DoAUser.usdt(u));
            }
        }, "$");
    }

    public Object get_top_hdch_list(Req r) {
        return top(new Value() {
            public BigDecimal of(Map<String, Object> u) {
                return DoHdch.balance(u);
            }
        }, "");
    }

    static Map<String, Object> top(final Value value, String prefix) {
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : table("users")) if (value.of(u).signum() > 0) users.add(u);
        Collections.sort(users, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return value.of(b).compareTo(value.of(a));
            }
        });
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : users)
            res.add(DoPower.row("top_rank", String.valueOf(res.size() + 1), "user_gender", DoAUser.text(u.get("Sex")),
                    "user_nickname", DoAUser.text(u.get("Nickname")), "user_avatar", DoAUser.text(u.get("Photo")), "top_usercode", u.get("UserCode"),
                    "top_username", u.get("Username"), "top_value", prefix + value.of(u).stripTrailingZeros().toPlainString()));
        return ok("msg", "", "res", res);
    }
}
