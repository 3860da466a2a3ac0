package stubserver.scripts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/**
 * do_user_friends.php: a user's family (table families: username, member = the member's Username, relation, time).
 * A user is named by Username or UserCode.
 */
public class DoUserFriends extends Script {

    public Object getFamilyList(Req r) {
        Map<String, Object> me = DoPower.user(r.get("username"));
        if (me == null) return fail("No such user");
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : table("families")) {
            Map<String, Object> m = find("users", "Username", f.get("member"));
            if (m == null || !me.get("Username").equals(f.get("username"))) continue;
            res.add(DoPower.row("usercode", m.get("UserCode"), "userface", DoAUser.text(m.get("Photo")), "nickname", DoAUser.text(m.get("Nickname")),
                    "mobile", m.get("Username"), "date", DoPower.date(DoPower.num(f.get("time"))), "relation", f.get("relation")));
        }
        return ok("msg", "", "res", res);
    }

    /** Adds the user named by mobile to the user's family under relation (or renames the relation). */
    public Object tryAddFamily(Req r) {
        Map<String, Object> me = DoPower.user(r.get("username")), m = DoPower.user(r.get("mobile"));
        if (me == null || m == null) return fail("No such user");
        if (me == m) return fail("You cannot add yourself");
        Map<String, Object> f = family(me, m);
        if (f == null) table("families").add(f = DoPower.row("username", me.get("Username"), "member", m.get("Username"), "time", DoPower.now()));
        f.put("relation", r.get("relation"));
        return ok("msg", "Added to your family");
    }

    public Object tryAddFamily_en(Req r) {
        return tryAddFamily(r);
    }

    public Object cancelFamily(Req r) {
        Map<String, Object> me = DoPower.user(r.get("username")), m = DoPower.user(r.get("user_id"));
        if (me == null || m == null) return fail("No such user");
        table("families").remove(family(me, m));
        return ok("msg", "Removed from your family", "is_friend", false);
    }

    /** Success when the user named by mobile is in the user's family. */
    public Object isFrirend(Req r) {
        Map<String, Object> m = DoPower.user(r.get("mobile"));
        return m != null && isFamily(r.get("username"), m) ? ok("msg", "") : fail("Not family");
    }

    /** Whether member is in the family of the user named username (Username or UserCode). */
    static boolean isFamily(String username, Map<String, Object> member) {
        Map<String, Object> me = DoPower.user(username);
        return me != null && family(me, member) != null;
    }

    static Map<String, Object> family(Map<String, Object> me, Map<String, Object> member) {
        for (Map<String, Object> f : table("families"))
            if (me.get("Username").equals(f.get("username")) && member.get("Username").equals(f.get("member"))) return f;
        return null;
    }
}
