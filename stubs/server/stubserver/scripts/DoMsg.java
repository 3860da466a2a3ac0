package stubserver.scripts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/**
 * do_msg.php: messages (table messages: msg_id, type chat|sys, from and target as Usernames, title, content,
 * time in seconds, read, and up to two buttons cb_title_N/callback_N). A user is named by Username or UserCode.
 */
public class DoMsg extends Script {

    /** A page (start, nums) of the messages of type for username, newest first: with user_code those between the two, else those sent to username. */
    public Object getMsgList(Req r) {
        Map<String, Object> me = DoPower.user(r.get("username"));
        if (me == null) return fail("No such user");
        Map<String, Object> other = r.get("user_code").isEmpty() ? null : DoPower.user(r.get("user_code"));
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : table("messages")) {
            if (!r.get("type").equals(m.get("type"))) continue;
            boolean toMe = me.get("Username").equals(m.get("target"));
            if (other == null ? toMe : toMe && other.get("Username").equals(m.get("from"))
                    || me.get("Username").equals(m.get("from")) && other.get("Username").equals(m.get("target"))) all.add(0, m);
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        int start = Math.max(0, r.getInt("start", 0)), nums = Math.max(1, r.getInt("nums", 20));
        for (int i = start; i < all.size() && i < start + nums; i++) {
            Map<String, Object> m = all.get(i);
            res.add(DoPower.row("msg_id", String.valueOf(m.get("msg_id")), "msg_title", DoAUser.text(m.get("title")), "msg_content", DoAUser.text(m.get("content")),
                    "msg_date", f.format(new Date(DoPower.num(m.get("time")) * 1000)), "msg_username", m.get("target"),
                    "msg_status", me.get("Username").equals(m.get("target")) && !Boolean.TRUE.equals(m.get("read")) ? "unread" : "read",
                    "msg_cb_title_1", DoAUser.text(m.get("cb_title_1")), "msg_callback_1", DoAUser.text(m.get("callback_1")),
                    "msg_cb_title_2", DoAUser.text(m.get("cb_title_2")), "msg_callback_2", DoAUser.text(m.get("callback_2"))));
        }
        return ok("msg", "", "res", res);
    }

    public Object setMsgReaded(Req r) {
        Map<String, Object> m = find("messages", "msg_id", r.get("msg_id"));
        if (m == null) return fail("No such message");
        m.put("read", true);
        return ok("msg", "");
    }

    public Object createChatMsg(Req r) {
        return store(r.get("from"), r.get("target"), "", r.get("content"), "", "");
    }

    /** An invitation: a chat message whose button opens what the sender asks for. */
    public Object tryAskAct(Req r) {
        return store(r.get("msg_from"), r.get("msg_username"), r.get("msg_title"), "", r.get("msg_cb_title_1"), r.get("msg_callback_1"));
    }

    private static Object store(String from, String to, String title, String content, String cbTitle, String callback) {
        Map<String, Object> a = DoPower.user(from), b = DoPower.user(to);
        if (a == null || b == null) return fail("No such user");
        if (title.isEmpty() && content.isEmpty()) return fail("Empty message");
        long id = 1;
        for (Map<String, Object> m : table("messages")) id = Math.max(id, DoPower.num(m.get("msg_id")) + 1);
        table("messages").add(DoPower.row("msg_id", id, "type", "chat", "from", a.get("Username"), "target", b.get("Username"), "title", title,
                "content", content, "time", DoPower.now(), "read", false, "cb_title_1", cbTitle, "callback_1", callback));
        return ok("msg", "");
    }
}
