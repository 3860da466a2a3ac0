package stubserver.scripts;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Req;
import stubserver.Script;

/** do_emo.php: the emotion read from a heart-rate series, and each emotion's description (table emo_detail). */
public class DoEmo extends Script {

    /** rc_main by the mean rate: 1 relaxed (< 65), 2 calm (< 80), 3 tense (< 95), 4 excited; rc_minor 2 when the rate varies by more than 10. */
    public Object getEmo(Req r) {
        int n = 0, sum = 0, min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (String s : r.get("hr").split(",")) {
            int v;
            try {
                v = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            n++;
            sum += v;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        if (n == 0) return fail("No heart rate");
        int mean = sum / n;
        String main = mean < 65 ? "1" : mean < 80 ? "2" : mean < 95 ? "3" : "4";
        return ok("rc_main", main, "rc_minor", max - min > 10 ? "2" : "1");
    }

    public Object getEmoDetail(Req r) {
        Map<String, Object> row = find("emo_detail", "rc", r.get("rc"));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("STATUS", row == null ? 1 : 0);
        if (row != null) m.put("RESULT", row);
        return m;
    }
}
