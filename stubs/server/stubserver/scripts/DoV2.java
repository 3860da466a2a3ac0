package stubserver.scripts;

import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_v2.php: binding a phone to a third-party account, and the push id of a user. */
public class DoV2 extends Script {

    /** The third-party account takes the phone number as its username and the given password. */
    public Object userBind(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("third_username"));
        if (u == null || !String.valueOf(u.get("Type")).equals(r.get("third_usertype")))
            return fail("Unknown account");
        String mobile = r.get("mobile");
        Map<String, Object> other = find("users", "Username", mobile);
        if (other != null && other != u) return fail("This phone number is already registered");
        if (r.get("password").isEmpty()) return fail("The password is empty");
        u.put("Username", mobile);
        u.put("Mobile", mobile);
        u.put("Password", r.get("password"));
        return ok("msg", "Bound", "res", DoDefaultEn.publicUser(u));
    }

    public Object syncRegID(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("user_id"));
        if (u == null) return fail("Unknown user");
        u.put("RegID", r.get("reg_id"));
        u.put("Timezone", r.get("timezone"));
        return ok("msg", "");
    }
}
