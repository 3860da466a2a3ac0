package stubserver.scripts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/**
 * do_a_user.php: a user's page header and the active users. A user is named by Username or UserCode;
 * follows are table follows (username follows usercode); activity is the user's latest topic or reply.
 */
public class DoAUser extends Script {

    public Object getUserInfo(Req r) {
        Map<String, Object> u = DoPower.user(r.get("user_target"));
        if (u == null) return fail("No such user");
        return ok("msg", "", "userface", text(u.get("Photo")), "nickname", text(u.get("Nickname")), "gender", text(u.get("Sex")),
                "username", u.get("Username"), "notice_num", String.valueOf(following(u).size()), "fun_num", String.valueOf(fans(u).size()),
                "power_value", String.valueOf(DoPower.power(u)), "hdch_value", DoHdch.balance(u).toPlainString(), "usdt_value", usdt(u),
                "is_fun", DoBbs.follows(r.get("user_login"), u.get("UserCode")), "is_friend", DoUserFriends.isFamily(r.get("user_login"), u));
    }

    /** Users who posted, the most recently active first. */
    public Object getActiveUserList(Req r) {
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : table("users")) if (lastActive(u) > 0) users.add(u);
        Collections.sort(users, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(lastActive(b), lastActive(a));
            }
        });
        int nums = Math.max(1, r.getInt("nums", 20)), from = (Math.max(1, r.getInt("pages", 1)) - 1) * nums;
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (int i = from; i < users.size() && i < from + nums; i++) {
            Map<String, Object> u = users.get(i);
            res.add(DoPower.row("user_code", u.get("UserCode"), "user_nickname", text(u.get("Nickname")), "user_gender", text(u.get("Sex")),
                    "user_avatar", text(u.get("Photo")), "active_user", u.get("Username"), "user_hdch", DoHdch.balance(u).toPlainString(),
                    "user_usdt", usdt(u), "user_power", String.valueOf(DoPower.power(u)), "active_time", String.valueOf(DoPower.now() - lastActive(u))));
        }
        return ok("msg", "", "res", res);
    }

    /** The users following u. */
    static List<Map<String, Object>> fans(Map<String, Object> u) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : table("follows"))
            if (String.valueOf(f.get("usercode")).equals(u.get("UserCode"))) res.add(find("users", "Username", f.get("username")));
        res.removeAll(Collections.singleton(null));
        return res;
    }

    /** The users u follows. */
    static List<Map<String, Object>> following(Map<String, Object> u) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : table("follows"))
            if (String.valueOf(f.get("username")).equals(u.get("Username"))) res.add(find("users", "UserCode", f.get("usercode")));
        res.removeAll(Collections.singleton(null));
        return res;
    }

    static long lastActive(Map<String, Object> u) {
        long last = 0;
        for (String table : new String[]{"topics", "replies"})
            for (Map<String, Object> p : table(table))
                if (String.valueOf(p.get("username")).equals(u.get("Username"))) last = Math.max(last, DoPower.num(p.get("time")));
        return last;
    }

    static String usdt(Map<String, Object> u) {
        return u.containsKey("usdt_value") ? String.valueOf(u.get("usdt_value")) : "0";
    }

    static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
