package stubserver.scripts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_default_en.php: the account (keys as in banner.UserInfo, LoginResult, ChangePasswordResult). */
public class DoDefaultEn extends Script {
    /** The power a friend who registers with a user's invite code brings that user. */
    static final int INVITE_POWER = 5;

    public Object userRegister(Req r) {
        String name = r.get("username");
        if (name.isEmpty() || r.get("password").isEmpty()) return fail("Username and password are required");
        if (find("users", "Username", name) != null) return fail("This username is already registered");
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("Username", name);
        u.put("Password", r.get("password"));
        u.put("Nickname", r.get("nickname"));
        u.put("Type", r.get("usertype"));
        u.put("Photo", r.get("userface"));
        u.put("UserCode", String.valueOf(1000 + table("users").size()));
        table("users").add(u);
        Map<String, Object> inviter = r.get("invitecode").isEmpty() ? null : find("users", "UserCode", r.get("invitecode"));
        if (inviter != null) table("invites").add(DoPower.row("username", inviter.get("Username"), "invite_username", name,
                "invite_power", INVITE_POWER, "age", DoPower.START - DoPower.now()));
        return ok("msg", "Registered", "res", publicUser(u));
    }

    public Object userLogin(Req r) {
        Map<String, Object> u = login(r);
        return u == null ? fail("Wrong username or password") : ok("msg", "Logged in", "res", publicUser(u));
    }

    public Object userChangePassword(Req r) {
        Map<String, Object> u = login(r);
        if (u == null) return fail("Wrong username or password");
        if (r.get("new_password").isEmpty()) return fail("The new password is empty");
        u.put("Password", r.get("new_password"));
        return ok("msg", "Password changed");
    }

    public Object modify_age_sex(Req r) {
        Map<String, Object> u = login(r);
        if (u == null) return fail("Wrong username or password");
        u.put("Age", (long) r.getInt("age", 0));
        u.put("Sex", r.get("sex"));
        return ok("msg", "Saved");
    }

    public Object modify_nickname(Req r) {
        Map<String, Object> u = login(r);
        if (u == null) return fail("Wrong username or password");
        u.put("Nickname", r.get("nickname"));
        return ok("msg", "Saved");
    }

    public Object modify_photo(Req r) {
        Map<String, Object> u = login(r);
        if (u == null) return fail("Wrong username or password");
        u.put("Photo", r.get("photo"));
        return ok("msg", "Saved");
    }

    /** Feedback from the suggestion screen, kept in the table feedback. */
    public Object feedback(Req r) {
        if (r.get("content").isEmpty()) return fail("The feedback is empty");
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"username", "content", "version", "satisfaction"}) f.put(k, r.get(k));
        f.put("date", System.currentTimeMillis() / 1000);
        table("feedback").add(f);
        return ok("msg", "Thank you for your feedback");
    }

    /** A page (pages, nums) of the user's feedback, newest first, as forum topics. */
    public Object getMyFeedback(Req r) {
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : table("feedback")) if (r.get("username").equals(f.get("username"))) mine.add(0, f);
        Map<String, Object> u = find("users", "Username", r.get("username"));
        int nums = r.getInt("nums", 20), from = (r.getInt("pages", 1) - 1) * nums;
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        for (int i = from; i >= 0 && i < mine.size() && i < from + nums; i++) {
            Map<String, Object> f = mine.get(i);
            long ago = System.currentTimeMillis() / 1000 - ((Number) f.get("date")).longValue();
            Map<String, Object> topic = DoBbs.author(u);
            topic.putAll(DoPower.row("news_id", table("feedback").indexOf(f) + 1, "news_title", f.get("content"), "news_content", "",
                    "news_date_server", String.valueOf(ago), "last_date_server", String.valueOf(ago), "comment_number", 0));
            res.add(topic);
        }
        return ok("res", res);
    }

    /** The user as the app receives it: everything but the password. */
    static Map<String, Object> publicUser(Map<String, Object> u) {
        Map<String, Object> res = new LinkedHashMap<String, Object>(u);
        res.remove("Password");
        return res;
    }
}
