package stubserver.scripts;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_fix.php: the user's blood pressure calibration (Fix, FixTime on the user's row). */
public class DoFix extends Script {

    /** value "high/low" entered by hand, base the average heart rate then; the calibration is "high/low/base". */
    public Object addFix_hand(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        String[] bp = r.get("value").split("/");
        int high, low, base;
        try {
            high = Integer.parseInt(bp[0].trim());
            low = Integer.parseInt(bp[1].trim());
            base = Integer.parseInt(r.get("base").trim());
        } catch (RuntimeException e) {
            return fail("Wrong value");
        }
        if (high <= low) return fail("The high pressure must be above the low one");
        String fix = high + "/" + low + "/" + base;
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        u.put("Fix", fix);
        u.put("FixTime", date);
        return ok("msg", "Calibrated", "fix_str", fix, "fix_date", date);
    }

    /** Drops the user's calibration. */
    public Object removeFix(Req r) {
        Map<String, Object> u = find("users", "Username", r.get("username"));
        if (u == null) return fail("Unknown user");
        u.put("Fix", "");
        u.put("FixTime", "");
        return ok("msg", "Removed");
    }
}
