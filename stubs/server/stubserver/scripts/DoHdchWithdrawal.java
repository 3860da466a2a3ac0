package stubserver.scripts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_hdch_withdrawal.php: HDCH moved into and out of the wallet; deposits are the ledger's deposit rows. */
public class DoHdchWithdrawal extends Script {

    public Object get_deposit_list(Req r) {
        List<Map<String, Object>> res = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> ledger = table("hdch_ledger");
        for (int i = 0; i < ledger.size(); i++) {
            Map<String, Object> l = ledger.get(i);
            if (r.get("username").equals(l.get("username")) && "deposit".equals(l.get("inc_type")))
                res.add(DoPower.row("withdrawal_idx", i + 1, "hdch_value_total", l.get("hdch_value_total"), "withdrawal_value", l.get("hdch_inc_value"),
                        "withdrawal_date", l.get("inc_date"), "withdrawal_status", "done"));
        }
        Collections.reverse(res);
        return ok("msg", "", "res", res);
    }
}
