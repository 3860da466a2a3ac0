package stubserver.scripts;

import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_hdch_deposit.php: the user's deposit address, 0x and 40 hex digits made from the user code. */
public class DoHdchDeposit extends Script {

    public Object get_hdch_addr(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        return ok("msg", "", "hdch_addr", String.format("0x%040x", DoPower.num(u.get("UserCode"))));
    }
}
