package stubserver.scripts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_hdch_invite_friend.php: friends who registered through a user's link (table invites: username, invite_username, invite_power, age in seconds). */
public class DoHdchInviteFriend extends Script {

    public Object get_invite_list_by_username(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> i : invites(u))
            res.add(DoPower.row("invite_time", DoPower.date(DoPower.START - DoPower.num(i.get("age"))), "invite_username", i.get("invite_username"),
                    "invite_power", String.valueOf(i.get("invite_power"))));
        return ok("msg", "", "res", res);
    }

    /** The code the invite link carries: the user's code. */
    public Object get_invite_code(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        return u == null ? fail("Unknown user") : ok("msg", "", "invite_code", u.get("UserCode"));
    }

    /** Ranked by the number of friends invited. */
    public Object get_top_invite_list(Req r) {
        return DoTop.top(new DoTop.Value() {
            public java.math.BigDecimal of(Map<String, Object> u) {
                return java.math.BigDecimal.valueOf(invites(u).size());
            }
        }, "");
    }

    static List<Map<String, Object>> invites(Map<String, Object> u) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> i : table("invites")) if (String.valueOf(i.get("username")).equals(u.get("Username"))) res.add(i);
        return res;
    }
}
