package stubserver.scripts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.Req;
import stubserver.Script;

/**
 * do_hdch_withdrawal.php: HDCH moved into and out of the wallet; deposits are the ledger's deposit rows,
 * withdrawals its withdrawal rows. get_vcode "mails" a code: the user row keeps it and the mail is the
 * file MAIL_DIR/username, the stand-in's outbox.
 */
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

    static final File MAIL_DIR = new File(System.getProperty("java.io.tmpdir"), "stubserver-mail");

    public Object get_vcode(Req r) throws IOException {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        String code = String.valueOf(100000 + new Random().nextInt(900000));
        u.put("vcode", code);
        MAIL_DIR.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(MAIL_DIR, String.valueOf(u.get("Username"))));
        out.write(code.getBytes("UTF-8"));
        out.close();
        return ok("msg", "");
    }

    public Object withdrawal_hdch_vcode(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        String err = check(u, r, DoHdch.balance(u));
        if (err != null) return fail(err);
        return ok("msg", "", "hdch_value", DoHdch.change(u, value(r).negate(), "withdrawal").toPlainString());
    }

    /** Why a withdrawal of r's withdrawal_value with r's vcode is refused, or null; a good code is used up. */
    static String check(Map<String, Object> u, Req r, BigDecimal balance) {
        if (r.get("vcode").length() == 0 || !r.get("vcode").equals(u.get("vcode"))) return "Wrong e-mail code";
        BigDecimal value;
        try {
            value = value(r);
        } catch (NumberFormatException e) {
            return "Input value error";
        }
        if (value.signum() <= 0 || value.compareTo(balance) > 0) return "Not enough balance";
        u.remove("vcode");
        return null;
    }

    static BigDecimal value(Req r) {
        return new BigDecimal(r.get("withdrawal_value")).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros();
    }
}
